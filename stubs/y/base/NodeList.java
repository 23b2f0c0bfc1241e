// Small stand-in for the missing graph library class: a YList of nodes.
package y.base;

/**
 * A list of nodes (other elements may be added too).
 */
public class NodeList extends YList {
  /** Creates an empty list. */
  public NodeList() {
  }

  /** Returns a cursor over a snapshot of the nodes. */
  public NodeCursor nodes() {
    return new ArrayCursor(toArray());
  }

  /** Returns the first node. */
  public Node firstNode() {
    return (Node) first();
  }

  /** Removes and returns the first node. */
  public Node popNode() {
    return (Node) pop();
  }
}
