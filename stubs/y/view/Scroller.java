// Small stand-in for the missing graph library class: a thread body that keeps scrolling a view in a direction until stopped.
package y.view;

import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/**
 * Scrolls a view every 40 ms by a tenth of the direction (a screen offset) until stopped.
 */
class Scroller implements Runnable {
  private final Graph2DView view;
  private volatile int dx;
  private volatile int dy;
  private volatile boolean running = true;

  /** Creates a scroller for the view, started at world point (x, y). */
  Scroller(Graph2DView view, double x, double y) {
    this.view = view;
  }

  /** Sets the direction and speed, as a screen offset. */
  void setDirection(int dx, int dy) {
    this.dx = dx;
    this.dy = dy;
  }

  /** Ends the scrolling. */
  void stopScroller() {
    running = false;
  }

  public void run() {
    while (running) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          Point2D c = view.getCenter();
          double step = 10 * view.getZoom();
          view.setCenter(c.getX() + dx / step, c.getY() + dy / step);
        }
      });
      try {
        Thread.sleep(40);
      } catch (InterruptedException e) {
        return;
      }
    }
  }
}
