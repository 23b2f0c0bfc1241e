// Small stand-in for the missing graph library class: the grouping hierarchy of a Graph2D, group nodes holding child nodes of the same graph.
package y.view.hierarchy;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.base.Edge;
import y.base.Graph;
import y.base.GraphEvent;
import y.base.GraphListener;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.view.Graph2D;

/**
 * The nesting of the nodes of one root graph in group nodes. All nodes stay in the root graph;
 * each node has at most one parent group node. A parent that is not in the root graph (hidden or
 * removed) counts as none. Listeners hear of new, removed and regrouped nodes.
 */
public class HierarchyManager {
  private static final Map instances = new HashMap();

  private final Graph rootGraph;
  private final Map parents = new HashMap();
  private final Set groupNodes = new HashSet();
  private final List listeners = new ArrayList();

  /** Creates the hierarchy of the given graph, with no group nodes yet. */
  public HierarchyManager(Graph rootGraph) {
    this.rootGraph = rootGraph;
    instances.put(rootGraph, this);
    rootGraph.addGraphListener(new GraphListener() {
      public void onGraphEvent(GraphEvent e) {
        if (e.getType() == 0) {
          fire(HierarchyEvent.NODE_ADDED, e.getData());
        } else if (e.getType() == 3) {
          fire(HierarchyEvent.NODE_REMOVED, e.getData());
        }
      }
    });
  }

  /** Returns the hierarchy of the graph, or null when it has none. */
  public static HierarchyManager getInstance(Graph g) {
    return (HierarchyManager) instances.get(g);
  }

  /** Returns the graph that holds all nodes of the hierarchy. */
  public Graph getRootGraph() {
    return rootGraph;
  }

  /** Returns the node that stands for the graph in the hierarchy: none for the root graph. */
  public Node getAnchorNode(Graph g) {
    // Always null in this stub, for any graph; in yFiles only the root graph gives null, and an
    // inner graph of a folder node gives that folder node.
    return null;
  }

  /** Adds a listener told of each change of the hierarchy. */
  public void addHierarchyListener(HierarchyListener l) {
    listeners.add(l);
  }

  private void fire(byte type, Object data) {
    HierarchyEvent e = new HierarchyEvent(this, type, rootGraph, data);
    for (int i = 0; i < listeners.size(); i++) {
      ((HierarchyListener) listeners.get(i)).hierarchyChange(e);
    }
  }

  /** Returns whether the node is a group node. */
  public boolean isGroupNode(Node n) {
    return groupNodes.contains(n);
  }

  /** Makes the node a group node, which may hold other nodes. */
  public void convertToGroupNode(Node n) {
    groupNodes.add(n);
    fire(HierarchyEvent.NODE_CHANGED, n);
  }

  /** Returns the group node that holds the node, or null for a top-level node. */
  public Node getParentNode(Node n) {
    Node p = (Node) parents.get(n);
    return p != null && p.getGraph() == rootGraph ? p : null;
  }

  /** Puts the node into the group node, or to the top level for null. */
  public void setParentNode(Node n, Node group) {
    parents.put(n, group);
    fire(HierarchyEvent.NODES_MOVED, n);
  }

  /** Returns the nodes that the group node holds (the top-level nodes for null), in graph order. */
  public NodeList getChildren(Node group) {
    NodeList children = new NodeList();
    for (NodeCursor nc = rootGraph.nodes(); nc.ok(); nc.next()) {
      if (getParentNode(nc.node()) == group) {
        children.add(nc.node());
      }
    }
    return children;
  }

  /** Visits the nodes held below root (all nodes for null), each after the nodes it holds, then root. */
  public void postTraverse(Node root, NodeVisitor v) {
    for (NodeCursor nc = getChildren(root).nodes(); nc.ok(); nc.next()) {
      postTraverse(nc.node(), v);
    }
    if (root != null) {
      v.visitNode(root);
    }
  }

  /** Returns the path from the root graph through the enclosing group nodes to the node's parent. */
  public Object[] getTreePath(Node n) {
    List path = new ArrayList();
    for (Node p = getParentNode(n); p != null; p = getParentNode(p)) {
      path.add(0, p);
    }
    path.add(0, rootGraph);
    return path.toArray();
  }

  /** Makes the edge, which represents an edge across groups, link the given nodes. */
  public void convertToInterEdge(Edge e, Node source, Node target) {
    rootGraph.changeEdge(e, source, target);
  }

  /** Returns the union of the bounds of the nodes the group holds, or null when it holds none. */
  Rectangle2D getContentBounds(Node group) {
    Rectangle2D bounds = null;
    for (NodeCursor nc = getChildren(group).nodes(); nc.ok(); nc.next()) {
      Rectangle2D b = ((Graph2D) rootGraph).getRealizer(nc.node()).getBoundingBox();
      if (bounds == null) {
        bounds = b;
      } else {
        bounds.add(b);
      }
    }
    return bounds;
  }

  /** Something done to each node of a traversal. */
  public interface NodeVisitor {
    /** Called for each node visited. */
    void visitNode(Node n);
  }
}
