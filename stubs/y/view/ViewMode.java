// Small stand-in for the missing graph library class: a mouse input mode of a Graph2DView that turns mouse events into world-coordinate callbacks and can hand them to a child mode.
package y.view;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * Base class of the view's input modes. The mouse events of the canvas arrive here; while a child
 * mode is set they go to the child, otherwise they are translated to world coordinates and passed
 * to the callbacks mousePressedLeft, mouseDraggedLeft, ... which subclasses override.
 */
public class ViewMode implements MouseListener, MouseMotionListener {
  /** The view this mode works on. */
  protected Graph2DView view;
  /** Canvas x of the event being handled. */
  protected int originalX;
  /** Canvas y of the event being handled. */
  protected int originalY;
  /** The last mouse press this mode handled. */
  protected MouseEvent lastPressEvent;
  /** The event being handled. */
  MouseEvent lastEvent;
  private ViewMode child;
  private ViewMode parent;
  private String name;
  private boolean pushed;

  /** Creates a mode; it gets its view when added to one. */
  public ViewMode() {
  }

  /** Creates a mode for the current view of the container. */
  public ViewMode(ViewContainer vc) {
    View v = vc.getCurrentView();
    if (v instanceof Graph2DView) {
      view = (Graph2DView) v;
    }
  }

  /** Sets the name of this mode. */
  public void setName(String name) {
    this.name = name;
  }

  /** Marks this mode as pushed on a mode stack. */
  public void setPushed(boolean b) {
    pushed = b;
  }

  /** Sets the view this mode works on. */
  public void setActiveView(Graph2DView v) {
    view = v;
  }

  /** Called when the mode is switched on or off; does nothing here. */
  public void activate(boolean b) {
  }

  /** Returns the graph of the view. */
  public Graph2D getGraph2D() {
    return view.getGraph2D();
  }

  /** Converts a canvas x to world coordinates. */
  public double translateX(int x) {
    return view.toWorldX(x);
  }

  /** Converts a canvas y to world coordinates. */
  public double translateY(int y) {
    return view.toWorldY(y);
  }

  /** Returns everything of the graph at the world point (x, y). */
  public HitInfo getHitInfo(double x, double y) {
    return new HitInfo(getGraph2D(), x, y, false);
  }

  /** Whether points snap to a grid; the stand-in view has no grid. */
  public boolean isGridMode() {
    return false;
  }

  /** Returns x snapped to the grid; unchanged, as there is no grid. */
  public double getGridX(double x) {
    return x;
  }

  /** Returns y snapped to the grid; unchanged, as there is no grid. */
  public double getGridY(double y) {
    return y;
  }

  /**
   * Makes child the mode that gets this mode's mouse events until it calls reactivateParent,
   * and hands it the given events (any may be null).
   */
  public void setChild(ViewMode child, MouseEvent pressEvent, MouseEvent dragEvent,
      MouseEvent releaseEvent) {
    this.child = child;
    child.parent = this;
    child.setActiveView(view);
    child.activate(true);
    if (pressEvent != null) {
      child.mousePressed(pressEvent);
    }
    if (dragEvent != null && this.child == child) {
      child.mouseDragged(dragEvent);
    }
    if (releaseEvent != null && this.child == child) {
      child.mouseReleased(releaseEvent);
    }
  }

  /** Ends this child mode: its parent gets the mouse events again. */
  public void reactivateParent() {
    if (parent != null) {
      parent.child = null;
      parent = null;
      activate(false);
    }
  }

  private boolean toChild() {
    return child != null;
  }

  private void track(MouseEvent e) {
    lastEvent = e;
    originalX = e.getX();
    originalY = e.getY();
  }

  /** Dispatches a press to the child, or to mousePressedLeft/ShiftPressedLeft/PressedRight. */
  public void mousePressed(MouseEvent e) {
    if (toChild()) {
      child.mousePressed(e);
      return;
    }
    track(e);
    lastPressEvent = e;
    double x = translateX(e.getX());
    double y = translateY(e.getY());
    if (SwingUtilities.isLeftMouseButton(e)) {
      if (e.isShiftDown()) {
        mouseShiftPressedLeft(x, y);
      } else {
        mousePressedLeft(x, y);
      }
    } else if (SwingUtilities.isRightMouseButton(e)) {
      mousePressedRight(x, y);
    }
  }

  /** Dispatches a release to the child, or to mouseReleasedLeft/ShiftReleasedLeft/ReleasedRight. */
  public void mouseReleased(MouseEvent e) {
    if (toChild()) {
      child.mouseReleased(e);
      return;
    }
    track(e);
    double x = translateX(e.getX());
    double y = translateY(e.getY());
    if (SwingUtilities.isLeftMouseButton(e)) {
      if (e.isShiftDown()) {
        mouseShiftReleasedLeft(x, y);
      } else {
        mouseReleasedLeft(x, y);
      }
    } else if (SwingUtilities.isRightMouseButton(e)) {
      mouseReleasedRight(x, y);
    }
  }

  /** Dispatches a drag to the child, or to mouseDraggedLeft/DraggedRight. */
  public void mouseDragged(MouseEvent e) {
    if (toChild()) {
      child.mouseDragged(e);
      return;
    }
    track(e);
    double x = translateX(e.getX());
    double y = translateY(e.getY());
    if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
      mouseDraggedLeft(x, y);
    } else if ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0) {
      mouseDraggedRight(x, y);
    }
  }

  /** Dispatches a move to the child, or to mouseMoved(x, y). */
  public void mouseMoved(MouseEvent e) {
    if (toChild()) {
      child.mouseMoved(e);
      return;
    }
    track(e);
    mouseMoved(translateX(e.getX()), translateY(e.getY()));
  }

  /** Passes a click to the child; subclasses override it. */
  public void mouseClicked(MouseEvent e) {
    if (toChild()) {
      child.mouseClicked(e);
    }
  }

  /** Does nothing. */
  public void mouseEntered(MouseEvent e) {
  }

  /** Does nothing. */
  public void mouseExited(MouseEvent e) {
  }

  /** Left button pressed at world point (x, y); does nothing here. */
  public void mousePressedLeft(double x, double y) {
  }

  /** Left button released; does nothing here. */
  public void mouseReleasedLeft(double x, double y) {
  }

  /** Mouse dragged with the left button; does nothing here. */
  public void mouseDraggedLeft(double x, double y) {
  }

  /** Left button pressed with shift; does nothing here. */
  public void mouseShiftPressedLeft(double x, double y) {
  }

  /** Left button released with shift; does nothing here. */
  public void mouseShiftReleasedLeft(double x, double y) {
  }

  /** Right button pressed; does nothing here. */
  public void mousePressedRight(double x, double y) {
  }

  /** Right button released; does nothing here. */
  public void mouseReleasedRight(double x, double y) {
  }

  /** Mouse dragged with the right button; does nothing here. */
  public void mouseDraggedRight(double x, double y) {
  }

  /** Mouse moved without a button; does nothing here. */
  public void mouseMoved(double x, double y) {
  }
}
