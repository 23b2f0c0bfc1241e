// Small stand-in for the missing graph library class: a graph whose nodes have boxes and whose edges have paths.
package y.layout;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YList;
import y.geom.YPoint;

/**
 * A graph with a layout: every node has a {@link NodeLayout} and every edge an
 * {@link EdgeLayout}. A plain LayoutGraph keeps simple mutable layouts itself (a new node is
 * 30 by 30 at the origin, a new edge runs straight between the node centers); subclasses may
 * supply their own by overriding {@link #getNodeLayout(Object)} and {@link #getEdgeLayout(Object)}.
 */
public class LayoutGraph extends Graph implements GraphLayout {
  private static final NodeLabelLayout[] NO_NODE_LABELS = new NodeLabelLayout[0];
  private static final EdgeLabelLayout[] NO_EDGE_LABELS = new EdgeLabelLayout[0];
  private final HashMap<Object, NodeLayout> nodeLayouts = new HashMap<Object, NodeLayout>();
  private final HashMap<Object, EdgeLayout> edgeLayouts = new HashMap<Object, EdgeLayout>();
  private final HashMap<Object, Object> labelLayouts = new HashMap<Object, Object>();

  /** Creates an empty layout graph. */
  public LayoutGraph() {
  }

  /** Returns the layout of the node. */
  public NodeLayout getLayout(Node n) {
    return getNodeLayout(n);
  }

  /** Returns the layout of the edge. */
  public EdgeLayout getLayout(Edge e) {
    return getEdgeLayout(e);
  }

  /** Returns the layout of the node, making a 30 by 30 box at the origin on first use. */
  public NodeLayout getNodeLayout(Object node) {
    // A layout is created and stored on first lookup for any key, even one that is no node of this
    // graph, so a lookup never gives null. In this stub LayoutGraph is concrete and keeps the
    // layouts itself, unlike the library, where LayoutGraph is abstract and subclasses supply the
    // layouts.
    NodeLayout l = nodeLayouts.get(node);
    if (l == null) {
      l = new SimpleNodeLayout();
      nodeLayouts.put(node, l);
    }
    return l;
  }

  /** Returns the layout of the edge, making a straight one on first use. */
  public EdgeLayout getEdgeLayout(Object edge) {
    EdgeLayout l = edgeLayouts.get(edge);
    if (l == null) {
      l = new SimpleEdgeLayout();
      edgeLayouts.put(edge, l);
    }
    return l;
  }

  /** Returns the label layouts of the node; empty unless set with setLabelLayout. */
  public NodeLabelLayout[] getNodeLabelLayout(Object node) {
    Object l = labelLayouts.get(node);
    return l == null ? NO_NODE_LABELS : (NodeLabelLayout[]) l;
  }

  /** Returns the label layouts of the edge; empty unless set with setLabelLayout. */
  public EdgeLabelLayout[] getEdgeLabelLayout(Object edge) {
    Object l = labelLayouts.get(edge);
    return l == null ? NO_EDGE_LABELS : (EdgeLabelLayout[]) l;
  }

  /** Sets the label layouts of the node. */
  public void setLabelLayout(Node n, NodeLabelLayout[] layouts) {
    labelLayouts.put(n, layouts);
  }

  /** Sets the label layouts of the edge. */
  public void setLabelLayout(Edge e, EdgeLabelLayout[] layouts) {
    labelLayouts.put(e, layouts);
  }

  /** Returns the x coordinate of the node's upper left corner. */
  public double getX(Node n) {
    return getNodeLayout(n).getX();
  }

  /** Returns the y coordinate of the node's upper left corner. */
  public double getY(Node n) {
    return getNodeLayout(n).getY();
  }

  /** Returns the width of the node. */
  public double getWidth(Node n) {
    return getNodeLayout(n).getWidth();
  }

  /** Returns the height of the node. */
  public double getHeight(Node n) {
    return getNodeLayout(n).getHeight();
  }

  /** Returns the x coordinate of the node's center. */
  public double getCenterX(Node n) {
    return getNodeLayout(n).getCenterX();
  }

  /** Returns the y coordinate of the node's center. */
  public double getCenterY(Node n) {
    return getNodeLayout(n).getCenterY();
  }

  /** Returns the node's center. */
  public YPoint getCenter(Node n) {
    return new YPoint(getCenterX(n), getCenterY(n));
  }

  /** Moves the node's center to (x, y). */
  public void setCenter(Node n, double x, double y) {
    getNodeLayout(n).setCenter(x, y);
  }

  /** Moves the node's upper left corner to (x, y). */
  public void setLocation(Node n, double x, double y) {
    getNodeLayout(n).setLocation(x, y);
  }

  /** Moves the node's upper left corner to p. */
  public void setLocation(Node n, YPoint p) {
    setLocation(n, p.getX(), p.getY());
  }

  /** Sets the node's size; its center stays. */
  public void setSize(Node n, double w, double h) {
    getNodeLayout(n).setSize(w, h);
  }

  /** Returns the edge's source end relative to the source center. */
  public YPoint getSourcePointRel(Edge e) {
    return getEdgeLayout(e).getSourcePoint();
  }

