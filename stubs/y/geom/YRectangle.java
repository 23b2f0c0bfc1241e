// Small stand-in for the missing graph library class: an immutable axis-parallel rectangle.
package y.geom;

/**
 * An immutable rectangle given by its upper left corner and size.
 */
public class YRectangle {
  private final double x;
  private final double y;
  private final double width;
  private final double height;

  /** Creates the rectangle at (x, y) of size w by h. */
  public YRectangle(double x, double y, double w, double h) {
    this.x = x;
    this.y = y;
    this.width = w;
    this.height = h;
  }

  /** Returns the x coordinate of the upper left corner. */
  public double getX() {
    return x;
  }

  /** Returns the y coordinate of the upper left corner. */
  public double getY() {
    return y;
  }

  /** Returns the width. */
  public double getWidth() {
    return width;
  }

  /** Returns the height. */
  public double getHeight() {
    return height;
  }

  /** Returns whether the point lies inside or on the border. */
  public boolean contains(double px, double py) {
    return px >= x && px <= x + width && py >= y && py <= y + height;
  }
}
