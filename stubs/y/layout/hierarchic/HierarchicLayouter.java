// Small stand-in for the missing graph library class: a layered layouter that drives EdgeRouter and drawers.
package y.layout.hierarchic;

import java.util.Arrays;
import java.util.Comparator;

import y.algo.NodeOrders;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;
import y.geom.YPoint;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.Layouter;
import y.layout.PortConstraintKeys;

/**
 * Draws a graph in layers from top to bottom. Edges that close a cycle are reversed, each node
 * goes to the layer of its longest path from a source, long edges are split by dummy nodes, and
 * each layer is ordered by the barycenters of the neighbours. The {@link EdgeRouter} then assigns
 * ports and routes, the drawer gives the x coordinates, and the dummies become bends.
 */
public class HierarchicLayouter implements Layouter {
  /** Node type of a dummy of a long edge; row type of a row holding only dummies. */
  static final Object DUMMY = new Object();
  /** Node type of a dummy the edge router puts beside a node. */
  static final Object SIDE_DUMMY = new Object();
  /** Row type of a row holding a node of the graph. */
  static final Object REAL = new Object();

  private static final Object NODE_TYPES = new Object();
  /**
   * Fixed spacing in this stub, unlike the library's HierarchicLayouter, which lets the minimal
   * node distance and minimal layer distance be set.
   */
  private static final double NODE_DISTANCE = 20.0;
  private static final double LAYER_DISTANCE = 40.0;

  private Drawer drawer = new LinearSegmentsDrawer();

  /** Sets the drawer that assigns the x coordinates. */
  public void setDrawer(Drawer drawer) {
    this.drawer = drawer;
  }

  /** Returns true: every graph can be laid out. */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Lays out the graph. */
  public void doLayout(LayoutGraph graph) {
    EdgeList selfLoops = new EdgeList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      graph.getEdgeLayout(ec.edge()).clearPoints();
      if (ec.edge().source() == ec.edge().target()) {
        selfLoops.add(ec.edge());
        graph.hide(ec.edge());
      }
    }

