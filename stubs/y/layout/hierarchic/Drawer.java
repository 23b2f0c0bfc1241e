// Small stand-in for the missing graph library class: the interface of the x-coordinate phase of the hierarchic layout.
package y.layout.hierarchic;

import y.base.DataProvider;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;

/**
 * Assigns coordinates to the nodes of a layered graph whose rows are ordered.
 */
public interface Drawer {
  /** Key of the node map with the room each node needs to its left. */
  Object NODE_BORDER_LEFT = "y.layout.hierarchic.Drawer.NODE_BORDER_LEFT";
  /** Key of the node map with the room each node needs to its right. */
  Object NODE_BORDER_RIGHT = "y.layout.hierarchic.Drawer.NODE_BORDER_RIGHT";

  /** Places the nodes of the rows; layerIds gives each node's row index. */
  void assignCoordinates(LayoutGraph graph, NodeList[] rows, DataProvider layerIds);

  /** Sets the map that marks dummy nodes. */
  void setDummyMap(NodeMap dummies);

  /** Sets the minimal distance between edges. */
  void setMinimalEdgeDistance(double d);

  /** Sets the minimal distance between layers. */
  void setMinimalLayerDistance(double d);

  /** Sets the minimal distance between parallel edges. */
  void setMinimalMultiEdgeDistance(double d);

  /** Sets the minimal horizontal distance between two nodes of a row. */
  void setMinimalNodeDistance(double d);
}
