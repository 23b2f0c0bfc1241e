/*
 * Sorts edges that meet at a fixed node by the cost the provider stores for each edge's other end,
 * cheapest first.
 */
package y.layout.router;

import java.util.Comparator;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Node;

/**
 * Orders the edges at a node by the path cost stored for their opposite nodes.
 */
class EdgeOpposingComparator implements Comparator {
  private Node node;
  private DataProvider provider;

  public EdgeOpposingComparator(Node node, DataProvider provider) {
    this.node = node;
    this.provider = provider;
  }

  public int compare(Object o1, Object o2) {
    Edge e1 = (Edge)o1;
    Edge e2 = (Edge)o2;
    Node n1 = e1.opposite(this.node);
    Node n2 = e2.opposite(this.node);
    // Each opposite node must map to a PathInfo whose cost is a PathCost, or the casts fail.
    RoutingData.PathInfo pi1 = (RoutingData.PathInfo)provider.get(n1);
    RoutingData.PathInfo pi2 = (RoutingData.PathInfo)provider.get(n2);
    double c1 = ((RoutingData.PathCost)pi1.getCost()).cost;
    double c2 = ((RoutingData.PathCost)pi2.getCost()).cost;
    // Explicit comparisons keep fractions, so costs 2.5 and 2.7 give -1.
    if (c1 < c2) return -1;
    if (c1 > c2) return 1;
    return 0;
  }
}
