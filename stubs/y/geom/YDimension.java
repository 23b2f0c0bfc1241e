// Small stand-in for the missing graph library class: an immutable width and height.
package y.geom;

/**
 * An immutable size.
 */
public class YDimension {
  private final double width;
  private final double height;

  /** Creates the size w by h. */
  public YDimension(double w, double h) {
    this.width = w;
    this.height = h;
  }

  /** Returns the width. */
  public double getWidth() {
    return width;
  }

  /** Returns the height. */
  public double getHeight() {
    return height;
  }
}
