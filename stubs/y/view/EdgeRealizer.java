// Small stand-in for the missing graph library class: the path, ports, arrows, line and labels of an edge, and how it is painted.
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import y.base.Edge;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.EdgeLayout;

/**
 * How an edge looks: its bends, its two ports (offsets from the node centers), arrows, line
 * color and type, selection state and labels. The path runs from the source port through
 * the bends to the target port and is cut off at the node outlines. This base realizer draws
 * straight segments; subclasses override {@link #createPath()} (and {@link #createCopy()}).
 * A new realizer has one empty label, no bends and both ports at the node centers.
 */
public class EdgeRealizer implements EdgeLayout {
  private static final double HIT_DISTANCE = 3;
  private Edge edge;
  private final ArrayList<Bend> bendList = new ArrayList<Bend>();
  private final ArrayList<EdgeLabel> labels = new ArrayList<EdgeLabel>();
  private Port sourcePort;
  private Port targetPort;
  private Arrow sourceArrow = Arrow.NONE;
  private Arrow targetArrow = Arrow.NONE;
  private Color lineColor = Color.black;
  private LineType lineType = LineType.LINE_1;
  private boolean selected;

  /** Creates a realizer with one empty label. */
  public EdgeRealizer() {
    setSourcePort(new Port());
    setTargetPort(new Port());
    addLabel(new EdgeLabel());
  }

  /** Creates a copy of the other realizer: new bends, ports and labels with the same values and selection state. */
  protected EdgeRealizer(EdgeRealizer r) {
    setSourcePort(new Port(r.sourcePort.getOffsetX(), r.sourcePort.getOffsetY()));
    setTargetPort(new Port(r.targetPort.getOffsetX(), r.targetPort.getOffsetY()));
    for (Bend b : r.bendList) {
      appendBend(b.getX(), b.getY()).setSelected(b.isSelected());
    }
    for (EdgeLabel l : r.labels) {
      EdgeLabel copy = new EdgeLabel();
      copy.adoptValues(l);
      addLabel(copy);
    }
    sourceArrow = r.sourceArrow;
    targetArrow = r.targetArrow;
    lineColor = r.lineColor;
    lineType = r.lineType;
    selected = r.selected;
  }

  /** Returns a copy of this realizer (not bound to an edge). */
  public EdgeRealizer createCopy() {
    return new EdgeRealizer(this);
  }

  /** Returns the edge this realizer is bound to, or null. */
  public Edge getEdge() {
    return edge;
  }

  /** Binds the realizer to the edge ({@link Graph2D#setRealizer(Edge, EdgeRealizer)} does this). */
  void setEdge(Edge edge) {
    this.edge = edge;
  }

  /** Returns the Graph2D the edge belongs to, or null. */
  Graph2D getGraph2D() {
    return edge != null && edge.getGraph() instanceof Graph2D ? (Graph2D) edge.getGraph() : null;
  }

  // labels

  /** Returns the first label. */
  public EdgeLabel getLabel() {
    return labels.get(0);
  }

  /** Returns the i-th label. */
  public EdgeLabel getLabel(int i) {
    return labels.get(i);
  }

  /** Returns the number of labels. */
  public int labelCount() {
    return labels.size();
  }

  /** Adds the label to this realizer. */
  public void addLabel(EdgeLabel l) {
    labels.add(l);
    l.realizer = this;
  }

  /** Returns a new label suited to this realizer (not yet added). */
  public EdgeLabel createEdgeLabel() {
    return new EdgeLabel();
  }

  /** Sets the text of the first label, adding one if there is none. */
  public void setLabelText(String s) {
    if (labels.isEmpty()) {
      addLabel(createEdgeLabel());
    }
    getLabel().setText(s);
  }

  // arrows, line, selection

  /** Returns the arrow at the source end. */
  public Arrow getSourceArrow() {
    return sourceArrow;
  }

  /** Returns the arrow at the target end. */
  public Arrow getTargetArrow() {
    return targetArrow;
  }

  /** Sets the arrow at the source end. */
  public void setSourceArrow(Arrow a) {
    sourceArrow = a;
  }

  /** Sets the arrow at the target end. */
  public void setTargetArrow(Arrow a) {
    targetArrow = a;
  }

  /** Returns the line type. */
  public LineType getLineType() {
    return lineType;
  }

  /** Sets the line type. */
  public void setLineType(LineType t) {
    lineType = t;
  }

