package data;

import RallaVio.FSMAnalyzer;
import RallaVio.FTgenerator;
import RallaVio.GFaultFrame;
import RallaVio.TreeNode;
import RallaVio.Zoom;
import RallaVio.mZoom;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import nuscrUI.MainFrame;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.GraphEvent;
import y.base.GraphListener;
import y.base.Node;
import y.base.NodeCursor;
import y.io.GMLIOHandler;
import y.view.Arrow;
import y.view.Bend;
import y.view.BendCursor;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.EditMode;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.Graph2DViewActions;
import y.view.NodeRealizer;
import y.view.PopupMode;
import y.view.ShapeNodeRealizer;
import y.view.ViewMode;
import y.view.YLabel;

public abstract class DiagramViewer extends JPanel
{
	protected Graph2DView view;

	protected EditMode editMode;

	protected Graph2D graph;

	protected Diagram model;

	protected Env env;

	protected boolean needAlign = false; // need auto align or not

	protected MainFrame mainFrame;

	protected EditMode editmode;
	
	double zoom = 1d;
	public Node selectedIONode;

	public DiagramViewer( Diagram model, Env env, MainFrame mainFrame )
	{
		this.model = model;
		this.env = env;
		this.mainFrame = mainFrame;
		// With no stored graph, a new one is built from the model data and attached to it, so
		// later viewers of the same model reuse it instead of rebuilding.
		if ( model.getSubGraph() == null )
		{
			// the graph is not constructed
			// reconstruct
			System.out.println( "Reconstructing the graph" );
			view = new Graph2DView( );
			graph = view.getGraph2D( );
			model.setSubGraph( graph );
			// Nodes are drawn before edges; edges need both endpoint nodes to exist.
			makeGraphFromData( );
			// need auto align here
			needAlign = true;

			view.setAntialiasedPainting( true );
			view.fitContent( );

			view.setScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
			view.setZoom( 1.0 );
		}
		else
		{
			System.out.println( "load edited graph" );
			// loading from saved information
			graph = model.getSubGraph( );
			view = new Graph2DView( graph );

			view.setAntialiasedPainting( true );
			view.fitContent( );

			view.setScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
			view.setZoom( 1.0 );
		}
		// initialize must run after view is created on both paths, since it wires key bindings to
		// view's canvas.
		initialize( );

		//  add listeners 
		view.addViewMode( new ClickListener( ) ); // double click a node to open its sdt
		view.addViewMode( new ViewerPopup( ) );
		// Registered after the initial build, so drawing the model's own nodes does not echo back
		// into the model as new additions.
		graph.addGraphListener( new NuGraphListener( ) );
		graph.updateViews( );

		editmode = new EditMode( );
		view.addViewMode( editmode );
		editmode.showNodeTips( true );
		editmode.allowBendCreation( true );
		editmode.allowMoveSelection( true );
		editmode.allowMoving( true );
		editmode.allowResizeNodes( false );

		// edit mode is the default
		setEditMode( );
	}

	/**
	 * SetSelectionMode: can't create edges and node
	 */
	public void setSelectionMode( )
	{
		editmode.allowEdgeCreation( false );
		editmode.allowNodeCreation( false );
	}

	/**
	 * setEditMode:can't create edges ,but can create node
	 */
	public void setEditMode( )
	{
		editmode.allowEdgeCreation( false );
		editmode.allowNodeCreation( true );
	}

	/**
	 * setCreateEdgeMode: can create edges ,but can't create node.
	 */
	public void setCreateEdgeMode( )
	{
		// Clearing the selection first avoids dragging selected nodes while the user draws an
		// edge.
		graph.unselectAll( );//unselect all selected nodes
		editmode.allowEdgeCreation( true );
		editmode.allowNodeCreation( false );
	}
	/**
	 * set zoom
	 * @param zoom
	 */
	public void setZoom( double zoom )
	{
		view.setZoom( zoom );
	}

