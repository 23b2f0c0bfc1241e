// Small stand-in for the missing graph library class: places the nodes at random inside the layout bounds.
package y.layout.random;

import java.awt.Rectangle;
import java.util.Random;

import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.Layouter;

/**
 * Puts every node box at a random place inside the layout bounds (0, 0, 500, 500 until set);
 * edges become straight lines between the node centers.
 */
public class RandomLayouter implements Layouter {
  private Rectangle layoutBounds = new Rectangle(0, 0, 500, 500);
  private final Random random = new Random();

  /** Creates a layouter. */
  public RandomLayouter() {
  }

  /** Sets the rectangle the nodes are placed in. */
  public void setLayoutBounds(Rectangle r) {
    layoutBounds = r;
  }

  /** Returns true. */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Places the nodes at random inside the bounds and straightens the edges. */
  public void doLayout(LayoutGraph graph) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      double x = layoutBounds.x + random.nextDouble() * Math.max(0, layoutBounds.width - graph.getWidth(v));
      double y = layoutBounds.y + random.nextDouble() * Math.max(0, layoutBounds.height - graph.getHeight(v));
      graph.setLocation(v, x, y);
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      graph.getLayout(ec.edge()).clearPoints();
    }
    LayoutTool.resetPorts(graph);
  }
}
