// Small stand-in for the missing graph library class: resizes a node at its corner, never making a group node smaller than what it holds.
package y.view.hierarchy;

import java.awt.geom.Rectangle2D;

import y.base.Node;
import y.view.EditMode;
import y.view.NodeRealizer;

/**
 * Resizes the pressed node with the mouse; a group node still encloses the nodes it holds.
 */
public class HierarchyHotSpotMode extends EditMode.ResizeMode {
  private Node node;

  public void mousePressedLeft(double x, double y) {
    super.mousePressedLeft(x, y);
    node = getHitInfo(x, y).getHitNode();
  }

  public void mouseDraggedLeft(double x, double y) {
    super.mouseDraggedLeft(x, y);
    HierarchyManager hm = HierarchyManager.getInstance(getGraph2D());
    Rectangle2D content = node == null || hm == null ? null : hm.getContentBounds(node);
    if (content != null) {
      NodeRealizer r = getGraph2D().getRealizer(node);
      Rectangle2D box = r.getBoundingBox();
      box.add(content);
      r.setSize(box.getWidth(), box.getHeight());
      r.setLocation(box.getX(), box.getY());
    }
  }
}
