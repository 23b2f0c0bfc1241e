// Small stand-in for the missing graph library class: an event that tells of a structural change of a graph.
package y.base;

/**
 * An event fired by a graph. Types: 0 node created, 1 edge created, 2 before a node is removed,
 * 3 node removed, 4 before an edge is removed, 5 edge removed, 6 node reinserted, 7 edge
 * reinserted, 8 edge about to change its ends, 11 subgraph moved, 12 pre event, 13 post event.
 */
public class GraphEvent {
  private final Graph graph;
  private final int type;
  private final Object data;

  /** Creates an event of the given type on the given graph. */
  public GraphEvent(Graph graph, int type, Object data) {
    this.graph = graph;
    this.type = type;
    this.data = data;
  }

  /** Returns the type code of this event. */
  public int getType() {
    return type;
  }

  /** Returns the graph that fired this event. */
  public Graph getGraph() {
    return graph;
  }

  /** Returns the node, edge or node list the event is about. */
  public Object getData() {
    return data;
  }
}
