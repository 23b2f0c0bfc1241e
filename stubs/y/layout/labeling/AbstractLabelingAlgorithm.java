// Small stand-in for the missing graph library class: the label layouter, which moves each edge label to the position of its model that overlaps the fewest nodes.
package y.layout.labeling;

import java.awt.geom.Point2D;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.base.YCursor;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.EdgeLabelLayout;
import y.layout.LabelRanking;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;
import y.layout.Layouter;

/**
 * Label layouter. Each edge label takes the one of its model's positions whose box overlaps the
 * fewest node boxes (the first such position on a tie); node labels keep their model's position.
 */
public abstract class AbstractLabelingAlgorithm implements Layouter {
  /** Sets the model that ranks label placements; the stand-in ranks by node overlaps alone. */
  public void setProfitModel(LabelRanking model) {
  }

  /** Returns true. */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Places every edge label at its model's position that overlaps the fewest nodes. */
  public void doLayout(LayoutGraph graph) {
    // Only edge labels move here, unlike the library's labelers, which by default place node
    // labels as well.
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      YCursor points = graph.getPathList(e).cursor();
      Point2D[] path = new Point2D[points.size()];
      for (int i = 0; points.ok(); points.next(), i++) {
        YPoint p = (YPoint) points.current();
        path[i] = new Point2D.Double(p.getX(), p.getY());
      }
      // the edge shows from the border of its source box to the border of its target box
      path[0] = clip(graph.getLayout(e.source()), path[0], path[1]);
      path[path.length - 1] = clip(graph.getLayout(e.target()), path[path.length - 1], path[path.length - 2]);
      EdgeLabelLayout[] labels = graph.getEdgeLabelLayout(e);
      for (int i = 0; i < labels.length; i++) {
        Object best = null;
        int fewest = Integer.MAX_VALUE;
        Object[] candidates = labels[i].getCandidateParameters();
        for (int j = 0; j < candidates.length; j++) {
          YRectangle box = labels[i].getBox(candidates[j], path);
          int overlaps = box == null ? Integer.MAX_VALUE : overlaps(graph, box);
          if (overlaps < fewest) {
            best = candidates[j];
            fewest = overlaps;
          }
        }
        if (best != null) {
          labels[i].setModelParameter(best);
        }
      }
    }
  }

  /** Returns the point where the segment from inside to outside leaves the node box. */
  private static Point2D clip(NodeLayout box, Point2D inside, Point2D outside) {
    double dx = outside.getX() - inside.getX();
    double dy = outside.getY() - inside.getY();
    double tx = dx == 0 ? 1 : Math.abs((dx > 0 ? box.getX() + box.getWidth() : box.getX()) - inside.getX()) / Math.abs(dx);
    double ty = dy == 0 ? 1 : Math.abs((dy > 0 ? box.getY() + box.getHeight() : box.getY()) - inside.getY()) / Math.abs(dy);
    double t = Math.min(1, Math.min(tx, ty));
    return new Point2D.Double(inside.getX() + t * dx, inside.getY() + t * dy);
  }

  /** Counts the node boxes that the box overlaps. */
  private static int overlaps(LayoutGraph graph, YRectangle box) {
    int count = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (box.getX() < graph.getX(nc.node()) + graph.getWidth(nc.node())
          && graph.getX(nc.node()) < box.getX() + box.getWidth()
          && box.getY() < graph.getY(nc.node()) + graph.getHeight(nc.node())
          && graph.getY(nc.node()) < box.getY() + box.getHeight()) {
        count++;
      }
    }
    return count;
  }
}
