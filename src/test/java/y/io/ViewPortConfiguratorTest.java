package y.io;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import javax.swing.SwingUtilities;

import org.junit.Test;

import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.NodeRealizer;

/**
 * The clip and size rules: the view gets the zoom, size and view point that frame the clip. The
 * views are used on the Swing thread, where their resize events come.
 */
public class ViewPortConfiguratorTest {

  /** Graph bounds plus a margin in output pixels; width, height or both from the clip; the scale. */
  @Test
  public void clipGraphSizesByWidthHeightOrOriginal() throws Exception {
    // invokeAndWait wraps a failed assertion in an InvocationTargetException, so the test declares
    // Exception.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Graph2D graph = new Graph2D();
        NodeRealizer r = graph.getRealizer(graph.createNode());
        r.setSize(200, 100);
        r.setLocation(100, 50);
        ViewPortConfigurator c = new ViewPortConfigurator();
        c.setGraph2D(graph);
        c.setMargin(10);
        c.setScalingFactor(2); // the margin is 5 world units: the clip is 95, 45, 210 x 110
        Graph2DView view = new Graph2DView();

        c.setSizeType(ViewPortConfigurator.SIZE_USE_CUSTOM_WIDTH);
        c.setCustomWidth(420);
        c.configure(view);
        // The custom width is multiplied by the scaling factor: 420 * 2 = 840 pixels over a 210
        // wide clip gives zoom 4, and the height follows as 110 * 4 = 440.
        assertView(view, 840, 440, 4, 95, 45);

        c.setSizeType(ViewPortConfigurator.SIZE_USE_CUSTOM_HEIGHT);
        c.setCustomHeight(55);
        c.configure(view);
        // 55 * 2 = 110 pixels over a 110 high clip gives zoom 1, so the width stays 210.
        assertView(view, 210, 110, 1, 95, 45);

        c.setSizeType(ViewPortConfigurator.SIZE_USE_ORIGINAL);
        c.configure(view);
        // Without a custom size, the clip is times the scale: 210 * 2 = 420 and 110 * 2 = 220.
        assertView(view, 420, 220, 2, 95, 45);
      }
    });
  }

  /** The other view's view point, its canvas' aspect ratio and its zoom scaled to the new size. */
  @Test
  public void clipViewKeepsTheOtherViewsViewPort() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Graph2DView other = new Graph2DView();
        other.setSize(400, 200);
        other.setZoom(2);
        other.setViewPoint(30, 40);
        ViewPortConfigurator c = new ViewPortConfigurator();
        c.setClipType(ViewPortConfigurator.CLIP_VIEW);
        c.setGraph2DView(other);
        c.setSizeType(ViewPortConfigurator.SIZE_USE_CUSTOM_HEIGHT);
        c.setCustomHeight(100);
        Graph2DView view = new Graph2DView();
        c.configure(view);
        // A height of 100 is half the other view's 200, so zoom 2 halves to 1, and its 2:1 canvas
        // gives width 200.
        assertView(view, 200, 100, 1, 30, 40);
      }
    });
  }

  private static void assertView(Graph2DView view, int w, int h, double zoom, int x, int y) {
    assertEquals(w, view.getWidth());
    assertEquals(h, view.getHeight());
    assertEquals(zoom, view.getZoom(), 1e-9);
    assertEquals(new Point(x, y), view.getViewPoint());
  }
}
