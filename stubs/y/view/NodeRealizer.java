// Small stand-in for the missing graph library class: the box, colors, line and labels of a node, and how it is painted.
package y.view;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import y.base.Node;
import y.layout.NodeLayout;

/**
 * How a node looks: its box (upper left corner and size), fill and line colors, line type,
 * selection state and labels ({@link NodeLabel}s bound to this realizer). This base
 * realizer draws a rectangle; subclasses override {@link #getShape()} or {@link #paintNode(Graphics2D)}.
 * A new realizer is 30 by 30 at the origin with one empty label.
 */
public class NodeRealizer implements NodeLayout {
  private Node node;
  private double x;
  private double y;
  private double width = 30;
  private double height = 30;
  private Color fillColor = new Color(255, 204, 0);
  private Color fillColor2;
  private Color lineColor = Color.black;
  private LineType lineType = LineType.LINE_1;
  private boolean selected;
  private final ArrayList<NodeLabel> labels = new ArrayList<NodeLabel>();

  /** Creates a 30 by 30 realizer at the origin with one empty label. */
  public NodeRealizer() {
    addLabel(new NodeLabel());
  }

  /** Creates a copy of the other realizer's box, colors, line, selection state and labels. */
  public NodeRealizer(NodeRealizer r) {
    x = r.x;
    y = r.y;
    width = r.width;
    height = r.height;
    fillColor = r.fillColor;
    fillColor2 = r.fillColor2;
    lineColor = r.lineColor;
    lineType = r.lineType;
    selected = r.selected;
    for (NodeLabel l : r.labels) {
      addLabel((NodeLabel) l.clone());
    }
  }

  /** Returns a copy of this realizer (not bound to a node). */
  public NodeRealizer createCopy() {
    return new NodeRealizer(this);
  }

  /** Returns the node this realizer is bound to, or null. */
  public Node getNode() {
    return node;
  }

  /**
   * Binds the realizer to the node ({@link Graph2D#setRealizer(Node, NodeRealizer)} does this).
   * Edge-opposite labels get their model again, now that it can know the node and its graph.
   */
  void setNode(Node node) {
    this.node = node;
    for (NodeLabel l : labels) {
      if (l.getModel() == NodeLabel.EDGE_OPPOSITE) {
        l.setModel(NodeLabel.EDGE_OPPOSITE);
      }
    }
    labelsDirty();
  }

  /** Adds the label and binds it to this realizer. */
  public void addLabel(NodeLabel label) {
    labels.add(label);
    label.bindRealizer(this);
  }

  /** Returns the first label. */
  public NodeLabel getLabel() {
    return labels.get(0);
  }

  /** Returns the i-th label. */
  public NodeLabel getLabel(int i) {
    return labels.get(i);
  }

  /** Returns the number of labels. */
  public int labelCount() {
    return labels.size();
  }

  /** Returns the text of the first label. */
  public String getLabelText() {
    return getLabel().getText();
  }

  /** Sets the text of the first label. */
  public void setLabelText(String s) {
    getLabel().setText(s);
  }

  private void labelsDirty() {
    for (NodeLabel l : labels) {
      l.setOffsetDirty();
    }
  }

  /** Returns the x coordinate of the upper left corner. */
  public double getX() {
    return x;
  }

  /** Returns the y coordinate of the upper left corner. */
  public double getY() {
    return y;
  }

  /** Returns the width. */
  public double getWidth() {
    return width;
  }

  /** Returns the height. */
  public double getHeight() {
    return height;
  }

  /** Returns the x coordinate of the center. */
  public double getCenterX() {
    return x + width / 2;
  }

  /** Returns the y coordinate of the center. */
  public double getCenterY() {
    return y + height / 2;
  }

  /** Sets the x coordinate of the upper left corner. */
  public void setX(double x) {
    setLocation(x, y);
  }

  /** Sets the y coordinate of the upper left corner. */
  public void setY(double y) {
    setLocation(x, y);
  }

