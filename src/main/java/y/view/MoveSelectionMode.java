package y.view;

import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.NodeCursor;
import y.base.NodeList;
import y.util.Maps;

/**
 * This view mode moves
 * the current selection of a graph with the mouse.
 */
public class MoveSelectionMode extends ViewMode {

  //the position of the mouse when the mode was
  //activated with press
  private double startX;
  private double startY;

  //the last position that was used for a move
  private double lastX;
  private double lastY;

  //indicates if this is the first time, that a move
  //will occur
  private boolean initialMove;

  //data structures to hold the nodes and bends currently
  // to be moved
  private NodeList nodesToMove;
  private BendList bendsToMove;

  private java.awt.Cursor previousCursor;

  /**
   * Creates a new MoveSelectionMode instance.
   */
  public MoveSelectionMode(ViewContainer viewContainer) {
    super(viewContainer);
  }

  /**
   * Creates a new MoveSelectionMode instance.
   */
  public MoveSelectionMode() {
  }

  /**
   * Initiates the move mode.
   */
  public void mouseShiftPressedLeft(double clickX, double clickY) {
    startMove(clickX, clickY);
  }

  /**
   * Initiates the move mode.
   */
  public void mousePressedLeft(double clickX, double clickY) {
    startMove(clickX, clickY);
  }

  /**
   * {@link #finishMove(double, double, boolean)}
   */
  public void mouseShiftReleasedLeft(double clickX, double clickY) {
    finishMove(clickX, clickY, true);
  }

  /**
   * {@link #finishMove(double, double, boolean)}
   */
  public void mouseReleasedLeft(double clickX, double clickY) {
    finishMove(clickX, clickY, false);
  }

  /**
   * Completes the move mode.
   */
  void finishMove(double clickX, double clickY, boolean isShiftPressed) {
    // Snapping the release point keeps the reported total offset consistent with the snapped drag
    // positions.
    clickX = getGridX(clickX);
    clickY = getGridY(clickY);

    Graph2D graph = getGraph2D();

    //size of the view may need to be updated...
    view.updateWorldRect();

    //switch back to default draw mode
    view.setDrawingMode(0);

    //nodes have been moved, notify any listeners
    selectionMovedAction(clickX - startX, clickY - startY, clickX, clickY);

    //reestablish default cursor
    view.setViewCursor(previousCursor);
    previousCursor = null;

    //ensure the view contents is updated accordingly
    graph.updateViews();

    //exit the child mode
    reactivateParent();

    // Clearing the lists means a drag or release before the next press would fail on a null list.
    nodesToMove = null;
    bendsToMove = null;
  }

  /**
   * Called while the selection is moving. The default
   * implementation is empty.
   * @param xDiff the x-offset of the virtual mouse position
   * @param yDiff the y-offset of the virtual mouse position
   * @param clickX the x-position of the virtual mouse
   * @param clickY the y-position of the virtual mouse
   */
  protected void selectionOnMove(double xDiff, double yDiff, double clickX, double clickY) {
  }

  /**
   * Continuously moves the selected nodes to match the current
   * mouse cursor position if it translates to a new position in
   * world coordinates.
   */
  public void mouseDraggedLeft(double clickX, double clickY) {
    clickX = getGridX(clickX);
    clickY = getGridY(clickY);

    Graph2D graph = getGraph2D();

    // The snap branch runs for every drag except the first drag of a single selected element in
    // grid mode.
    if (!initialMove || !isSingleSelected() || !isGridMode()) {
      //snap the start position and the position of the last move to the grid
      startX = getGridX(startX);
      startY = getGridY(startY);
      lastX = getGridX(lastX);
      lastY = getGridY(lastY);

      //do it again for the current mouse position
      double newUnZoomedX = getGridX(clickX);
      double newUnZoomedY = getGridY(clickY);

      //calculate the offsets of the current mouse position
      //in relation to the mouse position before the last move
      double newOffsetX = newUnZoomedX - lastX;
      double newOffsetY = newUnZoomedY - lastY;

      //actually move the selected elements
      lastX = newUnZoomedX;
      lastY = newUnZoomedY;

      // Bends and nodes are shifted by the same offset from the last applied position, not from
      // the start, so moves add up step by step.
      getGraph2D().moveBends(bendsToMove.bends(), newOffsetX, newOffsetY);
      getGraph2D().moveNodes(nodesToMove.nodes(), newOffsetX, newOffsetY);
      selectionOnMove(newOffsetX, newOffsetY, newUnZoomedX, newUnZoomedY);
    } else {//isInitialMove && isSingleSelected() && isGridMode()
      if (nodesToMove.size() > 0) {//setCenter(x,y)==moveTo(x,y)
        // With one element in grid mode the first drag places it exactly on the snapped mouse
        // point instead of shifting it by an offset, so it lands on the grid.
        graph.getRealizer(nodesToMove.firstNode()).setCenter(clickX, clickY);
      }
      if (bendsToMove.size() > 0) {
        bendsToMove.firstBend().setLocation(clickX, clickY);
      }
      // Later drags take the offset branch, measuring from the point just set here.
      initialMove = false;
      lastX = clickX;
      lastY = clickY;
      // The offset passed here is measured from the press point, because this is the first move.
      selectionOnMove(clickX - startX, clickY - startY, clickX, clickY);
    }
    view.updateView();
  }

