// Small stand-in for the missing graph library class: a cursor over a sequence of nodes.
package y.base;

/**
 * A cursor that walks a sequence of nodes both ways.
 */
public interface NodeCursor {
  /** Returns whether the cursor points at a node. */
  boolean ok();

  /** Moves to the next node. */
  void next();

  /** Moves to the previous node. */
  void prev();

  /** Moves to the first node. */
  void toFirst();

  /** Moves to the last node. */
  void toLast();

  /** Returns the number of nodes of the sequence. */
  int size();

  /** Returns the current node. */
  Node node();
}
