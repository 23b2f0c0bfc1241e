// Small stand-in for the missing graph library class: a cursor over a sequence of objects.
package y.base;

/**
 * A cursor that walks a sequence both ways.
 */
public interface YCursor {
  /** Returns whether the cursor points at an element. */
  boolean ok();

  /** Moves to the next element. */
  void next();

  /** Moves to the previous element. */
  void prev();

  /** Moves to the first element. */
  void toFirst();

  /** Moves to the last element. */
  void toLast();

  /** Returns the number of elements of the sequence. */
  int size();

  /** Returns the current element. */
  Object current();
}