	protected void initialize( )
	{
		setLayout( new BorderLayout( ) );

		// install default bindings for keyboard actions
		Graph2DViewActions actions = new Graph2DViewActions( view );
		ActionMap amap = actions.createActionMap( );
		InputMap imap = actions.createDefaultInputMap( amap );
		view.getCanvasComponent( ).setActionMap( amap );
		view.getCanvasComponent( ).setInputMap( JComponent.WHEN_FOCUSED, imap );

		// need manual modifications for supporting copy/cut/paste
		imap.put( KeyStroke.getKeyStroke( "ctrl C" ), "COPY" );
		amap.put( "COPY", new CopyAction( ) );

		imap.put( KeyStroke.getKeyStroke( "ctrl V" ), "PASTE" );
		amap.put( "PASTE", new PasteAction( ) );

		imap.put( KeyStroke.getKeyStroke( "ctrl X" ), "CUT" );
		amap.put( "CUT", new CutAction( ) );

		imap.put( KeyStroke.getKeyStroke( "ctrl A" ), "SELECTALL" );
		amap.put( "SELECTALL", new SelectAllAction( ) );
		imap.put( KeyStroke.getKeyStroke( KeyEvent.VK_ADD, 0 ), "ZOOM IN" );
		amap.put( "ZOOM IN", new Zoom(view) );
		imap.put( KeyStroke.getKeyStroke( KeyEvent.VK_SUBTRACT , 0 ), "ZOOM OUT" );
		amap.put( "ZOOM OUT", new mZoom(view) );
		// add to GUI
		add( view , BorderLayout.CENTER );

		// Reinstalled after the extra bindings so the canvas holds the final maps.
		view.getCanvasComponent( ).setActionMap( amap );
		view.getCanvasComponent( ).setInputMap( JComponent.WHEN_FOCUSED, imap );
	}
	public Diagram getModel()
	{
		return model;
	}
	public Graph2DView getView(){
		return view;
	}
	/**
	 * construct the graph with nodes and edges in model
	 */
	protected void makeGraphFromData( )
	{
		// first remove all entries for data-visualization maps
		// since these entries are members of data, not diagram
		env.removeAll( model );

		Iterator nodes = model.getNodeIterator( );
		while ( nodes.hasNext( ) )
		{
			NuNode n = (NuNode) nodes.next( );
			drawNode( n );
		}

		Iterator transitions = model.getTransitionIterator( );
		while ( transitions.hasNext( ) )
		{
			Transition t = (Transition) transitions.next( );
			drawEdge( t );
		}
	}


	protected abstract void drawNode( NuNode n );

	protected abstract void drawEdge( Transition t );


	protected abstract void addNode( Node n );

	protected abstract void addEdge( Edge e );

	protected abstract void removeNode( Node n );

	protected abstract void removeEdge( Edge e );

	// Forwards node and edge creation and removal in the graph to the model.
	// When a node is removed from the graph, all of its edges
	// are removed as well
	private class NuGraphListener implements GraphListener
	{
		public void onGraphEvent( GraphEvent ev )
		{
			Graph2D graph = (Graph2D) ev.getGraph( );
			// Event type codes: 0 node added, 1 edge added, 2 node about to be removed, 3 node
			// removed, 4 edge about to be removed, 5 edge removed. Removals are forwarded on the
			// "pre" events while the element still has its data.
			switch ( ev.getType( ) )
			{
				case 0:
					System.out.println( "event: add node" );
					if(ev.getData() instanceof Node)
						addNode( (Node) ev.getData( ) );
					else
						System.err.println( "! Unexpected type: " + ev.getData( )
								+ ", should be Node." );
					break;
				case 1:
					System.out.println( "event: add transition" );
					if(ev.getData() instanceof Edge)
						addEdge( (Edge) ev.getData( ) );
					else
						System.err.println( "! Unexpected type: " + ev.getData( ) + ", should be Edge." );
					break;
				case 2:
					System.out.println( "event: pre remove node" );
					if(ev.getData() instanceof Node)
						removeNode( (Node) ev.getData( ) );
					else
						System.err.println( "! Unexpected type: " + ev.getData( ) + ", should be Node." );
					break;
				case 3:
					System.out.println( "event: post remove state" );
					break;
				case 4:
					System.out.println( "event: pre remove edge" );
					if(ev.getData() instanceof Edge)
						removeEdge( (Edge) ev.getData( ) );
					else
						System.err.println( "! Unexpected type: " + ev.getData( ) + ", should be Edge." );
					break;
				case 5:
					System.out.println( "event: post remove edge" );
					break;
			}
			// Views repaint after every event, including unrecognised types.
			graph.updateViews( );
		}
	}

