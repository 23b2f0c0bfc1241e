// Small stand-in for the missing graph library class: writes a grouped graph, each group node's content in a nested graph section and the edges across groups as inter-edges.
package y.io.gml;

import java.io.IOException;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.view.Graph2D;
import y.view.hierarchy.HierarchyManager;

/**
 * Writes the top-level nodes of a grouped Graph2D; after each group node a nested "graph"
 * section with its node id as "folder" holds its content, written alike. An edge between nodes
 * of the same group goes into that group's section. An edge across groups is written last in the
 * top section as a representative "edge" with an id, followed by an "interedge" section with the
 * paths of its ends (group ids down to the node id, joined by ':').
 */
public class HierarchicGraphObjectEncoder implements ObjectEncoder {
  private final ObjectEncoder nodeEncoder;
  private final ObjectEncoder edgeEncoder;
  private final ObjectEncoder interEdgeEncoder = new InterEdgeEncoder(this);

  /** Creates an encoder that writes nodes and edges with the given encoders. */
  public HierarchicGraphObjectEncoder(ObjectEncoder nodeEncoder, ObjectEncoder edgeEncoder) {
    this.nodeEncoder = nodeEncoder;
    this.edgeEncoder = edgeEncoder;
  }

  /** Writes the given Graph2D, which must have a hierarchy. */
  public void encode(Object item, GMLEncoder encoder) throws IOException {
    Graph2D graph = (Graph2D) item;
    HierarchyManager hm = HierarchyManager.getInstance(graph);
    encodeContent(graph, hm, null, encoder);
    int id = 0;
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (hm.getParentNode(e.source()) != hm.getParentNode(e.target())) {
        encoder.beginSection("edge");
        encoder.addAttribute("id", id);
        edgeEncoder.encode(e, encoder);
        encoder.endSection();
        encoder.beginSection("interedge");
        interEdgeEncoder.encode(new InterEdge(path(hm, e.source()), path(hm, e.target()), id++),
            encoder);
        encoder.endSection();
      }
    }
  }

  private void encodeContent(Graph2D graph, HierarchyManager hm, Node group, GMLEncoder encoder)
      throws IOException {
    for (NodeCursor nc = hm.getChildren(group).nodes(); nc.ok(); nc.next()) {
      encoder.beginSection("node");
      nodeEncoder.encode(nc.node(), encoder);
      encoder.endSection();
      if (hm.isGroupNode(nc.node())) {
        encoder.beginSection("graph");
        encoder.addAttribute("folder", nc.node().index());
        encodeContent(graph, hm, nc.node(), encoder);
        encoder.endSection();
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (hm.getParentNode(e.source()) == group && hm.getParentNode(e.target()) == group) {
        encoder.beginSection("edge");
        edgeEncoder.encode(e, encoder);
        encoder.endSection();
      }
    }
  }

  private static String path(HierarchyManager hm, Node n) {
    String path = String.valueOf(n.index());
    for (Node p = hm.getParentNode(n); p != null; p = hm.getParentNode(p)) {
      path = p.index() + ":" + path;
    }
    return path;
  }
}
