// Small stand-in for the missing graph library class: an edge label placed along its edge's path.
package y.view;

import java.awt.geom.Point2D;

import y.base.Edge;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.EdgeLabelLayout;

/**
 * A label of an edge, placed along the edge's path by a simple model. Models: 0 two positions,
 * 1 centered, 2 six positions, 3 three positions at the center, 4 free, 5 center slider, 6 side
 * slider. Positions: 10 head, 11 tail, 12 center (on the path near the target, near the source,
 * in the middle); 13 shead, 15 stail, 17 scentr on the left side of the path and 14 thead,
 * 16 ttail, 18 tcentr on its right side (in the direction from source to target); 99 anywhere.
 * The model parameter is the position as a Byte for models 0 to 3, the offset of the label from
 * the middle of the path as a YPoint for the free model, and the ratio along the path as a
 * Double for the sliders.
 */
public class EdgeLabel extends YLabel implements EdgeLabelLayout {
  private static final byte[][] POSITIONS = {
      {13, 14}, {12}, {13, 14, 15, 16, 17, 18}, {12, 17, 18}};
  private static final double GAP = 2;

  EdgeRealizer realizer;
  private Object parameter = Byte.valueOf((byte) 17);

  /** Creates an empty label of the six positions model, left of the middle of the path. */
  public EdgeLabel() {
    model = 2;
    placement = 17;
  }

  /** Returns the edge of the realizer this label belongs to, or null. */
  public Edge getEdge() {
    return realizer == null ? null : realizer.getEdge();
  }

  /** Returns the label model code as a Byte. */
  public Object getLabelModel() {
    return Byte.valueOf(model);
  }

  /** Sets the model and resets the parameter to the model's first position (or the middle). */
  public void setModel(byte model) {
    this.model = model;
    if (model >= 0 && model < POSITIONS.length) {
      parameter = Byte.valueOf(POSITIONS[model][0]);
    } else if (model == 4) {
      parameter = new YPoint(-getWidth() / 2, -getHeight() / 2);
    } else {
      parameter = Double.valueOf(0.5);
    }
    placement = getPosition();
  }

  /** Sets the position; ignored unless the current model offers it. */
  public void setPosition(byte position) {
    if (isValid(Byte.valueOf(position))) {
      setModelParameter(Byte.valueOf(position));
    }
  }

  /** Returns the position code; 99 (anywhere) for the free and slider models. */
  public byte getPosition() {
    return parameter instanceof Byte ? ((Byte) parameter).byteValue() : 99;
  }

  /** Returns the model parameter. */
  public Object getModelParameter() {
    return parameter;
  }

  /** Sets the model parameter. */
  public void setModelParameter(Object p) {
    parameter = p;
    placement = getPosition();
  }

  private boolean isValid(Object p) {
    if (model >= 0 && model < POSITIONS.length) {
      if (!(p instanceof Byte)) {
        return false;
      }
      for (byte b : POSITIONS[model]) {
        if (b == ((Byte) p).byteValue()) {
          return true;
        }
      }
      return false;
    }
    return model == 4 ? p instanceof YPoint : p instanceof Double;
  }

  /** Returns the parameter of the current model that puts the label's upper left corner nearest to (x, y). */
  public Object getBestModelParameterForLocation(double x, double y) {
    if (model == 4) {
      double[] mid = pointAt(0.5, path());
      return mid == null ? null : new YPoint(x - mid[0], y - mid[1]);
    }
    if (model == 5 || model == 6) {
      return Double.valueOf(ratioNearest(x + getWidth() / 2, y + getHeight() / 2));
    }
    if (model < 0 || model >= POSITIONS.length) {
      return null;
    }
    Point2D[] path = path();
    Object best = null;
    double bestDist = Double.MAX_VALUE;
    for (byte b : POSITIONS[model]) {
      YPoint p = locationFor(Byte.valueOf(b), path);
      double d = p == null ? Double.MAX_VALUE : Point2D.distance(p.getX(), p.getY(), x, y);
      if (best == null || d < bestDist) {
        best = Byte.valueOf(b);
        bestDist = d;
      }
    }
    return best;
  }

  /** Returns the upper left corner of the label box, (0, 0) while the label has no edge path. */
  public YPoint getLocation() {
    YPoint p = locationFor(parameter, path());
    return p == null ? new YPoint(0, 0) : p;
  }

