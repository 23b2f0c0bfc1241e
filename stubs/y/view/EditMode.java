// Small stand-in for the missing graph library class: the view mode that selects, moves, creates and resizes graph elements with the mouse.
package y.view;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;

/**
 * The usual editing mode. A click selects the node, bend or edge under the mouse (with shift it
 * toggles), a click on empty space clears the selection or, with nothing selected, creates a node.
 * A drag starts a child mode made by a factory hook: moving the selection, creating an edge from an
 * unselected node, resizing a selected node at its lower right corner, a new bend on an edge, or a
 * selection box on empty space. Each behaviour can be switched off.
 */
public class EditMode extends ViewMode {
  /** The node under the last press, or null. */
  protected Node pressedNode;
  private Bend pressedBend;
  private Edge pressedEdge;
  private boolean dragged;
  private boolean nodeTips;
  private boolean bendCreation = true;
  private boolean moveSelection = true;
  private boolean moving = true;
  private boolean resizeNodes = true;
  private boolean edgeCreation = true;
  private boolean nodeCreation = true;

  /** Creates the mode with every behaviour allowed and node tips off. */
  public EditMode() {
  }

  /** Shows the label of the node under the mouse as a tool tip. */
  public void showNodeTips(boolean b) {
    nodeTips = b;
    if (!b && view != null) {
      view.getCanvasComponent().setToolTipText(null);
    }
  }

  /** Allows adding a bend by dragging an edge. */
  public void allowBendCreation(boolean b) {
    bendCreation = b;
  }

  /** Allows moving the selection by dragging it. */
  public void allowMoveSelection(boolean b) {
    moveSelection = b;
  }

  /** Allows moving nodes and bends at all. */
  public void allowMoving(boolean b) {
    moving = b;
  }

  /** Allows resizing a selected node by dragging its lower right corner. */
  public void allowResizeNodes(boolean b) {
    resizeNodes = b;
  }

  /** Allows creating an edge by dragging from a node. */
  public void allowEdgeCreation(boolean b) {
    edgeCreation = b;
  }

  /** Allows creating a node by clicking empty space. */
  public void allowNodeCreation(boolean b) {
    nodeCreation = b;
  }

  /** Returns the mode that resizes a selected node. */
  protected ViewMode createHotSpotMode() {
    return new ResizeMode();
  }

  /** Returns the mode that draws a new edge. */
  protected ViewMode createCreateEdgeMode() {
    return new CreateEdgeMode();
  }

  /** Returns the mode that selects what a dragged box holds. */
  protected ViewMode createSelectionBoxMode() {
    return new SelectionBoxMode();
  }

  /** Returns the mode that moves the selection. */
  protected ViewMode createMoveSelectionMode() {
    return new MoveSelectionMode();
  }

  /** Whether the drag from press to current draws an edge: it starts on an unselected node. */
  protected boolean isCreateEdgeGesture(MouseEvent press, MouseEvent current) {
    return pressedNode != null && !getGraph2D().isSelected(pressedNode);
  }

  public void mousePressedLeft(double x, double y) {
    HitInfo hit = getHitInfo(x, y);
    pressedNode = hit.getHitNode();
    pressedBend = hit.getHitBend();
    pressedEdge = hit.getHitEdge();
    dragged = false;
  }

  public void mouseShiftPressedLeft(double x, double y) {
    mousePressedLeft(x, y);
  }

  public void mouseDraggedLeft(double x, double y) {
    if (dragged || lastPressEvent == null) {
      return;
    }
    dragged = true;
    Graph2D graph = getGraph2D();
    double px = translateX(lastPressEvent.getX());
    double py = translateY(lastPressEvent.getY());
    ViewMode mode = null;
    if (pressedBend != null) {
      if (moving && moveSelection) {
        selectOnly(pressedBend);
        mode = createMoveSelectionMode();
      }
    } else if (pressedNode != null) {
      if (resizeNodes && graph.isSelected(pressedNode) && atCorner(pressedNode, px, py)) {
        mode = createHotSpotMode();
      } else if (edgeCreation && isCreateEdgeGesture(lastPressEvent, lastEvent)) {
        mode = createCreateEdgeMode();
      } else if (moving && moveSelection) {
        if (!graph.isSelected(pressedNode)) {
          graph.unselectAll();
          graph.setSelected(pressedNode, true);
        }
        mode = createMoveSelectionMode();
      }
    } else if (pressedEdge != null) {
      if (bendCreation && moving) {
        selectOnly(addBend(pressedEdge, px, py));
        mode = createMoveSelectionMode();
      }
    } else {
      mode = createSelectionBoxMode();
    }
    if (mode != null) {
      setChild(mode, lastPressEvent, lastEvent, null);
    }
  }

  public void mouseReleasedLeft(double x, double y) {
    click(x, y, false);
  }

  public void mouseShiftReleasedLeft(double x, double y) {
    click(x, y, true);
  }

