// Small stand-in for the missing graph library class: the common interface of layout algorithms.
package y.layout;

/**
 * A layout algorithm that computes new coordinates for a layout graph.
 */
public interface Layouter {
  /** Data-provider key for the edges a layouter should handle (getBool). */
  Object SELECTED_EDGES = "y.layout.Layouter.SELECTED_EDGES";

  /** Data-provider key for the nodes a layouter should handle (getBool). */
  Object SELECTED_NODES = "y.layout.Layouter.SELECTED_NODES";

  /** Returns whether this layouter can lay out the given graph. */
  boolean canLayout(LayoutGraph graph);

  /** Lays out the given graph. */
  void doLayout(LayoutGraph graph);
}
