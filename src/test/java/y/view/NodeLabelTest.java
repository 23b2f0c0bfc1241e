package y.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import y.geom.YPoint;

public class NodeLabelTest {

  /** setFreeOffset moves a free label to that offset from its node's upper left corner. */
  @Test
  public void freeOffsetMovesAFreeLabel() {
    NodeRealizer r = new ShapeNodeRealizer();
    r.setLocation(10, 20);
    NodeLabel label = new NodeLabel("free", NodeLabel.FREE);
    r.addLabel(label);
    label.setFreeOffset(5, -20);

    // The node corner (10, 20) plus the offset (5, -20) gives (15, 0).
    assertEquals(new YPoint(15, 0), label.getLocation());
  }
}
