/*
 * Makes the edit mode hand out hierarchy-aware variants of its hot spot, edge creation, selection
 * box and move selection modes, and stops edge creation from a drag that starts deep inside a
 * group node. The border width sets how wide a group node's rim is where such a drag may still
 * create an edge.
 */
package y.view.hierarchy;

import java.awt.event.MouseEvent;

import y.view.EditMode;
import y.view.Graph2D;
import y.view.NodeRealizer;
import y.view.ViewMode;

/**
 * An input mode that supports hierarchical graphs.
 */

public class HierarchyEditMode extends EditMode
{
  /**
   * Rim width in graph coordinates, compared against realizer bounds; defaults to 10.
   */
  private int groupBorderWidth = 10;

  protected ViewMode createHotSpotMode(){
    return new HierarchyHotSpotMode();
  }

  protected ViewMode createCreateEdgeMode(){
    return new HierarchyCreateEdgeMode();
  }

  protected ViewMode createSelectionBoxMode(){
    return new HierarchySelectionBoxMode();
  }

  public void setGroupBorderWidth( int v ){
    groupBorderWidth = v;
  }

  public int getGroupBorderWidth(){
    return groupBorderWidth;
  }

  protected ViewMode createMoveSelectionMode(){
    return new HierarchyMoveSelectionMode();
  }

  /**
   * Example with border 10 and a group node at x 0, width 100: a press at x 50 (inside vertically
   * too) returns false, while a press at x 5 keeps the superclass result.
   */
  protected boolean isCreateEdgeGesture( MouseEvent press, MouseEvent current ){
    boolean b = super.isCreateEdgeGesture( press, current );

    if (b){
      int borderWidth = getGroupBorderWidth();
      Graph2D graph = getGraph2D();
      HierarchyManager mgr = HierarchyManager.getInstance( graph );

      if(mgr != null && mgr.isGroupNode( pressedNode )){
        NodeRealizer r = graph.getRealizer( pressedNode );
        // The press point is translated into graph coordinates so it can be compared with the
        // realizer's bounds.
        double xPos = translateX( press.getX() );
        double yPos = translateY( press.getY() );

        // edge creation on a group node only starts at its border
        if (xPos < r.getX() + borderWidth) return b;
        if (xPos > r.getX() + r.getWidth() - borderWidth) return b;
        if (yPos < r.getY() + borderWidth) return b;
        if (yPos > r.getY() + r.getHeight() - borderWidth) return b;

        return false;
      }
    }

    return b;
  }
}
