// Small stand-in for the missing graph library class: the path of an edge in a layout.
package y.layout;

import y.geom.YPoint;

/**
 * The control points of an edge (absolute) and its end points (relative to the node centers).
 */
public interface EdgeLayout {
  /** Returns the number of control points. */
  int pointCount();

  /** Returns the i-th control point. */
  YPoint getPoint(int i);

  /** Appends a control point. */
  void addPoint(double x, double y);

  /** Removes all control points. */
  void clearPoints();

  /** Returns the source end, relative to the source node's center. */
  YPoint getSourcePoint();

  /** Returns the target end, relative to the target node's center. */
  YPoint getTargetPoint();

  /** Sets the source end, relative to the source node's center. */
  void setSourcePoint(YPoint p);

  /** Sets the target end, relative to the target node's center. */
  void setTargetPoint(YPoint p);
}
