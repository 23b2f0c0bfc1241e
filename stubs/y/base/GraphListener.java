// Small stand-in for the missing graph library class: receives the events a graph fires.
package y.base;

/**
 * Listener for structural changes of a graph.
 */
public interface GraphListener {
  /** Called for each event the graph fires. */
  void onGraphEvent(GraphEvent e);
}