  /** Returns the line color. */
  public Color getLineColor() {
    return lineColor;
  }

  /** Sets the line color. */
  public void setLineColor(Color c) {
    lineColor = c;
  }

  /** Returns whether the edge is selected. */
  public boolean isSelected() {
    return selected;
  }

  /** Sets the selection state; {@link Graph2D#setSelected(Edge, boolean)} also tells listeners. */
  public void setSelected(boolean b) {
    selected = b;
  }

  /** Puts the realizer on the layer; the stand-in paints all edges in one layer. */
  public void setLayer(byte layer) {
  }

  // ports

  /** Returns the source port. */
  public Port getSourcePort() {
    return sourcePort;
  }

  /** Returns the target port. */
  public Port getTargetPort() {
    return targetPort;
  }

  /** Sets the source port. */
  public void setSourcePort(Port p) {
    sourcePort = p;
    p.owner = this;
    p.source = true;
  }

  /** Sets the target port. */
  public void setTargetPort(Port p) {
    targetPort = p;
    p.owner = this;
    p.source = false;
  }

  /** Returns the source end relative to the source node's center. */
  public YPoint getSourcePoint() {
    return new YPoint(sourcePort.getOffsetX(), sourcePort.getOffsetY());
  }

  /** Returns the target end relative to the target node's center. */
  public YPoint getTargetPoint() {
    return new YPoint(targetPort.getOffsetX(), targetPort.getOffsetY());
  }

  /** Sets the source end relative to the source node's center. */
  public void setSourcePoint(YPoint p) {
    sourcePort.setOffsets(p.getX(), p.getY());
  }

  /** Sets the target end relative to the target node's center. */
  public void setTargetPoint(YPoint p) {
    targetPort.setOffsets(p.getX(), p.getY());
  }

  // bends

  /** Returns the number of bends. */
  public int bendCount() {
    return bendList.size();
  }

  /** Returns the i-th bend, or null when there is none. */
  public Bend getBend(int i) {
    return i >= 0 && i < bendList.size() ? bendList.get(i) : null;
  }

  /** Returns a cursor over the bends from source to target. */
  public BendCursor bends() {
    return new BendList.ArrayBendCursor(bendList.toArray());
  }

  /** Appends a bend at (x, y) next to the target and returns it. */
  public Bend appendBend(double x, double y) {
    Bend b = new Bend(this, x, y);
    bendList.add(b);
    return b;
  }

  /**
   * Inserts a bend at (x, y) after (dir 0) or before (dir 1) the reference bend, or last when
   * the reference is null, and returns it. Subclasses that cannot take another bend return null.
   */
  public Bend createBend(double x, double y, Bend ref, int dir) {
    int i = ref == null ? -1 : bendList.indexOf(ref);
    if (i < 0) {
      return appendBend(x, y);
    }
    Bend b = new Bend(this, x, y);
    bendList.add(dir == 0 ? i + 1 : i, b);
    return b;
  }

  /** Removes the bend. */
  public void removeBend(Bend b) {
    bendList.remove(b);
  }

  /** Removes all bends. */
  public void clearBends() {
    bendList.clear();
  }

  /** Returns the number of bends (the control points of the layout). */
  public int pointCount() {
    return bendCount();
  }

  /** Returns the location of the i-th bend. */
  public YPoint getPoint(int i) {
    Bend b = bendList.get(i);
    return new YPoint(b.getX(), b.getY());
  }

  /** Appends a bend at (x, y). */
  public void addPoint(double x, double y) {
    appendBend(x, y);
  }

  /** Removes all bends. */
  public void clearPoints() {
    clearBends();
  }

  // geometry and painting

  /**
   * Returns the points of the path: the source end, the bends and the target end, with the ends
   * moved from inside the nodes to their outlines. Empty while the edge is not in a Graph2D.
   */
  protected Point2D[] getPathPoints() {
    Graph2D g = getGraph2D();
    if (g == null) {
      return new Point2D[0];
    }
    NodeRealizer s = g.getRealizer(edge.source());
    NodeRealizer t = g.getRealizer(edge.target());
    Point2D[] p = new Point2D[bendList.size() + 2];
    p[0] = new Point2D.Double(s.getCenterX() + sourcePort.getOffsetX(), s.getCenterY() + sourcePort.getOffsetY());
    for (int i = 0; i < bendList.size(); i++) {
      p[i + 1] = new Point2D.Double(bendList.get(i).getX(), bendList.get(i).getY());
    }
    p[p.length - 1] = new Point2D.Double(t.getCenterX() + targetPort.getOffsetX(), t.getCenterY() + targetPort.getOffsetY());
    p[0] = clip(s, p[0], p[1]);
    p[p.length - 1] = clip(t, p[p.length - 1], p[p.length - 2]);
    return p;
  }

