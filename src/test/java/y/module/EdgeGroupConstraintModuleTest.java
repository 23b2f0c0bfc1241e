package y.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import y.base.Edge;
import y.view.Graph2D;

public class EdgeGroupConstraintModuleTest {

  /**
   * Edges of one target group that reach the same node side share their end point, also when the
   * module ran on another graph before.
   */
  @Test
  public void groupedEndsShareTheirPoint() throws Exception {
    EdgeGroupConstraintModule module = new EdgeGroupConstraintModule();
    // The first run on another graph must leave nothing that the second run keeps.
    module.start(OrthogonalEdgeRouterModuleTest.read());
    // These options are set after the first start and must count for the next one.
    module.getOptionHandler().set("CONFIGURATION_METHOD", "ENTER_MANUALLY");
    module.getOptionHandler().set("GROUP_AT_TARGET", "g");
    Graph2D g = OrthogonalEdgeRouterModuleTest.read();
    module.start(g);
    assertEquals(YModule.SUCCESS, module.getExitStatus());
    new OrthogonalEdgeRouterModule().start(g);
    Edge[] e = g.getEdgeArray();
    // A->B twice, and A->C with D->C, reach the west sides of B and C
    assertEquals(g.getTargetPointAbs(e[0]), g.getTargetPointAbs(e[1]));
    assertEquals(g.getTargetPointAbs(e[2]), g.getTargetPointAbs(e[5]));
    // The west side means the end's x equals the node's x.
    assertEquals(g.getX(e[5].target()), g.getTargetPointAbs(e[5]).x, 0);
    // the source ends, without groups, stay apart
    assertNotEquals(g.getSourcePointAbs(e[0]), g.getSourcePointAbs(e[1]));
  }
}
