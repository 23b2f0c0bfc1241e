/*
 * Runs HierarchicLayouter on small graphs and checks the geometry it produces: edges that run
 * downward except the one closing a cycle, layers at equal heights, ports spread evenly over the
 * top and bottom sides, port constraints that hold, and row spacing set by the edge gap whatever
 * the drawer does. Each test builds or reads its own graph; star fills the caller's arrays so the
 * test can find the edges it made.
 */
package y.layout.hierarchic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeList;
import y.base.YList;
import y.geom.YPoint;
import y.io.GMLIOHandler;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;
import y.layout.PortConstraintKeys;
import y.view.Graph2D;

public class HierarchicLayouterTest {

  /** a->b, a->c, b->d, c->d, d->e, the long edge a->e, and the cycle d->e->f->d. */
  @Test
  public void medianDrawerLaysOutLayersThroughTheLayouter() throws Exception {
    Graph2D g = new Graph2D();
    new GMLIOHandler().read(g, getClass().getResourceAsStream("layered.gml"));
    Node[] n = g.getNodeArray();
    HierarchicLayouter layouter = new HierarchicLayouter();
    layouter.setDrawer(new MedianDrawerWrapper(new LinearSegmentsDrawer()));
    layouter.doLayout(g);

    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      // The edge leaving n[5] closes the cycle and is drawn upward, so its points must never grow
      // in y; every other edge's points must never shrink in y.
      boolean up = e.source() == n[5];
      YList path = g.getPathList(e);
      double y = ((YPoint) path.first()).y;
      for (Object o : path) {
        assertTrue(up ? ((YPoint) o).y <= y : ((YPoint) o).y >= y);
        y = ((YPoint) o).y;
      }
    }
    // b and c share one layer, so their centers lie at exactly the same height, and b's right side
    // lies left of c.
    assertEquals(g.getCenterY(n[1]), g.getCenterY(n[2]), 0.0);
    assertTrue(g.getX(n[1]) + g.getWidth(n[1]) < g.getX(n[2]));
    // a->e runs straight down through the dummies in the layers of b and d
    Edge ae = n[0].getEdgeTo(n[4]);
    // contains looks for a path point at the given height with the same x as the first point, so a
    // match in both layers means the long edge runs vertically there.
    assertTrue(contains(g, ae, g.getCenterY(n[1])) && contains(g, ae, g.getCenterY(n[3])));
    // d sits between b and c, where the median drawer puts a node whose upper neighbours are b and
    // c.
    assertTrue(g.getCenterX(n[1]) < g.getCenterX(n[3]) && g.getCenterX(n[3]) < g.getCenterX(n[2]));
  }

  private static boolean contains(LayoutGraph g, Edge e, double y) {
    // Point 0 is compared with itself, so a path whose first point lies at the height also counts.
    for (int i = 0; i < g.getEdgeLayout(e).pointCount(); i++) {
      if (g.getEdgeLayout(e).getPoint(i).y == y
          && g.getEdgeLayout(e).getPoint(i).x == g.getEdgeLayout(e).getPoint(0).x) {
        return true;
      }
    }
    return false;
  }

  /** Three sources above a 90 wide node and three targets below it. */
  private LayoutGraph star(Edge[] in, Edge[] out) {
    LayoutGraph g = new LayoutGraph();
    Node center = g.createNode();
    // The center is 90 wide and 30 high; the ports checked below sit on its top at y and its
    // bottom at y + 30.
    g.setSize(center, 90, 30);
    for (int i = 0; i < 3; i++) {
      in[i] = g.createEdge(g.createNode(), center);
      out[i] = g.createEdge(center, g.createNode());
    }
    return g;
  }

  @Test
  public void portsSpreadOverTopAndBottomInTheOrderOfTheOtherEnds() {
    Edge[] in = new Edge[3];
    Edge[] out = new Edge[3];
    LayoutGraph g = star(in, out);
    new HierarchicLayouter().doLayout(g);

    Node center = in[0].target();
    for (int i = 0; i < 3; i++) {
      int left = 0;
      for (int j = 0; j < 3; j++) {
        // left counts the sources lying left of in[i]'s source, giving its rank 0 to 2; rank 2
        // puts the port at x + 15 + 60 = x + 75.
        left += g.getCenterX(in[j].source()) < g.getCenterX(in[i].source()) ? 1 : 0;
      }
      // gap 90 / (2 + 2 * 0.5) = 30, first port 15 from the left
      assertEquals(new YPoint(g.getX(center) + 15 + 30 * left, g.getY(center)), g.getTargetPointAbs(in[i]));
      left = 0;
      for (int j = 0; j < 3; j++) {
        // The same ranking for the targets below decides the order of the bottom ports.
        left += g.getCenterX(out[j].target()) < g.getCenterX(out[i].target()) ? 1 : 0;
      }
      assertEquals(new YPoint(g.getX(center) + 15 + 30 * left, g.getY(center) + 30), g.getSourcePointAbs(out[i]));
    }
  }

  @Test
  public void strongPortStaysAndEastEndLeavesAtTheRight() {
    Edge[] in = new Edge[3];
    Edge[] out = new Edge[3];
    LayoutGraph g = star(in, out);
    Node center = in[0].target();
    EdgeMap sources = g.createEdgeMap();
    sources.set(out[0], PortConstraint.create(PortConstraint.EAST));
    // The strong SOUTH constraint keeps the relative point set next, whose 15 is half the 30 high
    // node, on the bottom side.
    sources.set(out[1], PortConstraint.create(PortConstraint.SOUTH, true));
    g.setSourcePointRel(out[1], new YPoint(-40, 15));
    g.addDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sources);
    new HierarchicLayouter().doLayout(g);

    assertEquals(new YPoint(-40, 15), g.getSourcePointRel(out[1]));
    YPoint east = g.getSourcePointAbs(out[0]);
    // EAST puts the end on the right side, x + 90, at a height strictly between top and bottom.
    assertEquals(g.getX(center) + 90, east.x, 0.0);
    assertTrue(east.y > g.getY(center) && east.y < g.getY(center) + 30);
    // it bends right at the height of the port, then turns down
    YPoint bend = g.getEdgeLayout(out[0]).getPoint(0);
    assertTrue(bend.x > east.x && bend.y == east.y);
  }

  @Test
  public void onlySourceConstraintsOnACycleLeaveNoTargetConstraints() {
    LayoutGraph g = new LayoutGraph();
    Node a = g.createNode();
    Node b = g.createNode();
    g.createEdge(a, b);
    Edge back = g.createEdge(b, a);
    EdgeMap sources = g.createEdgeMap();
    // Only the back edge b->a gets a constraint, and only at its source.
    sources.set(back, PortConstraint.create(PortConstraint.EAST));
    g.addDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sources);
    new HierarchicLayouter().doLayout(g);

    // After the layout no target constraint provider is left registered on the graph.
    assertNull(g.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY));
    // As in the star test, EAST puts the end on the right side, here 30 right of b's left side.
    assertEquals(g.getX(b) + 30, g.getSourcePointAbs(back).x, 0.0);
  }

  /** A drawer that leaves 100 between the rows: the router still sets them 40 apart. */
  @Test
  public void rowsStandTheEdgeGapApartWhateverGapTheDrawerLeaves() {
    LayoutGraph g = new LayoutGraph();
    Node a = g.createNode();
    Node b = g.createNode();
    g.createEdge(a, b);
    HierarchicLayouter layouter = new HierarchicLayouter();
    layouter.setDrawer(new LinearSegmentsDrawer() {
      // The override shifts row i down by an extra 100 * i and moves every node to x 0, using the
      // drawer's own graph field.
      protected void assignCoordinates(NodeList[] rows, DataProvider layerIds) {
        super.assignCoordinates(rows, layerIds);
        for (int i = 0; i < rows.length; i++) {
          for (ListCell c = rows[i].firstCell(); c != null; c = c.succ()) {
            graph.setLocation((Node) c.getInfo(), 0, graph.getY((Node) c.getInfo()) + 100 * i);
          }
        }
      }
    });
    layouter.doLayout(g);

    // a's top plus its height 30 plus the gap 40 gives b's top, so the extra 100 the drawer added
    // is gone.
    assertEquals(g.getY(a) + 30 + 40, g.getY(b), 0.0);
  }
}
