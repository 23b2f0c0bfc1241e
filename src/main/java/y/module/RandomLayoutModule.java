package y.module;

import y.layout.random.RandomLayouter;
import y.view.hierarchy.GroupLayoutConfigurator;

/**
 * Layout module that distributes all nodes in the graph randomly.
 */
public class RandomLayoutModule extends LayoutModule
{
  private RandomLayouter layouter = new RandomLayouter();

  public RandomLayoutModule() {
    super("Random", "Alex Sample", "Produces a random node layout");
  }

  public void init() {
    if (getGraph2DView() != null) {
      // Layout bounds come from the visible view area only when the current view is a
      // Graph2DView; otherwise the layouter's own bounds stay.
      layouter.setLayoutBounds(getGraph2DView().getVisibleRect());
    }
  }

  public void dispose() {
  }

  public void mainrun() {
    // prepare collapsed group nodes
    GroupLayoutConfigurator glc = new GroupLayoutConfigurator(getGraph2D());
    try {
      glc.prepareAll();
      launchLayouter(layouter);
    } finally {
      // Restores the group nodes even if the layout fails.
      glc.restoreAll();
    }
  }
}
