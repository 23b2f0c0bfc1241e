/*
 * Sorts three edges at v, two leaving and one entering, with EdgeOpposingComparator and a node map
 * of path costs at their other ends, and checks that cost alone decides the order, whatever each
 * edge's direction.
 */
package y.layout.router;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.base.NodeMap;
import y.layout.LayoutGraph;

public class EdgeOpposingComparatorTest {

  /** The edges at a node, in or out, sort by the path cost of their other nodes, lowest first. */
  @Test
  public void ordersEdgesByTheCostAtTheirOppositeNodes() {
    LayoutGraph g = new LayoutGraph();
    Node v = g.createNode();
    Node[] others = {g.createNode(), g.createNode(), g.createNode()};
    double[] costs = {3, 1, 2};
    NodeMap infos = g.createNodeMap();
    Edge[] edges = {g.createEdge(v, others[0]), g.createEdge(others[1], v), g.createEdge(v, others[2])};
    for (int i = 0; i < others.length; i++) {
      // Costs 3, 1 and 2 at others[0..2] give the order edge 1 (cost 1), edge 2 (cost 2), edge 0
      // (cost 3).
      infos.set(others[i], new RoutingData.PathInfo(new RoutingData.PathCost(costs[i])));
    }
    // Sorting a copy keeps edges in creation order for building the expected array.
    Edge[] sorted = edges.clone();
    Arrays.sort(sorted, new EdgeOpposingComparator(v, infos));
    assertArrayEquals(new Edge[] {edges[1], edges[2], edges[0]}, sorted);
  }
}
