// Small stand-in for the missing graph library class: the arrow heads drawn at edge ends.
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * An arrow head. The predefined arrows are distinct instances; a custom arrow (type 0) has a name.
 */
public class Arrow {
  /** No arrow. */
  public static final Arrow NONE = new Arrow((byte) 1, null, false);
  /** A filled, notched arrow. */
  public static final Arrow STANDARD = new Arrow((byte) 2, shape(0, 0, -10, -4, -7, 0, -10, 4), false);
  /** A filled triangle. */
  public static final Arrow DELTA = new Arrow((byte) 3, shape(0, 0, -10, -5, -10, 5), false);
  /** A filled diamond. */
  public static final Arrow DIAMOND = new Arrow((byte) 4, shape(0, 0, -6, -4, -12, 0, -6, 4), false);
  /** A short filled, notched arrow. */
  public static final Arrow SHORT = new Arrow((byte) 5, shape(0, 0, -6, -4, -4, 0, -6, 4), false);
  /** A white triangle. */
  public static final Arrow WHITE_DELTA = new Arrow((byte) 6, shape(0, 0, -10, -5, -10, 5), true);
  /** A white diamond. */
  public static final Arrow WHITE_DIAMOND = new Arrow((byte) 7, shape(0, 0, -6, -4, -12, 0, -6, 4), true);

  private final byte type;
  private final GeneralPath shape;
  private final boolean white;

  private Arrow(byte type, GeneralPath shape, boolean white) {
    this.type = type;
    this.shape = shape;
    this.white = white;
  }

  private static GeneralPath shape(double... xy) {
    GeneralPath p = new GeneralPath();
    p.moveTo(xy[0], xy[1]);
    for (int i = 2; i < xy.length; i += 2) {
      p.lineTo(xy[i], xy[i + 1]);
    }
    p.closePath();
    return p;
  }

  /** Returns the type; 0 marks a custom arrow. */
  public byte getType() {
    return type;
  }

  /** Returns the name of a custom arrow; null for the predefined ones. */
  public String getCustomName() {
    return null;
  }

  /** Returns the custom arrow of that name; null, as no custom arrows are registered here. */
  public static Arrow getCustomArrow(String name) {
    // The library returns the arrow added under that name. This stub has no way to add one, so it
    // answers null for every name.
    return null;
  }

  /** Paints the arrow with its tip at (x, y), pointing in the direction (dx, dy). */
  public void paint(Graphics2D g, double x, double y, double dx, double dy) {
    if (shape == null || (dx == 0 && dy == 0)) {
      return;
    }
    AffineTransform t = AffineTransform.getTranslateInstance(x, y);
    t.rotate(dx, dy);
    Shape s = t.createTransformedShape(shape);
    Color c = g.getColor();
    if (white) {
      g.setColor(Color.white);
      g.fill(s);
      g.setColor(c);
      g.draw(s);
    } else {
      g.fill(s);
    }
  }
}
