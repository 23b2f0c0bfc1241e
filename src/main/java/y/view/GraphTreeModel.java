/*
 * Shows a graph in a Swing tree as one root object whose children are all the graph's nodes, each
 * a leaf. Queries read the graph live, but listeners learn of changes only when postEvent is
 * called.
 */
package y.view;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;

public class GraphTreeModel implements TreeModel
{
    private Graph graph;
    /**
     * A new String object, so the == tests below match only this root and never an equal string.
     */
    private Object root = new String("ROOT");
    private YList listeners;

    public GraphTreeModel(Graph graph) {
	this.graph = graph;
	listeners = new YList();
    }

    public Object getChild(Object parent, int index) {
	if (parent == root) {
	    NodeCursor nc = graph.nodes();
	    // Steps the cursor index times from the first node, so each lookup costs linear time;
	    // index 2 gives the third node.
	    for (int i = 0; i < index; i++){
		nc.next();
	    }
	    return nc.node();
	} else {
	    return null;
	}
    }

    public int getChildCount(Object parent) {
	if (parent == root) {
	    return graph.nodeCount();
	} else {
	    return 0;
	}
    }

    public int getIndexOfChild(Object parent, Object child) {
	if (parent == root) {
	    return ((Node)child).index();
	} else {
	    return 0;
	}
    }

    public Object getRoot() {
	return root;
    }

    public boolean isLeaf(Object node) {
	if (node == root) {
	    return false;
	} else {
	    return true;
	}
    }


    public void addTreeModelListener(TreeModelListener l) {
	listeners.addLast(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
	listeners.remove(l);
    }

    public void valueForPathChanged(TreePath path,
				    Object newValue) {
    }

    /**
     * Sends each listener a whole-tree structure change rooted at root.
     */
    public void postEvent() {
	YCursor lc = listeners.cursor();
	while (lc.ok()) {
	    ((TreeModelListener)lc.current()).treeStructureChanged(new TreeModelEvent(root, new TreePath (root)));
	    lc.next();
	}
    }

}
