/*
 * Builds a two-node graph with one bent edge and a preferred edge length, computes a layout
 * through a BufferedLayouter around a SmartOrganicLayouter, then morphs a view to that layout
 * through a wrapper that reports no edge label layouts. The helper fills the fields the test reads
 * afterwards, so it has to run first.
 */
package y.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.layout.organic.OrganicLayouter;
import y.layout.organic.SmartOrganicLayouter;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.LayoutMorpher;

public class BufferedLayouterTest {

  private Graph2D graph;
  private Node a;
  private Node b;
  private Edge e;

  private GraphLayout layoutWithEdgeLength(int length) {
    graph = new Graph2D();
    a = graph.createNode();
    b = graph.createNode();
    // b at x 10 and the bend at (20, 100) below both nodes give the layouter a bent edge to work
    // on.
    graph.setLocation(b, 10, 0);
    e = graph.createEdge(a, b);
    graph.getRealizer(e).appendBend(20, 100);
    EdgeMap lengths = graph.createEdgeMap();
    lengths.setInt(e, length);
    // The length goes in as an int through an edge map registered under the organic layouter's
    // key.
    graph.addDataProvider(OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA, lengths);
    return new BufferedLayouter(new SmartOrganicLayouter()).calcLayout(graph);
  }

  @Test
  public void morphAppliesALayoutWithoutEdgeLabelLayouts() {
    final GraphLayout layout = layoutWithEdgeLength(200);
    GraphLayout noEdgeLabels = new GraphLayout() {
      public NodeLayout getNodeLayout(Object node) {
        return layout.getNodeLayout(node);
      }

      public EdgeLayout getEdgeLayout(Object edge) {
        return layout.getEdgeLayout(edge);
      }

      public NodeLabelLayout[] getNodeLabelLayout(Object node) {
        return layout.getNodeLabelLayout(node);
      }

      // With no edge label layouts, the morph must still apply node positions and edge paths.
      public EdgeLabelLayout[] getEdgeLabelLayout(Object edge) {
        return null;
      }

      public Rectangle getBoundingBox() {
        return layout.getBoundingBox();
      }
    };
    new LayoutMorpher(new Graph2DView(graph), noEdgeLabels).execute();
    assertEquals(layout.getNodeLayout(b).getX(), graph.getX(b), 1e-6);
    // After the morph the graph matches the computed layout: b has its x and the edge has lost its
    // bend.
    assertEquals(0, graph.getRealizer(e).bendCount());
  }
}
