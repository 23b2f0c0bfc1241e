// Small stand-in for the missing graph library class: a layout graph whose nodes and edges have realizers, with selection and views.
package y.view;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.NodeLabelLayout;
import y.layout.NodeLayout;

/**
 * A graph for drawing: every node has a {@link NodeRealizer} and every edge an
 * {@link EdgeRealizer}, which are also its layouts. New nodes get a copy of the default node
 * realizer (a {@link ShapeNodeRealizer}), new edges a copy of the default edge realizer (a
 * {@link PolyLineEdgeRealizer} with one label). The graph keeps the selection, tells
 * {@link Graph2DSelectionListener}s of selection changes, and updates its registered views.
 */
public class Graph2D extends LayoutGraph {
  private final HashMap<Node, NodeRealizer> nodeRealizers = new HashMap<Node, NodeRealizer>();
  private final HashMap<Edge, EdgeRealizer> edgeRealizers = new HashMap<Edge, EdgeRealizer>();
  private NodeRealizer defaultNodeRealizer = new ShapeNodeRealizer();
  private EdgeRealizer defaultEdgeRealizer = new PolyLineEdgeRealizer();
  private NodeRealizer pendingNodeRealizer;
  private final ArrayList<View> views = new ArrayList<View>();
  private View currentView;
  private final ArrayList<Graph2DSelectionListener> selectionListeners = new ArrayList<Graph2DSelectionListener>();
  private BackupRealizersHandler backupRealizersHandler;
  private URL url;

  /** Creates an empty graph. */
  public Graph2D() {
  }

  // realizers

  /** Binds a copy of the default node realizer, or the one given to createNode(NodeRealizer). */
  protected void nodeCreated(Node v) {
    NodeRealizer r = pendingNodeRealizer != null ? pendingNodeRealizer : defaultNodeRealizer.createCopy();
    pendingNodeRealizer = null;
    setRealizer(v, r);
  }

  /** Binds a copy of the default edge realizer. */
  protected void edgeCreated(Edge e) {
    setRealizer(e, defaultEdgeRealizer.createCopy());
  }

  /** Creates a node drawn by the given realizer (last in the node order). */
  public Node createNode(NodeRealizer r) {
    pendingNodeRealizer = r;
    return createNode();
  }

  /** Returns the realizer of the node. */
  public NodeRealizer getRealizer(Node n) {
    return nodeRealizers.get(n);
  }

  /** Returns the realizer of the edge. */
  public EdgeRealizer getRealizer(Edge e) {
    return edgeRealizers.get(e);
  }

  /** Makes r the realizer of the node. */
  public void setRealizer(Node n, NodeRealizer r) {
    nodeRealizers.put(n, r);
    r.setNode(n);
  }

  /** Makes r the realizer of the edge. */
  public void setRealizer(Edge e, EdgeRealizer r) {
    edgeRealizers.put(e, r);
    r.setEdge(e);
  }

  /** Returns the node's realizer as its layout. */
  public NodeLayout getNodeLayout(Object node) {
    return getRealizer((Node) node);
  }

  /** Returns the edge's realizer as its layout. */
  public EdgeLayout getEdgeLayout(Object edge) {
    return getRealizer((Edge) edge);
  }

  /** Returns the labels of the node. */
  public NodeLabelLayout[] getNodeLabelLayout(Object node) {
    NodeRealizer r = getRealizer((Node) node);
    NodeLabelLayout[] result = new NodeLabelLayout[r.labelCount()];
    for (int i = 0; i < result.length; i++) {
      result[i] = r.getLabel(i);
    }
    return result;
  }

  /** Returns the labels of the edge. */
  public EdgeLabelLayout[] getEdgeLabelLayout(Object edge) {
    EdgeRealizer r = getRealizer((Edge) edge);
    EdgeLabelLayout[] result = new EdgeLabelLayout[r.labelCount()];
    for (int i = 0; i < result.length; i++) {
      result[i] = r.getLabel(i);
    }
    return result;
  }

