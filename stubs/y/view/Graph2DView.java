// Small stand-in for the missing graph library class: a Swing canvas that paints a Graph2D through its realizers, zooms, scrolls and hands mouse events to view modes.
package y.view;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import y.anim.AnimationListener;
import y.anim.AnimationObject;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.view.hierarchy.HierarchyManager;

/**
 * A component that shows a {@link Graph2D}: a canvas that paints the realizers under a zoom and a
 * view point (the world coordinates of the canvas' upper left corner), with scroll bars. Mouse
 * events on the canvas go to the added {@link ViewMode}s.
 */
public class Graph2DView extends JComponent implements View, AnimationListener {
  private static final Dimension DEFAULT_SIZE = new Dimension(640, 480);

  private final Graph2D graph;
  private final JComponent canvas = new Canvas();
  private final JScrollBar vBar = new JScrollBar(JScrollBar.VERTICAL);
  private final JScrollBar hBar = new JScrollBar(JScrollBar.HORIZONTAL);
  private int vPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
  private int hPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
  private boolean adjustingBars;
  private final List<ViewMode> viewModes = new ArrayList<ViewMode>();
  private double zoom = 1;
  private double viewX;
  private double viewY;
  private boolean antialiased;
  /** The center set while the canvas had no size yet; kept until the canvas first gets one. */
  private Point2D unsizedCenter;
  /** A shape in world coordinates that the current mode shows, e.g. a selection box; or null. */
  Shape overlay;

  /** Creates a view of a new, empty graph. */
  public Graph2DView() {
    this(new Graph2D());
  }