  /** Moves the upper left corner to (x, y). */
  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
    labelsDirty();
  }

  /** Moves the realizer by (dx, dy). */
  public void moveBy(double dx, double dy) {
    setLocation(x + dx, y + dy);
  }

  /** Moves the center to (x, y). */
  public void setCenter(double cx, double cy) {
    setLocation(cx - width / 2, cy - height / 2);
  }

  /** Sets the size; the center stays where it is. */
  public void setSize(double w, double h) {
    double cx = getCenterX();
    double cy = getCenterY();
    width = w;
    height = h;
    setCenter(cx, cy);
  }

  /** Sets the width; the center stays where it is. */
  public void setWidth(double w) {
    setSize(w, height);
  }

  /** Sets the height; the center stays where it is. */
  public void setHeight(double h) {
    setSize(width, h);
  }

  /** Returns the node box. */
  public Rectangle2D getBoundingBox() {
    return new Rectangle2D.Double(x, y, width, height);
  }

  /** Enlarges r to include the node box and the label boxes. */
  public void calcUnionRect(Rectangle2D r) {
    r.add(getBoundingBox());
    for (NodeLabel l : labels) {
      if (l.getText().length() > 0) {
        l.calcUnionRect(r);
      }
    }
  }

  /** Returns the fill color (null for none). */
  public Color getFillColor() {
    return fillColor;
  }

  /** Sets the fill color (null for none). */
  public void setFillColor(Color c) {
    fillColor = c;
  }

  /** Returns the second fill color (null for a plain fill). */
  public Color getFillColor2() {
    return fillColor2;
  }

  /** Sets the second fill color; with it the fill runs from top to bottom as a gradient. */
  public void setFillColor2(Color c) {
    fillColor2 = c;
  }

  /** Returns the line color (null for no outline). */
  public Color getLineColor() {
    return lineColor;
  }

  /** Sets the line color (null for no outline). */
  public void setLineColor(Color c) {
    lineColor = c;
  }

  /** Returns the line type of the outline. */
  public LineType getLineType() {
    return lineType;
  }

  /** Sets the line type of the outline. */
  public void setLineType(LineType t) {
    lineType = t;
  }

  /** Returns whether the node is selected. */
  public boolean isSelected() {
    return selected;
  }

  /** Sets the selection state; {@link Graph2D#setSelected(Node, boolean)} also tells listeners. */
  public void setSelected(boolean b) {
    selected = b;
  }

  /** Puts the realizer on the layer; the stand-in paints all nodes in one layer. */
  public void setLayer(byte layer, boolean front) {
  }

  /** Returns the outline of the node; a rectangle here. */
  public Shape getShape() {
    return getBoundingBox();
  }

  /** Returns whether (px, py) lies in the node's shape. */
  public boolean contains(double px, double py) {
    return getShape().contains(px, py);
  }

  /** Paints the node, its selection marks and its labels, with antialiasing. */
  public void paint(Graphics2D g) {
    Util.alias(g);
    Color c = g.getColor();
    Stroke s = g.getStroke();
    paintNode(g);
    if (selected) {
      paintHotSpots(g);
    }
    for (NodeLabel l : labels) {
      l.paint(g);
    }
    g.setStroke(s);
    g.setColor(c);
    Util.unalias(g);
  }

  /** Fills and outlines the shape. */
  protected void paintNode(Graphics2D g) {
    Shape shape = getShape();
    if (fillColor != null) {
      g.setPaint(fillColor2 == null ? fillColor
          : new GradientPaint((float) x, (float) y, fillColor, (float) x, (float) (y + height), fillColor2));
      g.fill(shape);
    }
    if (lineColor != null) {
      g.setColor(lineColor);
      g.setStroke(lineType);
      g.draw(shape);
    }
  }

  /** Marks the selection with small squares at the corners and side middles. */
  protected void paintHotSpots(Graphics2D g) {
    g.setStroke(LineType.LINE_1);
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j++) {
        if (i != 1 || j != 1) {
          Rectangle2D r = new Rectangle2D.Double(x + i * width / 2 - 2, y + j * height / 2 - 2, 4, 4);
          g.setColor(Color.black);
          g.fill(r);
        }
      }
    }
  }
}
