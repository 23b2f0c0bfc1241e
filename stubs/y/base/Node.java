// Small stand-in for the missing graph library class: a node with ordered in- and out-edge lists.
package y.base;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A node of a {@link Graph}. Its in-edges and out-edges are kept in order.
 */
public class Node {
  Graph graph;
  int index;
  private Edge firstOut;
  private Edge lastOut;
  private Edge firstIn;
  private Edge lastIn;
  private int outDegree;
  private int inDegree;

  Node(Graph graph) {
    this.graph = graph;
  }

  /** Returns the graph of this node, or null if it is removed or hidden. */
  public Graph getGraph() {
    return graph;
  }

  /** Returns the position of this node in the graph's node sequence. */
  public int index() {
    return index;
  }

  /** Returns the number of incoming edges. */
  public int inDegree() {
    return inDegree;
  }

  /** Returns the number of outgoing edges. */
  public int outDegree() {
    return outDegree;
  }

  /** Returns the number of edges at this node. */
  public int degree() {
    return inDegree + outDegree;
  }

  /** Returns the first incoming edge, or null. */
  public Edge firstInEdge() {
    return firstIn;
  }

  /** Returns the first outgoing edge, or null. */
  public Edge firstOutEdge() {
    return firstOut;
  }

  /** Returns the last incoming edge, or null. */
  public Edge lastInEdge() {
    return lastIn;
  }

  /** Returns the last outgoing edge, or null. */
  public Edge lastOutEdge() {
    return lastOut;
  }

  /** Returns an outgoing edge to the given node, or null. */
  public Edge getEdgeTo(Node n) {
    for (Edge e = firstOut; e != null; e = e.nextOut) {
      if (e.target == n) {
        return e;
      }
    }
    return null;
  }

  /** Reorders the incoming edges with the comparator. */
  public void sortInEdges(Comparator c) {
    Edge[] a = inArray();
    Arrays.sort(a, c);
    firstIn = null;
    lastIn = null;
    inDegree = 0;
    for (int i = 0; i < a.length; i++) {
      linkIn(a[i], null, 1);
    }
  }

  /** Reorders the outgoing edges with the comparator. */
  public void sortOutEdges(Comparator c) {
    Edge[] a = outArray();
    Arrays.sort(a, c);
    firstOut = null;
    lastOut = null;
    outDegree = 0;
    for (int i = 0; i < a.length; i++) {
      linkOut(a[i], null, 1);
    }
  }

  /** Returns a cursor over the targets of the outgoing edges. */
  public NodeCursor successors() {
    Edge[] a = outArray();
    Node[] n = new Node[a.length];
    for (int i = 0; i < a.length; i++) {
      n[i] = a[i].target;
    }
    return new YList.ArrayCursor(n);
  }

  /** Returns a cursor over the sources of the incoming edges. */
  public NodeCursor predecessors() {
    Edge[] a = inArray();
    Node[] n = new Node[a.length];
    for (int i = 0; i < a.length; i++) {
      n[i] = a[i].source;
    }
    return new YList.ArrayCursor(n);
  }

  /** Returns a cursor over the incoming edges. */
  public EdgeCursor inEdges() {
    return new YList.ArrayCursor(inArray());
  }

  /** Returns a cursor over the outgoing edges. */
  public EdgeCursor outEdges() {
    return new YList.ArrayCursor(outArray());
  }

  Edge[] inArray() {
    Edge[] a = new Edge[inDegree];
    int i = 0;
    for (Edge e = firstIn; e != null; e = e.nextIn) {
      a[i++] = e;
    }
    return a;
  }

  Edge[] outArray() {
    Edge[] a = new Edge[outDegree];
    int i = 0;
    for (Edge e = firstOut; e != null; e = e.nextOut) {
      a[i++] = e;
    }
    return a;
  }

  /**
   * Links e into the out-list after (direction 0) or before (direction 1) the reference edge;
   * a null reference means the front for "after" and the end for "before".
   */
  void linkOut(Edge e, Edge ref, int direction) {
    if (direction == 0) {
      e.prevOut = ref;
      e.nextOut = ref == null ? firstOut : ref.nextOut;
    } else {
      e.nextOut = ref;
      e.prevOut = ref == null ? lastOut : ref.prevOut;
    }
    if (e.prevOut == null) {
      firstOut = e;
    } else {
      e.prevOut.nextOut = e;
    }
    if (e.nextOut == null) {
      lastOut = e;
    } else {
      e.nextOut.prevOut = e;
    }
    outDegree++;
  }

  /** Links e into the in-list; directions as in {@link #linkOut}. */
  void linkIn(Edge e, Edge ref, int direction) {
    if (direction == 0) {
      e.prevIn = ref;
      e.nextIn = ref == null ? firstIn : ref.nextIn;
    } else {
      e.nextIn = ref;
      e.prevIn = ref == null ? lastIn : ref.prevIn;
    }
    if (e.prevIn == null) {
      firstIn = e;
    } else {
      e.prevIn.nextIn = e;
    }
    if (e.nextIn == null) {
      lastIn = e;
    } else {
      e.nextIn.prevIn = e;
    }
    inDegree++;
  }

  void unlinkOut(Edge e) {
    if (e.prevOut == null) {
      firstOut = e.nextOut;
    } else {
      e.prevOut.nextOut = e.nextOut;
    }
    if (e.nextOut == null) {
      lastOut = e.prevOut;
    } else {
      e.nextOut.prevOut = e.prevOut;
    }
    e.prevOut = null;
    e.nextOut = null;
    outDegree--;
  }

  void unlinkIn(Edge e) {
    if (e.prevIn == null) {
      firstIn = e.nextIn;
    } else {
      e.prevIn.nextIn = e.nextIn;
    }
    if (e.nextIn == null) {
      lastIn = e.prevIn;
    } else {
      e.nextIn.prevIn = e.prevIn;
    }
    e.prevIn = null;
    e.nextIn = null;
    inDegree--;
  }
}
