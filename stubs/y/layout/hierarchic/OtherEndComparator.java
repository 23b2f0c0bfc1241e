// Small stand-in for the missing graph library class: orders the edges at a node by the row position of their other ends.
package y.layout.hierarchic;

import java.util.Comparator;

import y.base.Edge;
import y.base.NodeMap;

/**
 * Compares edges by the position (a double in the node map) of their other end within its row:
 * by target for the out-edge modes 0 and 3, by source for the in-edge modes 1 and 4.
 */
class OtherEndComparator implements Comparator {
  private final NodeMap nodeIndex;
  private final byte mode;

  OtherEndComparator(NodeMap nodeIndex, byte mode) {
    this.nodeIndex = nodeIndex;
    this.mode = mode;
  }

  public int compare(Object o1, Object o2) {
    boolean byTarget = mode == 0 || mode == 3;
    Edge e1 = (Edge) o1;
    Edge e2 = (Edge) o2;
    return Double.compare(nodeIndex.getDouble(byTarget ? e1.target() : e1.source()),
        nodeIndex.getDouble(byTarget ? e2.target() : e2.source()));
  }
}
