// Small stand-in for the missing graph library class: the view mode that shows a context menu for what is under a right press.
package y.view;

import javax.swing.JPopupMenu;

import y.base.Node;

/**
 * Shows a popup menu on a right press: the one for the edge label or node under the mouse, in
 * that order. Subclasses override the getters; a null menu shows nothing. As a child mode it
 * returns to its parent after the press.
 */
public class PopupMode extends ViewMode {

  /** Creates the mode. */
  public PopupMode() {
  }

  public void mousePressedRight(double x, double y) {
    HitInfo hit = getHitInfo(x, y);
    JPopupMenu menu = null;
    if (hit.hasHitEdgeLabels()) {
      menu = getEdgeLabelPopup(hit.getHitEdgeLabel());
    } else if (hit.hasHitNodes()) {
      menu = getNodePopup(hit.getHitNode());
    }
    if (menu != null) {
      menu.show(view.getCanvasComponent(), originalX, originalY);
    }
    reactivateParent();
  }

  /** Returns the menu for a node; null here. */
  public JPopupMenu getNodePopup(Node v) {
    return null;
  }

  /** Returns the menu for an edge label; null here. */
  public JPopupMenu getEdgeLabelPopup(EdgeLabel label) {
    return null;
  }
}
