/*
 * Assigns port positions to the edges of a layered graph, then computes the y coordinates of its
 * rows and the bend points of the edges between them. The constructor replaces the graph's port
 * constraint providers with private copies, which getSourceConstraint and getTargetConstraint read
 * from then on. routeVertical builds one LayerRow per rank, a NodePorts per ordinary node and
 * dummy side nodes in routeEdges, and finishRouting then needs those rows and the border maps to
 * place rows and bends in assignCoordinates. NodePorts keeps twelve PortsInfo cursors per node,
 * three along each side, that hand out successive port positions and bend distances. Bends are
 * gathered per edge in edgePoints and written to the edge layouts only at the end of
 * assignCoordinates, and dispose restores the original providers and frees the maps.
 */
package y.layout.hierarchic;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import y.base.DataProvider;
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
import y.layout.LayoutTool;
import y.layout.NodeLayout;
import y.layout.PortConstraint;
import y.layout.PortConstraintKeys;
import y.layout.router.ChannelRouter;

/**
 * Assigns ports to the edges of a layered graph and routes the edge segments
 * that run between the layers.
 */
class EdgeRouter {
  /**
   * Shared ports of a zero-sized node, used for nodes without side or tapping ports; its twelve
   * parts never hold edges, so they add nothing to a side's capacity in routeEdges.
   */
  private static NodePorts emptyPorts = new NodePorts(0.0, 0.0, 0.0, 0.0);

  private LayoutGraph graph;

  /**
   * Layer number of each node; routeEdges gives every dummy side node the value of its node, and
   * assignGroupLayers uses it to bucket nodes into ranks.
   */
  private NodeMap layerIndex;

  /**
   * Nodes mapped here to an edge get no NodePorts in routeEdges, and copyGroupConstraints takes
   * missing constraints for their edges from the mapped edge.
   */
  private NodeMap sourceEdges;
  /**
   * True for reversed edges; assignGroupLayers stores their group IDs in different maps than those
   * of other edges.
   */
  private EdgeMap reversedEdges;
  private NodeMap portNodes;
  private DataProvider sourceGroupIds;
  private EdgeMap sourceGroupEdges;
  private DataProvider targetGroupIds;
  private boolean useGroupSegments = true;
  /**
   * Checked once in the constructor; a constraint provider added later is not noticed. It decides
   * whether resetEdgePorts keeps strong ports and whether reversal swaps ports.
   */
  private boolean hasPortConstraints;
  private boolean hasGroupIds;
  /**
   * One LayerRow per rank, built by routeEdges and consumed by assignCoordinates, which removes
   * the rows of group layers it folds into a gap.
   */
  private YList rows;
  private boolean channelRouting = false;
  private double spacing = 20.0d;
  /**
   * Weight of the margin left at both ends of a side in computeRankGap; 0.5 leaves half a gap
   * before the first and after the last port.
   */
  private double spacingFactor = 0.5d;

  private PortNodeHelper routingHelper;
  private SidePortAssigner portAssigner;
  private EdgeGroupRouter groupRouter;

  /**
   * Left border width per node, written by setBorders and published under Drawer.NODE_BORDER_LEFT
   * between createBorderMaps and disposeBorderMaps.
   */
  private NodeMap leftBorder;

  /**
   * Right border width per node, published under Drawer.NODE_BORDER_RIGHT like the left one.
   */
  private NodeMap rightBorder;

  /**
   * Space needed above and below each node for its bends; only assignCoordinates reads these two
   * maps, to widen a row's extent.
   */
  private NodeMap topBorder;
  private NodeMap bottomBorder;
  // maps each dummy side node to the node it was created for
  private NodeMap originalNodes;

  /**
   * The providers the graph had before createConstraintMaps replaced them;
   * restoreConstraintProviders registers them again.
   */
  private DataProvider sourcePortConstraints;
  private DataProvider targetPortConstraints;
  /**
   * Private constraint copies registered under the constraint keys, so changes for reversed edges
   * and dummy edges stay out of the caller's providers.
   */
  private EdgeMap sourceConstraintEdges;
  private EdgeMap targetConstraintEdges;
  /**
   * Bend points collected per edge during assignCoordinates, kept in source-to-target order and
   * appended to the edge layouts at its end.
   */
  private Map edgePoints;
  private DataProvider portGroupProvider;
  private DataProvider unusedProvider;
  /**
   * Group IDs per edge as copied by assignGroupLayers; both maps are handed to the EdgeGroupRouter
   * and freed in dispose.
   */
  private EdgeMap targetGroupEdges;
  private EdgeMap sourceGroupEdges2;

  private NodeMap nodeTypes;
  /**
   * NodePorts of each node handled in routeEdges; assignCoordinates reads them again after the
   * node has moved.
   */
  private NodeMap nodePorts;

  /**
   * Relative source points of edges moved to a dummy side node, so a strong port can be restored
   * when the edge is attached back.
   */
  private EdgeMap savedSourcePoints;
  private EdgeMap savedTargetPoints;

  private YList layers;

  /**
   * Returned by getSourceConstraint when no constraint map exists; it is a south constraint, so
   * routeEdges then puts every out-edge on the center ports of side 2.
   */
  private static PortConstraint defaultSourceConstraint = PortConstraint
      .create(PortConstraint.SOUTH);
  /**
   * Returned by getTargetConstraint without maps; a north constraint, so every in-edge goes to the
   * center ports of side 0.
   */
  private static PortConstraint defaultTargetConstraint = PortConstraint
      .create(PortConstraint.NORTH);

  /**
   * Minimum space kept next to nodes: the first bend distance of port parts, and the minimum gap
   * next to rows of type REAL.
   */
  private double nodeSeparation;
  /**
   * Row gap used when edges bend: without channel routing it becomes the distance whenever an
   * out-edge of an x-aligned row shifts sideways.
   */
  private double edgeGap;

