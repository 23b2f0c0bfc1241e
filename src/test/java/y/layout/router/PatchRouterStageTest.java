package y.layout.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import y.base.EdgeCursor;
import y.base.Node;
import y.layout.LayoutGraph;
import y.module.OrthogonalEdgeRouterModuleTest;

public class PatchRouterStageTest {

  /**
   * A 6 by 6 grid over the threshold is routed in passes, its cross edges first, then each patch;
   * also with a threshold below 8, whose partitions of 2 nodes leave no tiles.
   */
  @Test
  public void splitsAGraphOverItsThresholdIntoPatchesAndRoutesEach() {
    int[] thresholds = {40, 4};
    for (int t = 0; t < thresholds.length; t++) {
      // Each threshold gets a new grid, since the stage changes g.
      LayoutGraph g = new LayoutGraph();
      Node[] nodes = new Node[36];
      for (int i = 0; i < nodes.length; i++) {
        nodes[i] = g.createNode();
        // Column i % 6 and row i / 6, 100 apart.
        g.setLocation(nodes[i], i % 6 * 100, i / 6 * 100);
        if (i % 6 > 0) {
          // Each row has 5 edges to the left and each column has 5 down, so 6 * 5 * 2 = 60 edges.
          g.createEdge(nodes[i - 1], nodes[i]);
        }
        if (i >= 6) {
          g.createEdge(nodes[i - 6], nodes[i]);
        }
      }
      final List<Integer> passes = new ArrayList<Integer>();
      PatchRouterStage stage = new PatchRouterStage(new OrthogonalEdgeRouter() {
        public void doLayout(LayoutGraph graph) {
          // One entry per pass: the node count of the graph that pass routes.
          passes.add(Integer.valueOf(graph.N()));
          super.doLayout(graph);
        }
      });
      stage.setActivationThreshold(thresholds[t]);
      stage.doLayout(g);
      // 4 patches of 3 by 3 nodes: 20 nodes at cross edges and 6 patch nodes in the first pass
      if (t == 0) {
        assertEquals("[26, 14, 16, 15, 16]", passes.toString());
      }
      assertTrue(passes.size() > 2);
      // After the passes, g has its own 36 nodes and 60 edges back.
      assertEquals(36, g.N());
      assertEquals(60, g.E());
      for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
        OrthogonalEdgeRouterModuleTest.assertRouted(g, ec.edge());
      }
    }
  }
}
