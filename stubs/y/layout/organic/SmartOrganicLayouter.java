// Small stand-in for the missing graph library class: a small deterministic spring embedder that keeps nodes apart by the minimal distance.
package y.layout.organic;

import java.util.Arrays;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Node;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.Layouter;
import y.layout.labeling.AbstractLabelingAlgorithm;

/**
 * Spring embedder: edges pull towards their preferred length (data provider
 * {@link OrganicLayouter#PREFERRED_EDGE_LENGTH_DATA}), all nodes repel each other; then overlaps are
 * removed so that no two node boxes come closer than the minimal node distance. Edges become straight
 * lines between the node centers. Starts from the current positions, so it is deterministic.
 */
public class SmartOrganicLayouter implements Layouter {
  /**
   * This stub always runs a fixed 300 rounds, unlike the library's SmartOrganicLayouter, whose
   * effort follows its quality-time ratio and maximum duration.
   */
  private static final int ROUNDS = 300;
  private static final double DEFAULT_EDGE_LENGTH = 80;

  private double minimalNodeDistance;
  private boolean labelLayouterEnabled;
  private final Layouter labelLayouter = new AbstractLabelingAlgorithm() { };

  /** Creates a layouter with minimal node distance 0. */
  public SmartOrganicLayouter() {
  }

  /** Sets whether the label layouter runs after the nodes are placed. */
  public void setLabelLayouterEnabled(boolean b) {
    labelLayouterEnabled = b;
  }

  /** Returns the label layouter. */
  public Layouter getLabelLayouter() {
    return labelLayouter;
  }

  /** Sets the least distance between two node boxes. */
  public void setMinimalNodeDistance(double d) {
    minimalNodeDistance = d;
  }

  /** Returns true. */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Places the nodes, straightens the edges and, if enabled, lays out the labels. */
  public void doLayout(LayoutGraph graph) {
    Node[] nodes = graph.getNodeArray();
    Edge[] edges = graph.getEdgeArray();
    int n = nodes.length;
    double[] x = new double[n];
    double[] y = new double[n];
    double[] w = new double[n];
    double[] h = new double[n];
    for (int i = 0; i < n; i++) {
      x[i] = graph.getCenterX(nodes[i]);
      y[i] = graph.getCenterY(nodes[i]);
      w[i] = graph.getWidth(nodes[i]);
      h[i] = graph.getHeight(nodes[i]);
    }
    int[] source = new int[edges.length];
    int[] target = new int[edges.length];
    double[] length = new double[edges.length];
    DataProvider lengths = graph.getDataProvider(OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA);
    double k = DEFAULT_EDGE_LENGTH;
    for (int e = 0; e < edges.length; e++) {
      source[e] = edges[e].source().index();
      target[e] = edges[e].target().index();
      // the preferred length runs between the node borders, so it adds half of each node's size
      length[e] = (lengths != null ? lengths.getInt(edges[e]) : DEFAULT_EDGE_LENGTH)
          + (Math.max(w[source[e]], h[source[e]]) + Math.max(w[target[e]], h[target[e]])) / 2;
      k = e == 0 ? length[e] : k + (length[e] - k) / (e + 1);
    }
    // nodes in a row would stay in it; a slight alternating shift lets the springs turn it
    for (int i = 1; i < n; i += 2) {
      y[i] += 1;
    }
    embed(x, y, source, target, length, k);
    removeOverlaps(x, y, w, h, minimalNodeDistance);
    for (int i = 0; i < n; i++) {
      graph.setCenter(nodes[i], x[i], y[i]);
    }
    for (int e = 0; e < edges.length; e++) {
      graph.getLayout(edges[e]).clearPoints();
    }
    LayoutTool.resetPorts(graph);
    if (labelLayouterEnabled) {
      labelLayouter.doLayout(graph);
    }
  }

  /** Moves the centers by spring forces (pull to the edge length, repulsion k*k/d) with cooling. */
  private static void embed(double[] x, double[] y, int[] source, int[] target, double[] length, double k) {
    int n = x.length;
    double[] fx = new double[n];
    double[] fy = new double[n];
    for (int round = 0; round < ROUNDS; round++) {
      double temperature = k * (ROUNDS - round) / ROUNDS;
      Arrays.fill(fx, 0);
      Arrays.fill(fy, 0);
      for (int i = 0; i < n; i++) {
        for (int j = i + 1; j < n; j++) {
          double dx = x[i] - x[j];
          double dy = y[i] - y[j];
          double d = Math.hypot(dx, dy);
          if (d < 1e-6) {
            dx = 1;
            dy = 0;
            d = 1;
          }
          double f = d < 2 * k ? k * k / d / d / 4 : 0;
          fx[i] += dx * f;
          fy[i] += dy * f;
          fx[j] -= dx * f;
          fy[j] -= dy * f;
        }
      }
      for (int e = 0; e < source.length; e++) {
        int s = source[e];
        int t = target[e];
        double dx = x[t] - x[s];
        double dy = y[t] - y[s];
        double d = Math.max(Math.hypot(dx, dy), 1e-6);
        double f = (d - length[e]) / d;
        fx[s] += dx * f;
        fy[s] += dy * f;
        fx[t] -= dx * f;
        fy[t] -= dy * f;
      }
      for (int i = 0; i < n; i++) {
        double f = Math.hypot(fx[i], fy[i]);
        double step = Math.min(f / 2, temperature);
        if (f > 0) {
          x[i] += fx[i] / f * step;
          y[i] += fy[i] / f * step;
        }
      }
    }
  }

  /**
   * Pushes apart each pair of boxes that are closer than the distance, along the axis that needs the
   * shorter move, until no such pair is left.
   */
  private static void removeOverlaps(double[] x, double[] y, double[] w, double[] h, double distance) {
    int n = x.length;
    boolean moved = true;
    while (moved) {
      moved = false;
      for (int i = 0; i < n; i++) {
        for (int j = i + 1; j < n; j++) {
          double dx = x[j] - x[i];
          double dy = y[j] - y[i];
          double ox = (w[i] + w[j]) / 2 + distance - Math.abs(dx);
          double oy = (h[i] + h[j]) / 2 + distance - Math.abs(dy);
          if (ox > 0 && oy > 0) {
            moved = true;
            if (ox <= oy) {
              double push = (ox / 2 + 0.01) * (dx < 0 ? -1 : 1);
              x[i] -= push;
              x[j] += push;
            } else {
              double push = (oy / 2 + 0.01) * (dy < 0 ? -1 : 1);
              y[i] -= push;
              y[j] += push;
            }
          }
        }
      }
    }
  }
}