  /** Returns the positions of the current model; none for the free and slider models. */
  public Object[] getCandidateParameters() {
    byte[] positions = model >= 0 && model < POSITIONS.length ? POSITIONS[model] : new byte[0];
    Object[] result = new Object[positions.length];
    for (int i = 0; i < positions.length; i++) {
      result[i] = Byte.valueOf(positions[i]);
    }
    return result;
  }

  /** Returns the label box at the parameter on an edge whose path runs through the points. */
  public YRectangle getBox(Object param, Point2D[] path) {
    YPoint p = locationFor(param, path);
    return p == null ? null : new YRectangle(p.getX(), p.getY(), getWidth(), getHeight());
  }

  private Point2D[] path() {
    return realizer == null ? null : realizer.getPathPoints();
  }

  private YPoint locationFor(Object param, Point2D[] path) {
    double w = getWidth();
    double h = getHeight();
    if (param instanceof YPoint) {
      double[] mid = pointAt(0.5, path);
      YPoint o = (YPoint) param;
      return mid == null ? null : new YPoint(mid[0] + o.getX(), mid[1] + o.getY());
    }
    double ratio = 0.5;
    int side = model == 6 ? -1 : 0;
    if (param instanceof Double) {
      ratio = ((Double) param).doubleValue();
    } else if (param instanceof Byte) {
      int pos = ((Byte) param).byteValue();
      ratio = pos == 10 || pos == 13 || pos == 14 ? 0.85 : pos == 11 || pos == 15 || pos == 16 ? 0.15 : 0.5;
      side = pos == 13 || pos == 15 || pos == 17 ? -1 : pos == 14 || pos == 16 || pos == 18 ? 1 : 0;
    }
    double[] p = pointAt(ratio, path);
    if (p == null) {
      return null;
    }
    // the normal (dy, -dx) points to the left of the direction of travel
    double nx = side * -p[3];
    double ny = side * p[2];
    double dist = Math.abs(nx) * w / 2 + Math.abs(ny) * h / 2 + GAP;
    return new YPoint(p[0] + nx * dist - w / 2, p[1] + ny * dist - h / 2);
  }

  /** Returns {x, y, dx, dy}: the point at the ratio of the path length and the unit direction there. */
  private static double[] pointAt(double ratio, Point2D[] pts) {
    if (pts == null || pts.length < 2) {
      return null;
    }
    double total = 0;
    for (int i = 1; i < pts.length; i++) {
      total += pts[i - 1].distance(pts[i]);
    }
    double rest = ratio * total;
    for (int i = 1; i < pts.length; i++) {
      double len = pts[i - 1].distance(pts[i]);
      if ((rest <= len || i == pts.length - 1) && len > 0) {
        double t = Math.min(1, rest / len);
        double dx = (pts[i].getX() - pts[i - 1].getX()) / len;
        double dy = (pts[i].getY() - pts[i - 1].getY()) / len;
        return new double[] {pts[i - 1].getX() + t * len * dx, pts[i - 1].getY() + t * len * dy, dx, dy};
      }
      rest -= len;
    }
    return new double[] {pts[0].getX(), pts[0].getY(), 1, 0};
  }

  private double ratioNearest(double x, double y) {
    Point2D[] pts = path();
    if (pts == null || pts.length < 2) {
      return 0.5;
    }
    double total = 0;
    double bestAt = 0;
    double bestDist = Double.MAX_VALUE;
    for (int i = 1; i < pts.length; i++) {
      double len = pts[i - 1].distance(pts[i]);
      double t = 0;
      if (len > 0) {
        t = ((x - pts[i - 1].getX()) * (pts[i].getX() - pts[i - 1].getX())
            + (y - pts[i - 1].getY()) * (pts[i].getY() - pts[i - 1].getY())) / (len * len);
        t = Math.max(0, Math.min(1, t));
      }
      double px = pts[i - 1].getX() + t * (pts[i].getX() - pts[i - 1].getX());
      double py = pts[i - 1].getY() + t * (pts[i].getY() - pts[i - 1].getY());
      double d = Point2D.distance(px, py, x, y);
      if (d < bestDist) {
        bestDist = d;
        bestAt = total + t * len;
      }
      total += len;
    }
    return total > 0 ? bestAt / total : 0.5;
  }
}
