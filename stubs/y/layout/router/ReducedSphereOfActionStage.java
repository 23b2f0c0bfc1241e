// Small stand-in for the missing graph library class: a stage around the router for its sphere of action; here the whole graph is passed on.
package y.layout.router;

import y.layout.AbstractLayoutStage;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Runs the core layouter, the router, on the graph. The stand-in router handles the edges of its
 * sphere of action itself and fast enough, so the graph is not reduced first.
 */
public class ReducedSphereOfActionStage extends AbstractLayoutStage {
  /** Creates the stage around the core layouter. */
  public ReducedSphereOfActionStage(Layouter core) {
    setCoreLayouter(core);
  }

  /** Returns whether the core layouter can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return getCoreLayouter().canLayout(graph);
  }

  /** Runs the core layouter. */
  public void doLayout(LayoutGraph graph) {
    getCoreLayouter().doLayout(graph);
  }
}
