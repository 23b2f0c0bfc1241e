// Small stand-in for the missing graph library class: the side of a node where an edge end must attach, weak or strong.
package y.layout;

/**
 * Where an edge end attaches to its node: on one side (or any side), and whether the current
 * port position must be kept (strong) or only the side (weak).
 */
public class PortConstraint {
  /** The end may attach on any side. */
  public static final byte ANY_SIDE = 0;
  /** The end attaches at the top side. */
  public static final byte NORTH = 1;
  /** The end attaches at the bottom side. */
  public static final byte SOUTH = 2;
  /** The end attaches at the right side. */
  public static final byte EAST = 4;
  /** The end attaches at the left side. */
  public static final byte WEST = 8;

  private final byte side;
  private final boolean strong;

  private PortConstraint(byte side, boolean strong) {
    this.side = side;
    this.strong = strong;
  }

  /** Returns a weak constraint for the side. */
  public static PortConstraint create(byte side) {
    return new PortConstraint(side, false);
  }

  /** Returns a constraint for the side, strong or weak. */
  public static PortConstraint create(byte side, boolean strong) {
    return new PortConstraint(side, strong);
  }

  /** Returns whether the port position itself must be kept. */
  public boolean isStrong() {
    return strong;
  }

  /** Returns whether any side will do. */
  public boolean isAtAnySide() {
    return side == ANY_SIDE;
  }

  /** Returns whether the end attaches at the top. */
  public boolean isAtNorth() {
    return side == NORTH;
  }

  /** Returns whether the end attaches at the bottom. */
  public boolean isAtSouth() {
    return side == SOUTH;
  }

  /** Returns whether the end attaches at the right. */
  public boolean isAtEast() {
    return side == EAST;
  }

  /** Returns whether the end attaches at the left. */
  public boolean isAtWest() {
    return side == WEST;
  }
}
