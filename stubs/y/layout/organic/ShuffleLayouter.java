// Small stand-in for the missing graph library class: moves nodes apart until no two boxes come closer than the minimal distance.
package y.layout.organic;

import y.base.DataProvider;
import y.base.Node;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Removes node overlaps: each pair of boxes closer than their minimal distance is pushed apart,
 * horizontally or vertically as the horizontal overlap criterium says, until no such pair is
 * left. A pair's distance is the largest of the layouter's minimal node distance and the values
 * of both nodes under {@link #MINIMAL_DISTANCE_DPKEY}.
 */
public class ShuffleLayouter implements Layouter {
  /** Data-provider key: a node map giving each node its minimal distance (getDouble). */
  public static final Object MINIMAL_DISTANCE_DPKEY = "y.layout.organic.ShuffleLayouter.MINIMAL_DISTANCE_DPKEY";

  private double minimalNodeDistance = 10;
  private byte horizontalOverlapCriterium = 2;
  private boolean barycenterModeActive;

  /** Creates a layouter: distance 10, criterium 2 (shortest move). */
  public ShuffleLayouter() {
  }

  /** Returns the least distance between two node boxes. */
  public double getMinimalNodeDistance() {
    return minimalNodeDistance;
  }

  /** Sets the least distance between two node boxes. */
  public void setMinimalNodeDistance(double d) {
    minimalNodeDistance = d;
  }

  /** Returns the criterium that decides whether a pair moves horizontally. */
  public byte getHorizontalOverlapCriterium() {
    return horizontalOverlapCriterium;
  }

  /**
   * Sets whether a pair moves horizontally: 0 when their intersection box is narrower than high,
   * 1 when their centers lie further apart across than down, 2 when that is the shorter move.
   */
  public void setHorizontalOverlapCriterium(byte b) {
    horizontalOverlapCriterium = b;
  }

  /** Has no effect: the stand-in has one mode. */
  public void setSimpleModeActive(boolean b) {
  }

  /** Sets whether both nodes of a pair move, half each, instead of the later one alone. */
  public void setBarycenterModeActive(boolean b) {
    barycenterModeActive = b;
  }

  /** Returns true. */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Pushes the closer pairs apart until none is left. */
  public void doLayout(LayoutGraph graph) {
    Node[] nodes = graph.getNodeArray();
    DataProvider distances = graph.getDataProvider(MINIMAL_DISTANCE_DPKEY);
    boolean moved = true;
    while (moved) {
      moved = false;
      for (int i = 0; i < nodes.length; i++) {
        for (int j = i + 1; j < nodes.length; j++) {
          Node a = nodes[i];
          Node b = nodes[j];
          double d = minimalNodeDistance;
          if (distances != null) {
            d = Math.max(d, Math.max(distances.getDouble(a), distances.getDouble(b)));
          }
          double dx = graph.getCenterX(b) - graph.getCenterX(a);
          double dy = graph.getCenterY(b) - graph.getCenterY(a);
          double ox = (graph.getWidth(a) + graph.getWidth(b)) / 2 + d - Math.abs(dx);
          double oy = (graph.getHeight(a) + graph.getHeight(b)) / 2 + d - Math.abs(dy);
          if (ox > 0 && oy > 0) {
            moved = true;
            boolean horizontal;
            if (horizontalOverlapCriterium == 0) {
              horizontal = Math.min(ox - d, Math.min(graph.getWidth(a), graph.getWidth(b)))
                  < Math.min(oy - d, Math.min(graph.getHeight(a), graph.getHeight(b)));
            } else if (horizontalOverlapCriterium == 1) {
              horizontal = Math.abs(dx) >= Math.abs(dy);
            } else {
              horizontal = ox <= oy;
            }
            double px = horizontal ? (ox + 0.01) * (dx < 0 ? -1 : 1) : 0;
            double py = horizontal ? 0 : (oy + 0.01) * (dy < 0 ? -1 : 1);
            double share = barycenterModeActive ? 0.5 : 1;
            graph.setCenter(b, graph.getCenterX(b) + px * share, graph.getCenterY(b) + py * share);
            if (barycenterModeActive) {
              graph.setCenter(a, graph.getCenterX(a) - px / 2, graph.getCenterY(a) - py / 2);
            }
          }
        }
      }
    }
  }
}
