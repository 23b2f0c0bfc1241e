package y.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import y.base.Node;
import y.io.GMLIOHandler;
import y.view.Graph2D;

public class ShuffleLayoutModuleTest {

  /** Run with its defaults, the module leaves no two nodes closer than the minimal distance. */
  @Test
  public void removesOverlapsWithTheLayoutersDefaults() throws Exception {
    Graph2D g = new Graph2D();
    new GMLIOHandler().read(g, getClass().getResourceAsStream("overlap.gml"));
    ShuffleLayoutModule module = new ShuffleLayoutModule();
    assertEquals("SHORTEST_MOVE", module.getOptionHandler().get("HORIZONTAL_OVERLAP_CRITERIUM"));
    module.start(g);
    assertEquals(YModule.SUCCESS, module.getExitStatus());
    Node[] nodes = g.getNodeArray();
    for (int i = 0; i < nodes.length; i++) {
      for (int j = i + 1; j < nodes.length; j++) {
        double gapX = Math.abs(g.getCenterX(nodes[i]) - g.getCenterX(nodes[j])) - 40;
        double gapY = Math.abs(g.getCenterY(nodes[i]) - g.getCenterY(nodes[j])) - 30;
        assertTrue(gapX >= 10 || gapY >= 10);
      }
    }
  }
}
