/*
 * A view with two 60 by 40 nodes centred at (100, 100) and (300, 100) joined by an edge, at zoom 1
 * and view point (0, 0), so mouse coordinates equal world coordinates. The tests either ask a
 * ViewMode's hit test directly or feed synthetic mouse events to the canvas through send to drive
 * EditMode.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import org.junit.Before;
import org.junit.Test;

import y.base.Edge;
import y.base.Node;

/** The rules the view's commands rest on: hit test, selection by mouse, fitting. */
public class Graph2DViewTest {
  private Graph2DView view;
  private Graph2D graph;
  private Node a;
  private Node b;
  private Edge e;

  @Before
  public void setUp() {
    view = new Graph2DView();
    graph = view.getGraph2D();
    // a spans x 70 to 130 and y 80 to 120; b spans x 270 to 330.
    a = node(100, 100);
    b = node(300, 100);
    e = graph.createEdge(a, b);
    view.setZoom(1);
    view.setViewPoint(0, 0); // canvas point == world point
  }

  private Node node(double cx, double cy) {
    Node v = graph.createNode();
    graph.getRealizer(v).setSize(60, 40);
    graph.getRealizer(v).setCenter(cx, cy);
    return v;
  }

  @Test
  public void hitInfoFindsTheTopmostNodeEvenOverAPortAndTheEdgeBetween() {
    Node c = node(120, 100); // overlaps a, created later, so painted on top
    graph.setSelected(e, true); // its ports at the node centers can now be hit too
    ViewMode mode = new ViewMode();
    view.addViewMode(mode);

    // x 110 lies inside both a (70 to 130) and c (90 to 150), and the later created c wins.
    assertSame(c, mode.getHitInfo(110, 100).getHitNode());
    // (300, 100) is b's center and the selected edge's target port, and the node wins.
    assertSame(b, mode.getHitInfo(300, 100).getHitNode());
    // (200, 100) lies on the straight edge midway, outside both nodes.
    HitInfo onEdge = mode.getHitInfo(200, 100);
    assertNull(onEdge.getHitNode());
    assertSame(e, onEdge.getHitEdge());
    // (200, 300) lies below every node and edge, so nothing is hit.
    assertFalse(mode.getHitInfo(200, 300).hasHits());
  }

  @Test
  public void draggingANodeMovesTheSelectionAndReturnsToEditMode() {
    EditMode edit = new EditMode();
    edit.allowEdgeCreation(false);
    view.addViewMode(edit);
    // A click on a, then a shift-click on b, leaves both nodes selected.
    click(100, 100, 0);
    click(300, 100, InputEvent.SHIFT_DOWN_MASK);

    // The drag by (30, 20) moves both selected nodes: a to (130, 120) and b to (330, 120).
    drag(100, 100, 130, 120, 0);
    assertEquals(130, graph.getRealizer(a).getCenterX(), 1e-9);
    assertEquals(120, graph.getRealizer(a).getCenterY(), 1e-9);
    assertEquals(330, graph.getRealizer(b).getCenterX(), 1e-9);

    // (330, 120) is b's new center; a plain click there selects b alone and clears a, which only
    // happens if EditMode gets the events again.
    click(330, 120, 0); // the move mode has handed the mouse back
    assertTrue(graph.isSelected(b));
    assertFalse(graph.isSelected(a));
  }

  private void click(int x, int y, int modifiers) {
    // The press carries the button 1 down mask and the release does not, since the button is
    // already up when it is released.
    send(MouseEvent.MOUSE_PRESSED, x, y, modifiers | InputEvent.BUTTON1_DOWN_MASK);
    send(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
    send(MouseEvent.MOUSE_CLICKED, x, y, modifiers);
  }

  private void drag(int x1, int y1, int x2, int y2, int modifiers) {
    send(MouseEvent.MOUSE_PRESSED, x1, y1, modifiers | InputEvent.BUTTON1_DOWN_MASK);
    // A drag event halfway, with integer division, comes before the final one, so the mode sees a
    // move in two steps.
    send(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2,
        modifiers | InputEvent.BUTTON1_DOWN_MASK);
    send(MouseEvent.MOUSE_DRAGGED, x2, y2, modifiers | InputEvent.BUTTON1_DOWN_MASK);
    send(MouseEvent.MOUSE_RELEASED, x2, y2, modifiers);
  }

  private void send(int id, int x, int y, int modifiers) {
    JComponent canvas = view.getCanvasComponent();
    // Each event has time 0, click count 1 and no popup trigger, and reports button 1.
    canvas.dispatchEvent(new MouseEvent(canvas, id, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
  }
}
