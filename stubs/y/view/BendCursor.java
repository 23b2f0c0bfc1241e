// Small stand-in for the missing graph library class: a two-way cursor over bends.
package y.view;

/**
 * A cursor over a sequence of bends that can move both ways and rewind.
 */
public interface BendCursor {
  /** Returns whether the cursor points at a bend. */
  boolean ok();

  /** Moves to the next bend. */
  void next();

  /** Moves to the previous bend. */
  void prev();

  /** Moves to the first bend. */
  void toFirst();

  /** Moves to the last bend. */
  void toLast();

  /** Returns the number of bends of the sequence. */
  int size();

  /** Returns the bend at the cursor. */
  Bend bend();
}
