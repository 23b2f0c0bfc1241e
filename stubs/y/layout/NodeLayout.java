// Small stand-in for the missing graph library class: the box of a node in a layout.
package y.layout;

/**
 * The position (upper left corner) and size of a node.
 */
public interface NodeLayout {
  /** Returns the x coordinate of the upper left corner. */
  double getX();

  /** Returns the y coordinate of the upper left corner. */
  double getY();

  /** Returns the width. */
  double getWidth();

  /** Returns the height. */
  double getHeight();

  /** Returns the x coordinate of the center. */
  double getCenterX();

  /** Returns the y coordinate of the center. */
  double getCenterY();

  /** Moves the upper left corner to (x, y). */
  void setLocation(double x, double y);

  /** Sets the size; the center stays where it is. */
  void setSize(double width, double height);

  /** Moves the center to (x, y). */
  void setCenter(double x, double y);
}
