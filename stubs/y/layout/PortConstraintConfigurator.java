// Small stand-in for the missing graph library class: makes port constraints from the sides where the drawn edges leave their nodes.
package y.layout;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.YList;
import y.geom.YPoint;

/**
 * Reads port constraints off a drawing: an edge end gets the side of its node towards which the
 * edge's first (or last) segment runs.
 */
public class PortConstraintConfigurator {
  /** Creates a configurator. */
  public PortConstraintConfigurator() {
  }

  /**
   * Sets a constraint for both ends of each edge of the cursor, strong or weak as asked, in spc
   * for the source end and in tpc for the target end.
   */
  public void createPortConstraintsFromSketch(LayoutGraph g, EdgeCursor ec, EdgeMap spc,
      boolean strongSource, EdgeMap tpc, boolean strongTarget) {
    for (; ec.ok(); ec.next()) {
      Edge e = ec.edge();
      YList path = g.getPathList(e);
      YPoint[] points = (YPoint[]) path.toArray(new YPoint[path.size()]);
      spc.set(e, PortConstraint.create(side(points[0], points[1]), strongSource));
      tpc.set(e, PortConstraint.create(side(points[points.length - 1], points[points.length - 2]), strongTarget));
    }
  }

  /** Returns the side towards which the segment from the port runs, or any side if it has none. */
  private static byte side(YPoint port, YPoint next) {
    double dx = next.x - port.x;
    double dy = next.y - port.y;
    if (dx == 0 && dy == 0) {
      return PortConstraint.ANY_SIDE;
    }
    if (Math.abs(dx) >= Math.abs(dy)) {
      return dx > 0 ? PortConstraint.EAST : PortConstraint.WEST;
    }
    return dy > 0 ? PortConstraint.SOUTH : PortConstraint.NORTH;
  }
}
