// Small stand-in for the missing graph library class: hides the group nodes from a layout run and fits them around their content afterwards.
package y.view.hierarchy;

import java.awt.geom.Rectangle2D;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.view.Graph2D;

/**
 * Prepares a grouped graph for a layouter that knows no groups: prepareAll hides the group nodes
 * with their edges, so that only the other nodes are placed; restoreAll puts them back and fits
 * each group node around the nodes it holds, inner groups first. Without a hierarchy both do
 * nothing.
 */
public class GroupLayoutConfigurator {
  /** The space between a group node's border and what it holds. */
  private static final double INSET = 20;

  private final Graph2D graph;
  private final HierarchyManager hierarchy;
  private final NodeList hiddenNodes = new NodeList();
  private final EdgeList hiddenEdges = new EdgeList();

  /** Creates a configurator for the graph. */
  public GroupLayoutConfigurator(Graph2D graph) {
    this.graph = graph;
    hierarchy = HierarchyManager.getInstance(graph);
  }

  /** Hides the group nodes and their edges. */
  public void prepareAll() {
    if (hierarchy == null) {
      return;
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (hierarchy.isGroupNode(e.source()) || hierarchy.isGroupNode(e.target())) {
        hiddenEdges.add(e);
        graph.hide(e);
      }
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (hierarchy.isGroupNode(nc.node())) {
        hiddenNodes.add(nc.node());
        graph.hide(nc.node());
      }
    }
  }

  /** Shows the hidden nodes and edges again and fits the group nodes around their content. */
  public void restoreAll() {
    if (hierarchy == null) {
      return;
    }
    while (!hiddenNodes.isEmpty()) {
      graph.unhide(hiddenNodes.popNode());
    }
    while (!hiddenEdges.isEmpty()) {
      graph.unhide(hiddenEdges.popEdge());
    }
    hierarchy.postTraverse(null, new HierarchyManager.NodeVisitor() {
      public void visitNode(Node n) {
        Rectangle2D content = hierarchy.isGroupNode(n) ? hierarchy.getContentBounds(n) : null;
        if (content != null) {
          graph.getRealizer(n).setSize(content.getWidth() + 2 * INSET,
              content.getHeight() + 2 * INSET);
          graph.getRealizer(n).setLocation(content.getX() - INSET, content.getY() - INSET);
        }
      }
    });
  }
}
