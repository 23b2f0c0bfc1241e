/*
 * Checks Graph2DUndoManager: one test on a Graph2D read from undo.gml whose realizer backups go to
 * the manager, the others on a plain Graph built in setUp with the manager as listener. Steps come
 * from graph events, and firePreEvent and firePostEvent bracket several changes into one step.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

import y.base.Graph;
import y.base.Node;
import y.io.GMLIOHandler;

/** A move and a node removal undone and redone; the manager's rules: the depth limit, nested brackets as one step, reset. */
public class Graph2DUndoManagerTest {
  /**
   * Shared plain graph for the rule tests; the first test shadows these fields with its own
   * locals.
   */
  private Graph g;
  private Graph2DUndoManager um;

  @Before
  public void setUp() {
    g = new Graph();
    um = new Graph2DUndoManager();
    g.addGraphListener(um);
  }

  @Test
  public void undoManagerUndoesAndRedoesAMoveAndANodeRemovalStepByStep() throws IOException {
    Graph2D g = new Graph2D();
    new GMLIOHandler().read(g, getClass().getResourceAsStream("undo.gml"));
    Graph2DUndoManager um = new Graph2DUndoManager();
    g.addGraphListener(um);
    // The manager gets both graph events and realizer backups, so structural changes and node
    // moves both reach its queue.
    g.setBackupRealizersHandler(um);
    Node a = g.firstNode();
    Node c = g.getNodeArray()[2];

    // a drag of the selected node in MoveSelectionMode
    MoveSelectionMode move = new MoveSelectionMode();
    new Graph2DView(g).addViewMode(move);
    g.setSelected(a, true);
    // Dragging from (50, 50) to (90, 70) moves the selected node a by (40, 20), its center from
    // (50, 50) to (90, 70).
    move.mousePressedLeft(50, 50);
    move.mouseDraggedLeft(90, 70);
    move.mouseReleasedLeft(90, 70);
    assertEquals(90, g.getCenterX(a), 0);
    g.removeNode(c);
    // Removing c also removes its two edges, taking the count from 4 to 2.
    assertEquals(2, g.E());

    um.undo();
    assertEquals(4, g.E());
    // One undo restores c, the same Node object, together with its edges and the bend at x 260.
    assertSame(g, c.getGraph());
    assertEquals(260, g.getRealizer(c.firstInEdge()).getBend(0).getX(), 0);
    um.undo();
    assertEquals(50, g.getCenterX(a), 0);
    // After both steps are undone the queue is empty and the undo action is disabled too.
    assertFalse(um.canUndo());
    assertFalse(um.getUndoAction().isEnabled());

    um.redo();
    assertEquals(70, g.getCenterY(a), 0);
    um.redo();
    // Redoing the removal detaches c again, so it belongs to no graph.
    assertEquals(null, c.getGraph());
    assertFalse(um.getRedoAction().isEnabled());

    // exchanged realizers: the copy takes the move, undo puts the original back
    um.setExchangeRealizersOnBackup(true);
    NodeRealizer original = g.getRealizer(a);
    // With exchange on, the backup puts copies in place, and the move of 30 down changes only the
    // copies.
    g.backupRealizers(g.nodes());
    g.moveNodes(g.nodes(), 0, 30);
    um.undo();
    // Undo puts the original realizer back, still at the center y 70 it had before the move.
    assertSame(original, g.getRealizer(a));
    assertEquals(70, g.getCenterY(a), 0);
  }

  @Test
  public void theMaximumDepthDropsTheOldestSteps() {
    um.setMaximumUndoDepth(2);
    g.createNode();
    g.createNode();
    g.createNode();
    // With depth 2 only the last two of the three creations are kept, so two undos leave 1 node
    // and no further step.
    um.undo();
    um.undo();
    assertFalse(um.canUndo());
    assertEquals(1, g.N());

    // depth 0 records nothing
    um.setMaximumUndoDepth(0);
    g.createNode();
    assertFalse(um.canUndo());
  }

  @Test(expected = IllegalStateException.class)
  public void nestedBracketsAreOneStepAndAnExtraCloseThrows() {
    // Everything between the outer pre and post events, inner bracket included, is one step: three
    // nodes and one edge undone and redone together.
    g.firePreEvent();
    g.createNode();
    g.firePreEvent();
    g.createEdge(g.firstNode(), g.createNode());
    g.firePostEvent();
    g.createNode();
    g.firePostEvent();
    um.undo();
    assertEquals(0, g.N());
    assertFalse(um.canUndo());
    um.redo();
    assertEquals(3, g.N());
    assertEquals(1, g.E());
    // This post event has no matching pre event and must throw IllegalStateException, the one
    // exception the test expects once the checks above have passed.
    g.firePostEvent();
  }

  @Test
  public void resetEmptiesTheQueueAndKeepsTheDepth() {
    um.setMaximumUndoDepth(5);
    g.createNode();
    g.createNode();
    um.undo();
    // One of two steps undone leaves one step on each side of the queue.
    assertTrue(um.canUndo() && um.canRedo());
    um.resetQueue();
    // Reset clears both sides and disables the undo action while the depth set before stays 5.
    assertFalse(um.canUndo() || um.canRedo() || um.getUndoAction().isEnabled());
    assertEquals(5, um.getMaximumUndoDepth());
  }
}
