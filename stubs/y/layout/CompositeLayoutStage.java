// Small stand-in for the missing graph library class: a stage wrapped around a core layouter, as one layouter.
package y.layout;

/**
 * Runs the core layouter inside the outer stage: the stage gets the core as its core layouter.
 */
public class CompositeLayoutStage implements Layouter {
  private final LayoutStage outer;

  /** Creates the composite of the outer stage around the core layouter. */
  public CompositeLayoutStage(LayoutStage outer, Layouter core) {
    this.outer = outer;
    outer.setCoreLayouter(core);
  }

  /** Returns whether the outer stage can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return outer.canLayout(graph);
  }

  /** Lays the graph out with the outer stage around the core. */
  public void doLayout(LayoutGraph graph) {
    outer.doLayout(graph);
  }
}
