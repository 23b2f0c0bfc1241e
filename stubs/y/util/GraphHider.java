// Small stand-in for the missing graph library class: hides nodes and edges of a graph and brings them all back.
package y.util;

import java.util.ArrayList;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;

/**
 * Hides nodes and edges of a graph and remembers them. A node is hidden with its edges;
 * {@link #unhideAll()} brings back the nodes first, then the edges.
 */
public class GraphHider {
  private final Graph graph;
  private final ArrayList<Node> nodes = new ArrayList<Node>();
  private final ArrayList<Edge> edges = new ArrayList<Edge>();

  /** Creates a hider for the graph. */
  public GraphHider(Graph graph) {
    this.graph = graph;
  }

  /** Hides the node and its edges. */
  public void hide(Node n) {
    while (n.firstOutEdge() != null) {
      hide(n.firstOutEdge());
    }
    while (n.firstInEdge() != null) {
      hide(n.firstInEdge());
    }
    graph.hide(n);
    nodes.add(n);
  }

  /** Hides the edge. */
  public void hide(Edge e) {
    graph.hide(e);
    edges.add(e);
  }

  /** Brings back everything this hider hid. */
  public void unhideAll() {
    for (int i = 0; i < nodes.size(); i++) {
      graph.unhide(nodes.get(i));
    }
    for (int i = 0; i < edges.size(); i++) {
      graph.unhide(edges.get(i));
    }
    nodes.clear();
    edges.clear();
  }
}
