package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.geom.YRectangle;
import y.io.GMLIOHandler;

public class Graph2DTest {

  @Test
  public void newNodesAndEdgesGetDefaultRealizersInCreationOrder() {
    Graph2D g = new Graph2D();
    Node a = g.createNode();
    ImageNodeRealizer image = new ImageNodeRealizer();
    g.createNode(image);
    Node c = g.createNode();
    Edge e = g.createEdge(a, c);

    assertTrue(g.getRealizer(a) instanceof ShapeNodeRealizer);
    assertSame(image, g.getRealizer(g.getNodeArray()[1]));
    assertSame(g.getNodeArray()[1], image.getNode());
    assertSame(c, g.getNodeArray()[2]);
    assertTrue(g.getRealizer(e) instanceof PolyLineEdgeRealizer);
    assertEquals(1, g.getRealizer(e).labelCount());
    assertSame(e, g.getRealizer(e).getEdge());
    // realizers are copies, not the shared defaults
    assertFalse(g.getRealizer(a) == g.getRealizer(c));
  }

  @Test
  public void selectionChangesAreToldOnceAndListed() {
    Graph2D g = new Graph2D();
    Node a = g.createNode();
    Node b = g.createNode();
    Edge e = g.createEdge(a, b);
    final List<Object> subjects = new ArrayList<Object>();
    g.addGraph2DSelectionListener(new Graph2DSelectionListener() {
      public void onGraph2DSelectionEvent(Graph2DSelectionEvent ev) {
        subjects.add(ev.getSubject());
      }
    });

    g.setSelected(b, true);
    g.setSelected(b, true);
    g.setSelected(e, true);
    assertEquals(2, subjects.size());
    assertSame(b, g.selectedNodes().node());
    assertEquals(1, g.selectedNodes().size());
    assertSame(e, g.selectedEdges().edge());

    g.unselectAll();
    assertEquals(4, subjects.size());
    assertFalse(g.selectedNodes().ok());
    assertFalse(Selections.createSelectionDataProvider(g).getBool(b));
  }

  @Test
  public void boundingBoxFollowsNodesBendsAndMoves() {
    Graph2D g = new Graph2D();
    Node a = g.createNode();
    Node b = g.createNode();
    g.setLocation(a, 0, 0);
    g.setLocation(b, 100, 50);
    EdgeRealizer er = g.getRealizer(g.createEdge(a, b));
    er.appendBend(15, 120);
    assertEquals(new Rectangle(0, 0, 130, 120), g.getBoundingBox());

    g.moveNodes(g.nodes(), 10, 5);
    assertEquals(10, g.getX(a), 0);
    assertEquals(55, g.getY(b), 0);
    assertEquals(new Rectangle(10, 5, 130, 115), g.getBoundingBox());

    // the whole drawing moves so that its box starts at the given point
    g.setLocation(200, 300);
    assertEquals(new Rectangle(200, 300, 130, 115), g.getBoundingBox());
    assertEquals(205, er.getBend(0).getX(), 0);
    assertEquals(415, er.getBend(0).getY(), 0);
  }

  @Test
  public void nodeLabelStaysCenteredAndTellsTextChanges() {
    Graph2D g = new Graph2D();
    Node a = g.createNode();
    final List<String> texts = new ArrayList<String>();
    g.addGraph2DListener(ev -> texts.add((String) ev.getNewValue()));
    g.setLabelText(a, "pump");
    g.getRealizer(a).setSize(120, 60);
    g.setLocation(a, 40, 20);

    YRectangle box = g.getRealizer(a).getLabel().getBox();
    assertEquals(100, box.getX() + box.getWidth() / 2, 1e-9);
    assertEquals(50, box.getY() + box.getHeight() / 2, 1e-9);
    assertTrue(box.getWidth() > 0);
    assertEquals(1, texts.size());
    assertEquals("pump", texts.get(0));
  }

  @Test
  public void resizingKeepsTheCenterAndEdgePathsEndAtTheOutline() {
    Graph2D g = new Graph2D();
    Node a = g.createNode();
    Node b = g.createNode();
    g.setLocation(a, 0, 0);
    g.setLocation(b, 0, 200);
    g.getRealizer(a).setSize(100, 60);
    assertEquals(15, g.getCenterX(a), 0);
    assertEquals(15, g.getCenterY(a), 0);

    EdgeRealizer er = g.getRealizer(g.createEdge(a, b));
    assertTrue(er.contains(15, 100));
    assertTrue(er.contains(17, 150));
    assertFalse(er.contains(30, 100));
    // a point inside a node is not on the edge
    assertFalse(er.contains(15, 20));
  }

  @Test
  public void bendsAreInsertedBeforeTheReference() {
    EdgeRealizer er = new PolyLineEdgeRealizer();
    assertNull(er.getBend(0));
    Bend first = er.createBend(1, 1, er.getBend(0), 1);
    Bend second = er.createBend(2, 2, er.getBend(0), 1);
    assertSame(second, er.getBend(0));
    assertSame(first, er.getBend(1));
    er.removeBend(second);
    assertEquals(1, er.bendCount());
    assertNull(er.getBend(1));
  }

  @Test
  public void undoManagerUndoesAndRedoesAMoveAndANodeRemovalStepByStep() throws IOException {
    Graph2D g = new Graph2D();
    new GMLIOHandler().read(g, getClass().getResourceAsStream("undo.gml"));
    Graph2DUndoManager um = new Graph2DUndoManager();
    g.addGraphListener(um);
    g.setBackupRealizersHandler(um);
    Node a = g.firstNode();
    Node c = g.getNodeArray()[2];

    // a drag of the selected node in MoveSelectionMode
    MoveSelectionMode move = new MoveSelectionMode();
    new Graph2DView(g).addViewMode(move);
    g.setSelected(a, true);
    move.mousePressedLeft(50, 50);
    move.mouseDraggedLeft(90, 70);
    move.mouseReleasedLeft(90, 70);
    assertEquals(90, g.getCenterX(a), 0);
    g.removeNode(c);
    assertEquals(2, g.E());

    um.undo();
    assertEquals(4, g.E());
    assertSame(g, c.getGraph());
    assertEquals(260, g.getRealizer(c.firstInEdge()).getBend(0).getX(), 0);
    um.undo();
    assertEquals(50, g.getCenterX(a), 0);
    assertFalse(um.canUndo());
    assertFalse(um.getUndoAction().isEnabled());

    um.redo();
    assertEquals(70, g.getCenterY(a), 0);
    um.redo();
    assertEquals(null, c.getGraph());
    assertFalse(um.getRedoAction().isEnabled());

    // exchanged realizers: the copy takes the move, undo puts the original back
    um.setExchangeRealizersOnBackup(true);
    NodeRealizer original = g.getRealizer(a);
    g.backupRealizers(g.nodes());
    g.moveNodes(g.nodes(), 0, 30);
    um.undo();
    assertSame(original, g.getRealizer(a));
    assertEquals(70, g.getCenterY(a), 0);
  }
}
