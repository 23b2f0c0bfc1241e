// Small stand-in for the missing graph library class: the view mode that draws a new edge from the pressed node, with bends, to the node where the mouse is released.
package y.view;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import y.base.Edge;
import y.base.Node;

/**
 * Draws a new edge. It starts at the node under the press; each release on a spot that
 * {@link #acceptBend} accepts adds a bend there, and a release on another node creates the edge
 * with those bends. A right press cancels.
 */
public class CreateEdgeMode extends ViewMode {
  private Node start;
  private final List<Point2D> bends = new ArrayList<Point2D>();

  /** Creates the mode. */
  public CreateEdgeMode() {
  }

  /**
   * Whether a release at (x, y) over end (null for empty space) places a bend of the edge from
   * start, rather than ending the edge. Here: only on empty space.
   */
  protected boolean acceptBend(Node start, Node end, double x, double y) {
    return end == null;
  }

  public void mousePressedLeft(double x, double y) {
    if (start == null) {
      start = getHitInfo(x, y).getHitNode();
      if (start == null) {
        reactivateParent();
      }
    }
  }

  public void mouseShiftPressedLeft(double x, double y) {
    mousePressedLeft(x, y);
  }

  public void mouseDraggedLeft(double x, double y) {
    rubberBand(x, y);
  }

  public void mouseMoved(double x, double y) {
    rubberBand(x, y);
  }

  public void mouseReleasedLeft(double x, double y) {
    if (start == null) {
      return;
    }
    Node end = getHitInfo(x, y).getHitNode();
    if (acceptBend(start, end, x, y)) {
      bends.add(new Point2D.Double(x, y));
      rubberBand(x, y);
    } else if (end == start && bends.isEmpty()) {
      finish();
    } else {
      Graph2D graph = getGraph2D();
      Edge e = graph.createEdge(start, end);
      EdgeRealizer er = graph.getRealizer(e);
      for (Point2D p : bends) {
        er.appendBend(p.getX(), p.getY());
      }
      finish();
    }
  }

  public void mouseShiftReleasedLeft(double x, double y) {
    mouseReleasedLeft(x, y);
  }

  public void mousePressedRight(double x, double y) {
    finish();
  }

  private void rubberBand(double x, double y) {
    if (start == null) {
      return;
    }
    NodeRealizer r = getGraph2D().getRealizer(start);
    Path2D path = new Path2D.Double();
    path.moveTo(r.getCenterX(), r.getCenterY());
    for (Point2D p : bends) {
      path.lineTo(p.getX(), p.getY());
    }
    path.lineTo(x, y);
    view.overlay = path;
    view.updateView();
  }

  private void finish() {
    start = null;
    bends.clear();
    view.overlay = null;
    getGraph2D().updateViews();
    reactivateParent();
  }
}
