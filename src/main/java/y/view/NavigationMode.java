/*
 * Pans the view by dragging with the left button, and on a right press either opens the popup
 * child mode or starts a Scroller thread that the right drag steers. A left press records the raw
 * pointer position and the view center, and each left drag sets the center from that start point.
 * A right drag passes the raw pointer offset to the scroller, and a right release stops it. When
 * the mode is activated, the scrollbars are hidden.
 */
package y.view;

import java.awt.geom.Point2D;

/**
 * Implements basic navigation operations like moving the view and a popup menu.
 */
public class NavigationMode extends ViewMode {

  /**
   * Raw pointer position of the last press, taken from originalX/originalY rather than world
   * coordinates, so that drag offsets are measured in pixels.
   */
  private int pressX;
  private int pressY;
  /**
   * View center at the left press; each drag works from this start, not from the previous drag, so
   * drag steps do not add up errors.
   */
  private double startCenterX;
  private double startCenterY;
  private Scroller scroller;
  private PopupMode popupMode;

  /**
   * Creates a new instance of a NavigationMode
   */
  public NavigationMode(ViewContainer viewContainer) {
    super(viewContainer);
    setName("NAVIGATION_MODE");
  }

  /**
   * Creates a new instance of a NavigationMode
   */
  public NavigationMode() {
    setName("NAVIGATION_MODE");
  }

  public void activate(boolean active) {
    super.activate(active);
    if (active == true) {
      //we use no scrollbars in this mode.
      view.setScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
          javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      view.setViewCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
      view.updateView();
    }
  }

  public PopupMode getPopupMode() {
    return popupMode;
  }

  public void setPopupMode(PopupMode pm) {
    y.util.D.bug(this, "setting the popup");
    popupMode = pm;
  }

  public void mousePressedLeft(double clickX, double clickY) {
    pressX = originalX;
    pressY = originalY;
    Point2D center = view.getCenter();
    startCenterX = center.getX();
    startCenterY = center.getY();
    view.setViewCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.
            MOVE_CURSOR));
  }

  public void mousePressedRight(double clickX, double clickY) {
    if (getPopupMode() == null) {
      pressX = originalX;
      pressY = originalY;
      // Each right press without a popup mode starts a new scroller thread, and the field keeps
      // only the latest one.
      scroller = new Scroller(view, clickX, clickY);
      (new Thread(scroller)).start();
    } else {
      setChild(getPopupMode(), this.lastPressEvent, null, null);
    }
  }

  public void mouseReleasedRight(double clickX, double clickY) {
    // The scroller only exists when no popup mode is set, and after a right press here.
    if (getPopupMode() == null && scroller != null) {
      scroller.stopScroller();
    }
  }

  public void mouseReleasedLeft(double clickX, double clickY) {
    view.setViewCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.
            DEFAULT_CURSOR));
  }

  public void mouseDraggedLeft(double clickX, double clickY) {
    // Pixel offsets are divided by the zoom to get world units: a drag of 40 pixels right at zoom
    // 2 moves the center 20 units left.
    double dx = originalX - pressX;
    double dy = originalY - pressY;
    view.setCenter(
            startCenterX - (dx) / view.getZoom(),
            startCenterY - (dy) / view.getZoom()
    );
    view.updateView();
  }

  public void mouseDraggedRight(double clickX, double clickY) {
    if (scroller != null) {
      scroller.setDirection(originalX - pressX, originalY - pressY);
    }
  }
}
