/*
 * Sets up node a outside and a group g that holds b, and drives hierarchy-aware editing on them.
 * Dragging inside the group moves it together with b, while pressing on its border band draws an
 * edge to a. Hit tests at a point covered by both b and g return b, and a tree selection model and
 * the graph selection mirror each other both ways. setUp runs before each test, so each one starts
 * from a fresh graph.
 */
package y.view.hierarchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

import y.base.Node;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.HitInfo;

/** A group G (100..300 x 100..300) holding b; a outside. */
public class HierarchyEditModeTest {
  private Graph2DView view;
  private Graph2D graph;
  private HierarchyManager hm;
  private Node a;
  private Node b;
  private Node g;

  @Before
  public void setUp() {
    view = new Graph2DView();
    graph = view.getGraph2D();
    hm = new HierarchyManager(graph);
    a = node(450, 150, 40);
    b = node(150, 150, 40);
    g = node(200, 200, 200); // created after b, so without a hierarchy it would be hit first
    hm.convertToGroupNode(g);
    hm.setParentNode(b, g);
    // Zoom 1 with the view point at 0,0 makes canvas pixels equal world coordinates, so drag
    // points can be given in graph units.
    view.setZoom(1);
    view.setViewPoint(0, 0);
  }

  /**
   * Sets the size before the center, so the node ends up centered on cx,cy.
   */
  private Node node(double cx, double cy, double size) {
    Node v = graph.createNode();
    graph.getRealizer(v).setSize(size, size);
    graph.getRealizer(v).setCenter(cx, cy);
    return v;
  }

  @Test
  public void draggingAGroupMovesItsContentAndEdgesStartOnlyAtItsBorder() {
    view.addViewMode(new HierarchyEditMode());
    // The drag goes 20 right and 40 down, so g's center moves from 200 to 220 and b moves from
    // 150,150 to 170,190, while a stays at 150.
    drag(250, 250, 270, 290); // inside the group: a move, no edge
    assertEquals(0, graph.edgeCount());
    assertEquals(220, graph.getRealizer(g).getCenterX(), 1e-9);
    assertEquals(170, graph.getRealizer(b).getCenterX(), 1e-9);
    assertEquals(190, graph.getRealizer(b).getCenterY(), 1e-9);
    assertEquals(150, graph.getRealizer(a).getCenterY(), 1e-9);

    drag(600, 600, 600, 610); // empty space: the selection goes
    drag(125, 250, 450, 150); // on the group's left border band (120..130): an edge to a
    assertEquals(1, graph.edgeCount());
    // The edge runs from g, where the press landed, to a, which lies under the release point
    // 450,150.
    assertSame(g, graph.getEdgeArray()[0].source());
    assertSame(a, graph.getEdgeArray()[0].target());
  }

  @Test
  public void hitInfoFindsTheInnermostNodeFirst() {
    // At 150,150 both b (130..170) and g (100..300) cover the point, and b wins whichever boolean
    // is passed. At 250,250 only g does.
    assertSame(b, new HitInfo(graph, 150, 150, true).getHitNode());
    assertSame(b, new HitInfo(graph, 150, 150, false).getHitNode());
    assertSame(g, new HitInfo(graph, 250, 250, false).getHitNode());
  }

  @Test
  public void treeSelectionAndGraphSelectionFollowEachOther() {
    HierarchyTreeSelectionModel model = new HierarchyTreeSelectionModel(hm);
    graph.setSelected(b, true);
    // Selecting b in the graph selects the path root graph, then group g, then b.
    assertTrue(model.isPathSelected(new TreePath(new Object[] {graph, g, b})));
    // Choosing the path to a replaces the graph selection: a becomes selected and b is deselected.
    model.setSelectionPath(new TreePath(new Object[] {graph, a}));
    assertTrue(graph.isSelected(a));
    assertFalse(graph.isSelected(b));
  }

  /**
   * Drags in two steps, first to the integer midpoint and then to the end point. For example,
   * 250,250 to 270,290 passes through 260,270.
   */
  private void drag(int x1, int y1, int x2, int y2) {
    send(MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK);
    send(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, InputEvent.BUTTON1_DOWN_MASK);
    send(MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK);
    send(MouseEvent.MOUSE_RELEASED, x2, y2, 0);
  }

  private void send(int id, int x, int y, int modifiers) {
    JComponent canvas = view.getCanvasComponent();
    canvas.dispatchEvent(new MouseEvent(canvas, id, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
  }
}
