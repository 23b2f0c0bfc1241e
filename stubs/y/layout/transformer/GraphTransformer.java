// Small stand-in for the missing graph library class: mirrors, rotates or scales a graph about the center of its bounding box.
package y.layout.transformer;

import java.awt.geom.Rectangle2D;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Transforms the node centers, bends and ports about the center of the bounding box. Operations:
 * 0 mirror on the x axis (up and down swap), 1 mirror on the y axis (left and right swap), 2 rotate
 * by the rotation angle in degrees (clockwise on the screen), 3 scale by the scale factor (node sizes
 * too if asked). With the subgraph layouter enabled only the nodes marked under
 * {@link Layouter#SELECTED_NODES} and the edges between them move, about their own center.
 */
public class GraphTransformer implements Layouter {
  private int operation;
  private double rotationAngle;
  private double scaleFactor = 1;
  private boolean scaleNodeSize;
  private boolean subgraphLayouterEnabled;

  /** Creates a transformer: mirror on the x axis, angle 0, factor 1. */
  public GraphTransformer() {
  }

  /** Returns the operation code. */
  public int getOperation() {
    return operation;
  }

  /** Sets the operation: 0 mirror on x axis, 1 mirror on y axis, 2 rotate, 3 scale. */
  public void setOperation(int op) {
    operation = op;
  }

  /** Returns the rotation angle in degrees. */
  public double getRotationAngle() {
    return rotationAngle;
  }

  /** Sets the rotation angle in degrees. */
  public void setRotationAngle(double a) {
    rotationAngle = a;
  }

  /** Returns the scale factor. */
  public double getScaleFactorX() {
    return scaleFactor;
  }

  /** Sets the scale factor of both axes. */
  public void setScaleFactor(double f) {
    scaleFactor = f;
  }

  /** Returns whether scaling also scales the node sizes. */
  public boolean getScaleNodeSize() {
    return scaleNodeSize;
  }

  /** Sets whether scaling also scales the node sizes. */
  public void setScaleNodeSize(boolean b) {
    scaleNodeSize = b;
  }

  /** Sets whether only the selected nodes are transformed. */
  public void setSubgraphLayouterEnabled(boolean b) {
    subgraphLayouterEnabled = b;
  }

  /** Returns true. */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Transforms the graph, or its selected part. */
  public void doLayout(LayoutGraph graph) {
    DataProvider selected = subgraphLayouterEnabled ? graph.getDataProvider(SELECTED_NODES) : null;
    Rectangle2D box = null;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      if (selected == null || selected.getBool(v)) {
        Rectangle2D r = new Rectangle2D.Double(graph.getX(v), graph.getY(v), graph.getWidth(v), graph.getHeight(v));
        box = box == null ? r : box.createUnion(r);
      }
    }
    if (box == null) {
      return;
    }
    double cx = box.getCenterX();
    double cy = box.getCenterY();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      if (selected == null || selected.getBool(v)) {
        YPoint c = transform(graph.getCenterX(v) - cx, graph.getCenterY(v) - cy);
        if (operation == 3 && scaleNodeSize) {
          graph.setSize(v, graph.getWidth(v) * scaleFactor, graph.getHeight(v) * scaleFactor);
        }
        graph.setCenter(v, cx + c.getX(), cy + c.getY());
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (selected == null || selected.getBool(e.source()) && selected.getBool(e.target())) {
        EdgeLayout el = graph.getLayout(e);
        YPoint[] points = new YPoint[el.pointCount()];
        for (int i = 0; i < points.length; i++) {
          points[i] = transform(el.getPoint(i).getX() - cx, el.getPoint(i).getY() - cy);
        }
        el.clearPoints();
        for (int i = 0; i < points.length; i++) {
          el.addPoint(cx + points[i].getX(), cy + points[i].getY());
        }
        if (operation != 3 || scaleNodeSize) {
          YPoint s = graph.getSourcePointRel(e);
          YPoint t = graph.getTargetPointRel(e);
          graph.setSourcePointRel(e, transform(s.getX(), s.getY()));
          graph.setTargetPointRel(e, transform(t.getX(), t.getY()));
        }
      }
    }
  }

  /** Returns the vector (x, y) transformed by the operation. */
  private YPoint transform(double x, double y) {
    if (operation == 0) {
      return new YPoint(x, -y);
    } else if (operation == 1) {
      return new YPoint(-x, y);
    } else if (operation == 2) {
      double a = Math.toRadians(rotationAngle);
      return new YPoint(x * Math.cos(a) - y * Math.sin(a), x * Math.sin(a) + y * Math.cos(a));
    }
    return new YPoint(x * scaleFactor, y * scaleFactor);
  }

  /**
   * Returns the angle in whole degrees (0 to 179) that turns the node centers so that their box,
   * zoomed to fit, fills a view of the given size best.
   */
  public static double findBestFitRotationAngle(LayoutGraph graph, int width, int height) {
    double best = 0;
    double bestZoom = 0;
    for (int angle = 0; angle < 180; angle++) {
      double a = Math.toRadians(angle);
      double minX = Double.MAX_VALUE;
      double minY = Double.MAX_VALUE;
      double maxX = -Double.MAX_VALUE;
      double maxY = -Double.MAX_VALUE;
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        double x = graph.getCenterX(nc.node());
        double y = graph.getCenterY(nc.node());
        double rx = x * Math.cos(a) - y * Math.sin(a);
        double ry = x * Math.sin(a) + y * Math.cos(a);
        minX = Math.min(minX, rx);
        minY = Math.min(minY, ry);
        maxX = Math.max(maxX, rx);
        maxY = Math.max(maxY, ry);
      }
      double zoom = Math.min(width / (maxX - minX + 1), height / (maxY - minY + 1));
      if (zoom > bestZoom) {
        bestZoom = zoom;
        best = angle;
      }
    }
    return best;
  }
}
