package y.layout.router;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.geom.YPoint;
import y.layout.AbstractLayoutStage;
import y.layout.LayoutGraph;
import y.layout.LayoutStage;
import y.layout.Layouter;
import y.layout.NodeLayout;
import y.util.D;
import y.util.DataProviders;
import y.util.GraphHider;
import y.util.GraphPartitionManager;
import y.util.Maps;

/**
 * Allows to use a {@link y.layout.router.OrthogonalEdgeRouter} in a more efficient
 * patch based way especially for large graphs.
 */
public class PatchRouterStage extends AbstractLayoutStage {

  private static boolean debug = false;

  /**
   * @param coreLayouter The router to be used for edge routing.
   */
  public PatchRouterStage(Layouter coreLayouter) {
    setCoreLayouter(coreLayouter);
  }

  public boolean canLayout(LayoutGraph graph) {
    return getCoreLayouter().canLayout(graph);
  }

  private int activationThreshold = 1000;

  /**
   * Sets the minimum number of nodes and edges a graph must have, for
   * the patch router to be applied. If the graph is smaller than the threshold,
   * the core layouter will be used directly.
   */
  public void setActivationThreshold(int threshold) {
    this.activationThreshold = threshold;
  }

  /**
   * Returns the minimum number of nodes and edges a graph must have, for
   * the patch router to be applied.
   */
  public int getActivationThreshold() {
    return activationThreshold;
  }

