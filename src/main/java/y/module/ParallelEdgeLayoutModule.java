/*
 * Lays out only the parallel edges of the current graph, using a multi-stage layouter whose core
 * does nothing and accepts any graph.
 */
package y.module;

import y.layout.CanonicMultiStageLayouter;
import y.layout.LayoutGraph;

public class ParallelEdgeLayoutModule extends LayoutModule
{
  private final static String MODULE_NAME = "PARALLEL_EDGES";

  public ParallelEdgeLayoutModule() {
    super(MODULE_NAME,"Alex Sample","layout parallel edges");
  }

  public void mainrun()
  {
    CanonicMultiStageLayouter layouter = new CanonicMultiStageLayouter() {
      //dummy implementation
      protected void doLayoutCore(LayoutGraph graph) {}
      protected boolean canLayoutCore(LayoutGraph graph) {
        return true;
      }
    };

    // The parallel-edge stage is enabled after enableOnlyCore, which leaves it as the one working
    // stage around the empty core.
    layouter.enableOnlyCore();
    layouter.setParallelEdgeLayouterEnabled(true);

    launchLayouter(layouter,false);
  }
}
