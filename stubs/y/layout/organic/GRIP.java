// Small stand-in for the missing graph library class: a force-directed layout with the settings of its module, run by the small spring embedder.
package y.layout.organic;

import y.base.DataProvider;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * A force-directed layout run by the spring embedder of {@link SmartOrganicLayouter}: every edge
 * pulls towards the preferred edge length, all nodes push each other apart, and no two boxes
 * overlap. The embedder has its own rounds and cooling and starts from the current places, so the
 * rounds, temperature, node size, deterministic and placement settings are kept for the module only.
 */
public class GRIP implements Layouter {
  private int preferredEdgeLength = 80;
  private int rounds = 20;
  private int finalRounds = 30;
  private int initialTemperature = 20;
  private boolean nodeSizeAware = true;
  private boolean deterministic;
  private boolean smartInitialPlacement;

  /** Creates a layout with edge length 80. */
  public GRIP() {
  }

  /** Returns the preferred edge length. */
  public int getPreferredEdgeLength() {
    return preferredEdgeLength;
  }

  /** Sets the preferred edge length. */
  public void setPreferredEdgeLength(int v) {
    preferredEdgeLength = v;
  }

  /** Returns the number of rounds. */
  public int getRounds() {
    return rounds;
  }

  /** Sets the number of rounds. */
  public void setRounds(int v) {
    rounds = v;
  }

  /** Returns the number of final rounds. */
  public int getFinalRounds() {
    return finalRounds;
  }

  /** Sets the number of final rounds. */
  public void setFinalRounds(int v) {
    finalRounds = v;
  }

  /** Returns the initial temperature. */
  public int getInitialTemperature() {
    return initialTemperature;
  }

  /** Sets the initial temperature. */
  public void setInitialTemperature(int v) {
    initialTemperature = v;
  }

  /** Returns whether node sizes are taken into account. */
  public boolean isNodeSizeAware() {
    return nodeSizeAware;
  }

  /** Sets whether node sizes are taken into account. */
  public void setNodeSizeAware(boolean b) {
    nodeSizeAware = b;
  }

  /** Returns whether the layout is deterministic. */
  public boolean isDeterministic() {
    return deterministic;
  }

  /** Sets whether the layout is deterministic. */
  public void setDeterministic(boolean b) {
    deterministic = b;
  }

  /** Sets whether the initial placement is smart. */
  public void setSmartInitialPlacement(boolean b) {
    smartInitialPlacement = b;
  }

  /** Returns true. */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Runs the spring embedder with every edge asking for the preferred edge length. */
  public void doLayout(LayoutGraph graph) {
    graph.addDataProvider(OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA, new DataProvider() {
      public Object get(Object o) {
        return Integer.valueOf(preferredEdgeLength);
      }

      public int getInt(Object o) {
        return preferredEdgeLength;
      }

      public double getDouble(Object o) {
        return preferredEdgeLength;
      }

      public boolean getBool(Object o) {
        return false;
      }
    });
    try {
      new SmartOrganicLayouter().doLayout(graph);
    } finally {
      graph.removeDataProvider(OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA);
    }
  }
}
