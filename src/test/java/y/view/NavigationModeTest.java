/*
 * Dispatches mouse drags to a view's canvas through a ViewControl whose container always returns
 * that view. In navigation mode a drag pans the view, and in edit mode the same gesture moves the
 * selected node instead. After the control's container is set to null, no listener is left in the
 * container, and a mode set afterwards no longer pans. The drag helper sends one press, one drag
 * and one release with button 1.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.junit.Test;

import y.base.Node;

public class NavigationModeTest {

  @Test
  public void viewControlSwitchesBetweenPanningAndEditing() {
    final Graph2DView view = new Graph2DView();
    Graph2D graph = view.getGraph2D();
    Node v = graph.createNode();
    graph.getRealizer(v).setCenter(100, 100);
    graph.setSelected(v, true);
    ViewControl control = new ViewControl(new ViewContainer() {
      public View getCurrentView() {
        return view;
      }

      public void addViewChangeListener(ViewChangeListener l) {
      }

      public void removeViewChangeListener(ViewChangeListener l) {
      }
    });
    NavigationMode navigation = new NavigationMode();
    EditMode edit = new EditMode();
    control.setMode(navigation);
    // At zoom 2 one screen pixel spans half a world unit, which halves the pan distance.
    view.setZoom(2);
    view.setCenter(100, 100);

    drag(view, 200, 200, 240, 220); // pans: the center moves against the mouse, by 40/2, 20/2
    Point2D c = view.getCenter();
    // 100 - 20 = 80 and 100 - 10 = 90, while the node stays at 100 because panning does not touch
    // the graph.
    assertEquals(80, c.getX(), 1e-9);
    assertEquals(90, c.getY(), 1e-9);
    assertEquals(100, graph.getRealizer(v).getCenterX(), 1e-9);

    control.setMode(edit);
    assertSame(edit, control.getCurrentMode());
    // Maps the node's world center to canvas pixels as (world - view center) * zoom + half the
    // canvas size. With the center at 80,90, the node sits 40 pixels right of and 20 pixels below
    // the canvas middle.
    int x = (int) Math.round((100 - c.getX()) * 2 + view.getCanvasSize().width / 2.0);
    int y = (int) Math.round((100 - c.getY()) * 2 + view.getCanvasSize().height / 2.0);
    drag(view, x, y, x + 40, y + 20); // moves the selected node by 20, 10
    // The node moves from 100 to 100 + 20 = 120, while the view center stays at 80 because edit
    // mode does not pan.
    assertEquals(120, graph.getRealizer(v).getCenterX(), 1e-9);
    assertEquals(80, view.getCenter().getX(), 1e-9);
  }

  /** A dropped container no longer holds the control, and a mode set then reaches no view. */
  @Test
  public void droppedContainerLeavesTheControl() {
    final Graph2DView view = new Graph2DView();
    final List<ViewChangeListener> listeners = new ArrayList<ViewChangeListener>();
    ViewControl control = new ViewControl(new ViewContainer() {
      public View getCurrentView() {
        return view;
      }

      public void addViewChangeListener(ViewChangeListener l) {
        listeners.add(l);
      }

      public void removeViewChangeListener(ViewChangeListener l) {
        listeners.remove(l);
      }
    });
    // Once the container is set to null, the list must be empty, so any listener the control had
    // added to it has been removed.
    control.setViewContainer(null);
    assertTrue(listeners.isEmpty());

    control.setMode(new NavigationMode());
    view.setCenter(100, 100);
    drag(view, 200, 200, 240, 220);
    // The center is still 100 because the navigation mode, set after the container was dropped,
    // never reached the view.
    assertEquals(100, view.getCenter().getX(), 1e-9);
  }

  /**
   * The press and drag carry the button-1 down mask, while the release carries 0 because the
   * button is up by then.
   */
  private static void drag(Graph2DView view, int x1, int y1, int x2, int y2) {
    JComponent canvas = view.getCanvasComponent();
    int down = InputEvent.BUTTON1_DOWN_MASK;
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, down, x1, y1, 1,
        false, MouseEvent.BUTTON1));
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, down, x2, y2, 1,
        false, MouseEvent.BUTTON1));
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1,
        false, MouseEvent.BUTTON1));
  }
}