	private class ClickListener extends ViewMode
	{
		@Override
		public void mouseClicked( MouseEvent ev )
		{
			// on double-click, open an editing window for the hit node;
			// on single click, remember the hit node

			if ( ev.getClickCount( ) == 2 )
			{

				double x = translateX( ev.getX( ) );
				double y = translateY( ev.getY( ) );
				// Hit testing uses world coordinates, so view pixels are translated first.
				Node hitNode = getHitInfo( x , y ).getHitNode( );

				if ( hitNode != null ) {
					System.out.println( "Mouse double clicked: " + hitNode );

					NuNode node = ynode2node(hitNode);
					// Only nodes that refer to a spec open an editor; an SDT gets its own editor
					// panel.
					if (node!=null&&node instanceof RefNode) { 
						NuSpec spec = ( (RefNode) node ).getSpec( ); // find the sdt
						if ( spec instanceof SDT ) {
							mainFrame.makeSDTEditorPanel( (SDT) spec );
						} else {
							mainFrame.makeEditorPanel( spec , env);
						}
					}
					getGraph2D( ).updateViews( );
				}
			}
			else if ( ev.getClickCount( ) == 1 ) {
				double x = translateX( ev.getX( ) );
				double y = translateY( ev.getY( ) );
				Node hitNode = getHitInfo( x , y ).getHitNode( );
				if ( hitNode != null ) {
					System.out.println( "Mouse double clicked: " + hitNode );
					selectedIONode = hitNode;
				}
			}
		}
	}

	public static void dumpGraph( String filename , Graph2D graph )
	{
		GMLIOHandler ioh = new GMLIOHandler( );
		try ( FileOutputStream out = new FileOutputStream( filename ) )
		{
			ioh.write( graph , out );
		}
		catch ( IOException exc )
		{
			System.err.println( exc.getMessage( ) );
		}
	}

	// Set of convenience functions for setting node's and edge's attributes, used by subclasses

	public void setNodeAttr( Node n , String name , byte type )
	{
	  try
	  {
		Graph2D g=(Graph2D)n.getGraph();
		// A node from another graph is only reported; the realizer is still looked up in this
		// viewer's graph.
		if (graph!=g)
		  System.err.println("setNodeAttr(): node doesn't belonged to the graph");
	    // Throws ClassCastException if the realizer is not a ShapeNodeRealizer; only a null
	    // realizer is caught below.
	    ShapeNodeRealizer nr = (ShapeNodeRealizer) graph.getRealizer( n );
	    if (nr==null) System.err.println("setNodeAttr(): null realizer");
	    // Type values outside 1 to 7 leave size and shape unchanged but still set the label.
	    switch ( type )
	    {
	      case 1:
			nr.setSize( 110 , 110 );
		    nr.setShapeType( ShapeNodeRealizer.ELLIPSE );
		    nr.setFillColor( Color.white );
		    break;
		  case 2:
			nr.setSize( 100 , 100 );
		    nr.setShapeType( ShapeNodeRealizer.ELLIPSE );
		    break;
		  case 3:
			nr.setSize( 120 , 30 );
		    nr.setShapeType( ShapeNodeRealizer.RECT );
		    nr.setFillColor( Color.white );
		    break;
		  case 4:
			nr.setSize( 110 , 60 );
		    nr.setShapeType( ShapeNodeRealizer.ELLIPSE );
		    nr.setFillColor( Color.pink );
		    break;
		  case 5:
			nr.setSize( 110 , 50 );
		    nr.setShapeType( ShapeNodeRealizer.ROUND_RECT );
		    nr.setFillColor( Color.yellow );
		    break;
	      case 6:
		    nr.setSize( 70, 70 );
		    nr.setShapeType( ShapeNodeRealizer.ELLIPSE );
		    nr.setFillColor( Color.white );
		    break;
		  case 7:
		    nr.setSize( 70, 70 );
		    nr.setShapeType( ShapeNodeRealizer.ELLIPSE );
		    nr.setFillColor( Color.cyan );
		    break;
	    }
	    nr.setLabelText( name );
	  }catch(NullPointerException exc){  
		  JOptionPane.showMessageDialog(this, "setNodeAttr(): Exception occured.\nRecommend to save current work and restart the application.");
		  return;
	  }
	}

	public static void setEdgeAttr( Edge e , String label )
	{
		EdgeRealizer er = ( (Graph2D) e.getGraph( ) ).getRealizer( e );
		er.getLabel( ).setAlignment( (byte) 0 );
		er.getLabel( ).setFontSize( 11 );
		er.setLabelText( label );
		er.setTargetArrow( Arrow.STANDARD );
	}

