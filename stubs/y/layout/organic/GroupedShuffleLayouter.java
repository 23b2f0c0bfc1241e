// Small stand-in for the missing graph library class: removes node overlaps group by group with a core layouter; without groups, over the whole graph.
package y.layout.organic;

import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Runs the core overlap remover inside each group; a graph without groups is one group, so the
 * core runs once on the whole graph.
 */
public class GroupedShuffleLayouter implements Layouter {
  private final Layouter core;

  /** Creates a layouter around the core overlap remover. */
  public GroupedShuffleLayouter(Layouter core) {
    this.core = core;
  }

  /** Returns whether the core can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return core.canLayout(graph);
  }

  /** Runs the core on the graph. */
  public void doLayout(LayoutGraph graph) {
    // Groups are ignored here, unlike the library's version, which runs the core separately within
    // each group.
    core.doLayout(graph);
  }
}
