// Small stand-in for the missing graph library class: the geometry of a whole graph.
package y.layout;

import java.awt.Rectangle;

/**
 * Node boxes, edge paths and label placements of a graph, looked up by node or edge.
 */
public interface GraphLayout {
  /** Returns the layout of the node. */
  NodeLayout getNodeLayout(Object node);

  /** Returns the layout of the edge. */
  EdgeLayout getEdgeLayout(Object edge);

  /** Returns the label layouts of the node (empty when it has none). */
  NodeLabelLayout[] getNodeLabelLayout(Object node);

  /** Returns the label layouts of the edge (empty when it has none). */
  EdgeLabelLayout[] getEdgeLabelLayout(Object edge);

  /** Returns the box around all nodes and edge points. */
  Rectangle getBoundingBox();
}