  public void doLayout(LayoutGraph graph) {
    OrthogonalEdgeRouter router = findOrthogonalEdgeRouter();
    if (router == null) {
      throw new IllegalStateException("No OrthogonalEdgeRouter in coreLayouter");
    } else if (!isPatchingApplicable(graph, router)) {
      getCoreLayouter().doLayout(graph);
      return;
    }

    //<- assign tiles to partitions
    NodeMap partitions = graph.createNodeMap();
    int partitionCount = 0;

    // find the optimal partition size for the lowest number of patches with cross edges
    int bestSize = Integer.MAX_VALUE;
    // The partition size search starts at a quarter of the activation threshold, at least 2 (a
    // smaller size never ends splitting) and at most 200, and doubles up to 2000; with the default
    // threshold of 1000 it tries 200, 400, 800 and 1600.
    int minSize = Math.max(2, Math.min(getActivationThreshold() / 4, 200));
    int problemSize = minSize;
    while (problemSize <= Math.max(minSize, 2000)) {
      if (debug) D.bug("problemSize = "+problemSize);
      partitionCount = assignPartitions(graph, partitions, problemSize);
      // assignPartitions always yields at least one partition, so this division cannot be by zero.
      int nodesPerPartition = graph.N() / partitionCount;
      Set tiles = findBestTiling(graph, partitions);
      // A size is kept only if both its tile count and its nodes per partition beat the best tile
      // count so far, so the first size tried always wins unless a later one improves on it.
      if (tiles.size() < bestSize && nodesPerPartition < bestSize) {
        bestSize = tiles.size();
        minSize = problemSize;
      }
      problemSize *= 2;
    }

    // the best partition size was found, now assign it to the graph
    partitionCount = assignPartitions(graph, partitions, minSize);

    //<- optimize the way the partitioned graph will be divided into patches
    Set tiles = findBestTiling(graph, partitions);

    // mark edges between different partitions and hide all other edges and nodes
    NodeMap crossEdgeNodes = graph.createNodeMap(); // this is a NodeSet ...
    EdgeMap crossEdges = graph.createEdgeMap();     // this is an EdgeSet ...
    EdgeList crossEdgeList = new EdgeList();             // ...  and this is a cheaper way to iterate
    NodeList nodes = new NodeList();
    NodeCursor nodeCursor;
    EdgeCursor edgeCursor = graph.edges();
    Edge edge;
    while (edgeCursor.ok()) {
      edge = edgeCursor.edge();
      if (partitions.getInt(edge.source()) != partitions.getInt(edge.target())) {
        crossEdges.setBool(edge, true);
        crossEdgeList.add(edge);
        crossEdgeNodes.setBool(edge.source(), true); // fill in the node set
        crossEdgeNodes.setBool(edge.target(), true);
      }
      edgeCursor.next();
    }
    GraphHider graphHider = new GraphHider(graph);
    // Two hiders are used so that the nodes can be restored before the edges, letting unhidden
    // edges find their end nodes again.
    GraphHider nodeHider = new GraphHider(graph);
    edgeCursor = graph.edges();
    while (edgeCursor.ok()) {
      if (!crossEdges.getBool(edgeCursor.edge())) {
        graphHider.hide(edgeCursor.edge());
      }
      edgeCursor.next();
    }
    nodeCursor = graph.nodes();
    while(nodeCursor.ok()) {
      if (!crossEdgeNodes.getBool(nodeCursor.node())) {
        nodeHider.hide(nodeCursor.node());
      }
      nodeCursor.next();
    }

    // create dummy patch nodes
    List patchNodes = new ArrayList(tiles.size());
    Iterator it = tiles.iterator();
    Node newNode;
    while (it.hasNext()) {
      Rectangle2D patchRect = (Rectangle2D)it.next();
      // Each patch node occupies the area of a tile, so the cross edges are routed around the
      // regions whose inner edges are routed later.
      newNode = graph.createNode();
      patchNodes.add(newNode);
      graph.setSize(newNode, patchRect.getWidth(), patchRect.getHeight());
      graph.setLocation(newNode, patchRect.getX(), patchRect.getY());
    }

    if (debug) D.bug("long edge graph: N="+graph.N()+"  E="+graph.E());

    // layout cross edges
    getCoreLayouter().doLayout(graph);

    // remove the patch nodes
    it = patchNodes.iterator();
    while (it.hasNext()) {
      graph.removeNode((Node)it.next());
    }

    // unhide all
    nodeHider.unhideAll();
    graphHider.unhideAll();

    //<- layout patches
    // route the edges inside the partitions, one partition at a time,
    // with all edges except the cross edges marked as selected
    byte oldSphereOfAction = router.getSphereOfAction();
    DataProvider oldSelection = graph.getDataProvider(Layouter.SELECTED_EDGES);
    // Sphere of action 2 makes the router handle only selected edges, and the negated cross edge
    // map selects every edge except the already routed cross edges.
    router.setSphereOfAction((byte) 2);
    graph.addDataProvider(Layouter.SELECTED_EDGES, DataProviders.createNegatedDataProvider(crossEdges));
    GraphPartitionManager manager = new GraphPartitionManager(graph, partitions);
    // Everything is hidden first so that each pass sees only one partition plus the cross edges
    // crossing its area.
    manager.hideAll();
    NodeList thisPatchNodes = new NodeList();
    EdgeList patchEdges = new EdgeList();
    Integer partitionId;
    for (int i = 0; i < partitionCount; i++) {
      partitionId = new Integer(i);
      manager.unhidePartition(partitionId);
      // Cross edges near the partition are shown as obstacles, but they stay unselected and are
      // not rerouted.
      unhideEdgesInBounds(patchEdges, thisPatchNodes, crossEdgeList, graph);
      if (debug) D.bug("patch graph "+i+": N="+graph.N()+"  E="+graph.E());
      getCoreLayouter().doLayout(graph);
      hideEdgesAndNodes(patchEdges, thisPatchNodes, graph);
      manager.hidePartition(partitionId);
    }
    manager.unhideAll();

    // The previous selection and sphere of action are restored so the stage leaves the router
    // configuration as it found it.
    if (oldSelection != null) {
      graph.addDataProvider(Layouter.SELECTED_EDGES, oldSelection);
    } else {
      graph.removeDataProvider(Layouter.SELECTED_EDGES);
    }
    router.setSphereOfAction(oldSphereOfAction);

    // free resources
    graph.disposeEdgeMap(crossEdges);
    graph.disposeNodeMap(crossEdgeNodes);
    graph.disposeNodeMap(partitions);
  }

  /**
   * Traverses the stack of layouters until it hits an 'OrthogonalEdgeRouter' instance or
   * reaches the end.
   * @return The first <code>OrthogonalEdgeRouter</code> found in the layouter stack
   * below this <code>PatchRouterStage</code>. If no instance can be found
   * <code>null</code> is returned.
   */
  OrthogonalEdgeRouter findOrthogonalEdgeRouter() {
    Layouter curr = getCoreLayouter();
    // The walk stops at the first layouter that is not a stage, so a router below a non-stage
    // layouter is not found.
    while (curr instanceof LayoutStage) {
      if (curr instanceof OrthogonalEdgeRouter) return ((OrthogonalEdgeRouter)curr);
      curr = ((LayoutStage)curr).getCoreLayouter();
    }
    return null;
  }

  /**
   * Hides the collected edges and nodes again and empties both lists.
   */
  void hideEdgesAndNodes(EdgeList edges, NodeList nodes, LayoutGraph graph) {
    while (!edges.isEmpty()) {
      graph.hide(edges.popEdge());
    }
    while (!nodes.isEmpty()) {
      graph.hide(nodes.popNode());
    }
  }