  /**
   * Determine the selected objects and prepare for action.
   * Invoked directly after mouse press.
   */
  protected NodeList getNodesToBeMoved() {
    NodeList result = new NodeList();
    Graph2D graph = getGraph2D();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (graph.isSelected(nc.node())) {
        result.add(nc.node());
      }
    }
    return result;
  }

  /**
   * Determine the selected objects and prepare for action.
   * Invoked directly after mouse press.
   */
  protected BendList getBendsToBeMoved() {
    BendList result = new BendList();
    Graph2D graph = getGraph2D();
    EdgeRealizer er;
    for (EdgeCursor edges = graph.edges(); edges.ok(); edges.next()) {
      //check all bends of this realizers for selection status
      er = graph.getRealizer(edges.edge());
      if (er.bendCount() > 0) {
        for (BendCursor bc = er.bends(); bc.ok(); bc.next()) {
          if (bc.bend().isSelected()) {
            result.add(bc.bend());
          }
        }
      }
    }
    return result;
  }

  /**
   * This method should be called with the position of the mouse,
   * when the mode is actually started.
   * @param clickX the x-position of the mouse cursor
   * @param clickY the y-position of the mouse cursor
   */
  void startMove(double clickX, double clickY) {
    Graph2D graph = getGraph2D();
    initialMove = true;
    lastX = startX = clickX;
    lastY = startY = clickY;

    //update the display
    view.updateView();

    //update cursor
    previousCursor = view.getViewCursor();
    view.setViewCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.
            MOVE_CURSOR));

    //create data structure for move operation
    nodesToMove = getNodesToBeMoved();
    bendsToMove = getBendsToBeMoved();

    //prepare data structures for undo event
    graph.firePreEvent();

    //put all elements on layer 1; the elements to be moved
    //are put on layer 0 afterwards
    graph.setLayerAll((byte) 1);

    if (bendsToMove.size() > 0) {
      //mark all edges that have at least one bend in bendsToMove
      EdgeMap hasBendToMove = Maps.createIndexEdgeMap(new boolean[graph.E()]);
      for (BendCursor bc = bendsToMove.bends(); bc.ok(); bc.next()) {
        hasBendToMove.setBool(bc.bend().getEdge(), true);
      }
      // Only edges that own at least one selected bend are backed up and raised to layer 0; all
      // other edges stay on layer 1.
      EdgeList edgesToMove = new EdgeList(graph.edges(), hasBendToMove);

      //now find the index of all bends contained in bendsToMove s.t. we can determine
      //the bends again by their indices once the realizers have been backed up.
      java.util.Set toMove = new java.util.HashSet(bendsToMove);
      // Backing up realizers may replace the bend objects, so each selected bend is recorded by
      // its position in the global edge and bend order, e.g. the third bend of the second edge.
      int countBends = 0;
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        countBends += graph.getRealizer(ec.edge()).bendCount();
      }
      // The array is sized to the total bend count of all edges, so the index loops below never
      // run past its end.
      boolean[] isMove = new boolean[countBends];
      countBends = 0;
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        for (BendCursor bc = graph.getRealizer(ec.edge()).bends(); bc.ok(); bc.next()) {
          if (toMove.contains(bc.bend())) {
            isMove[countBends] = true;
          }
          countBends++;
        }
      }

      //now create a backup of all impacted edges
      graph.backupRealizers(edgesToMove.edges());
      //collect the bends to be moved again by their recorded indices
      bendsToMove.clear();
      // This walk must visit edges and bends in the same order as the indexing walk above, or the
      // wrong bends get moved.
      countBends = 0;
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        for (BendCursor bc = graph.getRealizer(ec.edge()).bends(); bc.ok(); bc.next()) {
          if (isMove[countBends]) {
            bendsToMove.add(bc.bend());
          }
          countBends++;
        }
      }
      //put all edges to move on layer 0
      for (EdgeCursor ec = edgesToMove.edges(); ec.ok(); ec.next()) {
        graph.getRealizer(ec.edge()).setLayer((byte) 0);
      }
    }
    // Node realizers are backed up before their layer changes, so the pre-move state is what the
    // surrounding pre and post events capture.
    graph.backupRealizers(nodesToMove.nodes());
    for (NodeCursor nc = nodesToMove.nodes(); nc.ok(); nc.next()) {
      graph.getRealizer(nc.node()).setLayer((byte) 0, true);
    }
    //switch the draw mode for moving
    view.setDrawingMode(3);

    graph.firePostEvent();
  }

  private boolean isSingleSelected() {
    // Counts nodes and bends together: one node and no bends, or one bend and no nodes.
    return bendsToMove.size() + nodesToMove.size() == 1;
  }

  /**
   * Indicates that the selection has been moved by the mouse.
   */
  protected void selectionMovedAction(double xDiff, double yDiff,
          double clickX, double clickY) {
  }
}
