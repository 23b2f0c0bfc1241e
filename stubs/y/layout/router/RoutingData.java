// Small stand-in for the missing graph library class: the path data per node by which the router orders the edges at a node side.
package y.layout.router;

import y.base.NodeCursor;
import y.base.NodeMap;
import y.layout.LayoutGraph;

/**
 * Routing data of the nodes: for each node a {@link PathInfo} whose cost is the node's centre
 * coordinate along one axis, where a path to that node runs off along a node side.
 */
class RoutingData {
  private RoutingData() {
  }

  /** Returns a map from each node to its path info along x (horizontal) or y. */
  static NodeMap createPathInfos(LayoutGraph graph, boolean horizontal) {
    NodeMap infos = graph.createNodeMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      double c = horizontal ? graph.getCenterX(nc.node()) : graph.getCenterY(nc.node());
      infos.set(nc.node(), new PathInfo(new PathCost(c)));
    }
    return infos;
  }

  /** The cost of a path. */
  static class PathCost {
    double cost;

    PathCost(double cost) {
      this.cost = cost;
    }
  }

  /** What is known of the path to a node: its cost. */
  static class PathInfo {
    private final PathCost cost;

    PathInfo(PathCost cost) {
      this.cost = cost;
    }

    /** Returns the {@link PathCost} of the path. */
    Object getCost() {
      return cost;
    }
  }
}
