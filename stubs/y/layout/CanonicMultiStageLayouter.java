// Small stand-in for the missing graph library class: a layouter whose core layout a subclass gives, with a stage that spreads parallel edges apart.
package y.layout;

import java.util.ArrayList;
import java.util.HashMap;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.geom.YPoint;

/**
 * Runs the core layout of a subclass, then, when enabled, the parallel edge stage: edges between
 * the same two nodes become straight lines side by side, 10 apart,
 * their ports moved off the node centers across the line between the nodes.
 */
public abstract class CanonicMultiStageLayouter implements Layouter {
  private static final double PARALLEL_EDGE_DISTANCE = 10;

  private boolean parallelEdgeLayouterEnabled = true;

  /** Creates a layouter with the parallel edge stage enabled. */
  public CanonicMultiStageLayouter() {
  }

  /** Lays out the graph itself, between the stages. */
  protected abstract void doLayoutCore(LayoutGraph graph);

  /** Returns whether the core layout can lay out the graph. */
  protected abstract boolean canLayoutCore(LayoutGraph graph);

  /** Disables every stage, so only the core layout runs. */
  public void enableOnlyCore() {
    parallelEdgeLayouterEnabled = false;
  }

  /** Sets whether the parallel edge stage runs after the core layout. */
  public void setParallelEdgeLayouterEnabled(boolean b) {
    parallelEdgeLayouterEnabled = b;
  }

  /** Returns whether the core layout can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return canLayoutCore(graph);
  }

  /** Runs the core layout and the enabled stages. */
  public void doLayout(LayoutGraph graph) {
    // Only the parallel edge stage exists in this stub, so enableOnlyCore turns off just that
    // stage; the library class also turns off its other stages, such as self-loop and component
    // layout.
    doLayoutCore(graph);
    if (parallelEdgeLayouterEnabled) {
      layoutParallelEdges(graph);
    }
  }

  /** Spreads each group of two or more edges between the same two nodes (self-loops excepted). */
  private static void layoutParallelEdges(LayoutGraph graph) {
    HashMap<String, ArrayList<Edge>> groups = new HashMap<String, ArrayList<Edge>>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      int s = e.source().index();
      int t = e.target().index();
      if (s != t) {
        String key = Math.min(s, t) + "," + Math.max(s, t);
        if (groups.get(key) == null) {
          groups.put(key, new ArrayList<Edge>());
        }
        groups.get(key).add(e);
      }
    }
    for (ArrayList<Edge> group : groups.values()) {
      if (group.size() < 2) {
        continue;
      }
      Edge first = group.get(0);
      Node a = first.source().index() < first.target().index() ? first.source() : first.target();
      Node b = first.opposite(a);
      double dx = graph.getCenterX(b) - graph.getCenterX(a);
      double dy = graph.getCenterY(b) - graph.getCenterY(a);
      double length = Math.hypot(dx, dy);
      for (int i = 0; i < group.size(); i++) {
        double offset = (i - (group.size() - 1) / 2.0) * PARALLEL_EDGE_DISTANCE;
        YPoint port = new YPoint(-dy / length * offset, dx / length * offset);
        graph.getLayout(group.get(i)).clearPoints();
        graph.setSourcePointRel(group.get(i), port);
        graph.setTargetPointRel(group.get(i), port);
      }
    }
  }
}
