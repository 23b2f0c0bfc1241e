// Small stand-in for the missing graph library class: a component that shows a Graph2D.
package y.view;

/**
 * A view of a Graph2D; the graph calls {@link #updateView()} after changes.
 */
public interface View {
  /** Returns the graph shown. */
  Graph2D getGraph2D();

  /** Repaints the view. */
  void updateView();
}
