// Small stand-in for the missing graph library class: the grouping hierarchy of a graph; the stand-in builds none, so no graph has one.
package y.view.hierarchy;

import y.base.Graph;
import y.base.Node;

/**
 * The nesting of nodes in group nodes. This stand-in creates no hierarchies: getInstance always
 * returns null, and callers take their flat-graph branch.
 */
public class HierarchyManager {

  private HierarchyManager() {
  }

  /** Returns the hierarchy of the graph, or null when it has none (always, here). */
  public static HierarchyManager getInstance(Graph g) {
    return null;
  }

  /** Returns the node that stands for the graph in the hierarchy: none, as nothing is nested here. */
  public Node getAnchorNode(Graph g) {
    return null;
  }

  /** Visits the nodes below root, inner nodes before their group nodes: here only root, which holds none. */
  public void postTraverse(Node root, NodeVisitor v) {
    if (root != null) {
      v.visitNode(root);
    }
  }

  /** Something done to each node of a traversal. */
  public interface NodeVisitor {
    /** Called for each node visited. */
    void visitNode(Node n);
  }
}
