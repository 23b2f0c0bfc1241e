package y.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import y.base.Node;

public class HitInfoTest {

  /** A bend lies over a node; ranking nodes first (0) finds the node and stops there. */
  @Test
  public void precedenceArgumentsRankTheCategories() {
    Graph2D graph = new Graph2D();
    Node n = graph.createNode();
    graph.getRealizer(n).setCenter(100, 100);
    Node m = graph.createNode();
    graph.getRealizer(m).setCenter(300, 300);
    graph.getRealizer(graph.createEdge(m, graph.createNode())).appendBend(100, 100);

    // The 0 ranks nodes highest, so node n at (100, 100) is found and the bend there is not
    // reported.
    HitInfo info = new HitInfo(graph, 100, 100, true, 1, 2, 3, 4, 0, 5);
    assertSame(n, info.getHitNode());
    assertFalse(info.hasHitBends());
  }
}