  /**
   * Unhides every edge of the given list that has a path point inside the slightly
   * enlarged bounds of the visible graph, together with its end nodes, as well as
   * end nodes whose bounds intersect this area.
   * The unhidden edges and nodes are collected in the given lists.
   */
  void unhideEdgesInBounds(EdgeList edges, NodeList nodes, EdgeList allEdges, LayoutGraph graph) {
    Rectangle rect = new Rectangle();
    Edge edge;
    edges.clear();
    nodes.clear();
    EdgeCursor edgeCursor;
    NodeLayout nl;
    Rectangle bounds = graph.getBoundingBox();
    // The bounds are widened by 10 on every side so cross edges running just outside the partition
    // are still treated as obstacles.
    bounds.setBounds(bounds.x-10, bounds.y-10, bounds.width+20, bounds.height+20);
    edgeCursor = allEdges.edges();
    while (edgeCursor.ok()) {
      edge = edgeCursor.edge();

      // unhide edge if any of its points is located in bounds
      YCursor bends = graph.getPathList(edge).cursor();
      while (bends.ok()) {
        // checks whether the point lies inside the bounds
        YPoint bend = (YPoint)bends.current();
        // Coordinates are truncated to int, so a point within one unit of the border may be judged
        // inside or outside.
        if (bounds.contains((int)bend.x, (int)bend.y)) {
          edges.add(edge);
          // An end node is unhidden only when it is hidden, which keeps each node in the list at
          // most once.
          if (edge.source().getGraph() == null) {
            graph.unhide(edge.source());
            nodes.add(edge.source());
          }
          if (edge.target().getGraph() == null) {
            graph.unhide(edge.target());
            nodes.add(edge.target());
          }
          graph.unhide(edge);
          // One point inside the bounds is enough; the remaining points of this edge are not
          // checked.
          break;
        }
        bends.next();
      }
      // unhide the source in bound
      nl = graph.getLayout(edge.source());
      rect.setBounds((int)nl.getX(), (int)nl.getY(), (int)nl.getWidth(), (int)nl.getHeight());
      // An end node is shown when its box meets the area even if no point of its edge lies inside.
      if (edge.source().getGraph() == null && bounds.intersects(rect)) {
        graph.unhide(edge.source());
        nodes.add(edge.source());
      }
      // unhide the target in bounds
      nl = graph.getLayout(edge.target());
      rect.setBounds((int)nl.getX(), (int)nl.getY(), (int)nl.getWidth(), (int)nl.getHeight());
      if (edge.target().getGraph() == null && bounds.intersects(rect)) {
        graph.unhide(edge.target());
        nodes.add(edge.target());
      }
      edgeCursor.next();
    }
  }

  /**
   * Divides the nodes of the given graph by their coordinates into partitions
   * of a specific maximum size and returns the number of partitions.
   */
  int assignPartitions(LayoutGraph graph, NodeMap partitions, int maxPartitionSize) {
    Node[] nodeArray = graph.getNodeArray();
    Comparator hor = new CoordinateComparator(graph, true);
    Comparator ver = new CoordinateComparator(graph, false);
    return splitRecursively(partitions, maxPartitionSize, nodeArray, 0, nodeArray.length, hor,  ver,  true, 0);
  }

  int splitRecursively(NodeMap nodePartitions, int maxPartitionSize, Node[] nodes, int startIdx, int stopIdx, Comparator hor, Comparator ver, boolean horizontal, int partitionId) {
    // size is one less than the node count, so a range of exactly maxPartitionSize nodes stays in
    // one partition.
    int size = stopIdx - startIdx - 1;
    if (size < maxPartitionSize) {
      for (int i = startIdx; i < stopIdx; i++) {
        nodePartitions.setInt(nodes[i], partitionId);
      }
      partitionId++;
    } else {
      // split at the median, alternating between x and y
      Arrays.sort(nodes, startIdx, stopIdx, horizontal ? hor : ver);
      // Splitting at size/2 of 1001 nodes (size 1000) gives halves of 500 and 501.
      partitionId = splitRecursively(nodePartitions, maxPartitionSize, nodes, startIdx, startIdx+size/2, hor, ver, !horizontal, partitionId);
      partitionId = splitRecursively(nodePartitions, maxPartitionSize, nodes, startIdx+size/2, stopIdx, hor, ver, !horizontal, partitionId);
    }
    return partitionId;
  }

  /**
   * Compares nodes by their x (or y) coordinate first
   * and then by the other coordinate.
   */
  static class CoordinateComparator implements Comparator {
    LayoutGraph graph;
    boolean horizontal;