  /** Returns the point where the segment from inside to outside leaves the node; inside unchanged otherwise. */
  private static Point2D clip(NodeRealizer n, Point2D inside, Point2D outside) {
    if (!n.contains(inside.getX(), inside.getY()) || n.contains(outside.getX(), outside.getY())) {
      return inside;
    }
    Point2D a = inside;
    Point2D b = outside;
    for (int i = 0; i < 30; i++) {
      Point2D m = new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
      if (n.contains(m.getX(), m.getY())) {
        a = m;
      } else {
        b = m;
      }
    }
    return b;
  }

  /** Returns the path to draw: straight segments through the path points. */
  protected GeneralPath createPath() {
    return straightPath(getPathPoints());
  }

  /** Returns straight segments through the points (an empty path for none). */
  static GeneralPath straightPath(Point2D[] p) {
    GeneralPath path = new GeneralPath();
    if (p.length > 0) {
      path.moveTo(p[0].getX(), p[0].getY());
      for (int i = 1; i < p.length; i++) {
        path.lineTo(p[i].getX(), p[i].getY());
      }
    }
    return path;
  }

  /** Returns whether (x, y) lies within a few units of the drawn path. */
  public boolean contains(double x, double y) {
    double[] c = new double[6];
    double lastX = 0;
    double lastY = 0;
    double tolerance = HIT_DISTANCE + lineType.getLineWidth() / 2;
    for (PathIterator it = createPath().getPathIterator(null, 1); !it.isDone(); it.next()) {
      int type = it.currentSegment(c);
      if (type == PathIterator.SEG_LINETO && Line2D.ptSegDist(lastX, lastY, c[0], c[1], x, y) <= tolerance) {
        return true;
      }
      lastX = c[0];
      lastY = c[1];
    }
    return false;
  }

  /** Enlarges r to include the path, the bends and the label boxes. */
  public void calcUnionRect(Rectangle2D r) {
    Point2D[] p = getPathPoints();
    if (p.length > 0) {
      r.add(createPath().getBounds2D());
    }
    for (Bend b : bendList) {
      r.add(b.getX(), b.getY());
    }
    for (EdgeLabel l : labels) {
      if (l.getText().length() > 0 && p.length > 0) {
        YRectangle box = l.getBox();
        r.add(new Rectangle2D.Double(box.getX(), box.getY(), l.getWidth(), l.getHeight()));
      }
    }
  }

  /** Paints the path, the arrows, the labels and, when selected, the bends and ports, with antialiasing. */
  public void paint(Graphics2D g) {
    Point2D[] p = getPathPoints();
    if (p.length < 2) {
      return;
    }
    Util.alias(g);
    Color c = g.getColor();
    Stroke s = g.getStroke();
    g.setColor(selected ? Color.red : lineColor);
    g.setStroke(lineType);
    g.draw(createPath());
    g.setStroke(LineType.LINE_1);
    int n = p.length;
    sourceArrow.paint(g, p[0].getX(), p[0].getY(), p[0].getX() - p[1].getX(), p[0].getY() - p[1].getY());
    targetArrow.paint(g, p[n - 1].getX(), p[n - 1].getY(),
        p[n - 1].getX() - p[n - 2].getX(), p[n - 1].getY() - p[n - 2].getY());
    for (Bend b : bendList) {
      if (selected || b.isSelected()) {
        b.paint(g);
      }
    }
    if (selected) {
      g.setColor(Color.black);
      for (Port port : new Port[] {sourcePort, targetPort}) {
        YPoint l = port.getLocation();
        g.draw(new Rectangle2D.Double(l.getX() - Bend.HANDLE, l.getY() - Bend.HANDLE, 2 * Bend.HANDLE, 2 * Bend.HANDLE));
      }
    }
    for (EdgeLabel l : labels) {
      l.paint(g);
    }
    g.setStroke(s);
    g.setColor(c);
    Util.unalias(g);
  }
}
