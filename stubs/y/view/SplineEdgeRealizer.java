// Small stand-in for the missing graph library class: an edge drawn as a smooth curve through its bends.
package y.view;

import java.awt.geom.Point2D;

/**
 * An edge drawn as a smooth curve (a Catmull-Rom spline) that passes through the source end,
 * every bend and the target end.
 */
public class SplineEdgeRealizer extends EdgeRealizer {
  private static final int STEPS = 8;

  /** Creates a realizer with one empty label. */
  public SplineEdgeRealizer() {
  }

  /** Creates a copy of the other realizer. */
  public SplineEdgeRealizer(EdgeRealizer r) {
    super(r);
  }

  /** Returns a copy of this realizer. */
  public EdgeRealizer createCopy() {
    return new SplineEdgeRealizer(this);
  }

  /** Returns points along the spline. */
  protected Point2D[] getPathPoints() {
    Point2D[] p = super.getPathPoints();
    if (p.length < 3) {
      return p;
    }
    int n = p.length - 1;
    Point2D[] curve = new Point2D[n * STEPS + 1];
    for (int i = 0; i < n; i++) {
      Point2D p0 = p[Math.max(i - 1, 0)];
      Point2D p1 = p[i];
      Point2D p2 = p[i + 1];
      Point2D p3 = p[Math.min(i + 2, n)];
      for (int k = 0; k < STEPS; k++) {
        double u = (double) k / STEPS;
        curve[i * STEPS + k] = new Point2D.Double(
            catmullRom(p0.getX(), p1.getX(), p2.getX(), p3.getX(), u),
            catmullRom(p0.getY(), p1.getY(), p2.getY(), p3.getY(), u));
      }
    }
    curve[n * STEPS] = p[n];
    return curve;
  }

  private static double catmullRom(double a, double b, double c, double d, double u) {
    return 0.5 * (2 * b + (c - a) * u + (2 * a - 5 * b + 4 * c - d) * u * u
        + (3 * b - a - 3 * c + d) * u * u * u);
  }
}
