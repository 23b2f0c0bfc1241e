/*
 * Builds a GFaultFrame from a five-node tree and checks the graph it draws, its zoom commands and
 * its modal About dialog. The helpers act as a user would: viewOf finds the GFaultTree's view,
 * menu clicks an item by its text, tool clicks a toolbar button by its tooltip, and key runs the
 * action bound to a key. A second frame shows that each window's commands change only its own
 * view.
 */
package RallaVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.ImageNodeRealizer;
import y.view.NodeRealizer;

/** The fault tree window: its graph and the commands of its menu, toolbar and keys. */
public class GFaultFrameTest {
  /**
   * Fields rather than locals, so tearDown can dispose both windows even when an assertion stops
   * the test early.
   */
  private GFaultFrame first;
  private GFaultFrame second;

  @After
  public void tearDown() {
    for (GFaultFrame f : new GFaultFrame[] {first, second}) {
      if (f != null) {
        f.dispose();
      }
    }
  }

  @Test
  public void showsTheTreeAndEachWindowsCommandsActOnItsOwnView() throws Exception {
    first = new GFaultFrame(tree());
    // An empty task, run and awaited on the Swing thread, so events queued while the frame was
    // built have run before the graph is read.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    Graph2DView view = viewOf(first);
    Graph2D graph = view.getGraph2D();

    // post order: "x := 1", "y = 2", "z", OR, AND
    assertEquals(5, graph.nodeCount());
    // The array follows creation order, so index 2 is the leaf "z" and indexes 3 and 4 are the two
    // gates, which are drawn as images rather than as labels.
    Node[] nodes = graph.getNodeArray();
    assertEquals("x := 1", graph.getRealizer(nodes[0]).getLabelText());
    assertEquals("z", graph.getRealizer(nodes[2]).getLabelText());
    assertTrue(graph.getRealizer(nodes[3]) instanceof ImageNodeRealizer);
    assertTrue(graph.getRealizer(nodes[4]) instanceof ImageNodeRealizer);
    assertEquals(4, graph.edgeCount());
    for (Edge e : graph.getEdgeArray()) {
      assertEquals(2, graph.getRealizer(e).bendCount());
    }

    // Zoom In multiplies by 1.2 and Zoom Out by 0.8, and these do not cancel: from zoom 1 the
    // steps give 1.2 and then 0.96. That is why the zoom is read again before the key checks.
    double z = view.getZoom();
    menu(first, "Zoom In");
    assertEquals(z * 1.2, view.getZoom(), 1e-9);
    tool(first, "Zoom Out");
    assertEquals(z * 1.2 * 0.8, view.getZoom(), 1e-9);
    z = view.getZoom();
    key(view, KeyEvent.VK_ADD);
    assertEquals(z * 1.2, view.getZoom(), 1e-9);
    key(view, KeyEvent.VK_SUBTRACT); // mZoom divides by 1.2
    assertEquals(z, view.getZoom(), 1e-9);

    // With one node selected, Zoom Selected must give zoom 2 and center the view on that node.
    graph.setSelected(nodes[2], true);
    tool(first, "Zoom Selected");
    assertEquals(2, view.getZoom(), 1e-9);
    NodeRealizer r = graph.getRealizer(nodes[2]);
    assertEquals(r.getCenterX(), view.getCenter().getX(), 1e-6);
    assertEquals(r.getCenterY(), view.getCenter().getY(), 1e-6);

    menu(first, "Fit to Window");
    // visible() turns the canvas size and zoom into the world area on screen, which must hold the
    // graph's whole bounding box.
    assertTrue(visible(view).contains(graph.getBoundingBox()));

    // A one-element array lets the timer's listener hand the dialog it found back to the test.
    JDialog[] about = new JDialog[1];
    // Runs on the Swing thread inside the dialog's modal loop, so it closes a shown dialog.
    Timer closer = new Timer(50, new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // Fires every 50 ms until stopped, and disposes only a shown dialog titled About.
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isVisible() && "About".equals(((JDialog) w).getTitle())) {
            about[0] = (JDialog) w;
            w.dispose();
          }
        }
      }
    });
    closer.start();
    // modal: returns once the dialog is closed
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        tool(first, "About");
      }
    });
    // Stopped once the dialog is gone, so it disposes nothing later. A null about[0] would mean
    // the dialog never showed.
    closer.stop();
    assertNotNull(about[0]);
    assertFalse(about[0].isVisible());

    second = new GFaultFrame(tree());
    Graph2DView other = viewOf(second);
    // Both zooms are read before each command, because a command on one frame must leave the other
    // frame's zoom as it was.
    z = view.getZoom();
    double otherZ = other.getZoom();
    menu(second, "Zoom In");
    assertEquals(otherZ * 1.2, other.getZoom(), 1e-9);
    assertEquals(z, view.getZoom(), 1e-9);
    tool(first, "Zoom In");
    assertEquals(z * 1.2, view.getZoom(), 1e-9);
    assertEquals(otherZ * 1.2, other.getZoom(), 1e-9);
  }

  private static TreeNode tree() {
    TreeGenerator gen = new TreeGenerator();
    // Root AND with the leaf "x := 1" and the gate OR, whose leaves are "y = 2" and "z".
    TreeNode root = gen.createTreeNode(3, "AND");
    gen.addChild(root, 0, "x := 1");
    TreeNode or = gen.addChild(root, 4, "OR");
    gen.addChild(or, 1, "y = 2");
    gen.addChild(or, 2, "z");
    return root;
  }

  private static Rectangle2D visible(Graph2DView view) {
    Dimension d = view.getCanvasSize();
    double z = view.getZoom();
    Point2D c = view.getCenter();
    // For example, a canvas of 400 x 300 at zoom 2, centered on (100, 50), gives x from 0 to 200
    // and y from -25 to 125.
    return new Rectangle2D.Double(c.getX() - d.width / (2 * z), c.getY() - d.height / (2 * z),
        d.width / z, d.height / z);
  }

  private static Graph2DView viewOf(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof GFaultTree) {
        return ((GFaultTree) child).getView();
      }
      if (child instanceof Container) {
        Graph2DView view = viewOf((Container) child);
        if (view != null) {
          return view;
        }
      }
    }
    return null;
  }

  private static void menu(GFaultFrame frame, String text) {
    // Searches only the direct items of each top-level menu; if nothing matches, the test fails.
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      JMenu m = frame.getJMenuBar().getMenu(i);
      for (int j = 0; j < m.getItemCount(); j++) {
        if (text.equals(m.getItem(j).getText())) {
          m.getItem(j).doClick();
          return;
        }
      }
    }
    throw new AssertionError("no menu item " + text);
  }

  private static void tool(GFaultFrame frame, String tip) {
    for (Component c : ((Container) frame.getContentPane().getComponent(0)).getComponents()) {
      if (c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText())) {
        ((AbstractButton) c).doClick();
        return;
      }
    }
    throw new AssertionError("no tool button " + tip);
  }

  private static void key(Graph2DView view, int code) {
    JComponent canvas = view.getCanvasComponent();
    // The key, without modifiers, must be bound in the canvas's focused input map; its action is
    // then called directly, with no focus needed.
    Object name = canvas.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(code, 0));
    canvas.getActionMap().get(name).actionPerformed(new ActionEvent(canvas, 0, null));
  }
}
