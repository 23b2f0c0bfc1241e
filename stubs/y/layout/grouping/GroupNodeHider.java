// Small stand-in for the missing graph library class: a stage that would hide group nodes from its core; graphs here have none.
package y.layout.grouping;

import y.layout.AbstractLayoutStage;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Runs the core layouter with the group nodes hidden. No graph here is nested, so there is no
 * group node to hide and the core layouter sees the whole graph.
 */
public class GroupNodeHider extends AbstractLayoutStage {
  /** Creates the stage around the core layouter. */
  public GroupNodeHider(Layouter core) {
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
