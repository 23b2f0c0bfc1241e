// Small stand-in for the missing graph library class: a cell of a doubly linked YList.
package y.base;

/**
 * A cell of a {@link YList} that holds one element.
 */
public class ListCell {
  Object info;
  ListCell pred;
  ListCell succ;

  ListCell(Object info) {
    this.info = info;
  }

  /** Returns the next cell, or null at the end. */
  public ListCell succ() {
    return succ;
  }

  /** Returns the previous cell, or null at the start. */
  public ListCell pred() {
    return pred;
  }

  /** Returns the element held by this cell. */
  public Object getInfo() {
    return info;
  }
}