	/**
	 * Substrings a name may not contain, checked by checkNameCharacter. The last entry is a whole
	 * word, not a single character.
	 */
	public static String[] forbiddenSubstrings = { " "
			, ";"
			, ":"
			, "."
			, ","
			, "="
			, "+"
			, "-"
			, "*"
			, "/"
			, "\""
			, "'"
			, "\\"
			, "|"
			, "("
			, ")"
			, "{"
			, "}"
			, "["
			, "]"
			, "<"
			, ">"
			, "`"
			, "~"
			, "?"
			, "!"
			, "@"
			, "#"
			, "$"
			, "%"
			, "^"
			, "&"
			, "_init_"
	};

	static final double PasteGap = 100.0;

	/**
	 * Returns true if name doesn't contain any of the above keywords or reserved
	 * words
	 */
	public static boolean checkNameCharacter( String name )
	{
		boolean ret = true;
		for ( int i = 0 ; i < forbiddenSubstrings.length ; i++ )
		{
			// Plain substring matching: "a_init_b" fails on "_init_", and "a b" fails on the
			// space.
			ret &= ( name.indexOf( forbiddenSubstrings[ i ] ) == -1 );
		}
		return ret;
	}

	// look-up functions

	/**
	 * Looks for the yChart node map to a given NuSpc node in the diagram,
	 * not in the environment
	 */
	protected Node node2ynode( NuNode node )
	{
		return env.node2ynode( node , model );
	}

	protected NuNode ynode2node( Node ynode )
	{
		return env.ynode2node( ynode );
	}

	protected Transition edge2Transition( Edge e )
	{
		Iterator ts = model.getTransitionIterator( );
		while ( ts.hasNext( ) )
		{
			Transition t = (Transition) ts.next( );
			// Linear search by edge identity; returns null when no transition owns the edge.
			if ( e.equals( t.getEdge( ) ) ) return t;
		}
		return null;
	}

	// popups


	class ViewerPopup extends PopupMode
	{

		@Override
		public JPopupMenu getNodePopup( Node v )
		{
			JPopupMenu pm = new JPopupMenu( );
			NodeRealizer r = view.getGraph2D( ).getRealizer( v );
			YLabel label = r.getLabel( );
			pm.add( new EditNodeLabel( label , v ) );
			addNodePopup( pm , v );
			return pm;
		}

		@Override
		public JPopupMenu getEdgeLabelPopup( EdgeLabel el )
		{
			JPopupMenu pm = new JPopupMenu( );
			addEdgePopup( pm , el.getEdge( ) );
			return pm;
		}

	}

	/**
	 * Add node information and operations to the popup menu
	 * @param pm Popup menu
	 * @param v the node
	 */
	protected abstract void addNodePopup( JPopupMenu pm , Node v );

	/**
	 * Add edge information and operations to the popup menu
	 * @param pm Popup menu
	 * @param e the edge
	 */
	protected abstract void addEdgePopup( JPopupMenu pm , Edge e );


	class EditNodeLabel extends AbstractAction
	{
		YLabel label;

		String oldlabel;

		Node n;

		EditNodeLabel( YLabel label , Node n )
		{
			super( "Rename" );
			this.label = label;
			this.n = n;
		}

		public void actionPerformed( ActionEvent e )
		{
			oldlabel = new String( label.getText( ) );
			view.openLabelEditor( label , label.getLocation( ).getX( ) , label.getLocation( )
					.getY( ) , new RenameListener( ) , true );
		}

		// called when the label editor is closed
		class RenameListener implements PropertyChangeListener
		{
			public void propertyChange( PropertyChangeEvent evt )
			{
				// trim the new label name
				String labelstr = label.getText( ).trim( );

				// An unchanged name skips rename, which also means a whitespace-only edit is
				// trimmed back without a check.
				if ( !labelstr.equals( oldlabel ) )
				{
					// only try to rename the node if the name is not the same
					System.out.println( "Label edited: " + oldlabel + " to " + labelstr );

					// Stop and prompt message window if rename not successful
					String msg = rename( n , labelstr );
					// rename signals success with an empty message; on failure the old text is
					// restored.
					if ( !msg.equals( "" ) )
					{
						JOptionPane
								.showMessageDialog( null , "Cannot rename "
										+ oldlabel
										+ " to "
										+ labelstr
										+ ":\n" + msg );
						label.setText( oldlabel );
						return;
					}

					// search if the old text is in tab index, then replace with new name
					int idx = mainFrame.getTitleIndex( oldlabel );
					if ( idx != -1 )
						mainFrame.setTitleAt( idx , labelstr );
				}
				label.setText( labelstr );
			}
		}
	}