  /** Creates a view of the given graph and makes it the graph's current view. */
  public Graph2DView(Graph2D graph) {
    this.graph = graph;
    setLayout(new BorderLayout());
    add(canvas, BorderLayout.CENTER);
    add(vBar, BorderLayout.EAST);
    add(hBar, BorderLayout.SOUTH);
    AdjustmentListener bars = new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent e) {
        barMoved();
      }
    };
    vBar.addAdjustmentListener(bars);
    hBar.addAdjustmentListener(bars);
    canvas.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        if (unsizedCenter != null) {
          setCenter(unsizedCenter.getX(), unsizedCenter.getY());
        } else {
          updateView();
        }
      }
    });
    MouseDispatcher dispatcher = new MouseDispatcher();
    canvas.addMouseListener(dispatcher);
    canvas.addMouseMotionListener(dispatcher);
    graph.registerView(this);
    graph.setCurrentView(this);
    updateView();
  }

  /** Returns the graph shown. */
  public Graph2D getGraph2D() {
    return graph;
  }

  /** Returns the canvas that paints the graph and receives the mouse and key events. */
  public JComponent getCanvasComponent() {
    return canvas;
  }

  /** Returns the size of the canvas in pixels (its preferred size before it is laid out). */
  public Dimension getCanvasSize() {
    Dimension d = canvas.getSize();
    return d.width > 0 && d.height > 0 ? d : canvas.getPreferredSize();
  }

  /** Sets the size of the view and lays out its canvas and scroll bars at once, shown or not. */
  public void setSize(int width, int height) {
    super.setSize(width, height);
    doLayout();
  }

  /** Switches antialiasing of the painted graph on or off. */
  public void setAntialiasedPainting(boolean b) {
    antialiased = b;
    canvas.repaint();
  }

  /** Sets the painting mode: 0 normal, 3 while the selection moves (painted alike here). */
  public void setDrawingMode(int mode) {
  }

  /** Returns the zoom factor: pixels per world unit. */
  public double getZoom() {
    return zoom;
  }

  /** Sets the zoom factor, keeping the center of the view in place. */
  public void setZoom(double zoom) {
    Point2D c = getCenter();
    this.zoom = zoom;
    setCenter(c.getX(), c.getY());
  }

  /** Returns the world point at the center of the canvas. */
  public Point2D getCenter() {
    Dimension d = getCanvasSize();
    return new Point2D.Double(viewX + d.width / (2 * zoom), viewY + d.height / (2 * zoom));
  }

  /** Scrolls so that the given world point is at the center of the canvas. */
  public void setCenter(double x, double y) {
    Dimension d = getCanvasSize();
    setViewPoint2D(x - d.width / (2 * zoom), y - d.height / (2 * zoom));
    unsizedCenter = canvas.getWidth() > 0 ? null : new Point2D.Double(x, y);
  }

  /** Returns the world rectangle that the canvas shows. */
  public Rectangle getVisibleRect() {
    Dimension d = getCanvasSize();
    return new Rectangle((int) Math.floor(viewX), (int) Math.floor(viewY), (int) Math.ceil(d.width / zoom),
        (int) Math.ceil(d.height / zoom));
  }

  /** Returns the world point at the upper left corner of the canvas, rounded down. */
  public Point getViewPoint() {
    return new Point((int) Math.floor(viewX), (int) Math.floor(viewY));
  }

  /** Scrolls so that the given world point is at the upper left corner of the canvas. */
  public void setViewPoint(int x, int y) {
    setViewPoint2D(x, y);
  }

  /** Scrolls so that the given world point is at the upper left corner of the canvas. */
  public void setViewPoint2D(double x, double y) {
    unsizedCenter = null;
    viewX = x;
    viewY = y;
    updateView();
  }

  /** Zooms and scrolls so that the given world rectangle fills the canvas. */
  public void zoomToArea(double x, double y, double w, double h) {
    Dimension d = getCanvasSize();
    zoom = Math.min(d.width / w, d.height / h);
    setCenter(x + w / 2, y + h / 2);
  }

  /** Zooms and scrolls so that the given world rectangle fills the canvas. */
  public void fitRectangle(Rectangle r) {
    zoomToArea(r.x, r.y, r.width, r.height);
  }

  /** Zooms and scrolls so that the whole graph, with a small margin, fills the canvas. */
  public void fitContent() {
    Rectangle r = graph.getBoundingBox();
    if (r.width <= 0 && r.height <= 0) {
      return;
    }
    zoomToArea(r.x - 10, r.y - 10, r.width + 20, r.height + 20);
  }

  /** Sets the scroll bar policies, as the ScrollPaneConstants values for vertical and horizontal. */
  public void setScrollBarPolicy(int vertical, int horizontal) {
    vPolicy = vertical;
    hPolicy = horizontal;
    updateView();
  }

  /** Adds a mode that gets the mouse events of the canvas, and activates it. */
  public void addViewMode(ViewMode mode) {
    viewModes.add(mode);
    mode.setActiveView(this);
    mode.activate(true);
  }

  /** Removes a mode; it gets no more mouse events. */
  public void removeViewMode(ViewMode mode) {
    viewModes.remove(mode);
  }

  /** Sets the mouse cursor of the canvas. */
  public void setViewCursor(Cursor c) {
    canvas.setCursor(c);
  }

  /** Returns the mouse cursor of the canvas. */
  public Cursor getViewCursor() {
    return canvas.getCursor();
  }

  /** Fits the scroll bars to the graph and the visible area. */
  public void updateWorldRect() {
    Dimension d = getCanvasSize();
    Rectangle2D visible = new Rectangle2D.Double(viewX, viewY, d.width / zoom, d.height / zoom);
    Rectangle box = graph.getBoundingBox();
    Rectangle2D world = box.width < 0 ? visible : visible.createUnion(box);
    adjustingBars = true;
    setBar(vBar, vPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        vPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
        viewY, d.height, world.getMinY(), world.getMaxY());
    setBar(hBar, hPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS,
        hPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER,
        viewX, d.width, world.getMinX(), world.getMaxX());
    adjustingBars = false;
  }

  private void setBar(JScrollBar bar, boolean always, boolean never, double view, int extent,
      double min, double max) {
    int lo = (int) Math.floor(min * zoom);
    int hi = (int) Math.ceil(max * zoom);
    bar.setValues((int) Math.round(view * zoom), extent, lo, Math.max(hi, lo + extent));
    bar.setUnitIncrement(10);
    bar.setBlockIncrement(Math.max(10, extent - 20));
    boolean visible = always || (!never && hi - lo > extent + 1);
    if (bar.isVisible() != visible) {
      bar.setVisible(visible);
      revalidate();
    }
  }

  private void barMoved() {
    if (!adjustingBars) {
      viewX = hBar.getValue() / zoom;
      viewY = vBar.getValue() / zoom;
      canvas.repaint();
    }
  }

  /** Repaints the graph and fits the scroll bars. */
  public void updateView() {
    updateWorldRect();
    canvas.repaint();
  }

  /** Repaints the canvas after an animation frame; on the Swing thread at once. */
  public void animationPerformed(AnimationObject source) {
    updateWorldRect();
    if (SwingUtilities.isEventDispatchThread()) {
      canvas.paintImmediately(0, 0, canvas.getWidth(), canvas.getHeight());
    } else {
      canvas.repaint();
    }
  }

  /**
   * Edits the text of a label in a text field over the canvas at the world point (x, y). Enter
   * or leaving the field sets the new text and tells the listener with a "text" property change;
   * Escape cancels. The stand-in edits one line also when singleLine is false.
   */
  public void openLabelEditor(YLabel label, double x, double y, PropertyChangeListener listener,
      boolean singleLine) {
    LabelEditor editor = new LabelEditor(label, listener);
    Dimension d = editor.getPreferredSize();
    editor.setBounds(toViewX(x), toViewY(y), Math.max(100, d.width + 20), d.height);
    canvas.add(editor);
    canvas.repaint();
    editor.requestFocusInWindow();
  }

  /** The world x of a canvas x. */
  double toWorldX(int x) {
    return viewX + x / zoom;
  }

  /** The world y of a canvas y. */
  double toWorldY(int y) {
    return viewY + y / zoom;
  }

  /** The canvas x of a world x. */
  int toViewX(double x) {
    return (int) Math.round((x - viewX) * zoom);
  }

  /** The canvas y of a world y. */
  int toViewY(double y) {
    return (int) Math.round((y - viewY) * zoom);
  }

  /**
   * Paints the group nodes of a grouped graph (outer before inner), the edges, the other nodes,
   * then the overlay of the current mode.
   */
  private class Canvas extends JComponent {
    Canvas() {
      setLayout(null);
      setFocusable(true);
      setOpaque(true);
      setBackground(Color.white);
      setPreferredSize(DEFAULT_SIZE);
    }

    protected void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D) g.create();
      g2.setColor(getBackground());
      g2.fillRect(0, 0, getWidth(), getHeight());
      if (antialiased) {
        Util.alias(g2);
      }
      g2.scale(zoom, zoom);
      g2.translate(-viewX, -viewY);
      HierarchyManager hm = HierarchyManager.getInstance(graph);
      if (hm != null) {
        paintGroupNodes(g2, hm, null);
      }
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        graph.getRealizer(ec.edge()).paint(g2);
      }
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        if (hm == null || !hm.isGroupNode(nc.node())) {
          graph.getRealizer(nc.node()).paint(g2);
        }
      }
      if (overlay != null) {
        g2.setColor(Color.gray);
        g2.setStroke(new BasicStroke((float) (1 / zoom), BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 10, new float[] {(float) (4 / zoom)}, 0));
        g2.draw(overlay);
      }
      if (antialiased) {
        Util.unalias(g2);
      }
      g2.dispose();
    }
  }

  /** Paints the group nodes inside the group (or at the top level for null), outer ones first. */
  private void paintGroupNodes(Graphics2D g, HierarchyManager hm, Node group) {
    for (NodeCursor nc = hm.getChildren(group).nodes(); nc.ok(); nc.next()) {
      if (hm.isGroupNode(nc.node())) {
        graph.getRealizer(nc.node()).paint(g);
        paintGroupNodes(g, hm, nc.node());
      }
    }
  }

  /** Hands the canvas' mouse events to a copy of the mode list, so modes may change it. */
  private class MouseDispatcher implements MouseListener, MouseMotionListener {
    private List<ViewMode> modes() {
      return new ArrayList<ViewMode>(viewModes);
    }

    public void mousePressed(MouseEvent e) {
      canvas.requestFocusInWindow();
      for (ViewMode m : modes()) {
        m.mousePressed(e);
      }
    }

    public void mouseReleased(MouseEvent e) {
      for (ViewMode m : modes()) {
        m.mouseReleased(e);
      }
    }

    public void mouseClicked(MouseEvent e) {
      for (ViewMode m : modes()) {
        m.mouseClicked(e);
      }
    }

    public void mouseDragged(MouseEvent e) {
      for (ViewMode m : modes()) {
        m.mouseDragged(e);
      }
    }

    public void mouseMoved(MouseEvent e) {
      for (ViewMode m : modes()) {
        m.mouseMoved(e);
      }
    }

    /**
     * Enter and exit events are dropped here, while the library's view also passes them on to its
     * view modes.
     */
    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
  }

  /** The text field of openLabelEditor; it closes once, by commit or cancel. */
  private class LabelEditor extends JTextField implements ActionListener, FocusListener {
    private final YLabel label;
    private final PropertyChangeListener listener;
    private boolean closed;

    LabelEditor(YLabel label, PropertyChangeListener listener) {
      super(label.getText());
      this.label = label;
      this.listener = listener;
      addActionListener(this);
      addFocusListener(this);
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
      getActionMap().put("cancel", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          close(false);
        }
      });
    }

    public void actionPerformed(ActionEvent e) {
      close(true);
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
      close(true);
    }

    private void close(boolean commit) {
      if (closed) {
        return;
      }
      closed = true;
      canvas.remove(this);
      canvas.repaint();
      canvas.requestFocusInWindow();
      if (commit) {
        String oldText = label.getText();
        label.setText(getText());
        if (listener != null) {
          listener.propertyChange(new PropertyChangeEvent(label, "text", oldText, getText()));
        }
      }
      graph.updateViews();
    }
  }
}
