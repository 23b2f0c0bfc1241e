// Small stand-in for the missing graph library class: tells that a node, edge or bend changed its selection state.
package y.view;

import java.util.EventObject;

/**
 * The selection state of a node, edge or bend (the subject) of a Graph2D changed.
 */
public class Graph2DSelectionEvent extends EventObject {
  private final Object subject;

  /** Creates the event for the subject of the graph. */
  public Graph2DSelectionEvent(Graph2D graph, Object subject) {
    super(graph);
    this.subject = subject;
  }

  /** Returns the node, edge or bend whose state changed. */
  public Object getSubject() {
    return subject;
  }

  /** Returns the graph. */
  public Graph2D getGraph2D() {
    return (Graph2D) getSource();
  }
}
