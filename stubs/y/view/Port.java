// Small stand-in for the missing graph library class: where an edge end sits, as an offset from its node's center.
package y.view;

import y.base.Node;
import y.geom.YPoint;

/**
 * One end of an edge, given as an offset from the center of the node at that end.
 */
public class Port {
  private double offsetX;
  private double offsetY;
  EdgeRealizer owner;
  boolean source;

  /** Creates a port at the node center. */
  public Port() {
  }

  /** Creates a port at the given offset from the node center. */
  public Port(double offsetX, double offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  /** Sets the offset from the node center. */
  public void setOffsets(double x, double y) {
    offsetX = x;
    offsetY = y;
  }

  /** Returns the x offset from the node center. */
  public double getOffsetX() {
    return offsetX;
  }

  /** Returns the y offset from the node center. */
  public double getOffsetY() {
    return offsetY;
  }

  /** Returns the port in absolute coordinates; null while its edge is not in a Graph2D. */
  public YPoint getLocation() {
    Graph2D graph = owner == null ? null : owner.getGraph2D();
    if (graph == null) {
      return null;
    }
    Node n = source ? owner.getEdge().source() : owner.getEdge().target();
    NodeRealizer nr = graph.getRealizer(n);
    return new YPoint(nr.getCenterX() + offsetX, nr.getCenterY() + offsetY);
  }

  /**
   * Returns whether (x, y) lies in the small square drawn for the port. Ports are drawn, and can
   * be hit, only while their edge is selected.
   */
  public boolean contains(double x, double y) {
    YPoint p = getLocation();
    return p != null && owner.isSelected()
        && Math.abs(x - p.getX()) <= Bend.HANDLE && Math.abs(y - p.getY()) <= Bend.HANDLE;
  }
}
