// Small stand-in for the missing graph library class: a module that runs a layouter on its graph.
package y.module;

import y.layout.BufferedLayouter;
import y.layout.Layouter;
import y.view.Graph2D;
import y.view.Selections;

/**
 * A module whose work is a layouter run on the module's graph. While it runs, the selected
 * nodes and edges are offered under {@link Layouter#SELECTED_NODES} and
 * {@link Layouter#SELECTED_EDGES}.
 */
public abstract class LayoutModule extends YModule
{
  /** Creates a module with the given name, author and description. */
  public LayoutModule(String name, String author, String description)
  {
    super(name, author, description);
  }

  /** Lays the graph out with the layouter through a {@link BufferedLayouter}. */
  protected void launchLayouter(Layouter layouter)
  {
    launchLayouter(layouter, true);
  }

  /**
   * Lays the graph out with the layouter, on a copy whose result is then written back if
   * buffered, and updates the views. If the layouter cannot lay the graph out, the exit status
   * becomes PRECONDITION_VIOLATED and the graph stays as it is.
   */
  protected void launchLayouter(Layouter layouter, boolean buffered)
  {
    Graph2D graph = getGraph2D();
    if (buffered)
    {
      layouter = new BufferedLayouter(layouter);
    }
    if (!layouter.canLayout(graph))
    {
      setExitStatus(PRECONDITION_VIOLATED);
      return;
    }
    graph.addDataProvider(Layouter.SELECTED_NODES, Selections.createSelectionDataProvider(graph));
    graph.addDataProvider(Layouter.SELECTED_EDGES, Selections.createSelectionDataProvider(graph));
    try
    {
      layouter.doLayout(graph);
    }
    finally
    {
      graph.removeDataProvider(Layouter.SELECTED_NODES);
      graph.removeDataProvider(Layouter.SELECTED_EDGES);
    }
    graph.updateViews();
  }
}
