// Small stand-in for the missing graph library class: a node label put on the side away from the node's edges.
package y.layout;

import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.geom.YDimension;
import y.geom.YPoint;

/**
 * Places a node label outside the node, on the side that faces away from the mean direction of
 * its edges; below the node when it has none (or the model knows no node).
 */
public class EdgeOppositeNodeLabelModel implements NodeLabelModel {
  private static final double DISTANCE = 4;
  private final Graph graph;
  private final Node node;

  /** Creates a model for the node of the graph; both may be null. */
  public EdgeOppositeNodeLabelModel(Graph graph, Node node) {
    this.graph = graph;
    this.node = node;
  }

  /** Returns null: the placement depends on the edges alone. */
  public Object getDefaultParameter() {
    return null;
  }

  /** Returns the upper left corner of the label on the side opposite to the edges. */
  public YPoint getLabelPlacement(YDimension size, NodeLayout n, Object param) {
    double dx = 0;
    double dy = 0;
    if (graph instanceof LayoutGraph && node != null && node.getGraph() == graph) {
      LayoutGraph g = (LayoutGraph) graph;
      EdgeCursor[] cursors = {node.outEdges(), node.inEdges()};
      for (int i = 0; i < 2; i++) {
        for (EdgeCursor ec = cursors[i]; ec.ok(); ec.next()) {
          Node other = ec.edge().opposite(node);
          double ox = g.getCenterX(other) - n.getCenterX();
          double oy = g.getCenterY(other) - n.getCenterY();
          double len = Math.sqrt(ox * ox + oy * oy);
          if (len > 0) {
            dx += ox / len;
            dy += oy / len;
          }
        }
      }
    }
    double w = size.getWidth();
    double h = size.getHeight();
    double midX = n.getX() + (n.getWidth() - w) / 2;
    double midY = n.getY() + (n.getHeight() - h) / 2;
    if (Math.abs(dx) > Math.abs(dy)) {
      return dx > 0 ? new YPoint(n.getX() - w - DISTANCE, midY)
          : new YPoint(n.getX() + n.getWidth() + DISTANCE, midY);
    }
    return dy > 0 ? new YPoint(midX, n.getY() - h - DISTANCE)
        : new YPoint(midX, n.getY() + n.getHeight() + DISTANCE);
  }
}
