// Small stand-in for the missing graph library class: routes edges with horizontal and vertical segments between node sides.
package y.layout.router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.YPoint;
import y.layout.AbstractLayoutStage;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;
import y.layout.PortConstraintKeys;
import y.util.Tuple;

/**
 * Routes the edges of its sphere of action orthogonally. Each edge end gets a side of its node:
 * the side of its {@link PortConstraint}, else the side facing the other node. The ends at one
 * side are spread evenly along it, ordered by the position of their other nodes; ends of one
 * edge group share their point. From each end the path runs straight away from the node by the
 * minimum distance, and the two stubs are joined with one bend.
 * Routing is a layout stage without a core layouter.
 */
public class OrthogonalEdgeRouter extends AbstractLayoutStage {
  private static final byte[] SIDES = {PortConstraint.NORTH, PortConstraint.EAST,
      PortConstraint.SOUTH, PortConstraint.WEST};
  private byte sphereOfAction;
  private int minimumDistance = 4;
  private int minimumDistanceToNode = 2;
  private boolean coupledDistances = true;

  /** Creates a router for all edges. */
  public OrthogonalEdgeRouter() {
  }

  /** Returns the sphere of action: 0 all edges, 2 selected edges, 4 edges at selected nodes. */
  public byte getSphereOfAction() {
    return sphereOfAction;
  }

  /**
   * Sets the sphere of action: 0 all edges, 2 the edges selected by the provider under
   * SELECTED_EDGES, 4 the edges at a node selected by the provider under SELECTED_NODES.
   */
  public void setSphereOfAction(byte b) {
    sphereOfAction = b;
  }

  /** Sets the distance kept from the nodes while coupled distances are on. */
  public void setMinimumDistance(int d) {
    minimumDistance = d;
  }

  /** Sets whether the node distance is the minimum distance. */
  public void setCoupledDistances(boolean b) {
    coupledDistances = b;
  }

  /** Sets the distance kept from the nodes while coupled distances are off. */
  public void setMinimumDistanceToNode(int d) {
    minimumDistanceToNode = d;
  }

  /** Not used by this plain router. */
  public void setGridRoutingEnabled(boolean b) {
  }

  /** Not used by this plain router. */
  public void setGridSpacing(int s) {
  }

  /** Not used by this plain router. */
  public void setCenterToSpaceRatio(double r) {
  }

  /** Not used by this plain router. */
  public void setLocalCrossingMinimizationEnabled(boolean b) {
  }

  /** Not used by this plain router. */
  public void setCrossingCost(double c) {
  }

  /** Not used by this plain router. */
  public void setReroutingEnabled(boolean b) {
  }

  /** Not used by this plain router; ports always lie on the node border. */
  public void setInnerPortsEnabled(boolean b) {
  }

