package y.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.io.GMLIOHandler;
import y.view.Graph2D;
import y.view.Graph2DUndoManager;
import y.view.Graph2DView;

public class LayoutModuleTest {

  private Graph2D read() throws Exception {
    Graph2D g = new Graph2D();
    new GMLIOHandler().read(g, getClass().getResourceAsStream("overlap.gml"));
    return g;
  }

  /** Run with its defaults, the module leaves no two nodes closer than the minimal distance. */
  @Test
  public void removesOverlapsWithTheLayoutersDefaults() throws Exception {
    Graph2D g = read();
    ShuffleLayoutModule module = new ShuffleLayoutModule();
    // The default is checked so the run below tests the defaults.
    assertEquals("SHORTEST_MOVE", module.getOptionHandler().get("HORIZONTAL_OVERLAP_CRITERIUM"));
    module.start(g);
    assertEquals(YModule.SUCCESS, module.getExitStatus());
    Node[] nodes = g.getNodeArray();
    for (int i = 0; i < nodes.length; i++) {
      for (int j = i + 1; j < nodes.length; j++) {
        // These are center distances less 40 across and 30 down; one must be at least 10. Centers
        // 45 apart in x give gapX 5, so they must be 40 apart in y.
        double gapX = Math.abs(g.getCenterX(nodes[i]) - g.getCenterX(nodes[j])) - 40;
        double gapY = Math.abs(g.getCenterY(nodes[i]) - g.getCenterY(nodes[j])) - 30;
        assertTrue(gapX >= 10 || gapY >= 10);
      }
    }
  }

  /** In a view, the nodes land at random inside the area the view shows. */
  @Test
  public void randomPlacesTheNodesInsideTheVisibleArea() throws Exception {
    Graph2D g = read();
    // The visible area is read before the run, from a view on g.
    Rectangle visible = new Graph2DView(g).getVisibleRect();
    RandomLayoutModule module = new RandomLayoutModule();
    module.start(g);
    assertEquals(YModule.SUCCESS, module.getExitStatus());
    for (Node v : g.getNodeArray()) {
      assertTrue(visible.contains(g.getRealizer(v).getBoundingBox()));
    }
    // Wider than 100 shows that the nodes were spread, not piled.
    assertTrue(g.getBoundingBox().width > 100);
  }

  /** Run in its own thread, the module's layout is one step that undo takes back. */
  @Test
  public void aLayoutRunInAThreadCanBeUndone() throws Exception {
    Graph2D g = read();
    Graph2DUndoManager um = new Graph2DUndoManager();
    g.addGraphListener(um);
    g.setBackupRealizersHandler(um);
    Node v = g.firstNode();
    double x = g.getCenterX(v);
    // An array and a latch let the anonymous module hand out its thread.
    final Thread[] runner = new Thread[1];
    final CountDownLatch ran = new CountDownLatch(1);
    new RandomLayoutModule() {
      public void dispose() {
        runner[0] = Thread.currentThread();
        ran.countDown();
      }
    }.startAsThread(g);
    // dispose runs on the module's thread; waiting for it and then joining means the layout is
    // done before the checks.
    assertTrue(ran.await(10, TimeUnit.SECONDS));
    runner[0].join(10000);
    assertTrue(g.getCenterX(v) != x);
    // A single undo must restore x, so the whole layout is one step.
    um.undo();
    assertEquals(x, g.getCenterX(v), 0);
  }

  /** GRIP pulls connected nodes that lie on each other apart. */
  @Test
  public void gripSpreadsConnectedNodesApart() throws Exception {
    Graph2D g = read();
    Node[] n = g.getNodeArray();
    new GRIPModule().start(g);
    assertTrue(Math.hypot(g.getCenterX(n[0]) - g.getCenterX(n[1]), g.getCenterY(n[0]) - g.getCenterY(n[1])) > 50);
  }

  /** Rotating by 90 degrees turns the horizontal offset between two nodes into a vertical one. */
  @Test
  public void transformerRotatesByTheGivenAngle() throws Exception {
    Graph2D g = read();
    Node[] n = g.getNodeArray();
    GraphTransformerModule module = new GraphTransformerModule();
    module.getOptionHandler().set("OPERATION", "ROTATE");
    module.getOptionHandler().set("ROTATION_ANGLE", "90");
    module.start(g);
    // After a quarter turn, the two share x and stand 200 apart in y.
    assertEquals(0, g.getCenterX(n[3]) - g.getCenterX(n[0]), 1e-6);
    assertEquals(200, Math.abs(g.getCenterY(n[3]) - g.getCenterY(n[0])), 1e-6);
  }

  /** The three edges between the same two nodes no longer lie on each other. */
  @Test
  public void parallelEdgesAreSpreadApart() throws Exception {
    Graph2D g = read();
    new ParallelEdgeLayoutModule().start(g);
    Edge[] e = g.getEdgeArray();
    double[] mid = new double[3];
    for (int i = 0; i < 3; i++) {
      // Source y plus target y is twice the edge's middle height for e[2] to e[4], so 10 here is 5
      // between midpoints.
      mid[i] = g.getSourcePointAbs(e[i + 2]).getY() + g.getTargetPointAbs(e[i + 2]).getY();
    }
    assertTrue(Math.abs(mid[0] - mid[1]) >= 10 && Math.abs(mid[1] - mid[2]) >= 10 && Math.abs(mid[0] - mid[2]) >= 10);
  }
}
