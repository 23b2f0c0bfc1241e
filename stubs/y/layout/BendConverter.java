// Small stand-in for the missing graph library class: a stage that lets its core layouter move the bends as small nodes.
package y.layout;

import java.util.ArrayList;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;

/**
 * Turns every bend into a node of size 1 at its place, runs the core layouter, then puts the bends
 * where those nodes ended up and removes the nodes.
 */
public class BendConverter extends AbstractLayoutStage {
  /** Creates the stage; the mode is not used, every bend becomes a node. */
  public BendConverter(int mode) {
  }

  /** Returns whether the core layouter can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return getCoreLayouter().canLayout(graph);
  }

  /** Runs the core layouter with the bends as nodes. */
  public void doLayout(LayoutGraph graph) {
    ArrayList<Edge> edges = new ArrayList<Edge>();
    ArrayList<Node[]> bendNodes = new ArrayList<Node[]>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeLayout el = graph.getLayout(ec.edge());
      Node[] nodes = new Node[el.pointCount()];
      for (int i = 0; i < nodes.length; i++) {
        nodes[i] = graph.createNode();
        graph.setSize(nodes[i], 1, 1);
        graph.setCenter(nodes[i], el.getPoint(i).getX(), el.getPoint(i).getY());
      }
      edges.add(ec.edge());
      bendNodes.add(nodes);
    }
    getCoreLayouter().doLayout(graph);
    for (int e = 0; e < edges.size(); e++) {
      EdgeLayout el = graph.getLayout(edges.get(e));
      Node[] nodes = bendNodes.get(e);
      el.clearPoints();
      for (int i = 0; i < nodes.length; i++) {
        el.addPoint(graph.getCenterX(nodes[i]), graph.getCenterY(nodes[i]));
        graph.removeNode(nodes[i]);
      }
    }
  }
}