    EdgeList reversed = new EdgeList();
    EdgeMap reversedEdges = graph.createEdgeMap();
    NodeMap state = graph.createNodeMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      reverseCycleEdges(graph, nc.node(), state, reversed, reversedEdges);
    }

    NodeMap layerIndex = graph.createNodeMap();
    int layerCount = 0;
    // Always longest-path layering here, unlike the library's layouter, whose layering strategy
    // can be chosen.
    for (NodeCursor nc = NodeOrders.topological(graph).nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      int layer = 0;
      for (Edge e = v.firstInEdge(); e != null; e = e.nextInEdge()) {
        layer = Math.max(layer, layerIndex.getInt(e.source()) + 1);
      }
      layerIndex.setInt(v, layer);
      layerCount = Math.max(layerCount, layer + 1);
    }

    NodeMap nodeTypes = graph.createNodeMap();
    graph.addDataProvider(NODE_TYPES, nodeTypes);
    NodeMap sourceEdges = graph.createNodeMap();
    YList layers = new YList();
    EdgeRouter router = new EdgeRouter(graph, layerIndex, sourceEdges, reversedEdges, layers);
    router.setProviders(null, graph.getDataProvider(PortConstraintKeys.SOURCE_GROUPID_KEY), null,
        graph.getDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY));
    router.setNodeSeparation(NODE_DISTANCE);
    router.setEdgeGap(LAYER_DISTANCE);
    router.resetEdgePorts();
    router.reverseEdgeEnds(0, reversed);
    layerCount = router.groupLayers(layerCount);

    // split each long edge into a chain through one dummy per layer it crosses
    EdgeList longEdges = new EdgeList();
    EdgeMap chains = graph.createEdgeMap();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      int layer = layerIndex.getInt(e.source()) + 1;
      if (layer < layerIndex.getInt(e.target())) {
        NodeList chain = new NodeList();
        Node last = e.source();
        for (; layer < layerIndex.getInt(e.target()); layer++) {
          Node d = graph.createNode();
          graph.setSize(d, 0.0, 0.0);
          layerIndex.setInt(d, layer);
          nodeTypes.set(d, DUMMY);
          sourceEdges.set(d, e);
          graph.createEdge(last, d);
          chain.add(d);
          last = d;
        }
        graph.createEdge(last, e.target());
        graph.hide(e);
        chains.set(e, chain);
        longEdges.add(e);
      }
    }
    layerCount = router.prepareLayers(layerCount);

    NodeList[] ranks = orderLayers(graph, layerIndex, layerCount);
    layers.addAll(Arrays.asList(ranks));
    router.mapLayerIndex(layerCount);
    ranks = router.routeHorizontal(ranks);
    ranks = router.routeVertical(ranks);
    drawer.setMinimalNodeDistance(NODE_DISTANCE);
    drawer.assignCoordinates(graph, ranks, layerIndex);
    router.finishRouting(ranks);
    router.postProcess();
    router.dispose();
    graph.removeDataProvider(NODE_TYPES);

    // a long edge takes the ends of its chain and runs through the dummies as bends
    for (ListCell c = longEdges.firstCell(); c != null; c = c.succ()) {
      Edge e = (Edge) c.getInfo();
      NodeList chain = (NodeList) chains.get(e);
      graph.unhide(e);
      EdgeLayout path = graph.getEdgeLayout(e);
      graph.setSourcePointAbs(e, graph.getSourcePointAbs(chain.firstNode().firstInEdge()));
      for (NodeCursor nc = chain.nodes(); nc.ok(); nc.next()) {
        addPoints(graph, nc.node().firstInEdge(), path);
        path.addPoint(graph.getCenterX(nc.node()), graph.getCenterY(nc.node()));
      }
      Edge lastSegment = ((Node) chain.lastCell().getInfo()).firstOutEdge();
      addPoints(graph, lastSegment, path);
      graph.setTargetPointAbs(e, graph.getTargetPointAbs(lastSegment));
      for (NodeCursor nc = chain.nodes(); nc.ok(); nc.next()) {
        graph.removeNode(nc.node());
      }
    }

    // reversed edges point back up again, along the same path
    for (ListCell c = reversed.firstCell(); c != null; c = c.succ()) {
      Edge e = (Edge) c.getInfo();
      graph.reverseEdge(e);
      YPoint source = graph.getSourcePointRel(e);
      graph.setSourcePointRel(e, graph.getTargetPointRel(e));
      graph.setTargetPointRel(e, source);
      EdgeLayout path = graph.getEdgeLayout(e);
      YPoint[] points = new YPoint[path.pointCount()];
      for (int i = 0; i < points.length; i++) {
        points[i] = path.getPoint(i);
      }
      path.clearPoints();
      for (int i = points.length - 1; i >= 0; i--) {
        path.addPoint(points[i].x, points[i].y);
      }
    }

    for (ListCell c = selfLoops.firstCell(); c != null; c = c.succ()) {
      graph.unhide((Edge) c.getInfo());
    }
  }

  /** Reverses, depth first from v, each edge that leads back to a node still being visited. */
  private void reverseCycleEdges(LayoutGraph graph, Node v, NodeMap state, EdgeList reversed,
      EdgeMap reversedEdges) {
    if (state.getInt(v) != 0) {
      return;
    }
    state.setInt(v, 1);
    for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (state.getInt(e.target()) == 1) {
        graph.reverseEdge(e);
        reversed.add(e);
        reversedEdges.setBool(e, true);
      } else {
        reverseCycleEdges(graph, e.target(), state, reversed, reversedEdges);
      }
    }
    state.setInt(v, 2);
  }

  /**
   * Puts the nodes into their layers and orders them: four sweeps down and up, each sorting a
   * layer by the mean position of the neighbours in the layer before it. A node without such
   * neighbours keeps its own position as key.
   */
  private NodeList[] orderLayers(LayoutGraph graph, NodeMap layerIndex, int layerCount) {
    NodeList[] ranks = new NodeList[layerCount];
    for (int i = 0; i < layerCount; i++) {
      ranks[i] = new NodeList();
    }
    NodeMap position = graph.createNodeMap();
    NodeMap key = graph.createNodeMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      NodeList rank = ranks[layerIndex.getInt(nc.node())];
      position.setDouble(nc.node(), rank.size());
      rank.add(nc.node());
    }
    for (int sweep = 0; sweep < 4; sweep++) {
      for (int i = 1; i < layerCount; i++) {
        sortByBarycenter(ranks[i], position, key, true);
      }
      for (int i = layerCount - 2; i >= 0; i--) {
        sortByBarycenter(ranks[i], position, key, false);
      }
    }
    return ranks;
  }

  private void sortByBarycenter(NodeList rank, NodeMap position, final NodeMap key,
      boolean above) {
    Node[] nodes = (Node[]) rank.toArray(new Node[rank.size()]);
    for (int i = 0; i < nodes.length; i++) {
      double sum = 0.0;
      int count = 0;
      for (Edge e = above ? nodes[i].firstInEdge() : nodes[i].firstOutEdge(); e != null;
          e = above ? e.nextInEdge() : e.nextOutEdge()) {
        sum += position.getDouble(above ? e.source() : e.target());
        count++;
      }
      key.setDouble(nodes[i], count == 0 ? position.getDouble(nodes[i]) : sum / count);
    }
    Arrays.sort(nodes, new Comparator() {
      public int compare(Object o1, Object o2) {
        return Double.compare(key.getDouble(o1), key.getDouble(o2));
      }
    });
    rank.clear();
    for (int i = 0; i < nodes.length; i++) {
      rank.add(nodes[i]);
      position.setDouble(nodes[i], i);
    }
  }

  private void addPoints(LayoutGraph graph, Edge segment, EdgeLayout path) {
    EdgeLayout l = graph.getEdgeLayout(segment);
    for (int i = 0; i < l.pointCount(); i++) {
      path.addPoint(l.getPoint(i).x, l.getPoint(i).y);
    }
  }

  /** Returns the map of node types: DUMMY, SIDE_DUMMY, or null for a node of the graph. */
  static NodeMap getNodeTypes(LayoutGraph graph) {
    return (NodeMap) graph.getDataProvider(NODE_TYPES);
  }

  /** Returns REAL for a row holding a node of the graph, DUMMY for a row of dummies. */
  static Object getRowType(NodeList layer, NodeMap nodeTypes) {
    for (ListCell c = layer.firstCell(); c != null; c = c.succ()) {
      if (nodeTypes.get(c.getInfo()) == null) {
        return REAL;
      }
    }
    return DUMMY;
  }
}
