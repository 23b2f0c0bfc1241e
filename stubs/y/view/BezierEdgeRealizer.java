// Small stand-in for the missing graph library class: an edge drawn as a Bezier curve whose control points are its bends.
package y.view;

import java.awt.geom.Point2D;

/**
 * An edge drawn as one Bezier curve from the source end to the target end, pulled toward the
 * bends, which are its inner control points.
 */
public class BezierEdgeRealizer extends EdgeRealizer {
  private static final int STEPS = 24;

  /** Creates a realizer with one empty label. */
  public BezierEdgeRealizer() {
  }

  /** Creates a copy of the other realizer. */
  public BezierEdgeRealizer(EdgeRealizer r) {
    super(r);
  }

  /** Returns a copy of this realizer. */
  public EdgeRealizer createCopy() {
    return new BezierEdgeRealizer(this);
  }

  /** Returns points along the curve (computed by repeated linear interpolation). */
  protected Point2D[] getPathPoints() {
    Point2D[] p = super.getPathPoints();
    if (p.length < 3) {
      return p;
    }
    Point2D[] curve = new Point2D[STEPS + 1];
    double[] x = new double[p.length];
    double[] y = new double[p.length];
    for (int k = 0; k <= STEPS; k++) {
      double u = (double) k / STEPS;
      for (int i = 0; i < p.length; i++) {
        x[i] = p[i].getX();
        y[i] = p[i].getY();
      }
      // This stub draws one curve whose degree is one less than the number of points. The library
      // instead joins cubic Bezier segments, with the bends as their control points.
      for (int m = p.length - 1; m > 0; m--) {
        for (int i = 0; i < m; i++) {
          x[i] = (1 - u) * x[i] + u * x[i + 1];
          y[i] = (1 - u) * y[i] + u * y[i + 1];
        }
      }
      curve[k] = new Point2D.Double(x[0], y[0]);
    }
    return curve;
  }
}
