/*
 * Draws a tree of TreeNode objects as a diagram in a yFiles Graph2DView held by this panel. The
 * constructor first lays the tree out in plain coordinates: addTree walks it children-first, gives
 * each leaf the next slot 220 units to the right and each parent the midpoint of its first and
 * last child, 200 units per level, and records nodes in fn and parent-child links in fln.
 * showGraph then turns those records into graph nodes, edges matched by coordinates, elbow bends
 * and per-type shapes, so it must run after addTree. The other methods switch edit permissions,
 * zoom, and re-layout the graph with an animated organic layout.
 */
package RallaVio;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.BufferedLayouter;
import y.layout.LabelRanking;
import y.layout.labeling.AbstractLabelingAlgorithm;
import y.layout.organic.OrganicLayouter;
import y.layout.organic.SmartOrganicLayouter;
import y.view.EditMode;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.Graph2DViewActions;
import y.view.ImageNodeRealizer;
import y.view.LayoutMorpher;
import y.view.PolyLineEdgeRealizer;
import y.view.ShapeNodeRealizer;

public class GFaultTree extends JPanel{

	
	protected Graph2DView view;
	protected FaultFrame faultFrame;

	protected boolean needAlign = false;
	protected EditMode editmode;

	protected Graph2D graph;
	double zoomFactor = 1;

	
	/**
	 * Layout records in the order addTree appends them, children before parent and root last;
	 * showGraph and the shape methods pair entry i with graph node i.
	 */
	protected ArrayList<GFaultNode> fn = new ArrayList<GFaultNode>();
	/**
	 * Parent-to-child links stored as coordinate pairs; setEdge finds their end nodes by matching
	 * these coordinates against fn.
	 */
	protected ArrayList<GFaultLine> fln = new ArrayList<GFaultLine>();
	/**
	 * Holds only the nodes created for non-gate types, so its positions do not line up with fn.
	 */
	protected ArrayList<Node> nd = new ArrayList<Node>();
	/**
	 * Deepest depth that addTree has reached.
	 */
	protected int depthNum = 0;
	/**
	 * Next free x for a leaf; each leaf takes it and advances it by 220, so leaves sit side by
	 * side in visit order.
	 */
	protected int right = 0;	
	
	
	/**
	 * Order matters: addTree must fill fn and fln before showGraph reads them, and editmode is
	 * created last, so the mode setters work only once construction is done.
	 */
	public GFaultTree(TreeNode tn)
	{
		view = new Graph2DView();
		this.graph = view.getGraph2D();
		needAlign = true;
		view.setAntialiasedPainting(true);
		
		view.fitContent();
		view.setScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		view.setZoom(1.0f);
		addTree(tn, 0, 0);
		showGraph();
		initialize();
		graph.updateViews();
		
		editmode = new EditMode();
		view.addViewMode(editmode);
		editmode.showNodeTips(true);
		editmode.allowBendCreation(true);
		editmode.allowMoveSelection(true);
		editmode.allowMoving(true);
		editmode.allowResizeNodes(false);
		// Turns node and edge creation off while keeping the moving rights granted just above.
		setEditMode();
	
	}
	
	/**
	 * Also freezes moving, so nodes can only be selected.
	 */
	public void setSelectionMode()
	{ 
	
		editmode.allowEdgeCreation(false);
		editmode.allowNodeCreation(false);
		editmode.allowMoving(false);
	
	}
	/**
	 * Unlike setSelectionMode, this leaves moving as it was.
	 */
	public void setEditMode() 
	{ 	
		editmode.allowEdgeCreation(false);
		editmode.allowNodeCreation(false);
	}

	
	/**
	 * Clears the selection first, then lets drags between nodes create edges but not nodes.
	 */
	public void setCreateEdgeMode() 
	{ 
		
		graph.unselectAll();
		editmode.allowEdgeCreation(true);
		editmode.allowNodeCreation(false);
	
	
	}
	
