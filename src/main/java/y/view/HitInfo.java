package y.view;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;
import y.view.hierarchy.HierarchyManager;

public class HitInfo {
  private YList edges, nodes, bends, edgeLabels, nodeLabels;
  /**
   * Ports is filled at declaration. The other lists are created in the constructor.
   */
  private YList ports = new YList();

  /*
   The HitInfo class provides query and storage for model item hit conditions.
   Given a location, the hit info holder class can collect a set of
   edges, nodes, bends, edge labels and node labels that can be hit with that
   location. Optionally, the hit conditions can also be evaluated only for
   one first model item. The type of the picked object is evaluated based on a
   pre-defined precedence rule:
   First: Object is hit by condition on a port.
   Second: Object is hit by a condition on a bend.
   Third: Object is hit by a condition on an edge label.
   Fourth: Object is hit by a condition on an edge.
   Fifth: Object is hit by a condition on a node.
   Sixth: Object is hit by a condition on a node label.

   @param graph Graph to check hit conditions with.
   @param x
   @param y Location in world coordinates.
   @param onlyFirst if true, the evaluation of hit conditions stops as soon as a
                    valid hit condition is found.
  */
  public static final int PORT   = 0;
  public static final int BEND   = 1;
  public static final int ELABEL = 2;
  public static final int EDGE   = 3;
  public static final int NODE   = 4;
  public static final int NLABEL = 5;
  /**
   * Indexed by rank (0 first): the category constant (PORT..NLABEL) of that rank. setPrecedence
   * fills it, and the constructor visits the categories in rank order.
   */
  int[] precedence;

  /** Queries graph using Realizer.contains() methods for picking objects.
   *  By default ports are checked first, then bends, edge labels, edges,
   *  nodes and node labels. If onlyFirst is true, only the first item will be
   *  result.
   * @param graph graph being checked for contents at (x,y)
   */
  public HitInfo(Graph2D graph, double x, double y, boolean onlyFirst) {
    this(graph,x, y, onlyFirst, PORT, BEND, ELABEL, EDGE, NODE, NLABEL);
  }
  

