/*
 * Enters NORTH for source ends and WEST for target ends by hand in a PortConstraintModule, runs
 * it, routes the graph orthogonally and checks every edge end lies on its entered side. The module
 * is run once on a separate graph first, so the second run shows that state from an earlier run
 * does not override the new options.
 */
package y.module;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.view.Graph2D;

public class PortConstraintModuleTest {

  /**
   * Sides entered by hand put the routed edge ends there, also when the module ran on another
   * graph before.
   */
  @Test
  public void routedEndsLieOnTheEnteredSides() throws Exception {
    PortConstraintModule module = new PortConstraintModule();
    // This first run on a throwaway graph is what the later options and run must be independent
    // of.
    module.start(OrthogonalEdgeRouterModuleTest.read());
    module.getOptionHandler().set("CONFIGURATION_METHOD", "ENTER_MANUALLY");
    module.getOptionHandler().set("SIDE_AT_SOURCE", "NORTH");
    module.getOptionHandler().set("SIDE_AT_TARGET", "WEST");
    Graph2D g = OrthogonalEdgeRouterModuleTest.read();
    module.start(g);
    assertEquals(YModule.SUCCESS, module.getExitStatus());
    new OrthogonalEdgeRouterModule().start(g);
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      OrthogonalEdgeRouterModuleTest.assertRouted(g, e);
      // NORTH is the top side, so the source end's y equals the node's y; WEST is the left side,
      // so the target end's x equals the node's x.
      assertEquals(g.getY(e.source()), g.getSourcePointAbs(e).y, 0);
      assertEquals(g.getX(e.target()), g.getTargetPointAbs(e).x, 0);
    }
  }
}
