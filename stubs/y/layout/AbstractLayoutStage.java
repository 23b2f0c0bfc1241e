// Small stand-in for the missing graph library class: a layout stage that keeps its core layouter.
package y.layout;

/**
 * A layout stage holding its core layouter; subclasses do their work in canLayout and doLayout.
 */
public abstract class AbstractLayoutStage implements LayoutStage {
  private Layouter coreLayouter;

  /** Creates a stage without a core layouter. */
  public AbstractLayoutStage() {
  }

  /** Returns the core layouter. */
  public Layouter getCoreLayouter() {
    return coreLayouter;
  }

  /** Sets the core layouter. */
  public void setCoreLayouter(Layouter l) {
    coreLayouter = l;
  }
}
