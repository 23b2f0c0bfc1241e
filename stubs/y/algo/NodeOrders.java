// Small stand-in for the missing graph library class: node orderings of a graph.
package y.algo;

import y.base.Edge;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;

/**
 * Orders of the nodes of a graph.
 */
public class NodeOrders {
  private NodeOrders() {
  }

  /**
   * Returns the nodes so that every edge runs from an earlier node to a later one. Nodes on a
   * cycle are left out.
   */
  public static NodeList topological(Graph g) {
    int[] inDegree = new int[g.nodeCount()];
    NodeList order = new NodeList();
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      inDegree[v.index()] = v.inDegree();
      if (v.inDegree() == 0) {
        order.add(v);
      }
    }
    // the list grows while it is walked: a node is appended once all its predecessors are in it
    for (ListCell c = order.firstCell(); c != null; c = c.succ()) {
      for (Edge e = ((Node) c.getInfo()).firstOutEdge(); e != null; e = e.nextOutEdge()) {
        if (--inDegree[e.target().index()] == 0) {
          order.add(e.target());
        }
      }
    }
    return order;
  }
}
