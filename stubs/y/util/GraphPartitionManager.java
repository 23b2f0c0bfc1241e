// Small stand-in for the missing graph library class: hides and shows the partitions of a graph's nodes.
package y.util;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Graph;
import y.base.Node;

/**
 * Hides and shows the nodes of a graph by partition, the partition ids given by a data provider.
 * It manages the nodes and edges the graph had when the manager was made; a node is hidden with
 * its edges, and an edge comes back when both its nodes are shown.
 */
public class GraphPartitionManager {
  private final Graph graph;
  private final DataProvider partitionIds;
  private final Node[] nodes;
  private final Edge[] edges;

  /** Creates a manager for the graph's present nodes and edges. */
  public GraphPartitionManager(Graph graph, DataProvider partitionIds) {
    this.graph = graph;
    this.partitionIds = partitionIds;
    nodes = graph.getNodeArray();
    edges = graph.getEdgeArray();
  }

  /** Hides all nodes and edges. */
  public void hideAll() {
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].getGraph() != null) {
        graph.hide(nodes[i]);
      }
    }
  }

  /** Shows all nodes and edges. */
  public void unhideAll() {
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].getGraph() == null) {
        graph.unhide(nodes[i]);
      }
    }
    unhideEdges();
  }

  /** Hides the nodes of the partition and their edges. */
  public void hidePartition(Object id) {
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].getGraph() != null && id.equals(partitionIds.get(nodes[i]))) {
        graph.hide(nodes[i]);
      }
    }
  }

  /** Shows the nodes of the partition and the hidden edges between shown nodes. */
  public void unhidePartition(Object id) {
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].getGraph() == null && id.equals(partitionIds.get(nodes[i]))) {
        graph.unhide(nodes[i]);
      }
    }
    unhideEdges();
  }

  private void unhideEdges() {
    for (int i = 0; i < edges.length; i++) {
      if (edges[i].getGraph() == null && edges[i].source().getGraph() != null
          && edges[i].target().getGraph() != null) {
        graph.unhide(edges[i]);
      }
    }
  }
}
