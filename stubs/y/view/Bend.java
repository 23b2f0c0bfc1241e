// Small stand-in for the missing graph library class: a control point of an edge path.
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import y.base.Edge;

/**
 * A bend of an edge: a point its path runs through. Belongs to an {@link EdgeRealizer}.
 */
public class Bend {
  /** Half the side of the square a bend is hit in and drawn as. */
  static final double HANDLE = 3;
  private final EdgeRealizer realizer;
  private double x;
  private double y;
  private boolean selected;

  /** Creates a bend of the realizer at (x, y). */
  public Bend(EdgeRealizer realizer, double x, double y) {
    this.realizer = realizer;
    this.x = x;
    this.y = y;
  }

  /** Returns the x coordinate. */
  public double getX() {
    return x;
  }

  /** Returns the y coordinate. */
  public double getY() {
    return y;
  }

  /** Moves the bend to (x, y). */
  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** Moves the bend by (dx, dy). */
  public void moveBy(double dx, double dy) {
    setLocation(x + dx, y + dy);
  }

  /** Returns the realizer the bend belongs to. */
  public EdgeRealizer getRealizer() {
    return realizer;
  }

  /** Returns the edge the bend belongs to (null while its realizer has none). */
  public Edge getEdge() {
    return realizer.getEdge();
  }

  /** Returns whether (px, py) lies in the small square drawn for the bend. */
  public boolean contains(double px, double py) {
    return Math.abs(px - x) <= HANDLE && Math.abs(py - y) <= HANDLE;
  }

  /** Returns whether the bend is selected. */
  public boolean isSelected() {
    return selected;
  }

  /** Selects or unselects the bend; {@link Graph2D#setSelected(Bend, boolean)} also tells listeners. */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /** Paints the bend as a small square, filled when selected. */
  public void paint(Graphics2D g) {
    Rectangle2D r = new Rectangle2D.Double(x - HANDLE, y - HANDLE, 2 * HANDLE, 2 * HANDLE);
    Color c = g.getColor();
    g.setColor(selected ? Color.red : Color.white);
    g.fill(r);
    g.setColor(Color.black);
    g.draw(r);
    g.setColor(c);
  }
}