	public void fitToSize( )
	{
		view.fitContent( );
		view.updateView( );
	}

	public void deleteSelection( )
	{
		view.getGraph2D( ).removeSelection( );
		view.getGraph2D( ).updateViews( );
	}

	public void zoomOut( )
	{
		// Each step scales by 0.8, so zoomOut followed by zoomIn gives 0.96 of the start zoom, not
		// the original.
		view.setZoom( view.getZoom( ) * 0.8 );
		view.updateView( );
	}

	public void zoomIn( )
	{
		view.setZoom( view.getZoom( ) * 1.2 );
		view.updateView( );
	}

	public void selected( ){
		Graph2D g = view.getGraph2D();
		//if there are selected nodes, fit to content of selected nodes
		NodeCursor nc = g.selectedNodes();
		if (nc.ok())
		{
			// The box starts from the first selected node and grows to cover each later one.
			Rectangle2D box = g.getRealizer(nc.node()).getBoundingBox();
			nc.next();
			while (nc.ok())
			{
				NodeRealizer r = g.getRealizer(nc.node());
				r.calcUnionRect(box);
				nc.next();
			}
			view.zoomToArea(box.getX(), box.getY(), box.getWidth(), box.getHeight());
			// The zoom is capped at 2.0, so a single small node is not blown up to fill the view.
			if (view.getZoom()>2.0d)
				view.setZoom(2.0d);
			view.updateView();
		}
		else
			return;
	}

	//*** the rename function returns "" if successful, otherwise return error
	// message
	protected abstract String rename( Node ynode , String newname );

	public abstract void autoAlignWithConfirm( );

	public abstract void autoAlign( );

	public abstract void copy( );

	public abstract void paste( );

	private final static String nullName = null;

	public void cut( )
	{
		// Copy runs before the delete, so the selection is still present when copied.
		copy( );
		deleteSelection( );
	}

	public void selectAll( )
	{
		graph.selectAllNodesAndBends( true );
	}

	/**
	 * Selects the edges between selected nodes, or, if only edges are
	 * selected, their terminal nodes
	 */
	protected void completeSelection( )
	{
		NodeCursor selectedNode = graph.selectedNodes( );
		EdgeCursor selectedEdge = graph.selectedEdges( );
		// Nodes take priority: when any node is selected, only edges with both ends selected are
		// added, and no edge-only pass runs.
		if ( selectedNode.ok( ) )
		{
			// if nodes were selected, select all edges between them as well
			EdgeCursor ec = graph.edges( );
			while ( ec.ok( ) )
			{
				Edge e = ec.edge( );
				if ( cursorContains( selectedNode , e.source( ) )
						&& cursorContains( selectedNode , e.target( ) ) ) graph.setSelected( e , true );
				ec.next( );
			}
			selectedEdge = graph.selectedEdges( );
		}
		else if ( selectedEdge.ok( ) )
		{
			// if only edges were selected, select their terminal nodes as well
			while ( selectedEdge.ok( ) )
			{
				Edge e = selectedEdge.edge( );
				graph.setSelected( e.source( ) , true );
				graph.setSelected( e.target( ) , true );
				selectedEdge.next( );
			}
			selectedNode = graph.selectedNodes( );
		}
		graph.updateViews( );
	}

	protected boolean cursorContains( NodeCursor nc , Node n )
	{
		// Linear scan that rewinds the cursor on both exits, so the caller can reuse it for the
		// next query.
		while ( nc.ok( ) )
		{
			if ( nc.node( ) == n )
			{
				nc.toFirst( );
				return true;
			}
			else
			{
				nc.next( );
			}
		}
		nc.toFirst( );
		return false;
	}

	class CopyAction extends AbstractAction
	{
		public void actionPerformed( ActionEvent e )
		{
			copy( );
		}
	}

	class PasteAction extends AbstractAction
	{
		public void actionPerformed( ActionEvent e )
		{
			paste( );
		}
	}

	class CutAction extends AbstractAction
	{
		public void actionPerformed( ActionEvent e )
		{
			cut( );
		}
	}

	class SelectAllAction extends AbstractAction
	{
		public void actionPerformed( ActionEvent e )
		{
			selectAll( );
		}
	}

	//**** Info stored  for Copy/Paste 

	class StoredNode
	{ // for Copy/Paste in subclasses
		public NuNode node;
		public Node ynode;
		public double x;
		public double y;