  /** Queries graph using Realizer.contains() methods for picking objects.
   *  In case that multiple items are found, the precedence arguments
   *  control which one will take precedence.
   *  If onlyFirst is true, only the first item will be result.
   * @param graph graph being checked for contents at (x,y)
   */
  public HitInfo(Graph2D graph, double x, double y, boolean onlyFirst,
		 int PORTPrecedence,
		 int BendPrecedence,
		 int ELabelPrecedence,
		 int EdgePrecedence,
		 int NodePrecedence,
		 int NLabelPrecedence ) 
  {
    edges = new YList();
    nodes = new YList();
    bends = new YList();
    edgeLabels = new YList();
    nodeLabels = new YList();

    // Six slots, one per category constant.
    precedence =  new int[ 6 ];
    setPrecedence(PORTPrecedence, 
		  BendPrecedence, 
		  ELabelPrecedence, 
		  EdgePrecedence, 
		  NodePrecedence, 
		  NLabelPrecedence);

    // Each category's hits are gathered in turn. With onlyFirst, the first hit in any category
    // ends the whole query.
    for (int i = 0; i < precedence.length; i++) {
      switch (precedence[ i ]) {
      case(PORT): {
	EdgeCursor ec = graph.edges();
	// Edges are scanned from last to first, so later edges in graph order are found first.
	for (ec.toLast(); ec.ok(); ec.prev()) {
	  Edge e = ec.edge();
	  EdgeRealizer er = graph.getRealizer(e);
	  // Both ends of an edge are tested. With onlyFirst, a source-port hit returns before the
	  // target port is checked.
	  if (er.getSourcePort().contains(x, y)) {
	    this.ports.add(er.getSourcePort());
	    if (onlyFirst)
	      return;
	  }
	  if (er.getTargetPort().contains(x, y)) {
	    this.ports.add(er.getTargetPort());
	    if (onlyFirst)
	      return;
	  }
	}
	break;
      }
      case(BEND): {
	BendCursor bc = graph.bends();
	for (bc.toLast(); bc.ok(); bc.prev()) {
	  Bend b = bc.bend();
	  if (b.contains(x, y)) {
	    bends.add(b);
	    if (onlyFirst)
	      return;
	  }
	}
	break;
      }
      case(ELABEL): {
	EdgeCursor ec = graph.edges();
	for (ec.toLast(); ec.ok(); ec.prev()) {
	  Edge e = ec.edge();
	  EdgeRealizer er = graph.getRealizer(e);
	  // Labels are scanned from highest index down.
	  for (int j = er.labelCount() - 1; j >= 0; j--) {
	    EdgeLabel elab = er.getLabel(j);
	    if (elab.getBox().contains(x, y)) {
	      edgeLabels.add(elab);
	      if (onlyFirst)
		return;
	    }
	  }
	}
	break;
      }
      case(EDGE): {
	EdgeCursor ec = graph.edges();
	for (ec.toLast(); ec.ok(); ec.prev()) {
	  Edge e = ec.edge();
	  if (graph.getRealizer(e).contains(x, y)) {
	    this.edges.add(e);
	    if (onlyFirst)
	      return;
	  }
	}
	break;
      }
      case(NODE): {
	// In a hierarchy, nodes are visited post-order from the anchor node, so inner nodes come
	// before their enclosing group nodes.
	HierarchyManager hierarchy = HierarchyManager.getInstance(graph);
	if (hierarchy !=null) {
	  hierarchy.postTraverse(hierarchy.getAnchorNode(graph),
				 new HierarchyManager.NodeVisitor() {
	    boolean visited = false;
	    public void visitNode(Node n) {
	      if (graph.getRealizer(n).contains(x,y)) {
		// The visitor cannot stop the traversal. With onlyFirst it records only the first hit and
		// ignores the rest, and the query ends after the traversal.
		if (onlyFirst){
		  // post order: the first hit is the innermost node
		  if (!visited) {
		    nodes.add(n); 
		    visited = true;
		  }
		} else {
		  nodes.add(n); 
		}
	      }
	    }
	  });
	  if (onlyFirst && !nodes.isEmpty())
	    return;
	} else {
	  // Without a hierarchy, the last node in graph order is tested first.
	  NodeCursor nc = graph.nodes();
	  for (nc.toLast(); nc.ok(); nc.prev()) {
	    Node n = nc.node();
	    
	    if (graph.getRealizer(n).contains(x, y)) {
	      this.nodes.add(n);
	      if (onlyFirst)
		return;
	    }
	  }
	}
	break;
      }
      case (NLABEL): {
	NodeCursor nc = graph.nodes();
	for (nc.toLast(); nc.ok(); nc.prev()) {
	  Node n = nc.node();
	  NodeRealizer nr = graph.getRealizer(n);
	  for (int j = nr.labelCount() - 1; j >= 0; j--) {
	    NodeLabel nlab = nr.getLabel(j);
	    if (nlab.getBox().contains(x, y)) {
	      nodeLabels.add(nlab);
	      if (onlyFirst)
		return;
	    }
	  }
	}
	break;
      }
      // Values outside 0..5 add no hits.
      default:
	break;
      }
    }
  }

  /** Indicates whether any hit conditions where detected in the evaluation
      process.
   */
  public boolean hasHits() {
    return !edges.isEmpty() || !nodes.isEmpty() ||
	!bends.isEmpty() || !nodeLabels.isEmpty() || !edgeLabels.isEmpty() ||
	!ports.isEmpty();
  }

  /** Indicates whether any multiple hit conditions where detected.
   */
  public boolean hasMultiHits() {
    // Counts hits across all categories. One node plus one label already counts as multiple.
    return (edges.size() + nodes.size() + bends.size() + nodeLabels.size() +
	    edgeLabels.size() + ports.size()) > 1;
  }

  /**  @return a YCursor to query the set of encountered nodes.
   */
  public YCursor hitNodes() {
    return nodes.cursor();
  }

