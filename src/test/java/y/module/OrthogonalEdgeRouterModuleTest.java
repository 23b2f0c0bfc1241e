/*
 * Reads route.gml and routes it with OrthogonalEdgeRouterModule under each scope option, checking
 * which edges got orthogonal paths and which stayed untouched. read and assertRouted are static
 * helpers that the other module tests and the patch router test also call, so a change to them
 * changes those checks too.
 */
package y.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.base.YCursor;
import y.geom.YPoint;
import y.io.GMLIOHandler;
import y.layout.LayoutGraph;
import y.view.Graph2D;

public class OrthogonalEdgeRouterModuleTest {

  /** Reads the test graph. */
  static Graph2D read() throws Exception {
    Graph2D g = new Graph2D();
    new GMLIOHandler().read(g, OrthogonalEdgeRouterModuleTest.class.getResourceAsStream("route.gml"));
    return g;
  }

  /** Asserts that the edge runs in horizontal and vertical segments from the border of its source to that of its target. */
  public static void assertRouted(LayoutGraph g, Edge e) {
    // The path list runs from the source end through the bends to the target end, so its first and
    // last points are the two edge ends.
    YCursor c = g.getPathList(e).cursor();
    YPoint last = (YPoint) c.current();
    assertOnBorder(g, e.source(), last);
    // Calling next first skips the point already taken as last; each step must keep x or y equal
    // to the previous point.
    for (c.next(); c.ok(); c.next()) {
      YPoint p = (YPoint) c.current();
      assertTrue(p.x == last.x || p.y == last.y);
      last = p;
    }
    assertOnBorder(g, e.target(), last);
  }

  private static void assertOnBorder(LayoutGraph g, Node v, YPoint p) {
    // r and b are the node's right and bottom coordinates.
    double x = g.getX(v), y = g.getY(v), r = x + g.getWidth(v), b = y + g.getHeight(v);
    assertTrue(p.x >= x && p.x <= r && p.y >= y && p.y <= b);
    // A point on the border lies inside the box and exactly on one of its four lines, compared
    // without tolerance.
    assertTrue(p.x == x || p.x == r || p.y == y || p.y == b);
  }

  /** Each scope routes its edges orthogonally and leaves the others straight between the node centres. */
  @Test
  public void routesTheEdgesOfEachScope() throws Exception {
    String[] scopes = {"ALL_EDGES", "SELECTED_EDGES", "AT_SELECTED_NODES"};
    for (int s = 0; s < scopes.length; s++) {
      Graph2D g = read();
      Edge[] edges = g.getEdgeArray();
      // Node index 4 and edge 0 are selected, giving the selection scopes something to act on.
      Node e = g.getNodeArray()[4];
      g.setSelected(e, true);
      g.setSelected(edges[0], true);
      OrthogonalEdgeRouterModule module = new OrthogonalEdgeRouterModule();
      module.getOptionHandler().set("SCOPE", scopes[s]);
      module.start(g);
      assertEquals(YModule.SUCCESS, module.getExitStatus());
      int routed = 0;
      for (int i = 0; i < edges.length; i++) {
        // Scope 0 covers all edges, scope 1 only the selected edge 0, scope 2 those with node 4 at
        // either end.
        boolean inScope = s == 0 || (s == 1 ? i == 0 : edges[i].source() == e || edges[i].target() == e);
        if (inScope) {
          assertRouted(g, edges[i]);
          routed++;
        } else {
          // An edge out of scope keeps its source end at the node center and gets no bends.
          assertEquals(YPoint.ORIGIN, g.getSourcePointRel(edges[i]));
          assertEquals(0, g.getLayout(edges[i]).pointCount());
        }
      }
      // The counts 9, 1 and 3 tie the test to route.gml: nine edges, three of them at node 4.
      assertEquals(s == 0 ? 9 : s == 1 ? 1 : 3, routed);
    }
  }
}
