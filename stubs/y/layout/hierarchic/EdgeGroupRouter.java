// Small stand-in for the missing graph library class: the edge router's helper for edge groups; it adds no group layers.
package y.layout.hierarchic;

import java.util.Collections;
import java.util.Set;

import y.base.DataProvider;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;
import y.base.YList;
import y.layout.LayoutGraph;

/**
 * Group routing helper of {@link EdgeRouter}, made when edges carry group ids. It inserts no
 * group layers, so no layer index is a group layer and no node belongs to a group.
 */
class EdgeGroupRouter {
  EdgeGroupRouter(LayoutGraph graph, NodeMap layerIndex, YList layers, NodeMap sourceEdges,
      EdgeMap targetGroupEdges, EdgeMap sourceGroupEdges, EdgeMap sourceConstraints,
      EdgeMap targetConstraints) {
  }

  void setProviders(NodeMap portNodes, DataProvider sourceGroupIds, EdgeMap sourceGroupEdges,
      DataProvider targetGroupIds) {
  }

  /** Returns whether group postprocessing is due: no groups were merged. */
  boolean needsPostProcessing() {
    return false;
  }

  void insertGroupLayers(YList ranks) {
  }

  /** Returns the group of a node in a group layer: none. */
  Object getGroup(Node n) {
    return null;
  }

  /** Returns the indices of group layers above their row: none. */
  Set getGroupLayersAbove() {
    return Collections.EMPTY_SET;
  }

  void B(YList ranks) {
  }

  /** Returns the indices of group layers below their row: none. */
  Set getGroupLayersBelow() {
    return Collections.EMPTY_SET;
  }

  void postProcess() {
  }

  void dispose() {
  }
}