  /**  @return a YCursor to query the set of encountered bends.
   */
  public YCursor hitBends() {
    return bends.cursor();
  }

  /**  @return a YCursor to query the set of encountered edges.
   */
  public YCursor hitEdges() {
    return edges.cursor();
  }

  /**  @return a YCursor to query the set of encountered ports.
   */
  public YCursor hitPorts() {
    return ports.cursor();
  }

  /**  @return a YCursor to query the set of encountered node labels.
   */
  public YCursor hitNodeLabels() {
    return nodeLabels.cursor();
  }

  /**  @return a YCursor to query the set of encountered edge labels.
   */
  public YCursor hitEdgeLabels() {
    return edgeLabels.cursor();
  }

  /**  Gets the node with highest precedence from a hit conditions query.
   *   @return a node if one ore more nodes where picked, or null if no
   *   hit conditions where detected.
   */
  public Node getHitNode() {
    // The first entry is the earliest hit in scan order, or null if the list is empty.
    return this.nodes.isEmpty() ? null : (Node)this.nodes.first();
  }

  /**  Gets the bend with highest precedence from a hit conditions query.
   *   @return a Bend if one ore more bends where picked, or null if no
   *   hit conditions where detected.
   */
  public Bend getHitBend() {
    return this.bends.isEmpty() ? null : (Bend)this.bends.first();
  }

  /**  Gets the edge with highest precedence from a hit conditions query.
   *   @return a Edge if one ore more edges where picked, or null if no
   *   hit conditions where detected.
   */
  public Edge getHitEdge() {
    return this.edges.isEmpty() ? null : (Edge)this.edges.first();
  }

  /**  Gets the node label with highest precedence from a hit conditions query.
   *   @return a NodeLabel if one ore more were picked, or null if no
   *   hit conditions where detected.
   */
  public NodeLabel getHitNodeLabel() {
    return this.nodeLabels.isEmpty() ? null : (NodeLabel)this.nodeLabels.first();
  }

  /**  Gets the edge label with highest precedence from a hit conditions query.
   *   @return a EdgeLabel if one ore more edge labels where picked, or null if no
   *   hit conditions where detected.
   */
  public EdgeLabel getHitEdgeLabel() {
    return this.edgeLabels.isEmpty() ? null :  (EdgeLabel)this.edgeLabels.first();
  }

  /**  Gets the port with highest precedence from a hit conditions query.
   *   @return a Port if one ore more ports where picked, or null if no
   *   hit conditions where detected.
   */
  public Port getHitPort() {
    return this.ports.isEmpty() ? null :  (Port)this.ports.first();
  }


  /**  indicates if ports where hit.
   */

  public boolean hasHitPorts() {
    return !ports.isEmpty();
  }

  /**  indicates if edge labels where hit.
   */

  public boolean hasHitEdgeLabels() {
    return !edgeLabels.isEmpty();
  }

  /**  indicates if node labels where hit.
   */

  public boolean hasHitNodeLabels() {
    return !nodeLabels.isEmpty();
  }

  /**  indicates if nodes where hit.
   */
  public boolean hasHitNodes() {
    return !nodes.isEmpty();
  }

  /**  indicates if edges where hit.
   */
  public boolean hasHitEdges() {
    return !edges.isEmpty();
  }

  /**  indicates if bends where hit.
   */
  public boolean hasHitBends() {
    return !bends.isEmpty();
  }

  // from highest (= 0) to lowest (= 5) precedence
  public void setPrecedence( int PORTPrecedence,
			     int BendPrecedence,
			     int ELabelPrecedence,
			     int EdgePrecedence,
			     int NodePrecedence,
			     int NLabelPrecedence)
  {
    // Each category constant is written to the slot of its rank.
    precedence[PORTPrecedence]  = PORT;
    precedence[BendPrecedence]  = BEND;
    precedence[ELabelPrecedence]= ELABEL;
    precedence[EdgePrecedence]  = EDGE;
    precedence[NodePrecedence]  = NODE;
    precedence[NLabelPrecedence]= NLABEL;
  }

}
