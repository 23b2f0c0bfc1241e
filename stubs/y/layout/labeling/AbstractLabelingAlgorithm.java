// Small stand-in for the missing graph library class: the label layouter, which keeps each label next to its owner.
package y.layout.labeling;

import y.layout.LabelRanking;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Label layouter. Labels are placed by model parameters relative to their owner, so keeping each
 * label's parameter keeps it next to its owner wherever the owner has moved; the profit model
 * ranks all such placements alike.
 */
public abstract class AbstractLabelingAlgorithm implements Layouter
{
  private LabelRanking profitModel;

  /** Sets the model that ranks label placements. */
  public void setProfitModel(LabelRanking model)
  {
    profitModel = model;
  }

  /** Returns true. */
  public boolean canLayout(LayoutGraph graph)
  {
    return true;
  }

  /** Keeps every label at its current model parameter, that is next to its owner. */
  public void doLayout(LayoutGraph graph)
  {
  }
}