    CoordinateComparator(LayoutGraph graph, boolean horizontal) {
      this.graph = graph;
      this.horizontal = horizontal;
    }

    public int compare(Object o1, Object o2) {
      // Ties on the main coordinate fall back to the other one so the order is total for distinct
      // positions.
      double res = horizontal ? graph.getX((Node)o1) - graph.getX((Node)o2) : graph.getY((Node)o1) - graph.getY((Node)o2);
      if (res > 0) {
        return 1;
      } else if (res < 0) {
        return -1;
      } else {
        res = !horizontal ? graph.getX((Node)o1) - graph.getX((Node)o2) : graph.getY((Node)o1) - graph.getY((Node)o2);
        return res > 0 ? 1 : res < 0 ? -1 : 0;
      }
    }
  }

  /**
   * Computes the tiles for the graph, with the end nodes of edges between
   * different partitions blocking their squares. Tile dimensions around the
   * average node size are tried and the one yielding the fewest tiles is used.
   */
  Set findBestTiling(LayoutGraph graph, DataProvider partitions) {
    double averageNodeSize = averageNodeSize(graph);

    // marks the end nodes of edges between different partitions
    NodeMap blockingNodes = Maps.createIndexNodeMap(new boolean[graph.N()]);
    EdgeCursor ec = graph.edges();
    Edge edge;
    while (ec.ok()) {
      edge = ec.edge();
      if (partitions.getInt(edge.source()) != partitions.getInt(edge.target())) {
        blockingNodes.setBool(edge.source(), true);
        blockingNodes.setBool(edge.target(), true);
      }
      ec.next();
    }

    Set found = computeTiles(graph, blockingNodes, averageNodeSize);
    if (debug) D.bug("tileDim = " + averageNodeSize + "   tileCount = " + found.size());

    double minTileDim = averageNodeSize;
    double minNumTiles = found.size();
    double tileDim = averageNodeSize / 2.0;
    // Tile sizes are halved down to just above 10 and then doubled from twice the average up to
    // below 1000; the smallest tile count wins, earlier sizes winning ties.
    while (tileDim > 10.0) {
      found = computeTiles(graph, blockingNodes, tileDim);
      if (debug) D.bug("tileDim = " + tileDim + "   tileCount = " + found.size());
      if (found.size() < minNumTiles) {
        minNumTiles = found.size();
        minTileDim = tileDim;
      }
      tileDim /= 2.0;
    }
    tileDim = averageNodeSize * 2.0;
    while (tileDim < 1000.0) {
      found = computeTiles(graph, blockingNodes, tileDim);
      if (debug) D.bug("tileDim = " + tileDim + "   tileCount = " + found.size());
      if (found.size() < minNumTiles) {
        minNumTiles = found.size();
        minTileDim = tileDim;
      }
      tileDim *= 2.0;
    }

    found = computeTiles(graph, blockingNodes, minTileDim);
    return found;
  }

