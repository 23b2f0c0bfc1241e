// Small stand-in for the missing graph library class: hears selection changes of a Graph2D.
package y.view;

/**
 * Told when a node, edge or bend of a Graph2D is selected or unselected.
 */
public interface Graph2DSelectionListener {
  /** Called after the selection state of the event's subject changed. */
  void onGraph2DSelectionEvent(Graph2DSelectionEvent e);
}
