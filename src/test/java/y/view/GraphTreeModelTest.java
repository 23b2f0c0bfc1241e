/*
 * Checks that a tree model built over a graph lists the graph's nodes as its root's children in
 * node order, and that after a node is removed and postEvent is called, the children shift down
 * and listeners hear of exactly one structure change.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

import y.base.Graph;
import y.base.Node;

public class GraphTreeModelTest {

  @Test
  public void childrenFollowTheNodeOrderAlsoAfterARemoval() {
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    GraphTreeModel model = new GraphTreeModel(g);
    Object root = model.getRoot();
    // A one-element array lets the anonymous listener count structure changes, and the other three
    // callbacks ignore their events.
    final int[] changes = {0};
    model.addTreeModelListener(new TreeModelListener() {
      public void treeStructureChanged(TreeModelEvent e) {
        changes[0]++;
      }

      public void treeNodesChanged(TreeModelEvent e) {
      }

      public void treeNodesInserted(TreeModelEvent e) {
      }

      public void treeNodesRemoved(TreeModelEvent e) {
      }
    });

    assertEquals(3, model.getChildCount(root));
    assertSame(b, model.getChild(root, 1));
    assertEquals(2, model.getIndexOfChild(root, c));
    assertTrue(model.isLeaf(a));

    // Removing a leaves b and c, so c moves from index 2 to index 1. The listener must have
    // counted exactly one structure change by the time postEvent returns.
    g.removeNode(a);
    model.postEvent();
    assertEquals(1, changes[0]);
    assertEquals(2, model.getChildCount(root));
    assertSame(c, model.getChild(root, 1));
    assertEquals(1, model.getIndexOfChild(root, c));
  }
}