  /**
   * Covers the nodes mapped to <code>false</code> with square tiles of the given
   * dimension and merges neighbouring tiles into larger rectangles.
   * A node touching a square occupied by a node mapped to <code>true</code>
   * contributes its own bounds instead.
   * @param blockingNodes The map marking the nodes whose squares are blocked with <code>true</code>.
   * @param tileDim The dimension of the original squares.
   */
  Set computeTiles(LayoutGraph graph, DataProvider blockingNodes, double tileDim) {
    Set found = new HashSet();
    Set blocked = new HashSet();

    Rectangle2D.Double rect = new Rectangle2D.Double();
    //<- find all squares that are occupied by blocking nodes
    NodeCursor nc = graph.nodes();
    Node node;
    double x, y, w, h;
    while (nc.ok()) {
      node = nc.node();
      if (blockingNodes.getBool(node)) {
        x = graph.getX(node);
        y = graph.getY(node);
        w = graph.getWidth(node);
        h = graph.getHeight(node);
        // The start is snapped down to a multiple of tileDim, so squares form a global grid and
        // equal squares compare equal in the sets.
        for (double tx = (int)(x / tileDim) * tileDim; tx < x + w; tx += tileDim) {
          for (double ty = (int)(y / tileDim) * tileDim; ty < y + h; ty += tileDim) {
            rect.setFrame(tx, ty, tileDim, tileDim);
            if (!blocked.contains(rect)) {
              // A copy is stored because rect is reused for every square.
              blocked.add(rect.getBounds2D());
            }
          }
        }
      }
      nc.next();
    }
    //<- collect the squares of the other nodes
    nc = graph.nodes();
    while (nc.ok()) {
      node = nc.node();
      if (!blockingNodes.getBool(node)) {
        x = graph.getX(node);
        y = graph.getY(node);
        w = graph.getWidth(node);
        h = graph.getHeight(node);
        squares:
        for (double tx = (int)(x / tileDim) * tileDim; tx < x + w; tx += tileDim) {
          for (double ty = (int)(y / tileDim) * tileDim; ty < y + h; ty += tileDim) {
            rect.setFrame(tx, ty, tileDim, tileDim);
            // Once a node touches a blocked square its earlier squares stay in the set and its own
            // bounds are added as well.
            if (blocked.contains(rect)) {
              // a node touching a blocked square is added with its own bounds
              rect.setFrame(x, y, w, h);
              found.add(rect.getBounds2D());
              break squares;
            } else if (!found.contains(rect)) {
              found.add(rect.getBounds2D());
            }
          }
        }
      }
      nc.next();
    }
    //<- merge rectangular patches that share a common side
    Rectangle2D.Double[] sortedTiles =
        (Rectangle2D.Double[])found.toArray(new Rectangle2D.Double[found.size()]);
    Arrays.sort(sortedTiles, new Comparator() {
      public int compare(Object o1, Object o2) {
        Rectangle2D.Double r1 = (Rectangle2D.Double) o1;
        Rectangle2D.Double r2 = (Rectangle2D.Double) o2;
        double diffY = r1.y - r2.y;
        if (diffY < 0) return -1;
        if (diffY > 0) return 1;
        double diffX = r1.x - r2.x;
        if (diffX < 0) return -1;
        if (diffX > 0) return 1;
        return 0;
      }
    });

    // No tiles are left when every node ends an edge between partitions; there is nothing to merge.
    if (found.isEmpty()) return found;
    Rectangle2D.Double tile1 = sortedTiles[0], tile2;
    for (int i = 1; i < sortedTiles.length; i++) {
      tile2 = sortedTiles[i];
      // this is the simplest way to merge, since after sorting we know,
      // that a potential successor only can lay just horizontally beyond the current rect.
      if (tile1.getMaxX() == tile2.getMinX() && tile1.getMinY() == tile2.getMinY() && tile1.getMaxY() == tile2.getMaxY()) {
        // The tile is removed before its frame changes because its hash depends on the frame.
        found.remove(tile1);
        found.remove(tile2);
        tile1.setFrame(tile1.x, tile1.y, tile1.width + tile2.width, tile1.height);
        found.add(tile1);
      } else {
        tile1 = tile2;
      }
    }

    sortedTiles = (Rectangle2D.Double[])found.toArray(new Rectangle2D.Double[found.size()]);
    Arrays.sort(sortedTiles, new Comparator() {
      public int compare(Object o1, Object o2) {
        Rectangle2D.Double r1 = (Rectangle2D.Double) o1;
        Rectangle2D.Double r2 = (Rectangle2D.Double) o2;
        double diffX = r1.x - r2.x;
        if (diffX < 0) return -1;
        if (diffX > 0) return 1;
        double diffY = r1.y - r2.y;
        if (diffY < 0) return -1;
        if (diffY > 0) return 1;
        return 0;
      }
    });

    tile1 = sortedTiles[0];
    for (int i = 1; i < sortedTiles.length; i++) {
      tile2 = sortedTiles[i];
      // Vertical merging requires equal left and right edges so the result stays a rectangle.
      if (tile1.getMaxY() == tile2.getMinY() && tile1.getMinX() == tile2.getMinX() && tile1.getMaxX() == tile2.getMaxX()) {
        found.remove(tile1);
        found.remove(tile2);
        tile1.setFrame(tile1.x, tile1.y, tile1.width, tile1.height + tile2.height);
        found.add(tile1);
      } else {
        tile1 = tile2;
      }
    }

    return found;
  }

  /**
   * Patching is applied only if the router's sphere of action is 0 and the
   * graph reaches the activation threshold.
   */
  boolean isPatchingApplicable(LayoutGraph graph, OrthogonalEdgeRouter router) {
    if (router.getSphereOfAction() != 0) return false;
    if (graph.N() + graph.E() < getActivationThreshold()) return false;
    return true;
  }

  /**
   * Returns the mean of all node widths and heights, or 0 for an empty graph.
   */
  double averageNodeSize(LayoutGraph graph) {
    double averageNodeSize = 0;
    if (graph.isEmpty()) return 0;
    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      averageNodeSize += graph.getWidth(nc.node()) + graph.getHeight(nc.node());
      nc.next();
    }
    averageNodeSize /= 2d * graph.N();
    return averageNodeSize;
  }
}
