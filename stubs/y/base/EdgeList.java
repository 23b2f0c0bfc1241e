// Small stand-in for the missing graph library class: a YList of edges.
package y.base;

/**
 * A list of edges.
 */
public class EdgeList extends YList {
  /** Creates an empty list. */
  public EdgeList() {
  }

  /** Creates a list of the cursor's edges for which the predicate's getBool is true. */
  public EdgeList(EdgeCursor ec, DataProvider predicate) {
    for (; ec.ok(); ec.next()) {
      if (predicate.getBool(ec.edge())) {
        add(ec.edge());
      }
    }
  }

  /** Returns a cursor over a snapshot of the edges. */
  public EdgeCursor edges() {
    return new ArrayCursor(toArray());
  }

  /** Removes and returns the first edge. */
  public Edge popEdge() {
    return (Edge) pop();
  }
}
