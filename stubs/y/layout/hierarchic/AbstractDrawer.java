// Small stand-in for the missing graph library class: a drawer base that stacks the rows and leaves the x coordinates to subclasses.
package y.layout.hierarchic;

import y.base.DataProvider;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;

/**
 * Base of the drawers: keeps the graph while a subclass assigns the x coordinates, and offers
 * y coordinates per row.
 */
public abstract class AbstractDrawer implements Drawer {
  /** The graph being drawn, set during assignCoordinates. */
  protected LayoutGraph graph;
  /** The minimal horizontal distance between two nodes of a row. */
  protected double minimalNodeDistance = 20.0;

  /** Keeps the graph and lets the subclass assign the coordinates. */
  public void assignCoordinates(LayoutGraph graph, NodeList[] rows, DataProvider layerIds) {
    this.graph = graph;
    assignCoordinates(rows, layerIds);
    this.graph = null;
  }

  /** Assigns the coordinates of the nodes in the rows. */
  protected abstract void assignCoordinates(NodeList[] rows, DataProvider layerIds);

  /**
   * Stacks the rows from y = 0 downward without gaps; each row is as high as its highest node
   * and its nodes share the row's center y. The edge router adds the room between the rows.
   */
  protected void assignYCoords(LayoutGraph g, NodeList[] rows) {
    double top = 0.0;
    for (int i = 0; i < rows.length; i++) {
      double height = 0.0;
      for (ListCell c = rows[i].firstCell(); c != null; c = c.succ()) {
        height = Math.max(height, g.getHeight((Node) c.getInfo()));
      }
      for (ListCell c = rows[i].firstCell(); c != null; c = c.succ()) {
        Node n = (Node) c.getInfo();
        g.setCenter(n, g.getCenterX(n), top + height / 2);
      }
      top += height;
    }
  }

  /** Returns the minimal horizontal distance between two nodes of a row. */
  public double getMinimalNodeDistance() {
    return minimalNodeDistance;
  }

  /** Sets the minimal horizontal distance between two nodes of a row. */
  public void setMinimalNodeDistance(double d) {
    minimalNodeDistance = d;
  }

  /** Not used by these drawers. */
  public void setDummyMap(NodeMap dummies) {
  }

  /** Not used by these drawers. */
  public void setMinimalEdgeDistance(double d) {
  }

  /** Not used by these drawers: the edge router spaces the rows. */
  public void setMinimalLayerDistance(double d) {
  }

  /** Not used by these drawers. */
  public void setMinimalMultiEdgeDistance(double d) {
  }
}
