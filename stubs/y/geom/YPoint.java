// Small stand-in for the missing graph library class: an immutable point with value equality.
package y.geom;

/**
 * An immutable point in the plane.
 */
public class YPoint {
  /** The point (0, 0). */
  public static final YPoint ORIGIN = new YPoint(0, 0);

  /** The x coordinate. */
  public final double x;

  /** The y coordinate. */
  public final double y;

  /** Creates the point (x, y). */
  public YPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** Returns the x coordinate. */
  public double getX() {
    return x;
  }

  /** Returns the y coordinate. */
  public double getY() {
    return y;
  }

  /** Two points are equal when their coordinates are. */
  public boolean equals(Object o) {
    if (!(o instanceof YPoint)) {
      return false;
    }
    YPoint p = (YPoint) o;
    return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
  }

  /** Returns a hash code from the coordinates. */
  public int hashCode() {
    return 31 * Double.hashCode(x) + Double.hashCode(y);
  }
}
