// Small stand-in for the missing graph library class: selects the nodes in a dragged box, a selected group node standing for the nodes it holds.
package y.view.hierarchy;

import y.base.Node;
import y.base.NodeCursor;
import y.view.EditMode;
import y.view.Graph2D;

/**
 * Selects what a dragged box holds, then unselects the nodes inside a selected group node: the
 * group stands for them, and moving it moves them.
 */
public class HierarchySelectionBoxMode extends EditMode.SelectionBoxMode {
  public void mouseReleasedLeft(double x, double y) {
    super.mouseReleasedLeft(x, y);
    unselectInner();
  }

  public void mouseShiftReleasedLeft(double x, double y) {
    super.mouseShiftReleasedLeft(x, y);
    unselectInner();
  }

  private void unselectInner() {
    Graph2D graph = getGraph2D();
    HierarchyManager hm = HierarchyManager.getInstance(graph);
    if (hm == null) {
      return;
    }
    for (NodeCursor nc = graph.selectedNodes(); nc.ok(); nc.next()) {
      for (Node p = hm.getParentNode(nc.node()); p != null; p = hm.getParentNode(p)) {
        if (graph.isSelected(p)) {
          graph.setSelected(nc.node(), false);
          break;
        }
      }
    }
    graph.updateViews();
  }
}