  public void mouseMoved(double x, double y) {
    if (nodeTips) {
      Node v = getHitInfo(x, y).getHitNode();
      view.getCanvasComponent().setToolTipText(
          v == null ? null : getGraph2D().getRealizer(v).getLabelText());
    }
  }

  private void click(double x, double y, boolean toggle) {
    if (dragged || lastPressEvent == null) {
      return;
    }
    Graph2D graph = getGraph2D();
    if (pressedNode != null) {
      boolean select = !toggle || !graph.isSelected(pressedNode);
      if (!toggle) {
        graph.unselectAll();
      }
      graph.setSelected(pressedNode, select);
    } else if (pressedBend != null) {
      boolean select = !toggle || !pressedBend.isSelected();
      if (!toggle) {
        graph.unselectAll();
      }
      graph.setSelected(pressedBend, select);
    } else if (pressedEdge != null) {
      boolean select = !toggle || !graph.isSelected(pressedEdge);
      if (!toggle) {
        graph.unselectAll();
      }
      graph.setSelected(pressedEdge, select);
    } else if (graph.selectedNodes().ok() || graph.selectedEdges().ok()
        || graph.selectedBends().ok()) {
      graph.unselectAll();
    } else if (nodeCreation) {
      Node v = graph.createNode();
      graph.getRealizer(v).setCenter(x, y);
    }
    graph.updateViews();
  }

  private void selectOnly(Bend b) {
    getGraph2D().unselectAll();
    getGraph2D().setSelected(b, true);
  }

  private boolean atCorner(Node v, double x, double y) {
    NodeRealizer r = getGraph2D().getRealizer(v);
    double tolerance = 6 / view.getZoom();
    return Math.abs(x - (r.getX() + r.getWidth())) <= tolerance
        && Math.abs(y - (r.getY() + r.getHeight())) <= tolerance;
  }

  /** Adds a bend at (x, y) between the two points of the edge's path that it lies nearest to. */
  private Bend addBend(Edge e, double x, double y) {
    Graph2D graph = getGraph2D();
    EdgeRealizer er = graph.getRealizer(e);
    NodeRealizer source = graph.getRealizer(e.source());
    NodeRealizer target = graph.getRealizer(e.target());
    Bend ref = null;
    double best = Double.MAX_VALUE;
    double lastX = source.getCenterX();
    double lastY = source.getCenterY();
    for (int i = 0; i <= er.bendCount(); i++) {
      Bend b = i < er.bendCount() ? er.getBend(i) : null;
      double nx = b != null ? b.getX() : target.getCenterX();
      double ny = b != null ? b.getY() : target.getCenterY();
      double d = Line2D.ptSegDistSq(lastX, lastY, nx, ny, x, y);
      if (d < best) {
        best = d;
        ref = b;
      }
      lastX = nx;
      lastY = ny;
    }
    return ref == null ? er.appendBend(x, y) : er.createBend(x, y, ref, 1); // 1: before ref
  }

  /** Selects what a dragged box holds; shift adds to the selection. */
  public static class SelectionBoxMode extends ViewMode {
    private double startX;
    private double startY;

    public void mousePressedLeft(double x, double y) {
      startX = x;
      startY = y;
    }

    public void mouseShiftPressedLeft(double x, double y) {
      mousePressedLeft(x, y);
    }

    public void mouseDraggedLeft(double x, double y) {
      view.overlay = box(x, y);
      view.updateView();
    }

    public void mouseReleasedLeft(double x, double y) {
      select(x, y, false);
    }

    public void mouseShiftReleasedLeft(double x, double y) {
      select(x, y, true);
    }

    private Rectangle2D box(double x, double y) {
      Rectangle2D r = new Rectangle2D.Double(startX, startY, 0, 0);
      r.add(x, y);
      return r;
    }

    private void select(double x, double y, boolean add) {
      Graph2D graph = getGraph2D();
      Rectangle2D r = box(x, y);
      view.overlay = null;
      if (!add) {
        graph.unselectAll();
      }
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        if (r.contains(graph.getRealizer(nc.node()).getBoundingBox())) {
          graph.setSelected(nc.node(), true);
        }
      }
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        for (BendCursor bc = graph.getRealizer(ec.edge()).bends(); bc.ok(); bc.next()) {
          if (r.contains(bc.bend().getX(), bc.bend().getY())) {
            graph.setSelected(bc.bend(), true);
          }
        }
      }
      graph.updateViews();
      reactivateParent();
    }
  }

  /** Moves the lower right corner of the pressed node with the mouse. */
  public static class ResizeMode extends ViewMode {
    private NodeRealizer realizer;

    public void mousePressedLeft(double x, double y) {
      Node v = getHitInfo(x, y).getHitNode();
      realizer = v == null ? null : getGraph2D().getRealizer(v);
    }

    public void mouseDraggedLeft(double x, double y) {
      if (realizer != null) {
        realizer.setSize(Math.max(1, x - realizer.getX()), Math.max(1, y - realizer.getY()));
        view.updateView();
      }
    }

    public void mouseReleasedLeft(double x, double y) {
      getGraph2D().updateViews();
      reactivateParent();
    }
  }
}
