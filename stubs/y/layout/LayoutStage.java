// Small stand-in for the missing graph library class: a layouter that works around a core layouter.
package y.layout;

/**
 * A layout step that runs a core layouter inside its own work.
 */
public interface LayoutStage extends Layouter {
  /** Returns the core layouter. */
  Layouter getCoreLayouter();

  /** Sets the core layouter. */
  void setCoreLayouter(Layouter l);
}