  /** Returns the edge's target end relative to the target center. */
  public YPoint getTargetPointRel(Edge e) {
    return getEdgeLayout(e).getTargetPoint();
  }

  /** Sets the edge's source end relative to the source center. */
  public void setSourcePointRel(Edge e, YPoint p) {
    getEdgeLayout(e).setSourcePoint(p);
  }

  /** Sets the edge's target end relative to the target center. */
  public void setTargetPointRel(Edge e, YPoint p) {
    getEdgeLayout(e).setTargetPoint(p);
  }

  /** Returns the edge's source end in absolute coordinates. */
  public YPoint getSourcePointAbs(Edge e) {
    YPoint p = getSourcePointRel(e);
    return new YPoint(getCenterX(e.source()) + p.getX(), getCenterY(e.source()) + p.getY());
  }

  /** Returns the edge's target end in absolute coordinates. */
  public YPoint getTargetPointAbs(Edge e) {
    YPoint p = getTargetPointRel(e);
    return new YPoint(getCenterX(e.target()) + p.getX(), getCenterY(e.target()) + p.getY());
  }

  /** Sets the edge's source end from absolute coordinates. */
  public void setSourcePointAbs(Edge e, YPoint p) {
    setSourcePointRel(e, new YPoint(p.getX() - getCenterX(e.source()), p.getY() - getCenterY(e.source())));
  }

  /** Sets the edge's target end from absolute coordinates. */
  public void setTargetPointAbs(Edge e, YPoint p) {
    setTargetPointRel(e, new YPoint(p.getX() - getCenterX(e.target()), p.getY() - getCenterY(e.target())));
  }

  /** Returns the edge's path as YPoints: source end, control points, target end (absolute). */
  public YList getPathList(Edge e) {
    YList path = new YList();
    path.add(getSourcePointAbs(e));
    EdgeLayout el = getEdgeLayout(e);
    for (int i = 0; i < el.pointCount(); i++) {
      path.add(el.getPoint(i));
    }
    path.add(getTargetPointAbs(e));
    return path;
  }

  /** Returns the box around all nodes and edge control points; empty (width -1) for no nodes. */
  public Rectangle getBoundingBox() {
    Rectangle2D r = null;
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      NodeLayout l = getNodeLayout(nc.node());
      r = add(r, new Rectangle2D.Double(l.getX(), l.getY(), l.getWidth(), l.getHeight()));
    }
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      EdgeLayout l = getEdgeLayout(ec.edge());
      for (int i = 0; i < l.pointCount(); i++) {
        r = add(r, new Rectangle2D.Double(l.getPoint(i).getX(), l.getPoint(i).getY(), 0, 0));
      }
    }
    return toRectangle(r);
  }

  /** Returns the union of r (may be null) and s. */
  protected static Rectangle2D add(Rectangle2D r, Rectangle2D s) {
    if (r == null) {
      return (Rectangle2D) s.clone();
    }
    r.add(s);
    return r;
  }

  /** Returns the smallest int rectangle around r, or an empty one (width -1) for null. */
  protected static Rectangle toRectangle(Rectangle2D r) {
    if (r == null) {
      return new Rectangle(0, 0, -1, -1);
    }
    int x = (int) Math.floor(r.getX());
    int y = (int) Math.floor(r.getY());
    return new Rectangle(x, y, (int) Math.ceil(r.getMaxX()) - x, (int) Math.ceil(r.getMaxY()) - y);
  }

  /** A mutable node box. */
  static class SimpleNodeLayout implements NodeLayout {
    private double x;
    private double y;
    private double width = 30;
    private double height = 30;

    public double getX() {
      return x;
    }

    public double getY() {
      return y;
    }

    public double getWidth() {
      return width;
    }

    public double getHeight() {
      return height;
    }

    public double getCenterX() {
      return x + width / 2;
    }

    public double getCenterY() {
      return y + height / 2;
    }

    public void setLocation(double x, double y) {
      this.x = x;
      this.y = y;
    }

    public void setSize(double w, double h) {
      x += (width - w) / 2;
      y += (height - h) / 2;
      width = w;
      height = h;
    }

    public void setCenter(double cx, double cy) {
      x = cx - width / 2;
      y = cy - height / 2;
    }
  }

  /** A mutable edge path. */
  static class SimpleEdgeLayout implements EdgeLayout {
    private final ArrayList<YPoint> points = new ArrayList<YPoint>();
    private YPoint source = YPoint.ORIGIN;
    private YPoint target = YPoint.ORIGIN;

    public int pointCount() {
      return points.size();
    }

    public YPoint getPoint(int i) {
      return points.get(i);
    }

    public void addPoint(double x, double y) {
      points.add(new YPoint(x, y));
    }

    public void clearPoints() {
      points.clear();
    }

    public YPoint getSourcePoint() {
      return source;
    }

    public YPoint getTargetPoint() {
      return target;
    }

    public void setSourcePoint(YPoint p) {
      source = p;
    }

    public void setTargetPoint(YPoint p) {
      target = p;
    }
  }
}