  /** Sets the text of the node's first label. */
  public void setLabelText(Node n, String text) {
    getRealizer(n).setLabelText(text);
  }

  // geometry

  /** Returns the box around all node realizers (with their labels) and edge paths; empty (width -1) for no nodes. */
  public Rectangle getBoundingBox() {
    return toRectangle(getBounds2D());
  }

  private Rectangle2D getBounds2D() {
    Rectangle2D r = null;
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      NodeRealizer nr = getRealizer(nc.node());
      r = add(r, nr.getBoundingBox());
      nr.calcUnionRect(r);
    }
    if (r != null) {
      for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
        getRealizer(ec.edge()).calcUnionRect(r);
      }
    }
    return r;
  }

  /** Moves the whole drawing (nodes and bends) so that its bounding box's upper left corner is at (x, y). */
  public void setLocation(double x, double y) {
    Rectangle2D r = getBounds2D();
    if (r == null) {
      return;
    }
    double dx = x - r.getX();
    double dy = y - r.getY();
    moveNodes(nodes(), dx, dy);
    moveBends(bends(), dx, dy);
  }

  /** Moves the nodes of the cursor by (dx, dy). */
  public void moveNodes(NodeCursor nc, double dx, double dy) {
    for (; nc.ok(); nc.next()) {
      getRealizer(nc.node()).moveBy(dx, dy);
    }
  }

  /** Moves the bends of the cursor by (dx, dy). */
  public void moveBends(BendCursor bc, double dx, double dy) {
    for (; bc.ok(); bc.next()) {
      bc.bend().moveBy(dx, dy);
    }
  }

  /** Returns a cursor over the bends of all edges, edge by edge in edge order. */
  public BendCursor bends() {
    BendList list = new BendList();
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      for (BendCursor bc = getRealizer(ec.edge()).bends(); bc.ok(); bc.next()) {
        list.add(bc.bend());
      }
    }
    return list.bends();
  }

  /** Puts every node and edge realizer on the layer; the stand-in paints one layer. */
  public void setLayerAll(byte layer) {
  }

  // selection

  /** Returns whether the node is selected. */
  public boolean isSelected(Node n) {
    return getRealizer(n).isSelected();
  }

  /** Returns whether the edge is selected. */
  public boolean isSelected(Edge e) {
    return getRealizer(e).isSelected();
  }

  /** Selects or unselects the node; listeners hear of a change. */
  public void setSelected(Node n, boolean b) {
    NodeRealizer r = getRealizer(n);
    if (r.isSelected() != b) {
      r.setSelected(b);
      fireSelectionEvent(n);
    }
  }

  /** Selects or unselects the edge; listeners hear of a change. */
  public void setSelected(Edge e, boolean b) {
    EdgeRealizer r = getRealizer(e);
    if (r.isSelected() != b) {
      r.setSelected(b);
      fireSelectionEvent(e);
    }
  }

  /** Selects or unselects the bend; listeners hear of a change. */
  public void setSelected(Bend bend, boolean b) {
    if (bend.isSelected() != b) {
      bend.setSelected(b);
      fireSelectionEvent(bend);
    }
  }

  /** Returns a cursor over the selected nodes in node order. */
  public NodeCursor selectedNodes() {
    NodeList list = new NodeList();
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      if (isSelected(nc.node())) {
        list.add(nc.node());
      }
    }
    return list.nodes();
  }

  /** Returns a cursor over the selected edges in edge order. */
  public EdgeCursor selectedEdges() {
    EdgeList list = new EdgeList();
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      if (isSelected(ec.edge())) {
        list.add(ec.edge());
      }
    }
    return list.edges();
  }

  /** Returns a cursor over the selected bends. */
  public BendCursor selectedBends() {
    BendList list = new BendList();
    for (BendCursor bc = bends(); bc.ok(); bc.next()) {
      if (bc.bend().isSelected()) {
        list.add(bc.bend());
      }
    }
    return list.bends();
  }

  /** Unselects all nodes, edges and bends. */
  public void unselectAll() {
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      setSelected(nc.node(), false);
    }
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      setSelected(ec.edge(), false);
    }
    for (BendCursor bc = bends(); bc.ok(); bc.next()) {
      setSelected(bc.bend(), false);
    }
  }

  /** Selects (or unselects) all nodes and bends. */
  public void selectAllNodesAndBends(boolean select) {
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      setSelected(nc.node(), select);
    }
    for (BendCursor bc = bends(); bc.ok(); bc.next()) {
      setSelected(bc.bend(), select);
    }
  }

  /** Removes the selected edges and nodes (with their edges) in one batch; selected bends go from their edges. */
  public void removeSelection() {
    firePreEvent();
    for (BendCursor bc = selectedBends(); bc.ok(); bc.next()) {
      bc.bend().getRealizer().removeBend(bc.bend());
    }
    for (EdgeCursor ec = selectedEdges(); ec.ok(); ec.next()) {
      removeEdge(ec.edge());
    }
    for (NodeCursor nc = selectedNodes(); nc.ok(); nc.next()) {
      removeNode(nc.node());
    }
    firePostEvent();
  }

  /** Adds a listener told of selection changes. */
  public void addGraph2DSelectionListener(Graph2DSelectionListener l) {
    selectionListeners.add(l);
  }

  private void fireSelectionEvent(Object subject) {
    Graph2DSelectionEvent e = new Graph2DSelectionEvent(this, subject);
    for (Graph2DSelectionListener l : selectionListeners.toArray(new Graph2DSelectionListener[0])) {
      l.onGraph2DSelectionEvent(e);
    }
  }

  /** Tells of a property change of a graph element, such as a label's text; nothing here listens. */
  public void fireGraph2DEvent(Object subject, String propertyName, Object oldValue, Object newValue) {
  }

  // views

  /** Registers a view; the first one becomes the current view. */
  public void registerView(View v) {
    if (!views.contains(v)) {
      views.add(v);
    }
    if (currentView == null) {
      currentView = v;
    }
  }

  /** Returns the current view, or null. */
  public View getCurrentView() {
    return currentView;
  }

  /** Sets the current view. */
  public void setCurrentView(View v) {
    currentView = v;
  }

  /** Calls updateView() of every registered view. */
  public void updateViews() {
    for (View v : views.toArray(new View[0])) {
      v.updateView();
    }
  }

  /** Returns the URL of the graph, or null. */
  public URL getURL() {
    return url;
  }

  /** Sets the URL of the graph. */
  public void setURL(URL url) {
    this.url = url;
  }

  // backup

  /** Sets the handler that backs up realizers before changes, such as a Graph2DUndoManager. */
  public void setBackupRealizersHandler(BackupRealizersHandler h) {
    backupRealizersHandler = h;
  }

  /** Backs up the realizers of all nodes and edges (through the handler, if any). */
  public void backupRealizers() {
    if (backupRealizersHandler == null) {
      return;
    }
    firePreEvent();
    backupRealizers(nodes());
    backupRealizers(edges());
    firePostEvent();
  }

  /**
   * Backs up the realizers of the nodes through the handler, if any, in one batch of events (so
   * one undo step); the handler may replace them.
   */
  public void backupRealizers(NodeCursor nc) {
    if (backupRealizersHandler != null) {
      firePreEvent();
      backupRealizersHandler.backupRealizers(this, nc);
      firePostEvent();
    }
  }

  /** Backs up the realizers of the edges like {@link #backupRealizers(NodeCursor)}; the handler may replace them and their bends. */
  public void backupRealizers(EdgeCursor ec) {
    if (backupRealizersHandler != null) {
      firePreEvent();
      backupRealizersHandler.backupRealizers(this, ec);
      firePostEvent();
    }
  }

  /**
   * Backs up realizers before they change, for example to undo the change later.
   */
  public interface BackupRealizersHandler {
    /** Backs up the realizers of the nodes. */
    void backupRealizers(Graph2D graph, NodeCursor nc);

    /** Backs up the realizers of the edges. */
    void backupRealizers(Graph2D graph, EdgeCursor ec);
  }
}
