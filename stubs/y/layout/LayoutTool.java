// Small stand-in for the missing graph library class: helpers that reset ports and apply a computed layout to a graph.
package y.layout;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;

/**
 * Layout helpers.
 */
public class LayoutTool {
  private LayoutTool() {
  }

  /** Moves the source and target points of every edge to the centers of its nodes. */
  public static void resetPorts(LayoutGraph g) {
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      g.setSourcePointRel(ec.edge(), YPoint.ORIGIN);
      g.setTargetPointRel(ec.edge(), YPoint.ORIGIN);
    }
  }

  /** Writes the node boxes, ports and edge points of the given layout into the graph. */
  public static void applyGraphLayout(LayoutGraph g, GraphLayout layout) {
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      NodeLayout nl = layout.getNodeLayout(v);
      g.setSize(v, nl.getWidth(), nl.getHeight());
      g.setLocation(v, nl.getX(), nl.getY());
    }
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      EdgeLayout el = layout.getEdgeLayout(e);
      EdgeLayout target = g.getLayout(e);
      target.clearPoints();
      for (int i = 0; i < el.pointCount(); i++) {
        target.addPoint(el.getPoint(i).getX(), el.getPoint(i).getY());
      }
      g.setSourcePointRel(e, el.getSourcePoint());
      g.setTargetPointRel(e, el.getTargetPoint());
    }
  }
}