	public void setZoom(double zoom){
		view.setZoom(zoom);
	}
	
	
	protected void initialize() {
		setLayout(new BorderLayout());
		Graph2DViewActions actions = new Graph2DViewActions(view);
		 ActionMap amap = actions.createActionMap();
		 InputMap imap = actions.createDefaultInputMap(amap);
		 view.getCanvasComponent().setActionMap(amap);
		 view.getCanvasComponent().setInputMap(
		 JComponent.WHEN_FOCUSED, imap);
		 // The keypad bindings are added after the maps are installed; the canvas holds these same
		 // map objects, so the new keys still take effect.
		 imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), "ZOOM IN");
		 amap.put("ZOOM IN", new Zoom(view));
		 imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), "ZOOM OUT");
		 amap.put("ZOOM OUT", new mZoom(view));
		 
		 add(view, BorderLayout.CENTER);
		 view.getCanvasComponent().setActionMap(amap);
		 view.getCanvasComponent().setInputMap(
		JComponent.WHEN_FOCUSED, imap);
		 
	}
	/**
	 * Creates one graph node per fn entry, in fn order, so graph node i stands for fn entry i;
	 * types above 2 get an image realizer, the rest the default realizer.
	 */
	public void showGraph()
	{
		
		for(int i=0;i<fn.size();i++){
			
			if(fn.get(i).nodetype>2){
				graph.createNode(new ImageNodeRealizer());
				
			}else{
			this.nd.add(graph.createNode());
			}
			
			if(new TreeGenerator().getCountNode()<=graph.N()){
				System.out.println("무한루프!!!"+new TreeGenerator().getCountNode()+" "+graph.N());
			}
			
			// Position comes straight from addTree, e.g. x=110, y=0 for a root over leaves at 0
			// and 220.
			graph.setLocation(graph.getNodeArray()[i], fn.get(i).x, fn.get(i).y);
			if(fn.get(i).content!=null){
				graph.setLabelText(graph.getNodeArray()[i],fn.get(i).content );
			}
			if(fn.get(i).y==0){
				graph.setLocation(fn.get(i).x, fn.get(i).y);
			}
		}
		
			// Edges and bends are placed while nodes still have their default size; setNodeShape
			// and setGateShape resize them afterwards.
			setEdge();
		
					
			setNodeShape();
			setGateShape();
			
	}
	
	/**
	 * For each link, connects the node whose coordinates equal the parent end to the node equal to
	 * the child end; coordinates act as keys, so two entries at one point would both match, and a
	 * link with no match leaves its slot null.
	 */
	public void setEdge()
	{
		y.base.Edge [] eg = new y.base.Edge[fln.size()];
		for(int i=0; i<fln.size();i++)
		{
			for(int j=0;j<fn.size();j++)
			{
				if((fln.get(i).px==fn.get(j).x ) && ( fln.get(i).py == fn.get(j).y ))
				{
					for(int k=0;k<fn.size();k++)
					{
					
						if((fln.get(i).cx==fn.get(k).x ) && ( fln.get(i).cy == fn.get(k).y ))
						{
					
							eg[i]=graph.createEdge(graph.getNodeArray()[j],graph.getNodeArray()[k]);
						}
					
					}
				}
			}
		}
		// Passes the link count, not the number of edges actually created.
		setBend(eg.length);
	}
	/**
	 * Gives the first egCount edges an elbow: both bends lie 80 below the source centre, one under
	 * the source and one under the target. Example: source centre (110, c), target centre x 0
	 * gives bends (110, c+80) and (0, c+80).
	 */
	public void setBend(int egCount)
	{
		for(int i=0; i<egCount; i++)
		{
		    Graph2D g = (Graph2D) graph.getEdgeArray()[i].getGraph();
		    if (graph != g) {
			System.err.println("setEdgeAttr(): node doesn't belonged to the graph");
		    }
		    PolyLineEdgeRealizer er = (PolyLineEdgeRealizer) graph.getRealizer(graph.getEdgeArray()[i]);
		    if (er == null) {
			System.err.println("setEdgeAttr(): null realizer");
		    }

		    double x = 0.0, y = 0.0;      
		    x = graph.getRealizer(graph.getEdgeArray()[i].source()).getCenterX();
		    y = graph.getRealizer(graph.getEdgeArray()[i].source()).getCenterY();
		    er.appendBend(x, y+80);
		    x = graph.getRealizer(graph.getEdgeArray()[i].target()).getCenterX();
		    er.appendBend(x, y+80);
		      
		}
	}
	/**
	 * Types 0, 1 and 2 become a 120x60 3D rectangle, a 100x100 ellipse and a 120x80 diamond; the
	 * cast relies on these nodes having the default realizer be a ShapeNodeRealizer.
	 */
	public void setNodeShape()
	{
		for(int i=0;i<fn.size();i++)
		{
			if(fn.get(i).nodetype<3){
				Graph2D g = (Graph2D) graph.getNodeArray()[i].getGraph();
			    if (graph != g) {
				System.err.println("setNodeAttr(): node doesn't belonged to the graph");
			    }
			    ShapeNodeRealizer nr = (ShapeNodeRealizer)graph.getRealizer(graph.getNodeArray()[i]);
			    if (nr == null) {
				System.err.println("setNodeAttr(): null realizer");
			    }
			    
			    switch(fn.get(i).nodetype){
				case 0:
					nr.setSize(120.0, 60.0);
					
					nr.setShapeType(ShapeNodeRealizer.RECT_3D);
					break;
				case 1:
					nr.setSize(100.0, 100.0);
					nr.setShapeType(ShapeNodeRealizer.ELLIPSE);
					break;
				case 2:
					nr.setSize(120.0, 80.0);
					nr.setShapeType(ShapeNodeRealizer.DIAMOND);
					break;
			    }
			}
		}
	}
	/**
	 * Types 3 and 4 get a 70x70 AND or OR image loaded from resources beside this class; a higher
	 * type keeps an image realizer with no image set.
	 */
	public void setGateShape(){
		
		for(int i=0;i<fn.size();i++)
		{
			if(fn.get(i).nodetype>2){
				Graph2D g = (Graph2D) graph.getNodeArray()[i].getGraph();
			    if (graph != g) {
				System.err.println("setNodeAttr(): node doesn't belonged to the graph");
			    }
			    
			    Toolkit tempToolkit = Toolkit.getDefaultToolkit();
			    Image AndImg = tempToolkit.getImage(getClass().getResource("AND_gate.png"));
			    Image OrImg = tempToolkit.getImage(getClass().getResource("OR_gate.png"));
			    ImageNodeRealizer inr = (ImageNodeRealizer)graph.getRealizer(graph.getNodeArray()[i]);
			    if (inr == null) {
				System.err.println("setGateShape(): null realizer");
			    }
			    
			    switch(fn.get(i).nodetype){
			    
				case 3:
					inr.setSize(70.0, 70.0);
					inr.setImage(AndImg);
					break;
				case 4:
					inr.setSize(70.0, 70.0);
					inr.setImage(OrImg);
					break;
			    }
			}
		}
	}
	
	
	
	
		/**
		 * Lays out tn's subtree children-first and returns tn's x. A leaf takes the field right as
		 * its x, a parent the midpoint of its first and last child's x, and every node sits at y =
		 * 200*depth. Example: a root with two leaves gives leaves x=0 and x=220 and the root
		 * x=110, y=0.
		 */
		public int addTree(TreeNode tn, int depth, int left)
		{
			int leftChild = 0; int rightChild=0;
			int tempLeft=left;
			depthNum=depth>depthNum?depth:depthNum;
			GFaultNode tempFN=null;
			int mx=0,my=0,cx=0,cy=0;
			for(TreeNode tt: tn.childTreeNode){
				rightChild = addTree(tt, depth+1, tempLeft);
				if(tn.childTreeNode.indexOf(tt)==0) leftChild=rightChild;
				tempLeft += 220;
			}
			if(tn.childTreeNode.size()!=0){
				left = (leftChild+rightChild)/2;
				mx=left; my=depth*200;
				// Scans fn backwards: this node's children were the last nodes appended at
				// depth+1, and deeper descendants fail the depth test, so the first
				// childTreeNode.size() hits are exactly its children, in reverse order.
				int i=1, CCount=0;
				while(CCount < tn.childTreeNode.size()){
					if(fn.get(fn.size()-i).y/200 == depth+1){
						tempFN=fn.get(fn.size()-i);
						cx=tempFN.x; cy=tempFN.y;
						addLine(mx, my, cx, cy);
						CCount++;
					}
					i++;
				}
			}
			else{
				left=right;
				right += 220;
			}
			// Appended after all its children, so fn ends with the root.
			addEvent(tn, depth, left);
			return left;
		}
		
		public void addLine(int mx, int my, int cx, int cy){
			fln.add(new GFaultLine(mx, my, cx, cy));
		}
		
		/**
		 * Records one node at (left, 200*depth); a null label becomes empty text.
		 */
		public void addEvent(TreeNode t, int depth, int left){
			
			GFaultNode node = new GFaultNode();
			node.nodetype = t.type;
			node.x=left;
			node.y=200*depth;
			if(t.label!=null){
				node.content = t.label;
			}
			else{
				node.content="";
			}
			fn.add(node);	
				
		}
		
			
		/**
		 * Builds a fixed sample: four nodes labelled 0 to 3, nodes 1 to 3 at y=100 with x -100, 0
		 * and 100, and an edge from node 0 to each.
		 */
		public void setGraph()
		{
			y.base.Node [] nodes=new y.base.Node[4];
			for(int i=0;i<4;i++)
			{
				nodes[i]=graph.createNode();
				graph.setLabelText(nodes[i],new StringBuilder().append(i).toString());
			}
			graph.setLocation(nodes[1],-100.0,100.0);
			graph.setLocation(nodes[2],0.0,100.0);
			graph.setLocation(nodes[3],100.0,100.0);
			
			y.base.Edge [] eg=new y.base.Edge[3];
			for(int i=0 ;i<3;i++)
			{
				eg[i]=graph.createEdge(nodes[0],nodes[i+1]);
			}
			graph.setLocation(100.0,0);
		}


	public Graph2DView getView() {
		return view;
	}
	
	 protected void drawNode(FaultNode node)
	    {
	        
	    }
	 
	 
	 /**
	  * Zoom in by 1.2 and out by 0.8 are not inverses: one of each leaves 0.96 of the starting
	  * zoom.
	  */
	 public void zoomIn()
		{
		  view.setZoom(view.getZoom() * 1.2);
		  view.updateView();
		}  
	 
	 public void zoomOut()
		{
		  view.setZoom(view.getZoom() * 0.8);
		  view.updateView();
		}
	 
	 /**
	  * Zooms to the union of the selected nodes' bounding boxes, capped at 2; does nothing when no
	  * node is selected.
	  */
	 public void selected()
		{
		  Graph2D g = view.getGraph2D();
		  NodeCursor nc = g.selectedNodes();
		  if (!nc.ok()) {
		    return;
		  }
		  Rectangle2D box = g.getRealizer(nc.node()).getBoundingBox();
		  nc.next();
		  while (nc.ok()) {
		    // Grows box in place to cover this node too.
		    g.getRealizer(nc.node()).calcUnionRect(box);
		    nc.next();
		  }
		  view.zoomToArea(box.getX(), box.getY(), box.getWidth(), box
		    .getHeight());
		  if (view.getZoom() > 2) {
		    view.setZoom(2);
		  }
		  view.updateView();
		}
	 
	 public void fitToSize()
		{
		  view.fitContent();
		  view.updateView();
		}
	 
	    /**
	     * Cancelling the dialog aborts; any text that is not an integer counts as 0.
	     */
	    public void autoAlignWithConfirm()
	    {
	        String input = JOptionPane.showInputDialog(this,
	                "Minimal node distance: (0 to auto calculate)", "0");
	        if (input == null)
	        	return;
	        int distance;
	        try
	        {
	            distance = Integer.parseInt(input);
	        }
	        catch (NumberFormatException exc)
	        {
	            distance = 0;
	        }
	        autoAlign(distance);
	    }
	    /**
	     * Each edge gets a preferred length of 300 through a temporary edge map registered as a
	     * data provider. BufferedLayouter computes the layout, LayoutMorpher animates to it, and
	     * only then are the provider removed and the map disposed.
	     */
	    public void autoAlign(int distance)
	    {
	        int preferredEdgeLength = 300;
	        EdgeMap preferredEdgeLengthMap = view.getGraph2D().createEdgeMap();
	        view.getGraph2D().addDataProvider(OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA,
	                preferredEdgeLengthMap);
	        SmartOrganicLayouter layouter = new SmartOrganicLayouter();
	        layouter.setLabelLayouterEnabled(true);
	        ((AbstractLabelingAlgorithm)layouter.getLabelLayouter()).setProfitModel(new LabelRanking());

	        layouter.setMinimalNodeDistance(distance);
	        EdgeCursor ec = graph.edges();
	        while (ec.ok()) {
	        	Edge edge = ec.edge();
		        preferredEdgeLengthMap.set(edge,null);
		        preferredEdgeLengthMap.setInt(edge, preferredEdgeLength);
		        ec.next();
	        }
	        new LayoutMorpher(view, new BufferedLayouter(layouter).calcLayout(view.getGraph2D()))
	                .execute();
	        view.getGraph2D().removeDataProvider(OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA);
	        view.getGraph2D().disposeEdgeMap(preferredEdgeLengthMap);
	    }
}
