package y.view.hierarchy;

import y.base.Node;
import y.view.CreateEdgeMode;
import y.view.NodeRealizer;

/**
 * An input mode for creating edges in hierarchical graphs.
 */
public class HierarchyCreateEdgeMode extends CreateEdgeMode
{

  /**
   * A rejected bend is still accepted inside a group node, so edges can be routed into a group;
   * the base decision always wins when it already accepts.
   */
  protected boolean acceptBend( Node start, Node end, double xPos, double yPos )
  {
    boolean accept =  super.acceptBend( start, end, xPos, yPos );
    
    if (!accept){
      HierarchyManager mgr = HierarchyManager.getInstance( getGraph2D() );
      
      if(mgr != null && mgr.isGroupNode( end )){
        NodeRealizer r = getGraph2D().getRealizer( end );
        
        // bends are accepted only in the inner area of a group node, away from its border
        if (xPos < r.getX() + 10) return accept;
        if (xPos > r.getX() + r.getWidth() - 10) return accept;
        if (yPos < r.getY() + 10) return accept;
        if (yPos > r.getY() + r.getHeight() - 10) return accept;        
        
        return true;
      }           
    }
    
    return accept;    
  }
}
