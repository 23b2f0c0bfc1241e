// Small stand-in for the missing graph library class: a pair of objects with value equality.
package y.util;

/**
 * A pair of objects. Two tuples are equal when their parts are equal.
 */
public class Tuple {
  /** The first part. */
  public Object o1;
  /** The second part. */
  public Object o2;

  private Tuple(Object o1, Object o2) {
    this.o1 = o1;
    this.o2 = o2;
  }

  /** Returns a tuple of the two objects. */
  public static Tuple create(Object o1, Object o2) {
    return new Tuple(o1, o2);
  }

  /** Returns whether the other object is a tuple with equal parts. */
  public boolean equals(Object o) {
    if (!(o instanceof Tuple)) {
      return false;
    }
    Tuple t = (Tuple) o;
    return (o1 == null ? t.o1 == null : o1.equals(t.o1)) && (o2 == null ? t.o2 == null : o2.equals(t.o2));
  }

  /** Returns a hash code made from both parts. */
  public int hashCode() {
    return 31 * (o1 == null ? 0 : o1.hashCode()) + (o2 == null ? 0 : o2.hashCode());
  }
}
