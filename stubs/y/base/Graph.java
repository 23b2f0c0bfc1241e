// Small stand-in for the missing graph library class: a directed graph with ordered nodes and edges that fires graph events.
package y.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * A directed graph. Nodes and edges keep their creation order; {@link Node#index()} and
 * {@link Edge#index()} are their positions in that order and are renumbered on removal.
 * Structural changes are told to the {@link GraphListener}s as {@link GraphEvent}s.
 */
public class Graph {
  private final ArrayList<Node> nodeList = new ArrayList<Node>();
  private final ArrayList<Edge> edgeList = new ArrayList<Edge>();
  private final ArrayList<GraphListener> listeners = new ArrayList<GraphListener>();
  private final HashMap<Object, DataProvider> dataProviders = new HashMap<Object, DataProvider>();

  /** Creates an empty graph. */
  public Graph() {
  }

  /** Creates a new node at the end of the node sequence. */
  public Node createNode() {
    Node v = new Node(this);
    attach(v);
    nodeCreated(v);
    fireGraphEvent(new GraphEvent(this, 0, v));
    return v;
  }

  /** Creates an edge from s to t, last in s's out-edges and t's in-edges. */
  public Edge createEdge(Node s, Node t) {
    return createEdge(s, null, t, null, 1, 1);
  }

  /**
   * Creates an edge from v to w, placed in v's out-edges after (d1 = 0) or before (d1 = 1) e1 and
   * in w's in-edges after (d2 = 0) or before (d2 = 1) e2. A null reference edge stands for the
   * front ("after") or the end ("before").
   */
  public Edge createEdge(Node v, Edge e1, Node w, Edge e2, int d1, int d2) {
    Edge e = new Edge(this, v, w);
    v.linkOut(e, e1, d1);
    w.linkIn(e, e2, d2);
    attach(e);
    edgeCreated(e);
    fireGraphEvent(new GraphEvent(this, 1, e));
    return e;
  }

  /** Called for a new node before listeners hear of it; does nothing here. */
  protected void nodeCreated(Node v) {
  }

  /** Called for a new edge before listeners hear of it; does nothing here. */
  protected void edgeCreated(Edge e) {
  }

  /**
   * Removes the node and its edges from this graph, in one batch of events (so one undo step).
   * The node keeps its edges' ends for reinsertion.
   */
  public void removeNode(Node v) {
    firePreEvent();
    fireGraphEvent(new GraphEvent(this, 2, v));
    while (v.firstOutEdge() != null) {
      removeEdge(v.firstOutEdge());
    }
    while (v.firstInEdge() != null) {
      removeEdge(v.firstInEdge());
    }
    detach(v);
    fireGraphEvent(new GraphEvent(this, 3, v));
    firePostEvent();
  }

  /** Removes the edge from this graph. */
  public void removeEdge(Edge e) {
    fireGraphEvent(new GraphEvent(this, 4, e));
    detach(e);
    fireGraphEvent(new GraphEvent(this, 5, e));
  }

  /** Puts a removed node back at the end of the node sequence. */
  public void reInsertNode(Node v) {
    attach(v);
    fireGraphEvent(new GraphEvent(this, 6, v));
  }

  /** Puts a removed edge back, last in the edge sequence and in its nodes' edge lists. */
  public void reInsertEdge(Edge e) {
    unhide(e);
    fireGraphEvent(new GraphEvent(this, 7, e));
  }

  /** Hides the node and its edges without firing events; its getGraph() becomes null. */
  public void hide(Node v) {
    while (v.firstOutEdge() != null) {
      hide(v.firstOutEdge());
    }
    while (v.firstInEdge() != null) {
      hide(v.firstInEdge());
    }
    detach(v);
  }

  /** Hides the edge without firing events. */
  public void hide(Edge e) {
    detach(e);
  }

  /** Puts a hidden node back without firing events. */
  public void unhide(Node v) {
    attach(v);
  }

  /** Puts a hidden edge back without firing events. */
  public void unhide(Edge e) {
    e.source.linkOut(e, null, 1);
    e.target.linkIn(e, null, 1);
    attach(e);
  }

  /**
   * Gives the edge new ends. An end that stays keeps its place in the node's edge list; a new end
   * gets the edge last. Fires event 8 before the change.
   */
  public void changeEdge(Edge e, Node newSource, Node newTarget) {
    Edge sRef = newSource == e.source ? e.prevOut : null;
    Edge tRef = newTarget == e.target ? e.prevIn : null;
    changeEdge(e, newSource, sRef, newSource == e.source ? 0 : 1,
        newTarget, tRef, newTarget == e.target ? 0 : 1);
  }

  /**
   * Gives the edge new ends, placed after (0) or before (1) the reference edges in the new
   * source's out-edges and the new target's in-edges; a null reference stands for the front
   * ("after") or the end ("before"). Fires event 8 before the change.
   */
  public void changeEdge(Edge e, Node newSource, Edge sourceReference, int sourceDirection,
      Node newTarget, Edge targetReference, int targetDirection) {
    fireGraphEvent(new GraphEvent(this, 8, e));
    e.source.unlinkOut(e);
    e.target.unlinkIn(e);
    e.source = newSource;
    e.target = newTarget;
    newSource.linkOut(e, sourceReference, sourceDirection);
    newTarget.linkIn(e, targetReference, targetDirection);
  }

  /** Swaps source and target of the edge (fires event 8 before). */
  public void reverseEdge(Edge e) {
    changeEdge(e, e.target, e.source);
  }

  /**
   * Moves the listed nodes with the edges among them to the target graph. Edges that link them
   * to other nodes are removed first. Fires event 11 with the list afterwards; all in one batch.
   */
  public void moveSubGraph(NodeList nodes, Graph target) {
    firePreEvent();
    HashSet<Object> moved = new HashSet<Object>(nodes);
    for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      Edge[] out = v.outArray();
      for (int i = 0; i < out.length; i++) {
        if (!moved.contains(out[i].target)) {
          removeEdge(out[i]);
        }
      }
      Edge[] in = v.inArray();
      for (int i = 0; i < in.length; i++) {
        if (!moved.contains(in[i].source)) {
          removeEdge(in[i]);
        }
      }
    }
    ArrayList<Edge> movedEdges = new ArrayList<Edge>();
    for (Edge e : edgeList) {
      if (moved.contains(e.source)) {
        movedEdges.add(e);
      }
    }
    edgeList.removeAll(movedEdges);
    renumber(edgeList, 0);
    nodeList.removeAll(moved);
    renumber(nodeList, 0);
    for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) {
      target.attach(nc.node());
    }
    for (Edge e : movedEdges) {
      target.attach(e);
    }
    fireGraphEvent(new GraphEvent(this, 11, nodes));
    firePostEvent();
  }

  private void attach(Node v) {
    v.graph = this;
    v.index = nodeList.size();
    nodeList.add(v);
  }

  private void attach(Edge e) {
    e.graph = this;
    e.index = edgeList.size();
    edgeList.add(e);
  }

  private void detach(Node v) {
    nodeList.remove(v.index);
    renumber(nodeList, v.index);
    v.graph = null;
  }

  private void detach(Edge e) {
    e.source.unlinkOut(e);
    e.target.unlinkIn(e);
    edgeList.remove(e.index);
    renumber(edgeList, e.index);
    e.graph = null;
  }

  private static void renumber(List<?> list, int from) {
    for (int i = from; i < list.size(); i++) {
      Object o = list.get(i);
      if (o instanceof Node) {
        ((Node) o).index = i;
      } else {
        ((Edge) o).index = i;
      }
    }
  }

  /** Returns a cursor over the nodes in order. */
  public NodeCursor nodes() {
    return new YList.ArrayCursor(nodeList.toArray());
  }

  /** Returns a cursor over the edges in order. */
  public EdgeCursor edges() {
    return new YList.ArrayCursor(edgeList.toArray());
  }

  /** Returns the number of nodes. */
  public int nodeCount() {
    return nodeList.size();
  }

  /** Returns the number of edges. */
  public int edgeCount() {
    return edgeList.size();
  }

  /** Returns the number of nodes. */
  public int N() {
    return nodeList.size();
  }

  /** Returns the number of edges. */
  public int E() {
    return edgeList.size();
  }

  /** Returns whether the graph has no nodes. */
  public boolean isEmpty() {
    return nodeList.isEmpty();
  }

  /** Returns the first node, or null. */
  public Node firstNode() {
    return nodeList.isEmpty() ? null : nodeList.get(0);
  }

  /** Returns the nodes in creation order. */
  public Node[] getNodeArray() {
    return nodeList.toArray(new Node[nodeList.size()]);
  }

  /** Returns the edges in creation order. */
  public Edge[] getEdgeArray() {
    return edgeList.toArray(new Edge[edgeList.size()]);
  }

  /** Returns whether the edge belongs to this graph. */
  public boolean contains(Edge e) {
    return e.graph == this;
  }

  /** Creates a map from nodes to values. */
  public NodeMap createNodeMap() {
    return new DataMap();
  }

  /** Creates a map from edges to values. */
  public EdgeMap createEdgeMap() {
    return new DataMap();
  }

  /** Releases a map made by {@link #createNodeMap()}. */
  public void disposeNodeMap(NodeMap m) {
  }

  /** Releases a map made by {@link #createEdgeMap()}. */
  public void disposeEdgeMap(EdgeMap m) {
  }

  /** Registers a data provider under the key. */
  public void addDataProvider(Object key, DataProvider dp) {
    dataProviders.put(key, dp);
  }

  /** Returns the data provider registered under the key, or null. */
  public DataProvider getDataProvider(Object key) {
    return dataProviders.get(key);
  }

  /** Removes the data provider registered under the key. */
  public void removeDataProvider(Object key) {
    dataProviders.remove(key);
  }

  /** Adds a listener for graph events. */
  public void addGraphListener(GraphListener l) {
    listeners.add(l);
  }

  /** Tells all listeners of the event. */
  protected void fireGraphEvent(GraphEvent e) {
    GraphListener[] ls = listeners.toArray(new GraphListener[listeners.size()]);
    for (int i = 0; i < ls.length; i++) {
      ls[i].onGraphEvent(e);
    }
  }

  /** Fires event 12: a batch of changes begins. Batches nest. */
  public void firePreEvent() {
    fireGraphEvent(new GraphEvent(this, 12, null));
  }

  /** Fires event 13: a batch of changes ends. */
  public void firePostEvent() {
    fireGraphEvent(new GraphEvent(this, 13, null));
  }

  /**
   * A hash map from nodes or edges to values; absent keys give null, 0, 0.0 or false.
   */
  static class DataMap implements NodeMap, EdgeMap {
    private final HashMap<Object, Object> values = new HashMap<Object, Object>();

    public Object get(Object key) {
      return values.get(key);
    }

    public int getInt(Object key) {
      Object v = values.get(key);
      return v == null ? 0 : ((Number) v).intValue();
    }

    public double getDouble(Object key) {
      Object v = values.get(key);
      return v == null ? 0 : ((Number) v).doubleValue();
    }

    public boolean getBool(Object key) {
      Object v = values.get(key);
      return v != null && ((Boolean) v).booleanValue();
    }

    public void set(Object key, Object value) {
      values.put(key, value);
    }

    public void setInt(Object key, int value) {
      values.put(key, Integer.valueOf(value));
    }

    public void setDouble(Object key, double value) {
      values.put(key, Double.valueOf(value));
    }

    public void setBool(Object key, boolean value) {
      values.put(key, Boolean.valueOf(value));
    }
  }
}
