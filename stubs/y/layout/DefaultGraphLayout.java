// Small stand-in for the missing graph library class: a computed layout looked up by the items of the graph it was computed for.
package y.layout;

import java.awt.Rectangle;
import java.util.Map;

/**
 * The layout of a laid-out copy graph, looked up by the original nodes and edges.
 */
public class DefaultGraphLayout implements GraphLayout {
  private final LayoutGraph copy;
  private final Map<Object, Object> toCopy;

  /** Creates the layout of the copy; the map takes each original node and edge to its copy. */
  public DefaultGraphLayout(LayoutGraph copy, Map<Object, Object> toCopy) {
    this.copy = copy;
    this.toCopy = toCopy;
  }

  /** Returns the computed box of the node. */
  public NodeLayout getNodeLayout(Object node) {
    return copy.getNodeLayout(toCopy.get(node));
  }

  /** Returns the computed path of the edge. */
  public EdgeLayout getEdgeLayout(Object edge) {
    return copy.getEdgeLayout(toCopy.get(edge));
  }

  /** Returns the computed label layouts of the node. */
  public NodeLabelLayout[] getNodeLabelLayout(Object node) {
    return copy.getNodeLabelLayout(toCopy.get(node));
  }

  /** Returns the computed label layouts of the edge. */
  public EdgeLabelLayout[] getEdgeLabelLayout(Object edge) {
    return copy.getEdgeLabelLayout(toCopy.get(edge));
  }

  /** Returns the box around all computed node boxes and edge points. */
  public Rectangle getBoundingBox() {
    return copy.getBoundingBox();
  }
}
