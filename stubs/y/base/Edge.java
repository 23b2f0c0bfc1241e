// Small stand-in for the missing graph library class: a directed edge that links into its nodes' edge lists.
package y.base;

/**
 * A directed edge of a {@link Graph}.
 */
public class Edge {
  Graph graph;
  int index;
  Node source;
  Node target;
  Edge prevOut;
  Edge nextOut;
  Edge prevIn;
  Edge nextIn;

  Edge(Graph graph, Node source, Node target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  /** Returns the graph of this edge, or null if it is removed or hidden. */
  public Graph getGraph() {
    return graph;
  }

  /** Returns the position of this edge in the graph's edge sequence. */
  public int index() {
    return index;
  }

  /** Returns the source node. */
  public Node source() {
    return source;
  }

  /** Returns the target node. */
  public Node target() {
    return target;
  }

  /** Returns the end of this edge that is not the given one. */
  public Node opposite(Node n) {
    return n == source ? target : source;
  }

  /** Returns the next edge in the target's in-edge list, or null. */
  public Edge nextInEdge() {
    return nextIn;
  }

  /** Returns the next edge in the source's out-edge list, or null. */
  public Edge nextOutEdge() {
    return nextOut;
  }

  /** Returns the previous edge in the target's in-edge list, or null. */
  public Edge prevInEdge() {
    return prevIn;
  }

  /** Returns the previous edge in the source's out-edge list, or null. */
  public Edge prevOutEdge() {
    return prevOut;
  }
}
