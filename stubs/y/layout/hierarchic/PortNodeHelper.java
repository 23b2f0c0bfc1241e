// Small stand-in for the missing graph library class: the edge router's helper for port nodes; no node here is a port node.
package y.layout.hierarchic;

import y.base.DataProvider;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;
import y.base.YList;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;

/**
 * Routing helper of {@link EdgeRouter} for nodes that the port node map marks: such a node gets
 * extra tapping port groups around it. No layer is inserted and no bend is added here, so the
 * rows and routes stay those of the router.
 */
class PortNodeHelper {
  private final LayoutGraph graph;
  private DataProvider portNodes;

  PortNodeHelper(LayoutGraph graph, NodeMap nodeTypes, NodeMap layerIndex, YList layers,
      NodeMap sourceEdges, EdgeMap reversedEdges) {
    this.graph = graph;
  }

  void setProviders(NodeMap portNodes, DataProvider sourceGroupIds, EdgeMap sourceGroupEdges,
      DataProvider targetGroupIds) {
    this.portNodes = portNodes;
  }

  /** Returns the layer count, unchanged: no layer is inserted. */
  int insertLayers(int layerCount) {
    return layerCount;
  }

  void setNodeSeparation(double separation) {
  }

  void A(YList rows) {
  }

  /** The tapping groups stay empty, so they take no room. */
  void fillTappingPorts(Node n, PortNodeHelper.TappingPorts ports) {
  }

  void B() {
  }

  void setSpacing(double spacing) {
  }

  void B(YList ranks) {
  }

  /** Returns the empty tapping port groups of a port node. */
  EdgeRouter.NodePorts getTappingPorts(Node n) {
    return new TappingPorts(graph.getNodeLayout(n));
  }

  void C() {
  }

  void C(YList ranks) {
  }

  /** Returns whether the node is marked as a port node. */
  boolean isPortNode(Node n) {
    return portNodes != null && portNodes.getBool(n);
  }

  void dispose() {
  }

  void D(YList rows) {
  }

  /** Returns the edges this helper added: none. */
  EdgeList getAddedEdges() {
    return new EdgeList();
  }

  /**
   * Tapping port groups with the slots reserved left and right (sideSlots) and per corner group
   * (cornerSlots).
   */
  static class TappingPorts extends EdgeRouter.NodePorts {
    int[] sideSlots = new int[2];
    int[] cornerSlots = new int[4];

    TappingPorts(NodeLayout layout) {
      super(layout);
    }
  }
}
