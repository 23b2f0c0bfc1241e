// Small stand-in for the missing graph library class: a cursor over a sequence of edges.
package y.base;

/**
 * A cursor that walks a sequence of edges both ways.
 */
public interface EdgeCursor {
  /** Returns whether the cursor points at an edge. */
  boolean ok();

  /** Moves to the next edge. */
  void next();

  /** Moves to the previous edge. */
  void prev();

  /** Moves to the first edge. */
  void toFirst();

  /** Moves to the last edge. */
  void toLast();

  /** Returns the number of edges of the sequence. */
  int size();

  /** Returns the current edge. */
  Edge edge();
}
