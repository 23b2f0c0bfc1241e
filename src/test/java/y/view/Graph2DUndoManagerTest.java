package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import y.base.Graph;

/** The manager's rules: the depth limit, nested brackets as one step, reset. */
public class Graph2DUndoManagerTest {
  private Graph g;
  private Graph2DUndoManager um;

  @Before
  public void setUp() {
    g = new Graph();
    um = new Graph2DUndoManager();
    g.addGraphListener(um);
  }

  @Test
  public void theMaximumDepthDropsTheOldestSteps() {
    um.setMaximumUndoDepth(2);
    g.createNode();
    g.createNode();
    g.createNode();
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
    g.firePostEvent();
  }

  @Test
  public void resetEmptiesTheQueueAndKeepsTheDepth() {
    um.setMaximumUndoDepth(5);
    g.createNode();
    g.createNode();
    um.undo();
    assertTrue(um.canUndo() && um.canRedo());
    um.resetQueue();
    assertFalse(um.canUndo() || um.canRedo() || um.getUndoAction().isEnabled());
    assertEquals(5, um.getMaximumUndoDepth());
  }
}
