// Small stand-in for the missing graph library class: a list of bends.
package y.view;

import y.base.YList;

/**
 * A list of bends; as a YList it is also a java.util.Collection.
 */
public class BendList extends YList {
  /** Creates an empty list. */
  public BendList() {
  }

  /** Returns a cursor over a snapshot of the bends. */
  public BendCursor bends() {
    return new ArrayBendCursor(toArray());
  }

  /** Returns the first bend. */
  public Bend firstBend() {
    return (Bend) first();
  }

  /** A bend cursor over a fixed array. */
  static class ArrayBendCursor extends ArrayCursor implements BendCursor {
    ArrayBendCursor(Object[] bends) {
      super(bends);
    }

    public Bend bend() {
      return (Bend) current();
    }
  }
}
