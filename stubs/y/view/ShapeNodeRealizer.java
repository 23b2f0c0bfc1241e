// Small stand-in for the missing graph library class: a node drawn as one of eleven geometric shapes.
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

/**
 * A node drawn as a shape chosen by a byte (the codes of NodeGraphicsParser's name table).
 */
public class ShapeNodeRealizer extends NodeRealizer {
  /** Shape code: rectangle. */
  public static final byte RECT = 0;
  /** Shape code: rectangle with round corners. */
  public static final byte ROUND_RECT = 1;
  /** Shape code: ellipse. */
  public static final byte ELLIPSE = 2;
  /** Shape code: parallelogram. */
  public static final byte PARALLELOGRAM = 3;
  /** Shape code: hexagon. */
  public static final byte HEXAGON = 4;
  /** Shape code: triangle. */
  public static final byte TRIANGLE = 5;
  /** Shape code: rectangle with a raised 3D border. */
  public static final byte RECT_3D = 6;
  /** Shape code: octagon. */
  public static final byte OCTAGON = 7;
  /** Shape code: diamond. */
  public static final byte DIAMOND = 8;
  /** Shape code: trapezoid, wide at the bottom. */
  public static final byte TRAPEZOID = 9;
  /** Shape code: trapezoid, wide at the top. */
  public static final byte TRAPEZOID_2 = 10;

  private byte shapeType = RECT;

  /** Creates a rectangle realizer. */
  public ShapeNodeRealizer() {
  }

  /** Creates a copy of the other realizer. */
  public ShapeNodeRealizer(NodeRealizer r) {
    super(r);
    if (r instanceof ShapeNodeRealizer) {
      shapeType = ((ShapeNodeRealizer) r).shapeType;
    }
  }

  /** Returns a copy of this realizer. */
  public NodeRealizer createCopy() {
    return new ShapeNodeRealizer(this);
  }

  /** Returns the shape code. */
  public byte getShapeType() {
    return shapeType;
  }

  /** Sets the shape code (0 to 10). */
  public void setShapeType(byte type) {
    shapeType = type;
  }

  /** Returns the outline of the shape in the node box. */
  public Shape getShape() {
    double x = getX();
    double y = getY();
    double w = getWidth();
    double h = getHeight();
    switch (shapeType) {
      case ROUND_RECT:
        return new RoundRectangle2D.Double(x, y, w, h, Math.min(w, h) / 3, Math.min(w, h) / 3);
      case ELLIPSE:
        return new Ellipse2D.Double(x, y, w, h);
      case PARALLELOGRAM:
        return polygon(x, y, w, h, 0.25, 0, 1, 0, 0.75, 1, 0, 1);
      case HEXAGON:
        return polygon(x, y, w, h, 0.25, 0, 0.75, 0, 1, 0.5, 0.75, 1, 0.25, 1, 0, 0.5);
      case TRIANGLE:
        return polygon(x, y, w, h, 0.5, 0, 1, 1, 0, 1);
      case OCTAGON:
        return polygon(x, y, w, h, 0.3, 0, 0.7, 0, 1, 0.3, 1, 0.7, 0.7, 1, 0.3, 1, 0, 0.7, 0, 0.3);
      case DIAMOND:
        return polygon(x, y, w, h, 0.5, 0, 1, 0.5, 0.5, 1, 0, 0.5);
      case TRAPEZOID:
        return polygon(x, y, w, h, 0.25, 0, 0.75, 0, 1, 1, 0, 1);
      case TRAPEZOID_2:
        return polygon(x, y, w, h, 0, 0, 1, 0, 0.75, 1, 0.25, 1);
      default:
        return getBoundingBox();
    }
  }

  private static Shape polygon(double x, double y, double w, double h, double... rel) {
    GeneralPath p = new GeneralPath();
    p.moveTo(x + rel[0] * w, y + rel[1] * h);
    for (int i = 2; i < rel.length; i += 2) {
      p.lineTo(x + rel[i] * w, y + rel[i + 1] * h);
    }
    p.closePath();
    return p;
  }

  /** Fills and outlines the shape; the 3D rectangle gets a light top left and a dark bottom right border. */
  protected void paintNode(Graphics2D g) {
    super.paintNode(g);
    if (shapeType == RECT_3D && getFillColor() != null) {
      int x = (int) getX();
      int y = (int) getY();
      g.setColor(getFillColor());
      g.draw3DRect(x + 1, y + 1, (int) getWidth() - 3, (int) getHeight() - 3, true);
      g.setColor(Color.black);
    }
  }
}
