// Small stand-in for the missing graph library class: writes a graph's node sections, then its edge sections.
package y.io.gml;

import java.io.IOException;

import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.view.Graph2D;

/**
 * Writes every node into a "node" section and then every edge into an "edge" section. Nodes come
 * first, so a reader knows both ends of each edge; the node encoder writes node.index() as id.
 */
public class GraphObjectEncoder implements ObjectEncoder {
  private ObjectEncoder nodeEncoder;
  private ObjectEncoder edgeEncoder;

  /** Sets the encoder of the node sections. */
  public void setNodeEncoder(ObjectEncoder e) {
    nodeEncoder = e;
  }

  /** Sets the encoder of the edge sections. */
  public void setEdgeEncoder(ObjectEncoder e) {
    edgeEncoder = e;
  }

  /** Writes the nodes and edges of the given Graph2D. */
  public void encode(Object item, GMLEncoder encoder) throws IOException {
    Graph2D graph = (Graph2D) item;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      encoder.beginSection("node");
      nodeEncoder.encode(nc.node(), encoder);
      encoder.endSection();
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      encoder.beginSection("edge");
      edgeEncoder.encode(ec.edge(), encoder);
      encoder.endSection();
    }
  }
}
