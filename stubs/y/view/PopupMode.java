// Small stand-in for the missing graph library class: the view mode that shows a context menu for what is under a right press.
package y.view;

import javax.swing.JPopupMenu;

import y.base.Edge;
import y.base.Node;

/**
 * Shows a popup menu on a right press: the one for the edge label, node or edge under the mouse,
 * in that order, or for the empty paper. Subclasses override the getters; a null menu shows
 * nothing. As a child mode it returns to its parent after the press.
 */
public class PopupMode extends ViewMode {

  /** Creates the mode. */
  public PopupMode() {
  }

  public void mousePressedRight(double x, double y) {
    HitInfo hit = getHitInfo(x, y);
    JPopupMenu menu;
    if (hit.hasHitEdgeLabels()) {
      menu = getEdgeLabelPopup(hit.getHitEdgeLabel());
    } else if (hit.hasHitNodes()) {
      menu = getNodePopup(hit.getHitNode());
    } else if (hit.hasHitEdges()) {
      menu = getEdgePopup(hit.getHitEdge());
    } else {
      menu = getPaperPopup(x, y);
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

  /** Returns the menu for an edge; null here. */
  public JPopupMenu getEdgePopup(Edge e) {
    return null;
  }

  /** Returns the menu for an edge label; null here. */
  public JPopupMenu getEdgeLabelPopup(EdgeLabel label) {
    return null;
  }

  /** Returns the menu for the empty paper at world point (x, y); null here. */
  public JPopupMenu getPaperPopup(double x, double y) {
    return null;
  }
}