  /** Returns true: any graph can be routed. */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Routes the edges of the sphere of action. */
  public void doLayout(LayoutGraph graph) {
    DataProvider selectedEdges = graph.getDataProvider(SELECTED_EDGES);
    DataProvider selectedNodes = graph.getDataProvider(SELECTED_NODES);
    DataProvider[] constraints = {graph.getDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY),
        graph.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY)};
    DataProvider[] groups = {graph.getDataProvider(PortConstraintKeys.SOURCE_GROUPID_KEY),
        graph.getDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY)};
    // the sides and the points of the two ends of each routed edge
    LinkedHashMap<Edge, byte[]> sides = new LinkedHashMap<Edge, byte[]>();
    HashMap<Edge, YPoint[]> ports = new HashMap<Edge, YPoint[]>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (sphereOfAction == 2 ? selectedEdges != null && selectedEdges.getBool(e)
          : sphereOfAction != 4 || selectedNodes != null
          && (selectedNodes.getBool(e.source()) || selectedNodes.getBool(e.target()))) {
        sides.put(e, new byte[] {side(graph, e, e.source(), constraints[0], PortConstraint.EAST),
            side(graph, e, e.target(), constraints[1], PortConstraint.SOUTH)});
        ports.put(e, new YPoint[2]);
      }
    }

    // spread the ends along each node side
    NodeMap alongX = RoutingData.createPathInfos(graph, true);
    NodeMap alongY = RoutingData.createPathInfos(graph, false);
    HashSet<Edge> sourceDone = new HashSet<Edge>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      for (int s = 0; s < SIDES.length; s++) {
        ArrayList<Edge> atSide = new ArrayList<Edge>();
        for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
          if (sides.containsKey(ec.edge()) && sides.get(ec.edge())[0] == SIDES[s]) {
            atSide.add(ec.edge());
          }
        }
        for (EdgeCursor ec = v.inEdges(); ec.ok(); ec.next()) {
          if (sides.containsKey(ec.edge()) && sides.get(ec.edge())[1] == SIDES[s]) {
            atSide.add(ec.edge());
          }
        }
        Collections.sort(atSide, new EdgeOpposingComparator(v, s % 2 == 0 ? alongX : alongY));
        // a slot per group id, or per edge end without a group
        ArrayList<Object> slots = new ArrayList<Object>();
        int[] ends = new int[atSide.size()];
        Object[] slotOf = new Object[atSide.size()];
        for (int i = 0; i < atSide.size(); i++) {
          Edge e = atSide.get(i);
          // a self-loop with both ends here is listed twice, source end first
          ends[i] = e.source() == v && sides.get(e)[0] == SIDES[s] && sourceDone.add(e) ? 0 : 1;
          Object group = groups[ends[i]] == null ? null : groups[ends[i]].get(e);
          slotOf[i] = group == null ? Tuple.create(e, Integer.valueOf(ends[i]))
              : Tuple.create(Integer.valueOf(ends[i]), group);
          if (!slots.contains(slotOf[i])) {
            slots.add(slotOf[i]);
          }
        }
        for (int i = 0; i < atSide.size(); i++) {
          double f = (slots.indexOf(slotOf[i]) + 1.0) / (slots.size() + 1.0);
          ports.get(atSide.get(i))[ends[i]] = onSide(graph, v, SIDES[s], f);
        }
      }
    }
    graph.disposeNodeMap(alongX);
    graph.disposeNodeMap(alongY);

    double d = coupledDistances ? minimumDistance : minimumDistanceToNode;
    for (Edge e : sides.keySet()) {
      route(graph, e, ports.get(e), sides.get(e), d);
    }
  }

  /**
   * Returns the side for the end of e at node v: that of its constraint, else the side facing the
   * other node (for a self-loop, the given side).
   */
  private static byte side(LayoutGraph graph, Edge e, Node v, DataProvider constraints, byte loopSide) {
    PortConstraint pc = constraints == null ? null : (PortConstraint) constraints.get(e);
    if (pc != null && !pc.isAtAnySide()) {
      return pc.isAtNorth() ? PortConstraint.NORTH : pc.isAtSouth() ? PortConstraint.SOUTH
          : pc.isAtEast() ? PortConstraint.EAST : PortConstraint.WEST;
    }
    Node w = e.opposite(v);
    double dx = graph.getCenterX(w) - graph.getCenterX(v);
    double dy = graph.getCenterY(w) - graph.getCenterY(v);
    if (w == v) {
      return loopSide;
    } else if (Math.abs(dx) >= Math.abs(dy)) {
      return dx >= 0 ? PortConstraint.EAST : PortConstraint.WEST;
    }
    return dy >= 0 ? PortConstraint.SOUTH : PortConstraint.NORTH;
  }

  /** Returns the point at fraction f along the side of v, from its left or upper end. */
  private static YPoint onSide(LayoutGraph graph, Node v, byte side, double f) {
    double x = graph.getX(v);
    double y = graph.getY(v);
    double w = graph.getWidth(v);
    double h = graph.getHeight(v);
    if (side == PortConstraint.NORTH || side == PortConstraint.SOUTH) {
      return new YPoint(x + f * w, side == PortConstraint.NORTH ? y : y + h);
    }
    return new YPoint(side == PortConstraint.WEST ? x : x + w, y + f * h);
  }

  /**
   * Sets the ends of e and its bends: a stub of length d away from each side, joined by one bend
   * that goes on in the source stub's direction, or turns aside where that would go back.
   */
  private static void route(LayoutGraph graph, Edge e, YPoint[] ends, byte[] sides, double d) {
    YPoint s = away(ends[0], sides[0], d);
    YPoint t = away(ends[1], sides[1], d);
    boolean horizontal = sides[0] == PortConstraint.EAST || sides[0] == PortConstraint.WEST;
    double ahead = horizontal ? (t.x - s.x) * (s.x - ends[0].x) : (t.y - s.y) * (s.y - ends[0].y);
    YPoint bend = (horizontal ? ahead >= 0 : ahead < 0) ? new YPoint(t.x, s.y) : new YPoint(s.x, t.y);
    YPoint[] path = {ends[0], s, bend, t, ends[1]};
    graph.setSourcePointAbs(e, ends[0]);
    graph.setTargetPointAbs(e, ends[1]);
    EdgeLayout el = graph.getLayout(e);
    el.clearPoints();
    YPoint last = ends[0];
    for (int i = 1; i < path.length - 1; i++) {
      // keep only the points where the path turns or goes back
      YPoint p = path[i];
      YPoint next = path[i + 1];
      boolean straight = last.x == p.x && p.x == next.x || last.y == p.y && p.y == next.y;
      if (!straight || (p.x - last.x) * (next.x - p.x) < 0 || (p.y - last.y) * (next.y - p.y) < 0) {
        el.addPoint(p.x, p.y);
        last = p;
      }
    }
  }

  /** Returns the point d away from the port, out of the given side. */
  private static YPoint away(YPoint port, byte side, double d) {
    return new YPoint(port.x + (side == PortConstraint.EAST ? d : side == PortConstraint.WEST ? -d : 0),
        port.y + (side == PortConstraint.SOUTH ? d : side == PortConstraint.NORTH ? -d : 0));
  }
}
