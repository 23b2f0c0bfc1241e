// Small stand-in for the missing graph library class: a node label placed at any offset from its node.
package y.layout;

import y.geom.YDimension;
import y.geom.YPoint;

/**
 * Places a node label at a free offset from the node's upper left corner.
 */
public class FreeNodeLabelModel implements NodeLabelModel {
  private double x;
  private double y;

  /** Creates a model whose default offset is (0, 0). */
  public FreeNodeLabelModel() {
  }

  /** Sets the offset that new parameters start with. */
  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** Returns a new parameter holding the current default offset. */
  public Object getDefaultParameter() {
    ModelParameter p = new ModelParameter();
    p.setPoint(x, y);
    return p;
  }

  /** Returns the node's upper left corner plus the parameter's offset. */
  public YPoint getLabelPlacement(YDimension size, NodeLayout n, Object param) {
    ModelParameter p = (ModelParameter) param;
    return new YPoint(n.getX() + p.x, n.getY() + p.y);
  }

  /**
   * The offset of a label from its node's upper left corner.
   */
  public static class ModelParameter {
    private double x;
    private double y;

    /** Sets the offset. */
    public void setPoint(double x, double y) {
      this.x = x;
      this.y = y;
    }
  }
}
