// Small stand-in for the missing graph library class: the edge router's helper for side ports; no node here has any.
package y.layout.hierarchic;

import y.base.Node;
import y.layout.LayoutGraph;

/**
 * Port assignment helper of {@link EdgeRouter} for nodes with extra side port groups. Here no
 * node has such groups, so the router places every port itself.
 */
class SidePortAssigner {
  private final LayoutGraph graph;

  SidePortAssigner(LayoutGraph graph, EdgeRouter router) {
    this.graph = graph;
  }

  void setNodeSeparation(double separation) {
  }

  /** Returns whether the node has side port groups: never here. */
  boolean hasSidePorts(Node n) {
    return false;
  }

  void B() {
  }

  void setSpacing(double spacing) {
  }

  /** Returns the node's side port groups, all empty. */
  EdgeRouter.NodePorts getSidePorts(Node n) {
    return new EdgeRouter.NodePorts(graph.getNodeLayout(n));
  }

  void C() {
  }

  void C(Node n) {
  }

  void D() {
  }

  void E() {
  }

  void dispose() {
  }
}