  /**
   * Stores the layering, builds private constraint maps when the graph has constraint or group ID
   * providers, and creates the helpers. createConstraintMaps runs before the EdgeGroupRouter is
   * built because that router receives the two constraint maps, which would still be null
   * otherwise.
   */
  public EdgeRouter(LayoutGraph graph, NodeMap layerIndexMap,
      NodeMap sourceEdgeMap, EdgeMap reversedEdgeMap, YList layerList) {

    this.graph = graph;
    this.layers = layerList;
    this.layerIndex = layerIndexMap;
    this.sourceEdges = sourceEdgeMap;
    this.reversedEdges = reversedEdgeMap;

    nodeTypes = HierarchicLayouter.getNodeTypes(graph);

    hasPortConstraints = graph
        .getDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY) != null
        || graph.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY) != null;

    hasGroupIds = graph
        .getDataProvider(PortConstraintKeys.SOURCE_GROUPID_KEY) != null
        || graph.getDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY) != null;

    // Group IDs alone also create the maps, so getSourceConstraint can read a map instead of the
    // default even when hasPortConstraints is false.
    if (hasPortConstraints || hasGroupIds) {
      createConstraintMaps();
    }

    // initialize the layer group layout handler
    if (hasGroupIds) {
      // Both maps belong to this router and are freed in dispose together with the group router.
      targetGroupEdges = graph.createEdgeMap();
      sourceGroupEdges2 = graph.createEdgeMap();
      groupRouter = new EdgeGroupRouter(graph, layerIndexMap, layerList,
          sourceEdgeMap, targetGroupEdges, sourceGroupEdges2,
          sourceConstraintEdges, targetConstraintEdges);
    }

    routingHelper = new PortNodeHelper(graph, nodeTypes, layerIndexMap,
        layerList, sourceEdgeMap, reversedEdgeMap);

    portAssigner = new SidePortAssigner(graph, this);
  }

  /**
   * Keeps the group providers and passes the same four values to the group router and the port
   * node helper, so all three work from one set of group data.
   */
  public void setProviders(NodeMap portNodeMap, DataProvider srcGroupIds,
      EdgeMap srcGroupEdgeMap, DataProvider tgtGroupIds) {

    portNodes = portNodeMap;
    sourceGroupEdges = srcGroupEdgeMap;
    sourceGroupIds = srcGroupIds;
    targetGroupIds = tgtGroupIds;

    if (groupRouter != null) {
      groupRouter.setProviders(portNodeMap, srcGroupIds, srcGroupEdgeMap, tgtGroupIds);
    }

    if (routingHelper != null) {
      routingHelper.setProviders(portNodeMap, srcGroupIds, srcGroupEdgeMap, tgtGroupIds);
    }
  }

  public void setSpacingFactor(double spacingFactor) {
    this.spacingFactor = spacingFactor;
  }

  /**
   * Also forwards the value to both helpers, which keep their own copy.
   */
  public void setSpacing(double spacing) {
    this.spacing = spacing;
    routingHelper.setSpacing(spacing);
    portAssigner.setSpacing(spacing);
  }

  public double getSpacing() {
    return spacing;
  }

  public void setChannelRouting(boolean enabled) {
    channelRouting = enabled;
  }

  public boolean getChannelRouting() {
    return channelRouting;
  }

  /**
   * Moves every edge end without a strong constraint back to the node center; with no constraint
   * providers all ports are reset in one call.
   */
  public void resetEdgePorts() {

    if (hasPortConstraints) {
      // keep strong ports, reset all others
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();

        // Only a strong constraint keeps its port; a missing or weak one is reset.
        PortConstraint pc = getSourceConstraint(e);
        if (pc == null || !pc.isStrong()) {
          graph.setSourcePointRel(e, YPoint.ORIGIN);
        }

        PortConstraint tpc = getTargetConstraint(e);
        if (tpc == null || !tpc.isStrong()) {
          graph.setTargetPointRel(e, YPoint.ORIGIN);
        }
      }
    }
    else {
      // reset all edges to origin points
      LayoutTool.resetPorts(graph);
    }

    portAssigner.D();
  }

  /**
   * For the reversed edges swaps source and target points and the two constraint entries, so each
   * constraint stays with the end it belongs to. The constraint values are read from the original
   * providers, not from the private maps; graphType is returned unchanged.
   */
  public int reverseEdgeEnds(int graphType, EdgeList reversed) {

    if (hasPortConstraints) {
      // swap ports and port constraints of the reversed edges
      for (ListCell lc = reversed.firstCell(); lc != null; lc = lc.succ()) {
        Edge e = (Edge) lc.getInfo();
        YPoint spp = graph.getSourcePointRel(e);
        graph.setSourcePointRel(e, graph.getTargetPointRel(e));
        graph.setTargetPointRel(e, spp);

        if (sourceConstraintEdges != null && targetConstraintEdges != null) {
          sourceConstraintEdges.set(e, targetPortConstraints != null ? targetPortConstraints.get(e) : null);
          targetConstraintEdges.set(e, sourcePortConstraints != null ? sourcePortConstraints.get(e) : null);
        }
      }
    }

    routingHelper.B();
    return graphType;
  }

  /**
   * Only with group IDs can the layer count change, through the group layers assignGroupLayers
   * inserts.
   */
  public int groupLayers(int layerCount) {
    if (groupRouter != null) {
      layerCount = assignGroupLayers(layerCount);
    }

    return layerCount;
  }

  public int prepareLayers(int count) {
    copyGroupConstraints();

    return count;
  }

  /**
   * The helper returns the new layer count, which the caller must use from then on.
   */
  public int mapLayerIndex(int layerCount) {
    return routingHelper.insertLayers(layerCount);
  }

  /**
   * The ranks are wrapped in a YList so the helpers can work on a list; the returned array holds
   * the list's final contents.
   */
  public NodeList[] routeHorizontal(NodeList[] ranks) {
    YList rankList = new YList(ranks);
    routingHelper.B(rankList);

    portAssigner.C();
    portAssigner.B();
    portAssigner.D();

    return (NodeList[]) rankList.toArray(new NodeList[rankList.size()]);
  }

  /**
   * Copies constraints, lets the helper and the group router work on the ranks, then builds rows,
   * ports and dummy side nodes. It must run before finishRouting, which reads the rows and border
   * maps made here.
   */
  public NodeList[] routeVertical(NodeList[] ranks) {
    YList rankList = new YList(ranks);

    copyGroupConstraints();
    routingHelper.C(rankList);

    if (groupRouter != null) {
      groupRouter.B(rankList);
    }

    createBorderMaps();
    routeEdges(rankList);

    return (NodeList[]) rankList.toArray(new NodeList[rankList.size()]);
  }

  public NodeList[] identityLayers(NodeList[] events) {
    return events;
  }

  /**
   * Ignores its argument: assignCoordinates works on the rows stored by routeEdges. The border
   * maps are freed right after, so a second call would have no border data.
   */
  public void finishRouting(NodeList[] rankList) {
    assignCoordinates();
    disposeBorderMaps();
  }

  public void clearState() {
  }

  /**
   * Post-processing runs only when a group router exists and asks for it.
   */
  public void postProcess() {
    if (groupRouter != null && groupRouter.needsPostProcessing()) {
      groupRouter.postProcess();
    }
  }

  /**
   * Frees helpers and maps and restores the original constraint providers; graph and the helpers
   * are null afterwards, so no other method can be called.
   */
  public void dispose() {

    if (routingHelper != null) {
      routingHelper.dispose();
      routingHelper = null;
    }

    if (portAssigner != null) {
      portAssigner.dispose();
      portAssigner = null;
    }

    if (groupRouter != null) {
      groupRouter.dispose();
      graph.disposeEdgeMap(targetGroupEdges);
      graph.disposeEdgeMap(sourceGroupEdges2);
      sourceGroupEdges2 = null;
      targetGroupEdges = null;
      groupRouter = null;
    }

    if (originalNodes != null) {
      graph.disposeNodeMap(originalNodes);
      originalNodes = null;
    }

    // Must run while graph is still set, since it removes and re-registers providers on it.
    restoreConstraintProviders();

    layerIndex = null;
    layers = null;
    nodePorts = null;
    originalNodes = null;
    savedSourcePoints = null;
    savedTargetPoints = null;
    rows = null;
    graph = null;
    nodeTypes = null;
    sourceGroupEdges = null;
    targetGroupIds = null;
    portNodes = null;
    sourceGroupIds = null;
  }

  /**
   * Copies source and target group IDs per edge into this router's two maps, then buckets all
   * nodes by layer index and lets the group router insert group layers. Each node's layer index
   * must lie in [0, layerCount). Returns the rank count after insertion, e.g. 5 layers plus two
   * inserted group layers give 7.
   */
  private int assignGroupLayers(int layerCount) {
    DataProvider sourceIds = graph
        .getDataProvider(PortConstraintKeys.SOURCE_GROUPID_KEY);
    DataProvider targetIds = graph
        .getDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY);

    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();

      // Reversed edges keep source IDs in sourceGroupEdges2 and target IDs in targetGroupEdges;
      // other edges get them crosswise.
      if (reversedEdges.getBool(e)) {
        if (sourceIds != null)
          sourceGroupEdges2.set(e, sourceIds.get(e));

        if (targetIds != null)
          targetGroupEdges.set(e, targetIds.get(e));
      }
      else {
        if (sourceIds != null)
          targetGroupEdges.set(e, sourceIds.get(e));

        if (targetIds != null)
          sourceGroupEdges2.set(e, targetIds.get(e));
      }
    }

    NodeList[] ranks = new NodeList[layerCount];
    for (int i = ranks.length - 1; i >= 0; --i) {
      ranks[i] = new NodeList();
    }

    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node n = nc.node();
      ranks[layerIndex.getInt(n)].add(n);
    }

    // Always true here, since groupLayers only calls this method when a group router exists.
    if (groupRouter != null) {
      YList rankList = new YList(ranks);
      groupRouter.insertGroupLayers(rankList);
      return rankList.size();
    }

    return ranks.length;
  }

  /**
   * Fetches the caller's providers before registering the private maps under the same keys,
   * because registering replaces them; then copies every edge's constraint into the private maps.
   * The maps are only created when still null.
   */
  private void createConstraintMaps() {
    if (sourceConstraintEdges == null)
      sourceConstraintEdges = graph.createEdgeMap();
    if (targetConstraintEdges == null)
      targetConstraintEdges = graph.createEdgeMap();

    sourcePortConstraints = graph
        .getDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
    targetPortConstraints = graph
        .getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);

    graph.addDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY,
        sourceConstraintEdges);
    graph.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY,
        targetConstraintEdges);

    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();

      if (sourcePortConstraints != null) {
        sourceConstraintEdges.set(e, sourcePortConstraints.get(e));
      }
      if (targetPortConstraints != null) {
        targetConstraintEdges.set(e, targetPortConstraints.get(e));
      }
    }
  }

  /**
   * Removes the private maps from the keys, re-registers the saved providers where there were any
   * and frees the maps, leaving the graph with the providers it had before construction.
   */
  private void restoreConstraintProviders() {
    graph.removeDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
    if (sourcePortConstraints != null) {
      graph.addDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY,
          sourcePortConstraints);
      sourcePortConstraints = null;
    }

    graph.removeDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    if (targetPortConstraints != null) {
      graph.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY,
          targetPortConstraints);
      targetPortConstraints = null;
    }

    if (sourceConstraintEdges != null) {
      graph.disposeEdgeMap(sourceConstraintEdges);
      sourceConstraintEdges = null;
    }
    if (targetConstraintEdges != null) {
      graph.disposeEdgeMap(targetConstraintEdges);
      targetConstraintEdges = null;
    }
  }

  /**
   * For an edge with exactly one end mapped in sourceEdges, the constraint at the unmapped end is
   * filled in from the mapped edge unless one is already set. E.g. if e.source() maps to edge o
   * and e.target() is unmapped, e gets o's target constraint. Edges with both or neither end
   * mapped stay unchanged.
   */
  private void copyGroupConstraints() {
    // With port constraint providers the constructor has created both maps, so the lookups below
    // never see a null map.
    if (!hasPortConstraints)
      return;

    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      boolean source = sourceEdges.get(e.source()) != null;
      boolean target = sourceEdges.get(e.target()) != null;

      if (source && !target) {
        Edge orig = (Edge) sourceEdges.get(e.source());
        if (targetConstraintEdges.get(e) == null)
          targetConstraintEdges.set(e, targetConstraintEdges.get(orig));
      }
      else if (!source && target) {
        Edge orig = (Edge) sourceEdges.get(e.target());
        if (sourceConstraintEdges.get(e) == null)
          sourceConstraintEdges.set(e, sourceConstraintEdges.get(orig));
      }
    }
  }

  /**
   * Builds a LayerRow per rank and, for each ordinary node, orders its edges, assigns them to
   * parts of its four sides, places their ports and fills the border maps. Edges that must leave
   * or enter at a side part are moved onto new SIDE_DUMMY nodes inserted next to the node in the
   * same rank, with the old relative port saved; assignCoordinates attaches them back.
   * originalNodes, nodePorts and the saved points stay alive for assignCoordinates.
   */
  private void routeEdges(YList rankList) {
    originalNodes = graph.createNodeMap();
    nodePorts = graph.createNodeMap();
    savedSourcePoints = graph.createEdgeMap();
    savedTargetPoints = graph.createEdgeMap();
    EdgeList leftEdges = new EdgeList();
    EdgeList rightEdges = new EdgeList();
    rows = new YList();
    // Position of each node in its rank as a double, passed to OtherEndComparator; doubles let
    // dummy side nodes get fractional positions between their neighbors.
    NodeMap nodeIndex = graph.createNodeMap();

    for (ListCell rc = rankList.firstCell(); rc != null; rc = rc.succ()) {
      NodeList rank = (NodeList) rc.getInfo();
      int index = 0;
      for (ListCell nc = rank.firstCell(); nc != null; nc = nc.succ(), ++index) {
        nodeIndex.setDouble(nc.getInfo(), index);
      }
    }

    // The byte selects the ordering OtherEndComparator uses. 0 and 1 order out-edges and
    // in-edges; 3 and 4 order the strongly constrained edges.
    Comparator compareOutIndex = new OtherEndComparator(nodeIndex, (byte) 0);
    Comparator compareInIndex = new OtherEndComparator(nodeIndex, (byte) 1);

    // Strongly constrained edges sort first, ordered among themselves by the comparator with byte
    // 3 or 4; the others follow in other-end order.
    SourceConstraintComparator sourceSGC = new SourceConstraintComparator(
        compareOutIndex, new OtherEndComparator(nodeIndex, (byte) 3));
    TargetConstraintComparator targetSGC = new TargetConstraintComparator(
        compareInIndex, new OtherEndComparator(nodeIndex, (byte) 4));

    int rankIndex = 0;
    for (ListCell rc = rankList.firstCell(); rc != null; rc = rc.succ(), ++rankIndex) {
      NodeList rank = (NodeList) rc.getInfo();

      LayerRow row = new LayerRow(rank);
      rows.add(row);

      for (ListCell nc = rank.firstCell(); nc != null; nc = nc.succ()) {
        Node n = (Node) nc.getInfo();

        // Only dummy side nodes are in originalNodes, and they are skipped here.
        if (originalNodes.get(n) == null) {
          NodeLayout l = graph.getNodeLayout(n);
          row.maxNodeHeight = Math.max(row.maxNodeHeight, l.getHeight());

          // Nodes mapped to an edge in sourceEdges get no ports and keep their edge order.
          if (sourceEdges.get(n) == null) {
            NodePorts cartesianPorts = new NodePorts(l);
            nodePorts.set(n, cartesianPorts);

            n.sortOutEdges(sourceSGC);
            n.sortInEdges(targetSGC);

            // move unconstrained in-edges that follow strongly constrained ones
            // to the position given by the node order
            if (n.inDegree() > 1) {
              Edge lastIn = n.lastInEdge();
              PortConstraint pc = getTargetConstraint(lastIn);
              Edge firstIn = n.firstInEdge();
              PortConstraint pcFirst = getTargetConstraint(firstIn);

              // Only needed when sorting left a strong block in front and an unconstrained edge at
              // the end.
              if ((pc == null || !pc.isStrong()) && pcFirst != null
                  && pcFirst.isStrong()) {
                // lastIn walks back over unconstrained edges until a strong one, so it ends at the
                // first unconstrained edge after the strong block.
                for (Edge prev = lastIn.prevInEdge(); prev != null; prev = prev
                    .prevInEdge()) {
                  PortConstraint pcPrev = getTargetConstraint(prev);

                  if (pcPrev != null && pcPrev.isStrong()) {
                    break;
                  }

                  lastIn = prev;
                }

                // Each edge from lastIn to the end is reinserted at the place that best fits the
                // default order among the edges before it. edgeIndex falls for each earlier edge
                // that sorts before the moved one and rises for each that sorts after; insertAt
                // becomes the edge after the lowest point of this running sum. E.g. comparisons -,
                // -, + give -1, -2, -1, so insertAt is the third edge.
                while (lastIn != null) {
                  int edgeIndex = 0;
                  Edge insertAt = firstIn;
                  int shift = 0;
                  for (Edge next = firstIn; next != lastIn; next = next.nextInEdge()) {
                    int compare = compareInIndex.compare(next, lastIn);

                    if (compare < 0) {
                      if (--edgeIndex < shift) {
                        shift = edgeIndex;
                        insertAt = next.nextInEdge();
                      }
                    }
                    else if (compare > 0) {
                      ++edgeIndex;
                    }
                  }

                  // lastIn advances before the move, because after the move its nextInEdge would
                  // point into the new position. An edge whose insertAt is itself stays where it
                  // is.
                  Edge moved = lastIn;
                  lastIn = lastIn.nextInEdge();
                  if (insertAt != moved) {
                    // The source end is re-linked at its current place through prevOutEdge, so
                    // only the in-edge order at n changes.
                    graph.changeEdge(moved, moved.source(), moved.prevOutEdge(),
                        0, n, insertAt, 1);
                  }
                }
              }
            }

            // same for the out-edges
            if (n.outDegree() > 1) {
              Edge lastOut = n.lastOutEdge();
              PortConstraint pc = getSourceConstraint(lastOut);
              Edge firstOut = n.firstOutEdge();
              PortConstraint pcFirst = getSourceConstraint(firstOut);

              if ((pc == null || !pc.isStrong()) && pcFirst != null
                  && pcFirst.isStrong()) {
                for (Edge prev = lastOut.prevOutEdge(); prev != null; prev = prev
                    .prevOutEdge()) {
                  PortConstraint pcPrev = getSourceConstraint(prev);

                  if (pcPrev != null && pcPrev.isStrong()) {
                    break;
                  }

                  lastOut = prev;
                }

                // Same reinsertion as for the in-edges, using the out-edge order and the out-edge
                // comparator.
                while (lastOut != null) {
                  int edgeIndex = 0;
                  Edge insertAt = firstOut;
                  int shift = 0;
                  for (Edge next = firstOut; next != lastOut; next = next.nextOutEdge()) {
                    int compare = compareOutIndex.compare(next, lastOut);

                    if (compare < 0) {
                      if (--edgeIndex < shift) {
                        shift = edgeIndex;
                        insertAt = next.nextOutEdge();
                      }
                    }
                    else if (compare > 0) {
                      ++edgeIndex;
                    }
                  }

                  Edge moved = lastOut;
                  lastOut = lastOut.nextOutEdge();
                  if (insertAt != moved) {
                    // Here the target end keeps its place through prevInEdge, so only the out-edge
                    // order at n changes.
                    graph.changeEdge(moved, n, insertAt, 1, moved.target(),
                        moved.prevInEdge(), 0);
                  }
                }
              }
            }

            // The two lists collect the edges that need a dummy node left or right of n; they are
            // reused for every node.
            leftEdges.clear();
            rightEdges.clear();
            double rankPos = nodeIndex.getDouble(n);

            // distribute the out edges on the node sides
            for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
              PortConstraint s = getSourceConstraint(e);

              // An out-edge goes to a side part only with a constraint that is neither south nor
              // any-side; everything else, including a null constraint and the default, goes to
              // the center of side 2. North and west edges also need a dummy on the left, east
              // edges one on the right; add and addFirst fix the order in which the dummies are
              // created.
              if (s != null && !s.isAtSouth() && !s.isAtAnySide()) {
                if (s.isAtEast()) {
                  cartesianPorts.getSecondPorts(1).edges.add(e);
                  rightEdges.addFirst(e);
                }
                else if (s.isAtWest()) {
                  cartesianPorts.getFirstPorts(3).edges.addFirst(e);
                  leftEdges.add(e);
                }
                else if (s.isAtNorth()) {
                  cartesianPorts.getFirstPorts(0).edges.addFirst(e);
                  leftEdges.add(e);
                }
              }
              else {
                cartesianPorts.getCenterPorts(2).edges.addFirst(e);
              }
            }

            // distribute the in edges on the node sides
            for (Edge e = n.firstInEdge(); e != null; e = e.nextInEdge()) {
              PortConstraint t = getTargetConstraint(e);

              // In-edges mirror this: only constraints other than north and any-side leave the
              // center of side 0; south and west ones need a left dummy, east ones a right dummy.
              if (t != null && !t.isAtNorth() && !t.isAtAnySide()) {
                if (t.isAtEast()) {
                  cartesianPorts.getFirstPorts(1).edges.add(e);
                  rightEdges.addFirst(e);
                }
                else if (t.isAtWest()) {
                  cartesianPorts.getSecondPorts(3).edges.addFirst(e);
                  leftEdges.add(e);
                }
                else if (t.isAtSouth()) {
                  cartesianPorts.getSecondPorts(2).edges.addFirst(e);
                  leftEdges.add(e);
                }
              }
              else {
                cartesianPorts.getCenterPorts(0).edges.add(e);
              }
            }

            // emptyPorts is used unless the node has side or tapping ports, so the loops below can
            // always read nine parts per side.
            NodePorts tappingPortGroups = emptyPorts;
            NodePorts sidePortGroups = emptyPorts;
            boolean sidePorts;
            if (portAssigner.hasSidePorts(n)) {
              sidePortGroups = portAssigner.getSidePorts(n);
              sidePorts = true;
            }
            else {
              sidePorts = false;
            }

            boolean tapping;
            if (routingHelper.isPortNode(n)) {
              tappingPortGroups = routingHelper.getTappingPorts(n);
              routingHelper.fillTappingPorts(n, (PortNodeHelper.TappingPorts) tappingPortGroups);
              tapping = true;
            }
            else {
              tapping = false;
            }

            double delta = getSpacing();

            // On each side the nine parts (first, center and second of the cartesian, side and
            // tapping groups) share one evenly spaced run of positions. E.g. length 100 with 5
            // ports and spacingFactor 0.5 gives rankGap 20 and first position 10, i.e. ports at
            // 10, 30, 50, 70 and 90.
            for (int side = 3; side >= 0; side--) {
              PortsInfo stp = sidePortGroups.getFirstPorts(side);
              PortsInfo ctp = sidePortGroups.getCenterPorts(side);
              PortsInfo ttp = tappingPortGroups.getFirstPorts(side);
              PortsInfo sp = cartesianPorts.getFirstPorts(side);
              PortsInfo cp = cartesianPorts.getCenterPorts(side);
              PortsInfo tp = tappingPortGroups.getCenterPorts(side);
              PortsInfo ttp3 = tappingPortGroups.getSecondPorts(side);
              PortsInfo sp3 = cartesianPorts.getSecondPorts(side);
              PortsInfo stp3 = sidePortGroups.getSecondPorts(side);

              int capacity = stp.edges.size() + ctp.edges.size() + sp.edges.size()
                  + ttp.edges.size() + cp.edges.size() + tp.edges.size()
                  + ttp3.edges.size() + sp3.edges.size() + stp3.edges.size();

              double length = cartesianPorts.length(side);
              double rankGap = computeRankGap(length, capacity);
              double position = computeGap(length, capacity, rankGap);

              sp3.deltaPosition = rankGap;
              cp.deltaPosition = rankGap;
              sp.deltaPosition = rankGap;

              if (sidePorts) {
                stp3.deltaPosition = rankGap;
                ctp.deltaPosition = rankGap;
                stp.deltaPosition = rankGap;
              }

              if (tapping) {
                ttp3.deltaPosition = rankGap;
                tp.deltaPosition = rankGap;
                ttp.deltaPosition = rankGap;
              }

              // On the left and right sides the first bend distance of the cartesian parts is the
              // node separation minus the spacing, but never below 0.
              if ((side & 1) == 1) {
                // left and right side
                sp.setDeltaRankings(Math.max(nodeSeparation - delta, 0.0), delta);
                cp.setDeltaRankings(0.0, 0.0);
                sp3.setDeltaRankings(Math.max(nodeSeparation - delta, 0.0), delta);
              }
              else {
                // top and bottom side
                sp.setDeltaRankings(nodeSeparation, delta);
                cp.setDeltaRankings(0.0, 0.0);
                sp3.setDeltaRankings(nodeSeparation, delta);
              }

              stp.setDeltaRankings(nodeSeparation, delta);
              ctp.setDeltaRankings(nodeSeparation, 0.0);
              stp3.setDeltaRankings(nodeSeparation, delta);
              ttp.setDeltaRankings(nodeSeparation, delta);

              if ((side & 1) == 1) {
                tp.setDeltaRankings(Math.max(nodeSeparation - delta, 0.0), 0.0);
              }
              else {
                tp.setDeltaRankings(nodeSeparation, 0.0);
              }

              ttp3.setDeltaRankings(nodeSeparation, delta);

              // now set the ports to the initial start position
              double firstPos = position;
              // First parts fill from the side's start corner in this order: side ports, cartesian
              // and tapping ports (tapping first on odd sides), side center, cartesian center,
              // tapping center; each reset starts where the previous part ended, through
              // nextFirstPosition.
              if (sidePorts) {
                stp.reset(firstPos, 0.0);
                firstPos = stp.nextFirstPosition();
              }

              double nextPos;
              if ((side & 1) == 1) {
                if (tapping) {
                  ttp.reset(firstPos, 0.0);
                  firstPos = ttp.nextFirstPosition();
                }
                // Setting the rank step to 0 here gives all cartesian first ports of the left and
                // right sides one common rank.
                sp.setDeltaRankings(Math.max(nodeSeparation - delta, 0.0), 0.0);
                sp.reset(firstPos, 0.0);
                nextPos = sp.nextFirstPosition();
              }
              else {
                sp.reset(firstPos, 0.0);
                nextPos = sp.nextFirstPosition();
                if (tapping) {
                  ttp.reset(nextPos, 0.0);
                  nextPos = ttp.nextFirstPosition();
                }
              }

              if (sidePorts) {
                ctp.reset(nextPos, 0.0);
                nextPos = ctp.nextFirstPosition();
              }

              cp.reset(nextPos, 0.0);
              double afterCenter = cp.nextFirstPosition();
              if (tapping) {
                tp.reset(afterCenter, 0.0);
              }

              // Second parts are reversed and anchored at the other corner, so they start again at
              // position and fill toward the middle from the opposite end.
              double secondPos = position;
              if (sidePorts) {
                stp3.reset(secondPos, 0.0);
                secondPos = stp3.nextFirstPosition();
              }

              if ((side & 1) == 1) {
                if (tapping) {
                  ttp3.reset(secondPos, 0.0);
                  secondPos = ttp3.nextFirstPosition();
                }
                sp3.setDeltaRankings(Math.max(nodeSeparation - delta, 0.0), 0.0);
                sp3.reset(secondPos, 0.0);
                sp3.nextFirstPosition();
              }
              else {
                sp3.reset(secondPos, 0.0);
                double afterSecond = sp3.nextFirstPosition();
                if (tapping) {
                  ttp3.reset(afterSecond, 0.0);
                  ttp3.nextFirstPosition();
                }
              }

              // Tapping ports get their points right away; the cartesian center edges are spread
              // by bendSourceEdges between the strongly fixed ones.
              if (tapping) {
                updateEdgeEndpoints(ttp, n);
                updateEdgeEndpoints(tp, n);
                updateEdgeEndpoints(ttp3, n);
              }

              bendSourceEdges(cp, n);
            }

            // Distance from each side at which the center edges bend, beyond the bends of the side
            // and tapping parts.
            double[] bendRanks = new double[4]; // bend rank per side

            // Only nodes with side or tapping ports stack their parts' ranks; otherwise all ranks
            // stay where reset put them.
            if (sidePorts || tapping) {
              if (sidePorts) {
                portAssigner.C(n);
              }

              for (int side = 3; side >= 0; side--) {
                PortsInfo stp = sidePortGroups.getFirstPorts(side);
                PortsInfo sp = cartesianPorts.getFirstPorts(side);
                PortsInfo ttp = tappingPortGroups.getFirstPorts(side);
                PortsInfo cp = cartesianPorts.getCenterPorts(side);
                PortsInfo ctp = sidePortGroups.getCenterPorts(side);
                PortsInfo tp = tappingPortGroups.getCenterPorts(side);
                PortsInfo ttp3 = tappingPortGroups.getSecondPorts(side);
                PortsInfo sp3 = cartesianPorts.getSecondPorts(side);
                PortsInfo stp3 = sidePortGroups.getSecondPorts(side);

                // On odd sides tapping ranks follow the side-port ranks and the cartesian ranks
                // follow those; on even sides cartesian ranks come before tapping ones, matching
                // the position order above.
                if ((side & 1) == 1) {
                  // left and right side
                  if (tapping) {
                    ttp.resetFirstRank(stp.rank);
                    ttp3.resetFirstRank(stp3.rank);
                    sp.resetFirstRank(ttp.nextFirstRank());
                    sp3.resetFirstRank(ttp3.nextFirstRank());
                  }
                  else {
                    sp.resetFirstRank(stp.rank);
                    sp3.resetFirstRank(stp3.rank);
                  }

                  bendRanks[side] = Math.max(sp.nextFirstRank(), sp3.nextFirstRank());
                }
                else {
                  // top and bottom side
                  sp.resetFirstRank(stp.rank);
                  sp3.resetFirstRank(stp3.rank);

                  if (tapping) {
                    ttp.resetFirstRank(sp.nextFirstRank());
                    ttp3.resetFirstRank(sp3.nextFirstRank());
                    PortNodeHelper.TappingPorts used =
                        (PortNodeHelper.TappingPorts) tappingPortGroups;

                    // Side 0 sizes its tapping bends with the first two corner slots and side 2
                    // with the last two; any tapping edge there pushes the bend to at least the
                    // node separation minus the spacing.
                    if (side == 0) {
                      bendRanks[side] = Math.max(ttp.nextFirstRank(used.cornerSlots[0]),
                          ttp3.nextFirstRank(used.cornerSlots[1]));

                      if (ttp.edges.size() > 0 || ttp3.edges.size() > 0) {
                        bendRanks[side] = Math.max(nodeSeparation - getSpacing(), bendRanks[side]);
                      }
                    }
                    else {
                      bendRanks[side] = Math.max(ttp.nextFirstRank(used.cornerSlots[2]),
                          ttp3.nextFirstRank(used.cornerSlots[3]));

                      if (ttp.edges.size() > 0 || ttp3.edges.size() > 0) {
                        bendRanks[side] = Math.max(nodeSeparation - getSpacing(), bendRanks[side]);
                      }
                    }
                  }
                  else {
                    bendRanks[side] = Math.max(sp.nextFirstRank(), sp3.nextFirstRank());

                    if (sidePorts) {
                      bendRanks[side] = Math.max(bendRanks[side], ctp.rank);
                    }
                  }
                }

                // Side center ports with edges push the center edges one further spacing away from
                // the side.
                if (ctp.edges.size() > 0) {
                  bendRanks[side] = Math.max(bendRanks[side], ctp.nextFirstRank() + getSpacing());
                }

                // The center parts start ranking at the computed distance, so their bends clear
                // all other parts of the side.
                cp.resetFirstRank(bendRanks[side]);
                if (tapping) {
                  tp.resetFirstRank(bendRanks[side]);
                }
              }
            }

            // Tapping nodes widen their left and right borders by one spacing per side slot, e.g.
            // 2 slots with spacing 20 add 40.
            if (tapping) {
              PortNodeHelper.TappingPorts used = (PortNodeHelper.TappingPorts) tappingPortGroups;
              double leftOffset = used.sideSlots[1] * getSpacing();
              double rightOffset = used.sideSlots[0] * getSpacing();

              setBorders(n, bendRanks[0], bendRanks[2],
                  tappingPortGroups.nextFirstRank(3) + leftOffset,
                  tappingPortGroups.nextFirstRank(1) + rightOffset);
            }
            else {
              // Otherwise top and bottom borders are the largest final rank on those sides, left
              // and right the next free rank of theirs.
              setBorders(n, cartesianPorts.maxRank(0),
                  cartesianPorts.maxRank(2),
                  cartesianPorts.nextFirstRank(3),
                  cartesianPorts.nextFirstRank(1));
            }

            row.maxNodeHeight = Math.max(row.maxNodeHeight, l.getHeight());

            Object layerId = layerIndex.get(n);

            // insert dummy nodes left of the node for edges at the west or
            // on the wrong side
            if (!leftEdges.isEmpty()) {
              // Left dummies get positions from rankPos - 0.4 in steps of 0.1 divided by their
              // count, so they sort between n and its left neighbor; e.g. index 3 with two edges
              // gives 2.6 and 2.65.
              double x = 0.1 / leftEdges.size();
              double pos = rankPos - 0.4;

              for (ListCell ne = leftEdges.firstCell(); ne != null; ne = ne.succ()) {
                Edge edge = (Edge) ne.getInfo();

                // Each dummy is tiny, shares n's layer, and is recorded in originalNodes so later
                // loops can tell it from ordinary nodes.
                Node pred = graph.createNode();
                nodeTypes.set(pred, HierarchicLayouter.SIDE_DUMMY);
                graph.setSize(pred, 1.0, 0.5);
                layerIndex.set(pred, layerId);

                if (edge.source() == n) {
                  originalNodes.set(pred, edge.source());

                  // backup source port
                  savedSourcePoints.set(edge, graph.getSourcePointRel(edge));
                  // The edge now starts at the dummy's center; the saved port is only restored for
                  // strong constraints when the edge is attached back.
                  graph.setSourcePointRel(edge, YPoint.ORIGIN);
                  graph.changeEdge(edge, pred, edge.target());
                }
                else {
                  originalNodes.set(pred, edge.target());

                  // backup target port
                  savedTargetPoints.set(edge, graph.getTargetPointRel(edge));
                  graph.setTargetPointRel(edge, YPoint.ORIGIN);
                  graph.changeEdge(edge, edge.source(), pred);
                }

                nodeIndex.setDouble(pred, pos);
                // insertBefore keeps nc on n, so the dummies appear before n in the order of
                // leftEdges.
                rank.insertBefore(pred, nc);
                pos += x;
              }
            }

            // insert dummy nodes right of the node for edges at the east
            if (!rightEdges.isEmpty()) {
              // Right dummies start at rankPos + 0.1 in steps of 0.1 divided by their count, e.g.
              // 3.1 and 3.15 for two edges at index 3, and are taken from the end of rightEdges.
              double x = 0.1 / rightEdges.size();
              double pos = rankPos + 0.1;

              for (ListCell ne = rightEdges.lastCell(); ne != null; ne = ne.pred()) {
                Edge edge = (Edge) ne.getInfo();

                Node succ = graph.createNode();
                nodeTypes.set(succ, HierarchicLayouter.SIDE_DUMMY);
                graph.setSize(succ, 1.0, 0.5);
                layerIndex.set(succ, layerId);

                if (edge.source() == n) {
                  originalNodes.set(succ, edge.source());

                  // backup source port
                  savedSourcePoints.set(edge, graph.getSourcePointRel(edge));
                  graph.setSourcePointRel(edge, YPoint.ORIGIN);
                  graph.changeEdge(edge, succ, edge.target());
                }
                else {
                  originalNodes.set(succ, edge.target());

                  // backup target port
                  savedTargetPoints.set(edge, graph.getTargetPointRel(edge));
                  graph.setTargetPointRel(edge, YPoint.ORIGIN);
                  graph.changeEdge(edge, edge.source(), succ);
                }

                nodeIndex.setDouble(succ, pos);
                // nc moves to each inserted cell, so the next dummy lands after it and the outer
                // loop resumes past the last dummy instead of visiting the new nodes.
                nc = rank.insertAfter(succ, nc);
                pos += x;
              }
            }
          }
        }
      }
    }
    // The index map is only needed while the ranks are processed here.
    graph.disposeNodeMap(nodeIndex);
  }

  /**
   * Stores a node's four border distances in whichever maps exist; the maps are null outside the
   * span between createBorderMaps and disposeBorderMaps.
   */
  private void setBorders(Node n, double topSide, double bottomSide,
      double leftSide, double rightSide) {

    if (topBorder != null)
      topBorder.setDouble(n, topSide);

    if (bottomBorder != null)
      bottomBorder.setDouble(n, bottomSide);

    if (leftBorder != null)
      leftBorder.setDouble(n, leftSide);

    if (leftBorder != null)
      leftBorder.setDouble(n, leftSide);

    if (rightBorder != null)
      rightBorder.setDouble(n, rightSide);
  }

  /**
   * Creates the border maps for the nodes.
   */
  private void createBorderMaps() {
    // Only the left and right maps are published to the graph; top and bottom stay private to this
    // class.
    leftBorder = graph.createNodeMap();
    rightBorder = graph.createNodeMap();

    graph.addDataProvider(Drawer.NODE_BORDER_LEFT, leftBorder);
    graph.addDataProvider(Drawer.NODE_BORDER_RIGHT, rightBorder);

    topBorder = graph.createNodeMap();
    bottomBorder = graph.createNodeMap();
  }

  /**
   * Disposes the border maps for the nodes.
   */
  private void disposeBorderMaps() {
    if (leftBorder != null) {
      graph.removeDataProvider(Drawer.NODE_BORDER_LEFT);
      graph.disposeNodeMap(leftBorder);
      leftBorder = null;
    }

    if (rightBorder != null) {
      graph.removeDataProvider(Drawer.NODE_BORDER_RIGHT);
      graph.disposeNodeMap(rightBorder);
      rightBorder = null;
    }

    if (topBorder != null) {
      graph.disposeNodeMap(topBorder);
      topBorder = null;
    }

    if (bottomBorder != null) {
      graph.disposeNodeMap(bottomBorder);
      bottomBorder = null;
    }
  }

  /**
   * Returns the distance between neighboring ports on a side: the length divided by capacity - 1
   * gaps plus 2 * spacingFactor for the end margins. E.g. length 90, 4 ports and factor 0.5 give
   * 90 / (3 + 1) = 22.5. With at most one port it returns 0, since computeGap then centers that
   * port.
   */
  public double computeRankGap(double length, int capacity) {
    if (capacity <= 1) {
      return 0.0;
    }
    else {
      return length / ((capacity - 1) + 2.0 * spacingFactor);
    }
  }

  /**
   * Computes the first port position on a node side from the length of the
   * side, the number of ports on it and the distance between two neighboring
   * ports.
   *
   * @param length
   *          the length of the node side.
   * @param capacity
   *          the number of ports the side needs to hold.
   * @param gapLength
   *          the distance between two port positions.
   *
   * @return the position of the first port on the side.
   */
  public double computeGap(double length, int capacity, double gapLength) {

    // No port or a single one goes to the middle, e.g. length 60 gives 30.
    if (capacity <= 1) {
      return length * 0.5;
    }
    else {
      // The space the ports don't use is split evenly at both ends: length 90, gap 22.5 and 4
      // ports give (90 - 67.5) / 2 = 11.25.
      return (length - (gapLength * (capacity - 1))) * 0.5;
    }
  }

  /**
   * Walks the rows top to bottom, moving each row down by the accumulated currentY and sizing the
   * gap to the next ordinary row from node borders, row types and either a channel routing of the
   * edges or a fixed distance. Group layers right below or above a row are folded into that gap:
   * their rows are removed and their nodes placed at the bend height. Then side-dummy edges are
   * attached back, vertical bends are added at the row bounds, and all collected bends are written
   * to the edge layouts.
   */
  private void assignCoordinates() {
    edgePoints = new HashMap();
    routingHelper.A(rows);
    double currentY = 0.0;
    // Every segment in this method uses y -2000 for its upper end and 2000 for its lower end.
    ChannelRouter cr = new ChannelRouter(-1000.0d, 1000.0d);
    int layerNumber = 0;
    double gap = 0.0;
    double nodeDistance = getSpacing();

    for (ListCell rc = rows.firstCell(); rc != null; rc = rc.succ(), layerNumber++) {
      LayerRow layer = (LayerRow) rc.getInfo();
      NodeList rank = layer.nodes;

      double minY = Double.MAX_VALUE;
      double maxY = -Double.MAX_VALUE;
      double lowestBorder = -Double.MAX_VALUE;

      for (ListCell nc = rank.firstCell(); nc != null; nc = nc.succ()) {
        Node n = (Node) nc.getInfo();
        NodeLayout layout = graph.getNodeLayout(n);
        // lowestBorder is taken before the shift, in the row's own coordinates; minY and maxY
        // after it, including the top and bottom borders.
        lowestBorder = Math.max(lowestBorder, layout.getY() + layout.getHeight());

        layout.setLocation(layout.getX(), layout.getY() + currentY);

        minY = Math.min(minY, layout.getY() - topBorder.getDouble(n));
        maxY = Math.max(maxY, layout.getY() + layout.getHeight()
            + bottomBorder.getDouble(n));
      }

      Object topType = HierarchicLayouter.getRowType(rank, nodeTypes);

      // Space below the lowest node bottom: its bottom border plus the row's extraBelow.
      double spaceBelow = maxY - (lowestBorder + currentY) + layer.extraBelow;
      double channelHeight = spaceBelow;

      layer.minCoord = minY;
      layer.maxCoord = maxY;

      // Not the last row: find the next ordinary row, skipping group layers.
      if (rc.succ() != null) {
        LayerRow nextLayer = (LayerRow) rc.succ().getInfo();
        LayerRow nextNNext;
        if (rc.succ().succ() != null) {
          nextNNext = (LayerRow) rc.succ().succ().getInfo();
        }
        else {
          nextNNext = null;
        }

        // Indices in the group router's sets are original row numbers, so layerNumber is kept in
        // step with the rows removed below.
        Integer nIndex = new Integer(layerNumber + 1);
        boolean next;
        boolean nnext;
        // A group layer below at layerNumber + 1 may be followed by one above at + 2; a layer
        // above at + 1 alone is the third case, and neither means a plain gap.
        if (groupRouter != null && groupRouter.getGroupLayersBelow().contains(nIndex)) {
          next = true;
          nnext = nextNNext != null
              && groupRouter.getGroupLayersAbove().contains(new Integer(layerNumber + 2));
        }
        else if (groupRouter != null && groupRouter.getGroupLayersAbove().contains(nIndex)) {
          next = false;
          nnext = true;
        }
        else {
          nnext = false;
          next = false;
        }

        // the first layer after the group layers
        LayerRow current;
        // current is the first ordinary row after zero, one or two group rows; layerNumber is
        // advanced past the skipped rows so the loop's increment lands on current's number.
        if (next && nnext) {
          current = (LayerRow) rc.succ().succ().succ().getInfo();
          layerNumber += 2;
        }
        else if (!next && !nnext) {
          current = nextLayer;
        }
        else {
          current = (LayerRow) rc.succ().succ().getInfo();
          layerNumber++;
        }

        Object nextTopType = HierarchicLayouter.getRowType(current.nodes, nodeTypes);
        double minDistance = 0.0;
        double belowMin = 0.0;
        double aboveMin = 0.0;
        boolean xAlign = true;

        // Minimum distance is only enforced when neither row is of type DUMMY. Two rows of type
        // REAL get the larger of node separation and edge gap instead of the sum, and they are not
        // x-aligned.
        if (topType != HierarchicLayouter.DUMMY && nextTopType != HierarchicLayouter.DUMMY) {
          // E.g. nodeSeparation 30 and edgeGap 20 between a REAL row and a row of another
          // non-DUMMY type give minDistance 30; two REAL rows get max(30, 20) = 30 and lose x
          // alignment.
          if (topType == HierarchicLayouter.REAL) {
            minDistance = Math.max(nodeSeparation, 0.5 * edgeGap);
          }

          if (nextTopType == HierarchicLayouter.REAL) {
            minDistance += Math.max(nodeSeparation, 0.5 * edgeGap);

            if (topType == nextTopType) {
              minDistance = Math.max(nodeSeparation, edgeGap);
              xAlign = false;
            }
          }
        }

        // A REAL row above needs at least nodeSeparation below its nodes, a REAL row below the
        // same above its nodes; missingAbove and missingBelow hold what the borders don't already
        // give.
        boolean groupAbove;
        if (topType == HierarchicLayouter.REAL) {
          aboveMin = nodeSeparation;
          groupAbove = true;
        }
        else {
          groupAbove = false;
        }

        boolean groupBelow;
        if (nextTopType == HierarchicLayouter.REAL) {
          belowMin = nodeSeparation;
          groupBelow = true;
        }
        else {
          groupBelow = false;
        }

        double currentMinY = Double.MAX_VALUE;
        double currentBorder = Double.MAX_VALUE;

        // Measured before current is shifted, in its own coordinates like lowestBorder.
        for (ListCell nc = current.nodes.firstCell(); nc != null; nc = nc.succ()) {
          Node n = (Node) nc.getInfo();
          NodeLayout layout = graph.getNodeLayout(nc.getInfo());
          currentMinY = Math.min(currentMinY, layout.getY());
          currentBorder = Math.min(currentBorder, layout.getY() - topBorder.getDouble(n));
        }

        // distance starts as the border space of both rows and each mode below adds routing space.
        // The final step, currentY += distance + (lowestBorder - currentMinY), puts the topmost
        // node of current exactly distance below this row's lowest node bottom.
        double spaceAbove = currentMinY - currentBorder + current.extraAbove;
        double distance = channelHeight + spaceAbove;
        // E.g. spaceBelow 10 with aboveMin 30 leaves missingAbove 20.
        double missingAbove = spaceBelow < aboveMin ? aboveMin - spaceBelow : 0.0;
        double missingBelow = spaceAbove < belowMin ? belowMin - spaceAbove : 0.0;
        double extraSpace = 0.0;
        cr.setChannel(-1000.0d, 1000.0d, (byte) 1);

        if (!next && !nnext) {
          // Channel routing: every out-edge of this row whose ends differ in x becomes a segment,
          // and each sub channel found adds one nodeDistance of height.
          if (channelRouting) {
            for (ListCell nc = rank.firstCell(); nc != null; nc = nc.succ()) {
              for (Edge e = ((Node) nc.getInfo()).firstOutEdge(); e != null; e = e.nextOutEdge()) {
                YPoint src = graph.getSourcePointAbs(e);
                YPoint tgt = graph.getTargetPointAbs(e);

                if (src.x != tgt.x) {
                  cr.addSegment(e, new YPoint(src.x, -2000.0d),
                      new YPoint(tgt.x, 2000.0d));
                }
              }
            }

            cr.route();
            int channelCount = cr.getSubChannelCount();
            double aboveCh;

            // With channels, distance grows by (count - 1) * nodeDistance plus a margin above and
            // below, each at least nodeDistance and the missing space, and at least nodeSeparation
            // next to a REAL row. E.g. 3 sub channels, nodeDistance 20, nothing missing and no
            // REAL rows add 40 + 20 + 20 = 80.
            if (channelCount > 0) {
              aboveCh = Math.max(missingAbove,
                  groupAbove ? Math.max(nodeSeparation, nodeDistance) : nodeDistance);
              distance += (channelCount - 1) * nodeDistance + aboveCh
                  + Math.max(missingBelow,
                      groupBelow ? Math.max(nodeSeparation, nodeDistance) : nodeDistance);
            }
            else {
              aboveCh = 0.0;
              double bentAt = 0.0;
              // Without channels, one nodeDistance is added only if either row has border space.
              if (spaceAbove > 0.0 || spaceBelow > 0.0) {
                distance += nodeDistance;
              }
            }

            double bentAt;
            // A gap shorter than minDistance is padded: currentY grows by the shortfall and the
            // bends move down by half of it, e.g. distance 30 and minDistance 50 add 20 and shift
            // the bends by 10.
            if (distance < minDistance) {
              bentAt = lowestBorder + currentY + spaceBelow + aboveCh + (minDistance - distance) * 0.5;
              currentY += minDistance - distance;
            }
            else {
              bentAt = lowestBorder + currentY + spaceBelow + aboveCh;
            }

            // Each routed edge gets two bends at the height of its sub channel, one at the source
            // x and one at the target x.
            Iterator it = cr.segmentKeys();
            while (it.hasNext()) {
              Edge e = (Edge) it.next();
              YPoint src = graph.getSourcePointAbs(e);
              YPoint tgt = graph.getTargetPointAbs(e);
              double y = bentAt + cr.getSubChannelRank(e) * nodeDistance;
              YList edgePoint = edgePointList(e);
              edgePoint.add(new YPoint(src.x, y));
              edgePoint.add(new YPoint(tgt.x, y));
            }
          }
          else {
            // Without channel routing the gap is a fixed minDistance: for x-aligned rows it
            // becomes edgeGap once an out-edge shifts more than 2.0 in x, and otherwise keeps the
            // type-based value; non-aligned rows use the larger of nodeSeparation and edgeGap.
            boolean straight = true;

            if (xAlign) {
              // The outer loop stops after the first bent edge; the break only leaves the inner
              // loop.
              for (ListCell nc = rank.firstCell(); nc != null && straight; nc = nc.succ()) {
                for (Edge e = ((Node) nc.getInfo()).firstOutEdge(); e != null; e = e.nextOutEdge()) {
                  YPoint src = graph.getSourcePointAbs(e);
                  YPoint tgt = graph.getTargetPointAbs(e);

                  if (Math.abs(src.x - tgt.x) > 2.0) {
                    straight = false;
                    break;
                  }
                }
              }

              if (!straight) {
                minDistance = edgeGap;
              }
            }
            else {
              minDistance = Math.max(nodeSeparation, edgeGap);
            }

            distance += minDistance;
          }
        }
        else if (next && nnext) {
          // both following layers are group layers: route them as one channel
          rows.removeCell(rc.succ().succ());
          // Removing both group rows leaves rc.succ() at current, so the next loop step handles
          // current.
          rows.removeCell(rc.succ());

          // Nodes of degree 2 count as ungrouped without asking the group router. An ungrouped
          // node passes one edge through both group rows to an ungrouped target and needs a
          // segment from its in-edge's source x to the target's out-edge x. A grouped node gathers
          // its in-edges under its group key and sends its out-edges from its center x, under one
          // fresh key per node when useGroupSegments is set.
          for (ListCell nc = nextLayer.nodes.firstCell(); nc != null; nc = nc.succ()) {
            Node n = (Node) nc.getInfo();
            Object fg = n.degree() == 2 ? null : groupRouter.getGroup(n);

            if (fg == null) {
              Node target = n.firstOutEdge().target();

              if ((target.degree() == 2 ? null : groupRouter.getGroup(target)) == null) {
                YPoint srcPoint = graph.getSourcePointAbs(n.firstInEdge());
                YPoint tgtPoint = graph.getTargetPointAbs(target.firstOutEdge());

                if (srcPoint.x != tgtPoint.x) {
                  YPoint upperEnd = new YPoint(srcPoint.x, -2000.0d);
                  YPoint lowerEnd = new YPoint(tgtPoint.x, 2000.0d);
                  cr.addSegment(n.firstInEdge(), upperEnd, lowerEnd);
                }
              }
            }
            else {
              double centerX = graph.getCenterX(n);
              YPoint groupPoint = new YPoint(centerX, -2000.0d);

              for (Edge e = n.firstInEdge(); e != null; e = e.nextInEdge()) {
                YPoint srcPoint = graph.getSourcePointAbs(e);

                if (srcPoint.x != groupPoint.x) {
                  cr.addGroupSegment(e, fg, new YPoint(srcPoint.x, -2000.0d), groupPoint);
                }
              }

              Object group = null;
              if (useGroupSegments) {
                group = new Object();
              }

              for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                Node target = e.target();
                YPoint srcPoint = new YPoint(centerX, -2000.0d);
                Object tg = target.degree() == 2 ? null : groupRouter.getGroup(target);

                if (tg == null) {
                  YPoint tgtPoint = graph.getTargetPointAbs(target.firstOutEdge());

                  if (tgtPoint.x != srcPoint.x) {
                    YPoint lowerEnd = new YPoint(tgtPoint.x, 2000.0d);

                    if (useGroupSegments) {
                      cr.addGroupSegment(e, group, srcPoint, lowerEnd);
                    }
                    else {
                      cr.addSegment(e, srcPoint, lowerEnd);
                    }
                  }
                }
                else if (!tg.equals(fg)) {
                  // Targets in another group are joined center to center; targets in the same
                  // group need no segment.
                  YPoint tgtPoint = new YPoint(graph.getCenterX(target), 2000.0d);

                  if (srcPoint.x != tgtPoint.x) {
                    cr.addSegment(e, srcPoint, tgtPoint);
                  }
                }
              }
            }
          }

          // In the second group row, grouped nodes fan their out-edges out under their group key,
          // and in-edges from ungrouped nodes get a segment from the original source x to this
          // node's center.
          for (ListCell nc = nextNNext.nodes.firstCell(); nc != null; nc = nc.succ()) {
            Node n = (Node) nc.getInfo();
            Object fg = n.degree() == 2 ? null : groupRouter.getGroup(n);

            if (fg != null) {
              double centerX = graph.getCenterX(n);
              YPoint groupPoint = new YPoint(centerX, 2000.0d);

              for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                YPoint tgtPoint = graph.getTargetPointAbs(e);

                if (groupPoint.x != tgtPoint.x) {
                  cr.addGroupSegment(e, fg, groupPoint, new YPoint(tgtPoint.x, 2000.0d));
                }
              }

              YPoint lowerEnd = new YPoint(centerX, 2000.0d);
              Object group = null;
              if (useGroupSegments) {
                group = new Object();
              }

              for (Edge e = n.firstInEdge(); e != null; e = e.nextInEdge()) {
                Node sourceNode = e.source();

                if ((sourceNode.degree() == 2 ? null : groupRouter.getGroup(sourceNode)) == null) {
                  Edge inEdge = sourceNode.firstInEdge();
                  YPoint srcPoint = graph.getSourcePointAbs(inEdge);

                  if (srcPoint.x != lowerEnd.x) {
                    YPoint upperEnd = new YPoint(srcPoint.x, -2000.0d);

                    if (useGroupSegments) {
                      cr.addGroupSegment(inEdge, group, upperEnd, lowerEnd);
                    }
                    else {
                      cr.addSegment(inEdge, upperEnd, lowerEnd);
                    }
                  }
                }
              }
            }
          }

          // Same sizing as the channel case above, but both margins are at least nodeDistance
          // whatever the row types.
          cr.route();
          int channelCount = cr.getSubChannelCount();
          double aboveCh;

          if (channelCount > 0) {
            aboveCh = Math.max(missingAbove, nodeDistance);
            distance += (channelCount - 1) * nodeDistance + aboveCh
                + Math.max(missingBelow, nodeDistance);
          }
          else {
            aboveCh = 0.0;
            double bentAt = 0.0;
            if (spaceAbove > 0.0 || spaceBelow > 0.0) {
              distance += nodeDistance;
            }
          }

          double bentAt;
          if (distance < minDistance) {
            bentAt = lowestBorder + currentY + spaceBelow + aboveCh + (minDistance - distance) * 0.5;
            currentY += minDistance - distance;
          }
          else {
            bentAt = lowestBorder + currentY + spaceBelow + aboveCh;
          }

          // Places the first group row's nodes at the bend height and moves edge ends onto their
          // sub channels; grouped nodes sit on their group's sub channel when the router knows the
          // key.
          for (ListCell nc = nextLayer.nodes.firstCell(); nc != null; nc = nc.succ()) {
            Node n = (Node) nc.getInfo();
            double centerX = graph.getCenterX(n);
            graph.setCenter(n, centerX, bentAt);
            Object layerGroup = n.degree() == 2 ? null : groupRouter.getGroup(n);

            if (layerGroup == null) {
              Node target = n.firstOutEdge().target();

              if ((target.degree() == 2 ? null : groupRouter.getGroup(target)) == null) {
                Edge e = n.firstInEdge();
                YPoint srcPoint = graph.getSourcePointAbs(e);
                YPoint tgtPoint = graph.getTargetPointAbs(target.firstOutEdge());
                // Both pass-through nodes move to the x of the edge end they continue, so the path
                // only turns at its sub channel.
                graph.setCenter(n, srcPoint.x, bentAt);
                graph.setCenter(target, tgtPoint.x, bentAt);

                if (srcPoint.x != tgtPoint.x) {
                  double y = bentAt + cr.getSubChannelRank(e) * nodeDistance;
                  graph.setTargetPointAbs(e, new YPoint(srcPoint.x, y));
                  graph.setSourcePointAbs(target.firstOutEdge(), new YPoint(tgtPoint.x, y));
                }

                // The edge between the two pass-through nodes runs from e's end to the start of
                // the continuing edge, i.e. along the sub channel.
                graph.setSourcePointAbs(n.firstOutEdge(), graph.getTargetPointAbs(e));
                graph.setTargetPointAbs(n.firstOutEdge(),
                    graph.getSourcePointAbs(target.firstOutEdge()));
              }
            }
            else {
              if (cr.containsGroupKey(layerGroup)) {
                double groupY = bentAt + cr.getGroupSubChannelRank(layerGroup) * nodeDistance;
                graph.setCenter(n, centerX, groupY);

                for (Edge e = n.firstInEdge(); e != null; e = e.nextInEdge()) {
                  YPoint srcPoint = graph.getSourcePointAbs(e);

                  if (srcPoint.x != centerX) {
                    double y = bentAt + cr.getSubChannelRank(e) * nodeDistance;
                    graph.setTargetPointAbs(e, new YPoint(srcPoint.x, y));
                  }
                  else {
                    graph.setTargetPointAbs(e, new YPoint(srcPoint.x, groupY));
                  }
                }
              }

              for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                Node target = e.target();
                Object tg = target.degree() == 2 ? null : groupRouter.getGroup(target);

                if (tg == null) {
                  YPoint tgtPoint = graph.getTargetPointAbs(target.firstOutEdge());
                  graph.setCenter(target, centerX, bentAt);

                  if (tgtPoint.x != centerX) {
                    double y = bentAt + cr.getSubChannelRank(e) * nodeDistance;
                    graph.setTargetPointAbs(e, new YPoint(centerX, y));
                    graph.setSourcePointAbs(target.firstOutEdge(), new YPoint(tgtPoint.x, y));
                  }
                }
                else {
                  double targetX = graph.getCenterX(target);
                  graph.setCenter(target, targetX, bentAt);

                  // Edges between different groups get two bends at their sub channel, kept in
                  // edgePoints until the end.
                  if (!tg.equals(layerGroup) && centerX != targetX) {
                    double y = bentAt + cr.getSubChannelRank(e) * nodeDistance;
                    YList edgePoint = edgePointList(e);
                    edgePoint.add(new YPoint(centerX, y));
                    edgePoint.add(new YPoint(targetX, y));
                  }
                }
              }
            }
          }

          // Second group row: grouped nodes move to their group's sub channel or to bentAt, and
          // in-edges coming through ungrouped nodes bend at their sub channel.
          for (ListCell nc = nextNNext.nodes.firstCell(); nc != null; nc = nc.succ()) {
            Node n = (Node) nc.getInfo();
            Object layerGroup = n.degree() == 2 ? null : groupRouter.getGroup(n);

            if (layerGroup != null) {
              double centerX = graph.getCenterX(n);

              if (cr.containsGroupKey(layerGroup)) {
                double groupY = bentAt + cr.getGroupSubChannelRank(layerGroup) * nodeDistance;
                graph.setCenter(n, centerX, groupY);

                for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                  YPoint tgtPoint = graph.getTargetPointAbs(e);

                  if (tgtPoint.x != centerX) {
                    double y = bentAt + cr.getSubChannelRank(e) * nodeDistance;
                    graph.setSourcePointAbs(e, new YPoint(tgtPoint.x, y));
                  }
                  else {
                    graph.setSourcePointAbs(e, new YPoint(tgtPoint.x, groupY));
                  }
                }
              }
              else {
                graph.setCenter(n, centerX, bentAt);
              }

              new YPoint(centerX, 2000.0d);

              for (Edge e = n.firstInEdge(); e != null; e = e.nextInEdge()) {
                Node sourceNode = e.source();

                if ((sourceNode.degree() == 2 ? null : groupRouter.getGroup(sourceNode)) == null) {
                  Edge inEdge = sourceNode.firstInEdge();
                  YPoint srcPoint = graph.getSourcePointAbs(inEdge);

                  if (srcPoint.x != centerX) {
                    double y = bentAt + cr.getSubChannelRank(inEdge) * nodeDistance;
                    graph.setTargetPointAbs(inEdge, new YPoint(srcPoint.x, y));
                    graph.setSourcePointAbs(e, new YPoint(centerX, y));
                  }
                }
              }
            }
          }
        }
        else if (next) {
          // route single group layer below the current layer
          rows.removeCell(rc.succ());

          // Like the merged case with a single group row: ungrouped nodes pass one edge through,
          // grouped nodes gather their in-edges under their own group key and fan their out-edges
          // out.
          for (ListCell nc = nextLayer.nodes.firstCell(); nc != null; nc = nc.succ()) {
            Node n = (Node) nc.getInfo();
            Object layerGroup = n.degree() == 2 ? null : groupRouter.getGroup(n);

            if (layerGroup == null) {
              YPoint srcPoint = graph.getSourcePointAbs(n.firstInEdge());
              YPoint tgtPoint = graph.getTargetPointAbs(n.firstOutEdge());

              if (srcPoint.x != tgtPoint.x) {
                YPoint upperEnd = new YPoint(srcPoint.x, -2000.0d);
                YPoint lowerEnd = new YPoint(tgtPoint.x, 2000.0d);
                cr.addSegment(n.firstInEdge(), upperEnd, lowerEnd);
              }
            }
            else {
              double centerX = graph.getCenterX(n);
              YPoint groupPoint = new YPoint(centerX, -2000.0d);

              for (Edge e = n.firstInEdge(); e != null; e = e.nextInEdge()) {
                YPoint srcPoint = graph.getSourcePointAbs(e);

                if (srcPoint.x != groupPoint.x) {
                  cr.addGroupSegment(e, layerGroup, new YPoint(srcPoint.x, -2000.0d), groupPoint);
                }
              }

              Object group = null;
              if (useGroupSegments) {
                group = new Object();
              }

              for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                e.target();
                YPoint srcPoint = new YPoint(centerX, -2000.0d);
                YPoint tgtPoint = graph.getTargetPointAbs(e);

                if (tgtPoint.x != srcPoint.x) {
                  YPoint tgt = new YPoint(tgtPoint.x, 2000.0d);

                  if (useGroupSegments) {
                    cr.addGroupSegment(e, group, srcPoint, tgt);
                  }
                  else {
                    cr.addSegment(e, srcPoint, tgt);
                  }
                }
              }
            }
          }

          cr.route();
          int channelCount = cr.getSubChannelCount();
          double aboveCh;

          if (channelCount > 0) {
            aboveCh = Math.max(missingAbove, nodeDistance);
            distance += (channelCount - 1) * nodeDistance + aboveCh
                + Math.max(missingBelow, nodeDistance);
          }
          else {
            aboveCh = 0.0;
            double bentAt = 0.0;
            if (spaceAbove > 0.0 || spaceBelow > 0.0) {
              distance += nodeDistance;
            }
          }

          double bentAt;
          if (distance < minDistance) {
            bentAt = lowestBorder + currentY + spaceBelow + aboveCh + (minDistance - distance) * 0.5;
            currentY += minDistance - distance;
          }
          else {
            bentAt = lowestBorder + currentY + spaceBelow + aboveCh;
          }

          // Ungrouped nodes move to their in-edge's x; grouped ones to their group's sub channel,
          // and their out-edges get two bends from the node center to the target x.
          for (ListCell nc = nextLayer.nodes.firstCell(); nc != null; nc = nc.succ()) {
            Node n = (Node) nc.getInfo();
            Object layerGroup = n.degree() == 2 ? null : groupRouter.getGroup(n);

            if (layerGroup == null) {
              Edge e = n.firstInEdge();
              YPoint srcPoint = graph.getSourcePointAbs(e);
              YPoint tgtPoint = graph.getTargetPointAbs(n.firstOutEdge());
              graph.setCenter(n, srcPoint.x, bentAt);

              if (srcPoint.x != tgtPoint.x) {
                double toY = bentAt + cr.getSubChannelRank(e) * nodeDistance;
                graph.setTargetPointAbs(e, new YPoint(srcPoint.x, toY));
                graph.setSourcePointAbs(n.firstOutEdge(), new YPoint(tgtPoint.x, toY));
              }
            }
            else {
              double centerX = graph.getCenterX(n);

              if (cr.containsGroupKey(layerGroup)) {
                double groupY = bentAt + cr.getGroupSubChannelRank(layerGroup) * nodeDistance;
                graph.setCenter(n, centerX, groupY);

                for (Edge e1 = n.firstInEdge(); e1 != null; e1 = e1.nextInEdge()) {
                  YPoint srcPoint = graph.getSourcePointAbs(e1);

                  if (srcPoint.x != centerX) {
                    double y = bentAt + cr.getSubChannelRank(e1) * nodeDistance;
                    graph.setTargetPointAbs(e1, new YPoint(srcPoint.x, y));
                  }
                  else {
                    graph.setTargetPointAbs(e1, new YPoint(srcPoint.x, groupY));
                  }
                }
              }
              else {
                graph.setCenter(n, centerX, bentAt);
              }

              // bend the out edges
              for (Edge e1 = n.firstOutEdge(); e1 != null; e1 = e1.nextOutEdge()) {
                e1.target();
                YPoint tgtPoint = graph.getTargetPointAbs(e1);

                if (tgtPoint.x != centerX) {
                  double y = bentAt + cr.getSubChannelRank(e1) * nodeDistance;
                  YList edgePoint = edgePointList(e1);
                  edgePoint.add(new YPoint(centerX, y));
                  edgePoint.add(new YPoint(tgtPoint.x, y));
                }
              }
            }
          }
        }
        else {
          // route single group layer above the following layer
          rows.removeCell(rc.succ());

          // Mirrors the previous case for a group row above the next ordinary row: grouped nodes
          // fan their out-edges out under their group key and gather their in-edges.
          for (ListCell nc = nextLayer.nodes.firstCell(); nc != null; nc = nc.succ()) {
            Node n = (Node) nc.getInfo();
            Object layerGroup = n.degree() == 2 ? null : groupRouter.getGroup(n);

            if (layerGroup == null) {
              YPoint srcPoint = graph.getSourcePointAbs(n.firstInEdge());
              YPoint tgtPoint = graph.getTargetPointAbs(n.firstOutEdge());

              if (srcPoint.x != tgtPoint.x) {
                YPoint upperEnd = new YPoint(srcPoint.x, -2000.0d);
                YPoint lowerEnd = new YPoint(tgtPoint.x, 2000.0d);
                // The segment is keyed by the out-edge, whose sub channel rank is read again when
                // the nodes are placed.
                cr.addSegment(n.firstOutEdge(), upperEnd, lowerEnd);
              }
            }
            else {
              double centerX = graph.getCenterX(n);
              YPoint groupPoint = new YPoint(centerX, 2000.0d);

              for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                YPoint tgtPoint = graph.getTargetPointAbs(e);

                if (groupPoint.x != tgtPoint.x) {
                  cr.addGroupSegment(e, layerGroup, groupPoint, new YPoint(tgtPoint.x, 2000.0d));
                }
              }

              Object group = null;
              if (useGroupSegments) {
                group = new Object();
              }

              for (Edge e = n.firstInEdge(); e != null; e = e.nextInEdge()) {
                e.source();
                YPoint lowerEnd = new YPoint(centerX, 2000.0d);
                YPoint srcPoint = graph.getSourcePointAbs(e);

                if (srcPoint.x != lowerEnd.x) {
                  YPoint upperEnd = new YPoint(srcPoint.x, -2000.0d);

                  if (useGroupSegments) {
                    cr.addGroupSegment(e, group, upperEnd, lowerEnd);
                  }
                  else {
                    cr.addSegment(e, upperEnd, lowerEnd);
                  }
                }
              }
            }
          }

          cr.route();
          int channelCount = cr.getSubChannelCount();
          double aboveCh;

          if (channelCount > 0) {
            aboveCh = Math.max(missingAbove, nodeDistance);
            distance += (channelCount - 1) * nodeDistance + aboveCh
                + Math.max(missingBelow, nodeDistance);
          }
          else {
            aboveCh = 0.0;
            double bentAt = 0.0;
            if (spaceAbove > 0.0 || spaceBelow > 0.0) {
              distance += nodeDistance;
            }
          }

          double bentAt;
          if (distance < minDistance) {
            bentAt = lowestBorder + currentY + spaceBelow + aboveCh + (minDistance - distance) * 0.5;
            currentY += minDistance - distance;
          }
          else {
            bentAt = lowestBorder + currentY + spaceBelow + aboveCh;
          }

          for (ListCell nc = nextLayer.nodes.firstCell(); nc != null; nc = nc.succ()) {
            Node n = (Node) nc.getInfo();
            Object layerGroup = n.degree() == 2 ? null : groupRouter.getGroup(n);

            if (layerGroup == null) {
              Edge e = n.firstOutEdge();
              YPoint tgtPoint = graph.getTargetPointAbs(e);
              YPoint srcPoint = graph.getSourcePointAbs(n.firstInEdge());
              graph.setCenter(n, srcPoint.x, bentAt);

              if (srcPoint.x != tgtPoint.x) {
                double y = bentAt + cr.getSubChannelRank(e) * nodeDistance;
                graph.setTargetPointAbs(n.firstInEdge(), new YPoint(srcPoint.x, y));
                graph.setSourcePointAbs(e, new YPoint(tgtPoint.x, y));
              }
            }
            else {
              double centerX = graph.getCenterX(n);

              if (cr.containsGroupKey(layerGroup)) {
                double groupY = bentAt + cr.getGroupSubChannelRank(layerGroup) * nodeDistance;
                graph.setCenter(n, centerX, groupY);

                for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                  YPoint tgtPoint = graph.getTargetPointAbs(e);

                  if (tgtPoint.x != centerX) {
                    double y = bentAt + cr.getSubChannelRank(e) * nodeDistance;
                    graph.setSourcePointAbs(e, new YPoint(tgtPoint.x, y));
                  }
                  else {
                    graph.setSourcePointAbs(e, new YPoint(tgtPoint.x, groupY));
                  }
                }
              }
              else {
                graph.setCenter(n, centerX, bentAt);
              }

              for (Edge e1 = n.firstInEdge(); e1 != null; e1 = e1.nextInEdge()) {
                e1.source();
                YPoint srcPoint = graph.getSourcePointAbs(e1);

                if (srcPoint.x != centerX) {
                  double y = bentAt + cr.getSubChannelRank(e1) * nodeDistance;
                  YList edgePoint = edgePointList(e1);
                  edgePoint.add(new YPoint(srcPoint.x, y));
                  edgePoint.add(new YPoint(centerX, y));
                }
              }
            }
          }
        }

        // move all following layers down
        currentY += distance + (lowestBorder - currentMinY);
      }
      else {
        // last layer
        double extra = spaceBelow < nodeSeparation ? nodeSeparation - spaceBelow : 0.0;
        // Last row: keeps at least nodeSeparation below its lowest node, e.g. spaceBelow 5 with
        // nodeSeparation 20 adds 15 to maxCoord.
        layer.maxCoord += extra;
      }
    }

    portAssigner.C();
    portAssigner.E();

    // Second pass over the final rows: above and below are the row's upper and lower bounds
    // including extra space.
    for (ListCell rc = rows.firstCell(); rc != null; rc = rc.succ()) {
      LayerRow row = (LayerRow) rc.getInfo();
      NodeList rank = row.nodes;
      double below = row.maxCoord + row.extraBelow;
      double above = row.minCoord - row.extraAbove;

      for (ListCell nc = rank.firstCell(); nc != null; nc = nc.succ()) {
        Node n = (Node) nc.getInfo();

        // Only ordinary nodes; their dummy side nodes are removed by the reattach calls below.
        if (originalNodes.get(n) == null) {
          NodePorts ports = (NodePorts) nodePorts.get(n);

          if (ports != null) {
            // Port anchors move to the node's final box before any port point is computed from
            // them.
            ports.update(graph.getNodeLayout(n));

            // Without channel routing, a center edge whose end lies more than 12 inside the row
            // bound gets a bend on the bound straight above or below its port, so it leaves the
            // gap vertically.
            if (!channelRouting) {
              for (ListCell ec = ports.getCenterPorts(0).edges.firstCell(); ec != null; ec = ec.succ()) {
                Edge e = (Edge) ec.getInfo();
                YPoint tgt = graph.getTargetPointAbs(e);

                if (above + 12.0 < tgt.y) {
                  edgePointList(e).addLast(new YPoint(tgt.x, above));
                }
              }

              for (ListCell ec = ports.getCenterPorts(2).edges.firstCell(); ec != null; ec = ec.succ()) {
                Edge e = (Edge) ec.getInfo();
                YPoint src = graph.getSourcePointAbs(e);

                if (below - 12.0 > src.y) {
                  edgePointList(e).addFirst(new YPoint(src.x, below));
                }
              }
            }

            // Edges parked on dummy side nodes are moved back: north out-edges and south in-edges
            // get three bends around the node, east and west edges two; each call removes the
            // dummies of its part.
            reattachNorthSourceEdges(n, ports.getFirstPorts(0), below);
            reattachNorthSourceEdges(n, ports.getSecondPorts(0), below);
            reattachSouthTargetEdges(n, ports.getFirstPorts(2), above);
            reattachSouthTargetEdges(n, ports.getSecondPorts(2), above);
            reattachSideSourceEdges(n, ports.getSecondPorts(1), below);
            reattachSideTargetEdges(n, ports.getFirstPorts(1), above);
            reattachSideSourceEdges(n, ports.getFirstPorts(3), below);
            reattachSideTargetEdges(n, ports.getSecondPorts(3), above);
          }
          else if (!channelRouting) {
            for (Edge e = n.firstInEdge(); e != null; e = e.nextInEdge()) {
              YPoint tgt = graph.getTargetPointAbs(e);

              if (above + 12.0 < tgt.y) {
                edgePointList(e).addLast(new YPoint(tgt.x, above));
              }
            }

            for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
              YPoint src = graph.getSourcePointAbs(e);

              if (below - 12.0 > src.y) {
                edgePointList(e).addFirst(new YPoint(src.x, below));
              }
            }
          }
        }
      }
    }

    routingHelper.C();
    routingHelper.D(rows);

    // write the collected bends to the edge layouts
    for (Map.Entry entry : (Set<Map.Entry>) edgePoints.entrySet()) {
      Edge edge = (Edge) entry.getKey();
      YList points = (YList) entry.getValue();
      EdgeLayout edgeLayout = graph.getEdgeLayout(edge);

      // addPoint appends, so each list must already run from source to target; the map's order
      // does not matter since every edge is written on its own.
      for (ListCell pc = points.firstCell(); pc != null; pc = pc.succ()) {
        YPoint p = (YPoint) pc.getInfo();
        edgeLayout.addPoint(p.x, p.y);
      }
    }

    edgePoints = null;
    graph.disposeNodeMap(nodePorts);
    graph.disposeEdgeMap(savedSourcePoints);
    graph.disposeEdgeMap(savedTargetPoints);
  }

  /**
   * Moves the source of the edges from their dummy side nodes back to the
   * given node and removes the dummies.
   */
  private void reattachSideSourceEdges(Node node, PortsInfo info, double y) {
    for (ListCell cell = info.edges.firstCell(); cell != null; cell = cell.succ()) {
      Edge edge = (Edge) cell.getInfo();
      YList points = edgePointList(edge);
      Node dummy = edge.source();
      // x is read before the move, while the source is still the dummy, so it is the dummy's x.
      double x = graph.getSourcePointAbs(edge).x;
      graph.changeEdge(edge, node, edge.target());

      double portY;
      // Strong constraints get their saved relative point back; other edges take the next free
      // position of the part.
      if (hasStrongSourceConstraint(edge)) {
        graph.setSourcePointRel(edge, (YPoint) savedSourcePoints.get(edge));
        portY = graph.getSourcePointAbs(edge).y;
      }
      else {
        YPoint point = info.calcPoint(info.nextPosition(), 0.0);
        graph.setSourcePointAbs(edge, point);
        portY = point.y;
      }

      // Prepending in reverse order makes the path run port, (x, portY), then (x, y) on the row
      // bound, ahead of bends added earlier.
      points.addFirst(new YPoint(x, y));
      points.addFirst(new YPoint(x, portY));
      graph.removeNode(dummy);
    }
  }

  /**
   * Moves the target of the edges from their dummy side nodes back to the
   * given node and removes the dummies.
   */
  private void reattachSideTargetEdges(Node node, PortsInfo info, double y) {
    for (ListCell cell = info.edges.firstCell(); cell != null; cell = cell.succ()) {
      Edge edge = (Edge) cell.getInfo();
      YList points = edgePointList(edge);
      Node dummy = edge.target();
      double x = graph.getTargetPointAbs(edge).x;
      graph.changeEdge(edge, edge.source(), node);

      double portY;
      if (hasStrongTargetConstraint(edge)) {
        graph.setTargetPointRel(edge, (YPoint) savedTargetPoints.get(edge));
        portY = graph.getTargetPointAbs(edge).y;
      }
      else {
        YPoint point = info.calcPoint(info.nextPosition(), 0.0);
        graph.setTargetPointAbs(edge, point);
        portY = point.y;
      }

      // Appended after earlier bends: (x, y) on the row bound, then (x, portY) level with the
      // port.
      points.addLast(new YPoint(x, y));
      points.addLast(new YPoint(x, portY));
      graph.removeNode(dummy);
    }
  }

  /**
   * Like {@link #reattachSideSourceEdges} for out-edges leaving the node at
   * the top, which get an extra bend around the node.
   */
  private void reattachNorthSourceEdges(Node node, PortsInfo info, double y) {
    for (ListCell cell = info.edges.firstCell(); cell != null; cell = cell.succ()) {
      Edge edge = (Edge) cell.getInfo();
      YList points = edgePointList(edge);
      // calcY with distance nextRank moves one rank further from the side for each edge, so the
      // loops around the node nest; e.g. ranks 20 and 40 on a side at y 100 turn at 80 and 60.
      double calcY = info.calcY(0.0, info.nextRank());
      Node dummy = edge.source();
      double x = graph.getSourcePointAbs(edge).x;
      graph.changeEdge(edge, node, edge.target());

      double portX;
      if (hasStrongSourceConstraint(edge)) {
        graph.setSourcePointRel(edge, (YPoint) savedSourcePoints.get(edge));
        portX = graph.getSourcePointAbs(edge).x;
      }
      else {
        YPoint point = info.calcPoint(info.nextPosition(), 0.0);
        graph.setSourcePointAbs(edge, point);
        portX = point.x;
      }

      // The path becomes port, (portX, calcY), (x, calcY), (x, y), then the earlier bends.
      points.addFirst(new YPoint(x, y));
      points.addFirst(new YPoint(x, calcY));
      points.addFirst(new YPoint(portX, calcY));
      graph.removeNode(dummy);
    }
  }

  /**
   * Like {@link #reattachSideTargetEdges} for in-edges entering the node at
   * the bottom, which get an extra bend around the node.
   */
  private void reattachSouthTargetEdges(Node node, PortsInfo info, double y) {
    for (ListCell cell = info.edges.firstCell(); cell != null; cell = cell.succ()) {
      Edge edge = (Edge) cell.getInfo();
      YList points = edgePointList(edge);
      double calcY = info.calcY(0.0, info.nextRank());
      Node dummy = edge.target();
      double x = graph.getTargetPointAbs(edge).x;
      graph.changeEdge(edge, edge.source(), node);

      double portX;
      if (hasStrongTargetConstraint(edge)) {
        graph.setTargetPointRel(edge, (YPoint) savedTargetPoints.get(edge));
        portX = graph.getTargetPointAbs(edge).x;
      }
      else {
        YPoint point = info.calcPoint(info.nextPosition(), 0.0);
        graph.setTargetPointAbs(edge, point);
        portX = point.x;
      }

      // The path ends with the earlier bends, (x, y), (x, calcY), (portX, calcY), then the port.
      points.addLast(new YPoint(x, y));
      points.addLast(new YPoint(x, calcY));
      points.addLast(new YPoint(portX, calcY));
      graph.removeNode(dummy);
    }
  }

  /**
   * Bend list of an edge, created empty on first use; edgePoints is only set during
   * assignCoordinates.
   */
  private YList edgePointList(Edge e) {
    YList result = (YList) edgePoints.get(e);
    if (result == null) {
      result = new YList();
      edgePoints.put(e, result);
    }
    return result;
  }

  /**
   * Places the ports of all edges without a strong constraint at the next
   * positions of the given ports info.
   */
  private void updateEdgeEndpoints(PortsInfo info, Node node) {
    boolean hidden = false;
    for (ListCell cell = info.edges.firstCell(); cell != null; cell = cell.succ()) {
      Edge edge = (Edge) cell.getInfo();
      // Hidden edges are shown for the update and hidden again afterwards; graph.contains tells
      // them apart.
      if (!graph.contains(edge)) {
        graph.unhide(edge);
        hidden = true;
      }

      // Strongly constrained ends take no position, so the following edges close up.
      if (edge.source() == node) {
        if (!hasStrongSourceConstraint(edge)) {
          graph.setSourcePointAbs(edge, info.calcPoint(info.nextPosition(), 0.0));
        }
      }
      else if (!hasStrongTargetConstraint(edge)) {
        graph.setTargetPointAbs(edge, info.calcPoint(info.nextPosition(), 0.0));
      }

      if (hidden) {
        hidden = false;
        graph.hide(edge);
      }
    }
  }

  /**
   * Distributes the ports of the edges without a strong constraint evenly
   * between the ports of the strongly constrained edges.
   */
  private void bendSourceEdges(PortsInfo info, Node node) {
    if (info.edges.size() < 1) {
      return;
    }

    // skipped is the out-parameter of findNextFixedCell. First the unconstrained edges before the
    // first strong one are spread from firstPosition up to that edge's port, or to maxPosition if
    // there is none; e.g. four unconstrained edges from 10 to 70 get 3 gaps of 20: 10, 30, 50, 70.
    int[] skipped = new int[1];
    double[] bounds = new double[2];
    double firstPosition = info.firstPosition;
    double maxPosition = info.maxPosition();
    ListCell lower = null;
    ListCell upper = findNextFixedCell(info.edges.firstCell(), node, skipped);
    // Without a strong edge the last edge sits on the upper bound, so there is one gap fewer than
    // edges; with one, the edges stop a gap short of its port, e.g. two edges before a port at 40
    // from 10 give 10 and 25.
    int gaps = skipped[0] - (upper != null ? 0 : 1);
    bounds[0] = firstPosition;
    bounds[1] = maxPosition;
    computePositionBounds(lower, upper, info, node, bounds);

    // A single unconstrained edge and no strong one give 0 gaps, and the delta stays unchanged.
    if (gaps > 0) {
      info.deltaPosition = (bounds[1] - bounds[0]) / gaps;
    }

    // deltaPosition must be set before this call, since resetFirstPosition backs position off by
    // it.
    info.resetFirstPosition(bounds[0]);

    boolean hidden = false;
    for (ListCell cell = info.edges.firstCell(); cell != null; cell = cell.succ()) {
      Edge edge = (Edge) cell.getInfo();
      if (!graph.contains(edge)) {
        graph.unhide(edge);
        hidden = true;
      }

      if (edge.source() == node) {
        if (hasStrongSourceConstraint(edge)) {
          // After a strong edge the next run is spread between its port and the next strong port,
          // or maxPosition, leaving no edge on the lower bound. E.g. fixed at 40, next at 70, two
          // edges between: count 3, delta 10, ports at 50 and 60; without a next strong edge the
          // two get 55 and 70.
          ListCell fixedCell = cell;
          ListCell nextFixed = findNextFixedCell(cell.succ(), node, skipped);
          int count = skipped[0] + (fixedCell != null ? 1 : 0)
              + (nextFixed != null ? 1 : 0) - 1;
          bounds[0] = firstPosition;
          bounds[1] = maxPosition;
          computePositionBounds(fixedCell, nextFixed, info, node, bounds);

          if (count > 0) {
            info.deltaPosition = (bounds[1] - bounds[0]) / count;
            info.resetFirstPosition(bounds[0] + info.deltaPosition);
          }
        }
        else {
          graph.setSourcePointAbs(edge, info.calcPoint(info.nextPosition(), 0.0));
        }
      }
      else if (hasStrongTargetConstraint(edge)) {
        ListCell fixedCell = cell;
        ListCell nextFixed = findNextFixedCell(cell.succ(), node, skipped);
        int count = skipped[0] + (fixedCell != null ? 1 : 0)
            + (nextFixed != null ? 1 : 0) - 1;
        bounds[0] = firstPosition;
        bounds[1] = maxPosition;
        computePositionBounds(fixedCell, nextFixed, info, node, bounds);

        if (count > 0) {
          info.deltaPosition = (bounds[1] - bounds[0]) / count;
          info.resetFirstPosition(bounds[0] + info.deltaPosition);
        }
      }
      else {
        graph.setTargetPointAbs(edge, info.calcPoint(info.nextPosition(), 0.0));
      }

      if (hidden) {
        hidden = false;
        graph.hide(edge);
      }
    }
  }

  /**
   * Stores the port positions of the edges in the given cells as lower and
   * upper bound.
   */
  private void computePositionBounds(ListCell lower, ListCell upper,
      PortsInfo info, Node node, double[] bounds) {
    // Port coordinates are turned into positions along the side with calcPosition, so the bounds
    // compare with firstPosition and maxPosition.
    if (upper != null) {
      Edge edge = (Edge) upper.getInfo();
      YPoint point = node == edge.source() ? graph.getSourcePointAbs(edge)
          : graph.getTargetPointAbs(edge);
      bounds[1] = info.calcPosition(point.x, point.y);
    }

    if (lower != null) {
      Edge edge = (Edge) lower.getInfo();
      YPoint point = node == edge.source() ? graph.getSourcePointAbs(edge)
          : graph.getTargetPointAbs(edge);
      bounds[0] = info.calcPosition(point.x, point.y);
    }
  }

  /**
   * Returns the first cell from the given one on whose edge has a strong port
   * constraint at the given node, and stores the number of skipped cells.
   */
  private ListCell findNextFixedCell(ListCell cell, Node node, int[] skipped) {
    if (cell == null) {
      skipped[0] = 0;
      return null;
    }

    Edge edge = (Edge) cell.getInfo();
    boolean fixed = edge.source() == node ? hasStrongSourceConstraint(edge)
        : hasStrongTargetConstraint(edge);

    if (fixed) {
      skipped[0] = 0;
      return cell;
    }

    // count is the number of unconstrained cells passed, the start cell included; e.g. weak, weak,
    // strong returns the third cell with 2, and weak, weak with nothing after returns null with 2.
    int count = 0;
    while (!fixed) {
      cell = cell.succ();
      count++;

      if (cell == null) {
        skipped[0] = count;
        return null;
      }

      Edge next = (Edge) cell.getInfo();
      fixed = next.source() == node ? hasStrongSourceConstraint(next)
          : hasStrongTargetConstraint(next);

      if (fixed) {
        skipped[0] = count;
        return cell;
      }
    }

    return null;
  }

  public EdgeList getEdgeList() {
    return routingHelper.getAddedEdges();
  }

  private PortConstraint getSingleEdgeConstraint(Node node) {
    if (hasSingleOutEdge(node)) {
      return getSourceConstraint(node.firstOutEdge());
    }

    return getTargetConstraint(node.firstInEdge());
  }

  /**
   * Without private maps every out-edge gets the shared default; with them, an edge without an
   * entry returns null.
   */
  PortConstraint getSourceConstraint(Edge edge) {
    if (sourceConstraintEdges == null) {
      return defaultSourceConstraint;
    }

    return (PortConstraint) sourceConstraintEdges.get(edge);
  }

  PortConstraint getTargetConstraint(Edge edge) {
    if (targetConstraintEdges == null) {
      return defaultTargetConstraint;
    }

    return (PortConstraint) targetConstraintEdges.get(edge);
  }

  /**
   * A null edge counts as not strong.
   */
  private boolean hasStrongSourceConstraint(Edge edge) {
    if (edge == null) {
      return false;
    }

    PortConstraint pc = getSourceConstraint(edge);
    return pc != null && pc.isStrong();
  }

  private boolean hasStrongTargetConstraint(Edge edge) {
    if (edge == null) {
      return false;
    }

    PortConstraint pc = getTargetConstraint(edge);
    return pc != null && pc.isStrong();
  }

  private boolean hasSingleOutEdge(Node node) {
    return node.outDegree() == 1;
  }

  private boolean hasSingleInEdge(Node node) {
    return node.inDegree() == 1;
  }

  private int countSingleInEdgeNodes(NodeList list) {
    int count = 0;
    for (ListCell cell = list.firstCell(); cell != null; cell = cell.succ()) {
      if (hasSingleInEdge((Node) cell.getInfo())) {
        count++;
      }
    }

    return count;
  }

  /**
   * Maps a port constraint side to the side index used by {@link NodePorts}.
   */
  static final int toSideIndex(byte constraintSide, int defaultSide) {
    // Returns the NodePorts side index for a constraint side byte: 1 gives 0, 2 gives 2, 4 gives 1
    // and 8 gives 3; any other value, e.g. 3, gives defaultSide.
    switch (constraintSide) {
      case 1:
        return 0;
      case 2:
        return 2;
      case 4:
        return 1;
      case 8:
        return 3;
      default:
        return defaultSide;
    }
  }

  public double getNodeSeparation() {
    return nodeSeparation;
  }

  /**
   * Also forwards the value to both helpers, which keep their own copy.
   */
  public void setNodeSeparation(double separation) {
    nodeSeparation = separation;
    routingHelper.setNodeSeparation(separation);
    portAssigner.setNodeSeparation(separation);
  }

  public void setEdgeGap(double gap) {
    edgeGap = gap;
  }

  public boolean isUseGroupSegments() {
    return useGroupSegments;
  }

  /**
   * Read in assignCoordinates: when set, the edges fanning out of one group node share a fresh
   * group key for the channel router.
   */
  public void setUseGroupSegments(boolean useGroupSegments) {
    this.useGroupSegments = useGroupSegments;
  }

  /**
   * Orders in-edges with strong target constraints first.
   */
  class TargetConstraintComparator implements Comparator {
    Comparator defaultOrder;
    Comparator strongOrder;

    TargetConstraintComparator(Comparator defaultOrder, Comparator strongOrder) {
      this.defaultOrder = defaultOrder;
      this.strongOrder = strongOrder;
    }

    public int compare(Object o1, Object o2) {
      PortConstraint pc1 = EdgeRouter.this.getTargetConstraint((Edge) o1);
      PortConstraint pc2 = EdgeRouter.this.getTargetConstraint((Edge) o2);

      // Strong before weak or none; two strong edges use strongOrder, two others defaultOrder. The
      // check goes through getTargetConstraint, so constraints must be in place before sorting.
      if (pc1 != null && pc1.isStrong()) {
        if (pc2 != null && pc2.isStrong()) {
          return strongOrder.compare(o1, o2);
        }

        return -1;
      }

      if (pc2 != null && pc2.isStrong()) {
        return 1;
      }

      return defaultOrder.compare(o1, o2);
    }
  }

  /**
   * Orders out-edges with strong source constraints first.
   */
  class SourceConstraintComparator implements Comparator {
    Comparator defaultOrder;
    Comparator strongOrder;

    SourceConstraintComparator(Comparator defaultOrder, Comparator strongOrder) {
      this.defaultOrder = defaultOrder;
      this.strongOrder = strongOrder;
    }

    public int compare(Object o1, Object o2) {
      PortConstraint pc1 = EdgeRouter.this.getSourceConstraint((Edge) o1);
      PortConstraint pc2 = EdgeRouter.this.getSourceConstraint((Edge) o2);

      // Same rule for out-edges, using the source constraints.
      if (pc1 != null && pc1.isStrong()) {
        if (pc2 != null && pc2.isStrong()) {
          return strongOrder.compare(o1, o2);
        }

        return -1;
      }

      if (pc2 != null && pc2.isStrong()) {
        return 1;
      }

      return defaultOrder.compare(o1, o2);
    }
  }

  /**
   * Per-rank record: its nodes, the y extent including borders set in assignCoordinates, extra
   * space above and below that widens the gaps, and the tallest node height seen in routeEdges.
   */
  static final class LayerRow {
    public NodeList nodes;
    public double minCoord;
    public double maxCoord;
    public double extraAbove;
    public double extraBelow;
    public double maxNodeHeight;

    public LayerRow(NodeList nodes) {
      this.nodes = nodes;
    }
  }

  /**
   * The ports on one part of a node side.
   */
  public static class PortsInfo {
    /**
     * calcPoint moves along +x on side 0, +y on 1, -x on 2 and -y on 3, with dist pointing toward
     * -y, +x, +y and -x; reversed flips the direction along the side.
     */
    int side;
    boolean reversed;
    /**
     * Anchor corner of the part; NodePorts.update moves it with the node.
     */
    double y;
    double x;
    /**
     * Cursor advanced by nextPosition; resetFirstPosition leaves it one delta before the first
     * position.
     */
    public double position;
    /**
     * Current distance from the side, advanced by nextRank.
     */
    public double rank;
    double firstPosition = 0.0;
    /**
     * Minimum distance of the first bend from the side; nextRank never returns less.
     */
    double firstSegmentLength = 20.0;
    double firstRank = 0.0;
    double deltaPosition = 20.0;
    double deltaRank = 20.0;
    public EdgeList edges = new EdgeList();

    PortsInfo(double x, double y, int side, boolean reversed) {
      this.side = side;
      this.reversed = reversed;
      this.x = x;
      this.y = y;
    }

    public void setPosition(double position) {
      this.position = position;
    }

    public void setFirstSegmentLength(double length) {
      firstSegmentLength = length;
    }

    public void setDeltaPosition(double delta) {
      deltaPosition = delta;
    }

    public void setDeltaRanking(double delta) {
      setDeltaRankings(delta, delta);
    }

    /**
     * deltaRank gets the second value and firstSegmentLength the first.
     */
    public void setDeltaRankings(double firstLength, double delta) {
      deltaRank = delta;
      setFirstSegmentLength(firstLength);
    }

    /**
     * Each call yields the next slot: after resetFirstPosition(10) with delta 20 it returns 10,
     * 30, 50.
     */
    public double nextPosition() {
      position += deltaPosition;
      return position;
    }

    /**
     * While below firstSegmentLength the rank jumps to at least that length; e.g. rank 0, length
     * 20 and delta 10 give 20, then 30, 40.
     */
    public double nextRank() {
      if (rank < firstSegmentLength) {
        rank = Math.max(rank + deltaRank, firstSegmentLength);
      }
      else {
        rank += deltaRank;
      }

      return rank;
    }

    public void setRank(double rank) {
      this.rank = rank;
    }

    public void reset(double position, double rank) {
      resetFirstPosition(position);
      resetFirstRank(rank);
    }

    public void resetFirstRank(double rank) {
      firstRank = rank;
      this.rank = rank;
    }

    public void resetFirstPosition(double position) {
      firstPosition = position;
      // Backing off by one delta makes the first nextPosition return position itself, so
      // deltaPosition must be set before this call.
      this.position = position - deltaPosition;
    }

    /**
     * Restores both cursors to the last first values.
     */
    public void reset() {
      resetFirstRank(firstRank);
      resetFirstPosition(firstPosition);
    }

    /**
     * Distance of the last edge's bend if every edge takes a rank: the larger of firstRank plus
     * one step per edge and firstSegmentLength plus the remaining steps. E.g. firstRank 0, delta
     * 20, length 30 and 3 edges give max(60, 70) = 70, matching nextRank's 30, 50, 70.
     */
    public double maxRank() {
      if (edges.size() < 1) {
        return firstRank;
      }

      return Math.max(firstRank + deltaRank * edges.size(),
          firstSegmentLength + deltaRank * (edges.size() - 1));
    }

    /**
     * Same formula for count edges, used to size tapping ports by their corner slot counts.
     */
    public double nextFirstRank(int count) {
      if (count == 0) {
        return firstRank;
      }

      return Math.max(firstRank + deltaRank * count,
          firstSegmentLength + deltaRank * (count - 1));
    }

    /**
     * Where a part placed after this one starts its ranks; equal to maxRank.
     */
    public double nextFirstRank() {
      if (edges.size() == 0) {
        return firstRank;
      }

      return Math.max(firstRank + deltaRank * edges.size(),
          firstSegmentLength + deltaRank * (edges.size() - 1));
    }

    /**
     * Position of the last edge, firstPosition + (n - 1) * delta, e.g. 10 + 3 * 20 = 70 for 4
     * edges.
     */
    public double maxPosition() {
      if (edges.size() < 1) {
        return firstPosition;
      }

      return firstPosition + deltaPosition * (edges.size() - 1);
    }

    /**
     * Position where the next part starts, one delta past the last edge; with no edges it is
     * firstPosition, so empty parts take no room.
     */
    public double nextFirstPosition() {
      if (edges.size() < 1) {
        return firstPosition;
      }

      return firstPosition + deltaPosition * edges.size();
    }

    /**
     * Turns a position along the side and a distance off it into a point from the anchor; e.g.
     * non-reversed side 1 anchored at (100, 50) with pos 10 and dist 5 gives (105, 60).
     */
    public YPoint calcPoint(double pos, double dist) {
      if (reversed) {
        switch (side) {
          case 0:
            return new YPoint(x - pos, y - dist);
          case 1:
            return new YPoint(x + dist, y - pos);
          case 2:
            return new YPoint(x + pos, y + dist);
          case 3:
            return new YPoint(x - dist, y + pos);
          default:
            throw new RuntimeException("Cannot be!");
        }
      }

      switch (side) {
        case 0:
          return new YPoint(x + pos, y - dist);
        case 1:
          return new YPoint(x + dist, y + pos);
        case 2:
          return new YPoint(x - pos, y + dist);
        case 3:
          return new YPoint(x - dist, y - pos);
        default:
          throw new RuntimeException("Cannot be!");
      }
    }

    /**
     * Inverse of calcPoint for the along-side part, e.g. (130, 50) on non-reversed side 0 anchored
     * at (100, 50) gives 30.
     */
    public double calcPosition(double px, double py) {
      if (reversed) {
        switch (side) {
          case 0:
            return x - px;
          case 1:
            return y - py;
          case 2:
            return px - x;
          case 3:
            return py - y;
          default:
            throw new RuntimeException("Cannot be!");
        }
      }

      switch (side) {
        case 0:
          return px - x;
        case 1:
          return py - y;
        case 2:
          return x - px;
        case 3:
          return y - py;
        default:
          throw new RuntimeException("Cannot be!");
      }
    }

    /**
     * Distance of a point away from the side, the dist part of calcPoint; reversed parts get the
     * same value.
     */
    public double calcRank(double px, double py) {
      switch (side) {
        case 0:
          return y - py;
        case 1:
          return px - x;
        case 2:
          return py - y;
        case 3:
          return x - px;
        default:
          throw new RuntimeException("Cannot be!");
      }
    }

    /**
     * The y component of calcPoint(pos, dist).
     */
    public double calcY(double pos, double dist) {
      if (reversed) {
        switch (side) {
          case 0:
            return y - dist;
          case 1:
            return y - pos;
          case 2:
            return y + dist;
          case 3:
            return y + pos;
          default:
            throw new RuntimeException("Cannot be!");
        }
      }

      switch (side) {
        case 0:
          return y - dist;
        case 1:
          return y + pos;
        case 2:
          return y + dist;
        case 3:
          return y - pos;
        default:
          throw new RuntimeException("Cannot be!");
      }
    }

    /**
     * The x component of calcPoint(pos, dist).
     */
    public double calcX(double pos, double dist) {
      if (reversed) {
        switch (side) {
          case 0:
            return x - pos;
          case 1:
            return x + dist;
          case 2:
            return x + pos;
          case 3:
            return x - dist;
          default:
            throw new RuntimeException("Cannot be!");
        }
      }

      switch (side) {
        case 0:
          return x + pos;
        case 1:
          return x + dist;
        case 2:
          return x - pos;
        case 3:
          return x - dist;
        default:
          throw new RuntimeException("Cannot be!");
      }
    }
  }

  /**
   * The ports of a node: three parts (first, center, second) on each of the
   * four sides.
   */
  public static class NodePorts {
    /**
     * Indices 3 * side, + 1 and + 2 hold the first, center and second part of each side; first and
     * center share the side's start corner and direction, second is reversed and anchored at the
     * other corner, so first and second fill from opposite ends.
     */
    public PortsInfo[] ports = new PortsInfo[12];
    public YList edges = new YList();
    private double height;
    private double width;

    public NodePorts(NodeLayout layout) {
      this(layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight());
    }

    /**
     * Anchors go round the box: side 0 starts at (x, y), side 1 at (x + width, y), side 2 at (x +
     * width, y + height), side 3 at (x, y + height).
     */
    public NodePorts(double x, double y, double width, double height) {
      ports[0] = new PortsInfo(x, y, 0, false);
      ports[1] = new PortsInfo(x, y, 0, false);
      ports[2] = new PortsInfo(x + width, y, 0, true);
      ports[3] = new PortsInfo(x + width, y, 1, false);
      ports[4] = new PortsInfo(x + width, y, 1, false);
      ports[5] = new PortsInfo(x + width, y + height, 1, true);
      ports[6] = new PortsInfo(x + width, y + height, 2, false);
      ports[7] = new PortsInfo(x + width, y + height, 2, false);
      ports[8] = new PortsInfo(x, y + height, 2, true);
      ports[9] = new PortsInfo(x, y + height, 3, false);
      ports[10] = new PortsInfo(x, y + height, 3, false);
      ports[11] = new PortsInfo(x, y, 3, true);
      this.width = width;
      this.height = height;
    }

    public void reset() {
      for (int i = 11; i >= 0; i--) {
        ports[i].reset();
      }
    }

    /**
     * Moves all twelve anchors to the node's current box without touching cursors or edges, so
     * ranks and positions computed earlier stay relative to the sides.
     */
    public void update(NodeLayout layout) {
      double x = layout.getX();
      double y = layout.getY();
      double right = x + layout.getWidth();
      double bottom = y + layout.getHeight();
      ports[0].x = x;
      ports[0].y = y;
      ports[1].x = x;
      ports[1].y = y;
      ports[2].x = right;
      ports[2].y = y;
      ports[3].x = right;
      ports[3].y = y;
      ports[4].x = right;
      ports[4].y = y;
      ports[5].x = right;
      ports[5].y = bottom;
      ports[6].x = right;
      ports[6].y = bottom;
      ports[7].x = right;
      ports[7].y = bottom;
      ports[8].x = x;
      ports[8].y = bottom;
      ports[9].x = x;
      ports[9].y = bottom;
      ports[10].x = x;
      ports[10].y = bottom;
      ports[11].x = x;
      ports[11].y = y;
    }

    /**
     * (4 + side & 3) parses as ((4 + side) & 3), so side wraps into 0 to 3, e.g. -1 gives 3 and 5
     * gives 1.
     */
    public PortsInfo getFirstPorts(int side) {
      return ports[(4 + side & 3) * 3];
    }

    public PortsInfo getSecondPorts(int side) {
      return ports[2 + (4 + side & 3) * 3];
    }

    public PortsInfo getCenterPorts(int side) {
      return ports[1 + (4 + side & 3) * 3];
    }

    /**
     * Odd sides run vertically and have the height as length; even sides the width.
     */
    public double length(int side) {
      return (4 + side & 3 & 1) == 1 ? height : width;
    }

    /**
     * Largest current rank among the side's three parts.
     */
    public double currentMaxRank(int side) {
      int index = (4 + side & 3) * 3;
      return Math.max(ports[index++].rank, Math.max(ports[index++].rank, ports[index++].rank));
    }

    public double maxRank(int side) {
      int index = (4 + side & 3) * 3;
      return Math.max(ports[index++].maxRank(),
          Math.max(ports[index++].maxRank(), ports[index++].maxRank()));
    }

    public double nextFirstRank(int side) {
      int index = (4 + side & 3) * 3;
      return Math.max(ports[index++].nextFirstRank(),
          Math.max(ports[index++].nextFirstRank(), ports[index++].nextFirstRank()));
    }

    /**
     * Moves all three parts of a side to one rank one step past the furthest, using the largest
     * step; e.g. ranks 20, 40, 30 with steps 10, 20, 10 give 60.
     */
    public double nextSideRank(int side) {
      int index = (4 + side & 3) * 3;
      double delta = Math.max(ports[index].deltaRank,
          Math.max(ports[index + 1].deltaRank, ports[index + 2].deltaRank));
      double next = Math.max(ports[index].rank + delta,
          Math.max(ports[index + 1].rank + delta, ports[index + 2].rank + delta));
      ports[index++].setRank(next);
      ports[index++].setRank(next);
      ports[index++].setRank(next);
      return next;
    }

    /**
     * Number of edges on the side's three parts together.
     */
    public int edgeCount(int side) {
      int index = (4 + side & 3) * 3;
      return ports[index++].edges.size() + ports[index++].edges.size()
          + ports[index++].edges.size();
    }
  }
}
