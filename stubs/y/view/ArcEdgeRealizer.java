// Small stand-in for the missing graph library class: an edge drawn as an arc of fixed height or of height proportional to its length.
package y.view;

import java.awt.geom.Point2D;

/**
 * An edge drawn as an arc from source to target. With arc type 0 (fixed height) the arc rises
 * {@link #getHeight()} from the straight line, with type 1 (fixed ratio) it rises
 * {@link #getRatio()} times the line's length; a positive rise is to the left of the direction
 * from source to target. Bends are kept but not drawn.
 */
public class ArcEdgeRealizer extends EdgeRealizer {
  private static final int STEPS = 16;
  private byte arcType;
  private float height = 20;
  private float ratio = 0.5f;

  /** Creates an arc of fixed height 20. */
  public ArcEdgeRealizer() {
  }

  /** Creates a copy of the other realizer. */
  public ArcEdgeRealizer(EdgeRealizer r) {
    super(r);
    if (r instanceof ArcEdgeRealizer) {
      ArcEdgeRealizer a = (ArcEdgeRealizer) r;
      arcType = a.arcType;
      height = a.height;
      ratio = a.ratio;
    }
  }

  /** Returns a copy of this realizer. */
  public EdgeRealizer createCopy() {
    return new ArcEdgeRealizer(this);
  }

  /** Returns the arc type: 0 fixed height, 1 fixed ratio. */
  public byte getArcType() {
    return arcType;
  }

  /** Sets the arc type: 0 fixed height, 1 fixed ratio. */
  public void setArcType(byte t) {
    arcType = t;
  }

  /** Returns the height used by the fixed-height type. */
  public float getHeight() {
    return height;
  }

  /** Sets the height used by the fixed-height type. */
  public void setHeight(float h) {
    height = h;
  }

  /** Returns the ratio of height to length used by the fixed-ratio type. */
  public float getRatio() {
    return ratio;
  }

  /** Sets the ratio of height to length used by the fixed-ratio type. */
  public void setRatio(float r) {
    ratio = r;
  }

  /** Returns points along the arc (a parabola through the two ends and the raised middle). */
  protected Point2D[] getPathPoints() {
    Point2D[] p = super.getPathPoints();
    if (p.length < 2) {
      return p;
    }
    Point2D s = p[0];
    Point2D t = p[p.length - 1];
    double dx = t.getX() - s.getX();
    double dy = t.getY() - s.getY();
    double len = Math.sqrt(dx * dx + dy * dy);
    double rise = arcType == 0 ? height : ratio * len;
    // the quadratic curve with its control point at twice the rise peaks at the rise
    double nx = len == 0 ? 0 : dy / len * 2 * rise;
    double ny = len == 0 ? 0 : -dx / len * 2 * rise;
    double cx = (s.getX() + t.getX()) / 2 + nx;
    double cy = (s.getY() + t.getY()) / 2 + ny;
    Point2D[] arc = new Point2D[STEPS + 1];
    for (int i = 0; i <= STEPS; i++) {
      double u = (double) i / STEPS;
      double a = (1 - u) * (1 - u);
      double b = 2 * u * (1 - u);
      double c = u * u;
      arc[i] = new Point2D.Double(a * s.getX() + b * cx + c * t.getX(), a * s.getY() + b * cy + c * t.getY());
    }
    return arc;
  }
}
