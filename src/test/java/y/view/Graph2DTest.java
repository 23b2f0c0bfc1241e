package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

import y.base.Node;
import y.io.GMLIOHandler;

public class Graph2DTest {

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
