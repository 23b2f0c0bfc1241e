// Small stand-in for the missing graph library class: a doubly linked list with cells and two-way cursors.
package y.base;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A doubly linked list of objects whose cells can be reached and removed directly.
 */
public class YList extends AbstractCollection {
  private ListCell first;
  private ListCell last;
  private int size;

  /** Creates an empty list. */
  public YList() {
  }

  /** Creates a list holding the elements of the array in order. */
  public YList(Object[] a) {
    for (int i = 0; i < a.length; i++) {
      addLast(a[i]);
    }
  }

  /** Appends the element; always returns true. */
  public boolean add(Object o) {
    addLast(o);
    return true;
  }

  /** Inserts the element at the front and returns its cell. */
  public ListCell addFirst(Object o) {
    return insertBefore(o, first);
  }

  /** Appends the element and returns its cell. */
  public ListCell addLast(Object o) {
    return insertAfter(o, last);
  }

  /** Inserts the element after the given cell (at the front when the cell is null). */
  public ListCell insertAfter(Object o, ListCell c) {
    ListCell n = new ListCell(o);
    n.pred = c;
    n.succ = c == null ? first : c.succ;
    link(n);
    return n;
  }

  /** Inserts the element before the given cell (at the end when the cell is null). */
  public ListCell insertBefore(Object o, ListCell c) {
    ListCell n = new ListCell(o);
    n.succ = c;
    n.pred = c == null ? last : c.pred;
    link(n);
    return n;
  }

  private void link(ListCell n) {
    if (n.pred == null) {
      first = n;
    } else {
      n.pred.succ = n;
    }
    if (n.succ == null) {
      last = n;
    } else {
      n.succ.pred = n;
    }
    size++;
  }

  /** Removes the cell from this list. */
  public void removeCell(ListCell c) {
    if (c.pred == null) {
      first = c.succ;
    } else {
      c.pred.succ = c.succ;
    }
    if (c.succ == null) {
      last = c.pred;
    } else {
      c.succ.pred = c.pred;
    }
    c.pred = null;
    c.succ = null;
    size--;
  }

  /** Removes and returns the first element. */
  public Object pop() {
    ListCell c = first;
    removeCell(c);
    return c.info;
  }

  /** Removes and returns the last element. */
  public Object popLast() {
    ListCell c = last;
    removeCell(c);
    return c.info;
  }

  /** Returns the first element. */
  public Object first() {
    return first.info;
  }

  /** Returns the first cell, or null if the list is empty. */
  public ListCell firstCell() {
    return first;
  }

  /** Returns the last cell, or null if the list is empty. */
  public ListCell lastCell() {
    return last;
  }

  /** Returns the number of elements. */
  public int size() {
    return size;
  }

  /** Returns whether the list is empty. */
  public boolean isEmpty() {
    return size == 0;
  }

  /** Removes all elements. */
  public void clear() {
    first = null;
    last = null;
    size = 0;
  }

  /** Returns a cursor over a snapshot of the elements. */
  public YCursor cursor() {
    return new ArrayCursor(toArray());
  }

  /** Returns an iterator over the elements. */
  public Iterator iterator() {
    return new Iterator() {
      private ListCell next = first;
      private ListCell current;

      public boolean hasNext() {
        return next != null;
      }

      public Object next() {
        if (next == null) {
          throw new NoSuchElementException();
        }
        current = next;
        next = next.succ;
        return current.info;
      }

      public void remove() {
        removeCell(current);
      }
    };
  }

  /**
   * A cursor over a fixed array: it keeps its sequence when the source changes later.
   */
  protected static class ArrayCursor implements YCursor, NodeCursor, EdgeCursor {
    private final Object[] items;
    private int pos;

    protected ArrayCursor(Object[] items) {
      this.items = items;
    }

    public boolean ok() {
      return pos >= 0 && pos < items.length;
    }

    public void next() {
      pos++;
    }

    public void prev() {
      pos--;
    }

    public void toFirst() {
      pos = 0;
    }

    public void toLast() {
      pos = items.length - 1;
    }

    public int size() {
      return items.length;
    }

    public Object current() {
      return items[pos];
    }

    public Node node() {
      return (Node) items[pos];
    }

    public Edge edge() {
      return (Edge) items[pos];
    }
  }
}
