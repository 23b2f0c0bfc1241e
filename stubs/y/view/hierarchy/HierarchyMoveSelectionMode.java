// Small stand-in for the missing graph library class: moves the selection and, with each selected group node, the nodes and bends inside it.
package y.view.hierarchy;

import java.util.HashSet;
import java.util.Set;

import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.view.BendCursor;
import y.view.BendList;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.MoveSelectionMode;

/**
 * A MoveSelectionMode for grouped graphs: a selected group node moves with everything it holds,
 * including the bends of the edges among the moved nodes.
 */
public class HierarchyMoveSelectionMode extends MoveSelectionMode {
  /** Returns the selected nodes and the nodes their groups hold, each once. */
  protected NodeList getNodesToBeMoved() {
    NodeList selected = super.getNodesToBeMoved();
    HierarchyManager hm = HierarchyManager.getInstance(getGraph2D());
    if (hm == null) {
      return selected;
    }
    final Set seen = new HashSet();
    final NodeList result = new NodeList();
    for (NodeCursor nc = selected.nodes(); nc.ok(); nc.next()) {
      hm.postTraverse(nc.node(), new HierarchyManager.NodeVisitor() {
        public void visitNode(Node n) {
          if (seen.add(n)) {
            result.add(n);
          }
        }
      });
    }
    return result;
  }

  /** Returns the selected bends and the bends of edges whose both ends move. */
  protected BendList getBendsToBeMoved() {
    BendList result = super.getBendsToBeMoved();
    Set moved = new HashSet(getNodesToBeMoved());
    Graph2D graph = getGraph2D();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeRealizer er = graph.getRealizer(ec.edge());
      if (moved.contains(ec.edge().source()) && moved.contains(ec.edge().target())) {
        for (BendCursor bc = er.bends(); bc.ok(); bc.next()) {
          if (!bc.bend().isSelected()) {
            result.add(bc.bend());
          }
        }
      }
    }
    return result;
  }
}
