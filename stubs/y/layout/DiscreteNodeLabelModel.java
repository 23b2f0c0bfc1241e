// Small stand-in for the missing graph library class: node label positions chosen from a bit mask.
package y.layout;

import y.geom.YDimension;
import y.geom.YPoint;

/**
 * Places a node label at one of a set of fixed positions. Each position is one bit; the mask
 * given to the constructor says which are allowed. Outside positions: N 1, NW 2, NE 4, E 8, W 16,
 * S 32, SW 64, SE 128. Inside positions: CENTER 256, BOTTOM 512, TOP 1024, LEFT 2048, RIGHT 4096,
 * TOP_LEFT 8192, TOP_RIGHT 16384, BOTTOM_LEFT 32768, BOTTOM_RIGHT 65536. The parameter is the
 * position bit as an Integer.
 */
public class DiscreteNodeLabelModel implements NodeLabelModel {
  private final int candidateMask;
  private double distance;

  /** Creates a model allowing the positions of the mask, with the given distance to the border. */
  public DiscreteNodeLabelModel(int candidateMask, double distance) {
    this.candidateMask = candidateMask;
    this.distance = distance;
  }

  /** Sets the distance between label and node border. */
  public void setDistance(double d) {
    this.distance = d;
  }

  /** Returns whether the parameter is a single position bit allowed by the mask. */
  public boolean isParameterValid(Object p) {
    if (!(p instanceof Integer)) {
      return false;
    }
    int bit = ((Integer) p).intValue();
    return bit != 0 && Integer.bitCount(bit) == 1 && (bit & candidateMask) != 0;
  }

  /** Returns the lowest allowed position bit (CENTER for the inside mask). */
  public Object getDefaultParameter() {
    return Integer.valueOf(Integer.lowestOneBit(candidateMask));
  }

  /** Returns the upper left corner of the label at the position given by the parameter bit. */
  public YPoint getLabelPlacement(YDimension size, NodeLayout n, Object param) {
    double w = size.getWidth();
    double h = size.getHeight();
    double d = distance;
    double left = n.getX() - w - d;
    double right = n.getX() + n.getWidth() + d;
    double above = n.getY() - h - d;
    double below = n.getY() + n.getHeight() + d;
    double midX = n.getX() + (n.getWidth() - w) / 2;
    double midY = n.getY() + (n.getHeight() - h) / 2;
    double inLeft = n.getX() + d;
    double inRight = n.getX() + n.getWidth() - w - d;
    double inTop = n.getY() + d;
    double inBottom = n.getY() + n.getHeight() - h - d;
    switch (((Integer) param).intValue()) {
      case 1: return new YPoint(midX, above);
      case 2: return new YPoint(left, above);
      case 4: return new YPoint(right, above);
      case 8: return new YPoint(right, midY);
      case 16: return new YPoint(left, midY);
      case 32: return new YPoint(midX, below);
      case 64: return new YPoint(left, below);
      case 128: return new YPoint(right, below);
      case 512: return new YPoint(midX, inBottom);
      case 1024: return new YPoint(midX, inTop);
      case 2048: return new YPoint(inLeft, midY);
      case 4096: return new YPoint(inRight, midY);
      case 8192: return new YPoint(inLeft, inTop);
      case 16384: return new YPoint(inRight, inTop);
      case 32768: return new YPoint(inLeft, inBottom);
      case 65536: return new YPoint(inRight, inBottom);
      default: return new YPoint(midX, midY);
    }
  }
}
