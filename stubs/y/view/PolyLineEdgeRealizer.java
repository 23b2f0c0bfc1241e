// Small stand-in for the missing graph library class: an edge drawn as straight segments, optionally with rounded bends.
package y.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * An edge drawn as straight segments through its bends; with smoothed bends the corners are
 * rounded.
 */
public class PolyLineEdgeRealizer extends EdgeRealizer {
  private static final double SMOOTHING = 10;
  private boolean smoothedBends;

  /** Creates a realizer with one empty label. */
  public PolyLineEdgeRealizer() {
  }

  /** Creates a copy of the other realizer. */
  public PolyLineEdgeRealizer(EdgeRealizer r) {
    super(r);
    if (r instanceof PolyLineEdgeRealizer) {
      smoothedBends = ((PolyLineEdgeRealizer) r).smoothedBends;
    }
  }

  /** Returns a copy of this realizer. */
  public EdgeRealizer createCopy() {
    return new PolyLineEdgeRealizer(this);
  }

  /** Returns whether the bends are rounded. */
  public boolean getSmoothedBends() {
    return smoothedBends;
  }

  /** Sets whether the bends are rounded. */
  public void setSmoothedBends(boolean b) {
    smoothedBends = b;
  }

  /** Returns the straight path, with a curve around each bend when smoothed. */
  protected GeneralPath createPath() {
    Point2D[] p = getPathPoints();
    if (!smoothedBends || p.length < 3) {
      return straightPath(p);
    }
    GeneralPath path = new GeneralPath();
    path.moveTo(p[0].getX(), p[0].getY());
    for (int i = 1; i < p.length - 1; i++) {
      Point2D a = toward(p[i], p[i - 1]);
      Point2D b = toward(p[i], p[i + 1]);
      path.lineTo(a.getX(), a.getY());
      path.quadTo(p[i].getX(), p[i].getY(), b.getX(), b.getY());
    }
    path.lineTo(p[p.length - 1].getX(), p[p.length - 1].getY());
    return path;
  }

  /** Returns the point at most SMOOTHING (and half the segment) from p toward q. */
  private static Point2D toward(Point2D p, Point2D q) {
    double d = p.distance(q);
    double t = d == 0 ? 0 : Math.min(SMOOTHING, d / 2) / d;
    return new Point2D.Double(p.getX() + t * (q.getX() - p.getX()), p.getY() + t * (q.getY() - p.getY()));
  }
}
