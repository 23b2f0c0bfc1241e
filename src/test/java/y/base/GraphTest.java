package y.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GraphTest {

  /** Records "type:inGraph" per event; inGraph tells whether the data was still in the graph. */
  private static List<String> record(final Graph g) {
    final List<String> log = new ArrayList<String>();
    g.addGraphListener(new GraphListener() {
      public void onGraphEvent(GraphEvent e) {
        Object d = e.getData();
        String in = d instanceof Node ? "" + (((Node) d).getGraph() == g)
            : d instanceof Edge ? "" + (((Edge) d).getGraph() == g) : "-";
        log.add(e.getType() + ":" + in);
      }
    });
    return log;
  }

  @Test
  public void eventsComeInOrderWithPreRemovalBeforeRemoval() {
    Graph g = new Graph();
    List<String> log = record(g);
    Node a = g.createNode();
    Node b = g.createNode();
    Edge e = g.createEdge(a, b);
    g.removeNode(a);
    g.reInsertNode(a);
    g.reInsertEdge(e);
    assertEquals(List.of("0:true", "0:true", "1:true", "12:-", "2:true", "4:true", "5:false", "3:false",
        "13:-", "6:true", "7:true"), log);
    assertSame(e, a.firstOutEdge());
    assertSame(e, b.firstInEdge());

    // A moved subgraph lands in the other graph; the edge to the node left behind is removed.
    Graph h = new Graph();
    Node c = g.createNode();
    g.createEdge(b, c);
    NodeList moved = new NodeList();
    moved.add(a);
    moved.add(b);
    log.clear();
    g.moveSubGraph(moved, h);
    assertEquals(List.of("12:-", "4:true", "5:false", "11:-", "13:-"), log);
    assertSame(h, a.getGraph());
    assertSame(h, e.getGraph());
    assertEquals(1, g.N());
    assertEquals(0, g.E());
    assertEquals(1, h.E());
  }

  @Test
  public void edgeChangeIsFiredBeforeTheChange() {
    final Graph g = new Graph();
    final Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    final Edge e = g.createEdge(a, b);
    final List<Node> seen = new ArrayList<Node>();
    g.addGraphListener(new GraphListener() {
      public void onGraphEvent(GraphEvent ev) {
        assertEquals(8, ev.getType());
        seen.add(e.source());
        seen.add(e.target());
      }
    });
    g.changeEdge(e, c, b);
    g.reverseEdge(e);
    assertEquals(List.of(a, b, c, b), seen);
    assertSame(b, e.source());
    assertSame(c, e.target());
    assertEquals(0, a.outDegree());
    assertSame(e, c.firstInEdge());
  }

  @Test
  public void indicesAreRenumberedOnRemovalAndReinsertion() {
    Graph g = new Graph();
    Node[] n = {g.createNode(), g.createNode(), g.createNode(), g.createNode()};
    Edge e0 = g.createEdge(n[0], n[2]);
    Edge e1 = g.createEdge(n[1], n[3]);
    Edge e2 = g.createEdge(n[2], n[3]);
    g.removeNode(n[1]);
    assertNull(n[1].getGraph());
    assertFalse(g.contains(e1));
    assertEquals(1, n[2].index());
    assertEquals(2, n[3].index());
    assertEquals(1, e2.index());
    g.reInsertNode(n[1]);
    g.reInsertEdge(e1);
    assertArrayEquals(new Node[] {n[0], n[2], n[3], n[1]}, g.getNodeArray());
    assertEquals(3, n[1].index());
    assertArrayEquals(new Edge[] {e0, e2, e1}, g.getEdgeArray());
    assertEquals(2, e1.index());
  }

  @Test
  public void cursorsGoBothWaysAndRewind() {
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    NodeCursor nc = g.nodes();
    g.removeNode(b);
    List<Node> walk = new ArrayList<Node>();
    for (nc.toLast(); nc.ok(); nc.prev()) {
      walk.add(nc.node());
    }
    for (nc.toFirst(); nc.ok(); nc.next()) {
      walk.add(nc.node());
    }
    assertEquals(3, nc.size());
    assertEquals(List.of(c, b, a, a, b, c), walk);

    YList list = new YList(new Object[] {"x", "y"});
    YCursor lc = list.cursor();
    lc.toLast();
    assertEquals("y", lc.current());
    lc.prev();
    assertEquals("x", lc.current());
    lc.prev();
    assertFalse(lc.ok());
  }

  @Test
  public void referenceEdgesPlaceEdgesAfterOrBefore() {
    Graph g = new Graph();
    Node s = g.createNode();
    Node t = g.createNode();
    Node u = g.createNode();
    Edge e1 = g.createEdge(s, t);
    Edge e2 = g.createEdge(s, t);
    Edge e3 = g.createEdge(s, t);
    // 0 = after e1 in s's out-edges, 1 = before e1 in t's in-edges.
    g.changeEdge(e3, s, e1, 0, t, e1, 1);
    assertArrayEquals(new Edge[] {e1, e3, e2}, out(s));
    assertArrayEquals(new Edge[] {e3, e1, e2}, in(t));
    // A null reference: "after" means the front, "before" the end.
    Edge e4 = g.createEdge(u, null, t, null, 0, 0);
    Edge e5 = g.createEdge(s, e2, t, null, 1, 1);
    assertArrayEquals(new Edge[] {e1, e3, e5, e2}, out(s));
    assertArrayEquals(new Edge[] {e4, e3, e1, e2, e5}, in(t));
    // The short form keeps an unchanged end in place and puts the edge last at a new end.
    g.changeEdge(e3, s, u);
    assertArrayEquals(new Edge[] {e1, e3, e5, e2}, out(s));
    assertSame(e3, u.lastInEdge());
  }

  private static Edge[] out(Node v) {
    List<Edge> l = new ArrayList<Edge>();
    for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      l.add(e);
    }
    return l.toArray(new Edge[0]);
  }

  private static Edge[] in(Node v) {
    List<Edge> l = new ArrayList<Edge>();
    for (Edge e = v.firstInEdge(); e != null; e = e.nextInEdge()) {
      l.add(e);
    }
    return l.toArray(new Edge[0]);
  }
}
