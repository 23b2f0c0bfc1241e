// Small stand-in for the missing graph library class: the common interface of layout algorithms.
package y.layout;

/**
 * A layout algorithm that computes new coordinates for a layout graph.
 */
public interface Layouter
{
  /** Data-provider key for the edges a layouter should handle (getBool). */
  Object SELECTED_EDGES = "y.layout.Layouter.SELECTED_EDGES";

  /** Returns whether this layouter can lay out the given graph. */
  boolean canLayout(LayoutGraph graph);

  /** Lays out the given graph. */
  void doLayout(LayoutGraph graph);
}
