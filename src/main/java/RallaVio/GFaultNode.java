package RallaVio;

/**
 * Plain data holder for a drawn fault-tree node: a shape type, a label, and the corner and center
 * coordinates.
 */
public class GFaultNode {
	//data members
    public    int                              nodetype;
    /**
     * nodetype holds one of the shape codes used by TreeGenerator.
     */
    public    String                       content;
    /**  Graph Fault Node의 left corner의 X 위치*/
    public    int                                     x;
    /**  Graph Fault Node의 left corner의 Y 위치*/
    public    int                                     y;
    /**Graph Fault Node의 center의 X 위치*/
    protected int                                     cx;
    /**  Graph Fault Node의 center의 Y 위치*/
    protected int                                     cy;
}