		public StoredNode( NuNode node , Node ynode , double x , double y )
		{
			this.node = node;
			this.ynode = ynode;
			this.x = x;
			this.y = y;
		}
	}

	class StoredEdge
	{
		public Transition tr;
		public EdgeRealizer er;

		public StoredEdge( Transition tr , EdgeRealizer er )
		{
			this.tr = tr;
			this.er = er;
		}
	}

	protected void moveBends( BendCursor bc , double pix )
	{
		while ( bc.ok( ) )
		{
			Bend bend =  bc.bend( );
			System.out.println( "moveBends(): " + bend + " moved by " + pix );
			// Both coordinates move by the same offset, matching a diagonal paste shift such as
			// PasteGap.
			bend.setLocation( bend.getX( ) + pix , bend.getY( ) + pix );
			bc.next( );
		}
	}

	public void onFind( )
	{
		System.out.println( ">>DiagramViewer.onFind()" );

		// do not include this into the for cycle below
		String pattern = "";
		String prevpat = "";
		// With no nodes the loop never runs and no dialog is shown.
		int nodeCount = graph.getNodeArray( ).length;
		int lastfound = -1;

		// search for node name in graph
		// repeat until the user presses Cancel (only if the graph has nodes)
		while ( nodeCount > 0 )
		{
			// prompt user for a name
			pattern = JOptionPane.showInputDialog( mainFrame , "Find node name (regex)" , pattern );

			// stop if user pressed Cancel
			if ( pattern == null )
				return;

			// an invalid regular expression is asked for again
			Pattern regex;
			try
			{
				regex = Pattern.compile( pattern );
			}
			catch ( PatternSyntaxException exc )
			{
				continue;
			}

			// start over if a differenet pattern than previous is given
			if ( !pattern.equals( prevpat ) )
				lastfound = -1;

			// then let prevpat be pattern for next search
			prevpat = pattern;

			System.out.println( "Find start at " + lastfound );

			// search graph using the given pattern
			for ( int i = lastfound + 1 ; i < nodeCount ; i++ )
			{
				Node node = graph.getNodeArray( )[ i ];
				NodeRealizer nr = graph.getRealizer( node );
				String label = nr.getLabelText( );
				// The whole label must match the pattern as a regular expression.
				if ( regex.matcher( label ).matches( ) )
				{

					System.out.println( "Found at index " + i );

					// if found, select the node, move it to the center of
					// the viewer, and store index for next search
					graph.unselectAll( );
					graph.setSelected( node , true );
					view.setCenter( nr.getX( ) , nr.getY( ) );
					lastfound = i;
					break;
				}
			}
		}
	}
	
	public void faultTreeAnalyze( Frame frame )
	{
		TreeNode rootNode = new TreeNode();
		FTgenerator fta = new FTgenerator();
		new FSMAnalyzer();


		System.out.println( ">>DiagramViewer.faultTreeAnalyze()" );
		String faultValue = "";
		// The fault text is asked for before selectedIONode is checked, so the dialog appears even
		// with no node chosen.
		faultValue = JOptionPane.showInputDialog( mainFrame , "insert fault of " + selectedIONode + ":" , faultValue );
		// Cancel analyses nothing
		if ( faultValue == null )
			return;
		
	    if (selectedIONode!=null)
		{
			NuNode node = ynode2node(selectedIONode);
			// Ref nodes analyze their referenced spec, while IO nodes look the spec up by name in
			// env. Any other spec kind opens the editor with an empty root.
			if (node!=null&&node instanceof RefNode) { 
				NuSpec spec = ( (RefNode) node ).getSpec( ); // find the sdt or fsm
				if ( spec instanceof SDT ) {
					rootNode = fta.faultTreeAnalyzer(spec,faultValue,env);	
				}
				else if ( spec instanceof FSM ){
					rootNode = fta.faultTreeAnalyzer(spec,faultValue,env);
				}

				new GFaultFrame(rootNode);
			}
			else if (node!=null&&node instanceof IONode) {
				NuSpec spec = env.getSpec(node.getName());
				if ( spec instanceof SDT ) {
					rootNode = fta.faultTreeAnalyzer(spec,faultValue,env);	
				}
				else if ( spec instanceof FSM ){
					rootNode = fta.faultTreeAnalyzer(spec,faultValue,env);
				}

				new GFaultFrame(rootNode);
			}
		}
		System.out.println(selectedIONode+" --> inserted fault is: " + faultValue);
	}	
}
