/*
 * Keeps a Diagram model in step with its graph. The draw methods show model nodes and transitions
 * that already exist, the add and remove methods change the model for graph nodes and edges, and
 * env maps model nodes to graph nodes both ways. Copy stores the selected nodes and edges. Paste
 * recreates them with graph.createNode and createEdge, setting nextNode and nextTransition first,
 * which addNode and addEdge use in place of a fresh element. Popup menus open a referenced spec,
 * set the initial state or delete, and autoAlign animates an organic layout.
 */
package data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import nuscrUI.MainFrame;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.BufferedLayouter;
import y.layout.LabelRanking;
import y.layout.labeling.AbstractLabelingAlgorithm;
import y.layout.organic.SmartOrganicLayouter;
import y.view.EdgeRealizer;
import y.view.LayoutMorpher;

/**
 * The viewer of any Diagram: the states and transitions of an FSM, or the inputs, outputs and
 * spec references of the top diagram.
 */
public class DiagramEditor extends DiagramViewer
{
	/**
	 * Filled by copy and cleared at the start of each copy; paste only reads them, so one copy can
	 * be pasted many times.
	 */
	protected List<StoredNode> storedNodes = new ArrayList<StoredNode>( );

	protected List<StoredEdge> storedEdges = new ArrayList<StoredEdge>( );

	/** The model node (transition) that the next graph node (edge) stands for; null for a new one. */
	private NuNode nextNode;

	private Transition nextTransition;

	public DiagramEditor( Diagram model , Env env , MainFrame mainFrame )
	{
		super( model , env , mainFrame );
	}

	/** The setNodeAttr style of a node: state, initial state, input, output or spec reference. */
	protected byte nodeType( NuNode n )
	{
		// A spec reference gets 5 for an SDT, 4 for an FSM and 3 for any other spec.
		if ( n instanceof RefNode )
		{
			NuSpec spec = ( (RefNode) n ).getSpec( );
			if ( spec instanceof SDT ) return 5;
			if ( spec instanceof FSM ) return 4;
			return 3;
		}
		if ( n instanceof IONode )
		{
			// An IONode gets 7 if any transition of the model ends at it, and 6 otherwise.
			Iterator i = model.getTransitionIterator( );
			while ( i.hasNext( ) )
				if ( ( (Transition) i.next( ) ).getTarget( ) == n ) return 7;
			return 6;
		}
		return model instanceof FSM && ( (FSM) model ).getInitialState( ) == n ? (byte) 2 : (byte) 1;
	}

	/** An FSM transition shows its condition and assignments; others show nothing. */
	protected String edgeLabel( Transition t )
	{
		if ( !( t instanceof FSMTransition ) ) return "";
		FSMTransition f = (FSMTransition) t;
		return f.getConditions( ) + " / " + f.getAssignments( );
	}

	/** The name itself, or with the first number that makes it unused in the diagram and the specs. */
	protected String freeName( String base )
	{
		String name = base;
		// Tries base, then base_1, base_2 and so on. If "state" and "state_1" are both taken, i=0
		// gives "state_1", which is taken, and i=1 gives "state_2", which is returned.
		for ( int i = 0 ; Transition.find( model , name ) != null || env.getSpec( name ) != null ; i++ )
			name = base + "_" + ( i + 1 );
		return name;
	}

	protected void drawNode( NuNode n )
	{
		Node v = graph.createNode( );
		env.putNode( n , model , v );
		// i is the new node's index, so nodes fill rows of four, 200 apart across and 150 apart
		// down; the fifth node (i=4) goes to (0, 150).
		int i = graph.nodeCount( ) - 1;
		graph.setLocation( v , 200 * ( i % 4 ) , 150 * ( i / 4 ) );
		setNodeAttr( v , n.getName( ) , nodeType( n ) );
	}

	protected void drawEdge( Transition t )
	{
		// Both ends must already have graph nodes in env, so nodes are drawn before the
		// transitions between them.
		Edge e = graph.createEdge( node2ynode( t.getSource( ) ) , node2ynode( t.getTarget( ) ) );
		t.setEdge( e );
		setEdgeAttr( e , edgeLabel( t ) );
	}

	protected void addNode( Node v )
	{
		NuNode n = nextNode;
		if ( n == null )
			n = model instanceof FSM ? new NuNode( freeName( "state" ) ) : new IONode( freeName( "input" ) );
		// nextNode serves one call only; clearing it makes the next graph node get a fresh model
		// node.
		nextNode = null;
		model.addNode( n );
		env.putNode( n , model , v );
		setNodeAttr( v , n.getName( ) , nodeType( n ) );
	}

	protected void addEdge( Edge e )
	{
		Transition t = nextTransition;
		if ( t == null )
		{
			NuNode source = ynode2node( e.source( ) );
			NuNode target = ynode2node( e.target( ) );
			// A new FSM transition starts with an empty condition, empty assignments and no time
			// bounds.
			t = model instanceof FSM ? new FSMTransition( source , target , "" , "" , null , null ) : new Transition( source , target );
		}
		nextTransition = null;
		t.setEdge( e );
		model.addTransition( t );
		setEdgeAttr( e , edgeLabel( t ) );
	}

	protected void removeNode( Node v )
	{
		model.removeNode( ynode2node( v ) );
	}

	protected void removeEdge( Edge e )
	{
		Transition t = edge2Transition( e );
		if ( t != null ) model.removeTransition( t );
	}

	protected String rename( Node v , String name )
	{
		NuNode n = ynode2node( v );
		// Returns an empty string on success and a message otherwise; the name is changed only
		// after every check passes.
		if ( name.equals( "" ) || !checkNameCharacter( name ) )
			return "A name is not empty and has no spaces, signs or \"_init_\".";
		// Uniqueness is checked against the diagram for every node, and against the specs as well
		// only for a spec reference.
		if ( Transition.find( model , name ) != null || n instanceof RefNode && env.getSpec( name ) != null )
			return name + " is already used.";
		n.setName( name );
		return "";
	}

	private static JMenuItem item( String text , final Runnable action )
	{
		JMenuItem item = new JMenuItem( text );
		item.addActionListener( new ActionListener( )
		{
			public void actionPerformed( ActionEvent ev )
			{
				action.run( );
			}
		} );
		return item;
	}

	protected void addNodePopup( JPopupMenu pm , final Node v )
	{
		final NuNode n = ynode2node( v );
		if ( n instanceof RefNode )
		{
			final NuSpec spec = ( (RefNode) n ).getSpec( );
			pm.add( item( "Open " + spec.getName( ) , new Runnable( )
			{
				public void run( )
				{
					if ( spec instanceof SDT )
						mainFrame.makeSDTEditorPanel( (SDT) spec );
					else
						mainFrame.makeEditorPanel( spec , env );
				}
			} ) );
		}
		if ( model instanceof FSM )
			pm.add( item( "Initial State" , new Runnable( )
			{
				public void run( )
				{
					// old is null when there is no initial state or it has no graph node.
					// Restyling old before v means that if v was already the initial state, it
					// still ends with style 2.
					Node old = node2ynode( ( (FSM) model ).getInitialState( ) );
					( (FSM) model ).setInitialState( n );
					if ( old != null ) setNodeAttr( old , ynode2node( old ).getName( ) , (byte) 1 );
					setNodeAttr( v , n.getName( ) , (byte) 2 );
					graph.updateViews( );
				}
			} ) );
		pm.add( item( "Delete" , new Runnable( )
		{
			public void run( )
			{
				graph.removeNode( v );
			}
		} ) );
	}

	protected void addEdgePopup( JPopupMenu pm , final Edge e )
	{
		Transition t = edge2Transition( e );
		if ( t instanceof FSMTransition )
		{
			FSMTransition f = (FSMTransition) t;
			Runnable none = new Runnable( )
			{
				public void run( )
				{
				}
			};
			// These items only display the transition, so they get a do-nothing action and are
			// disabled.
			pm.add( item( "Condition: " + f.getConditions( ) , none ) ).setEnabled( false );
			pm.add( item( "Assignments: " + f.getAssignments( ) , none ) ).setEnabled( false );
			if ( f.getTimeStart( ) != null )
				pm.add( item( "Time: [" + f.getTimeStart( ) + ", " + f.getTimeEnd( ) + "]" , none ) ).setEnabled( false );
		}
		pm.add( item( "Delete" , new Runnable( )
		{
			public void run( )
			{
				graph.removeEdge( e );
			}
		} ) );
	}

	/** Stores the selected nodes, with the edges between them, for paste. */
	public void copy( )
	{
		completeSelection( );
		storedNodes.clear( );
		storedEdges.clear( );
		for ( NodeCursor nc = graph.selectedNodes( ); nc.ok( ); nc.next( ) )
			storedNodes.add( new StoredNode( ynode2node( nc.node( ) ) , nc.node( ) , graph.getX( nc.node( ) ) , graph.getY( nc.node( ) ) ) );
		for ( EdgeCursor ec = graph.selectedEdges( ); ec.ok( ); ec.next( ) )
			storedEdges.add( new StoredEdge( edge2Transition( ec.edge( ) ) , graph.getRealizer( ec.edge( ) ).createCopy( ) ) );
	}

	/** Adds copies of the stored nodes and edges under new names, PasteGap down and right, selected. */
	public void paste( )
	{
		Map<NuNode, Node> copies = new HashMap<NuNode, Node>( );
		graph.unselectAll( );
		for ( int i = 0 ; i < storedNodes.size( ) ; i++ )
		{
			StoredNode s = storedNodes.get( i );
			// Each pasted node gets an unused name; a spec reference also gets a copy of its spec
			// under that name, registered in env, and the copy's reference node becomes the pasted
			// node.
			String name = freeName( s.node.getName( ) );
			if ( s.node instanceof RefNode )
			{
				NuSpec spec = ( (RefNode) s.node ).getSpec( ).makeCopy( name );
				env.addSpec( spec );
				nextNode = spec.getRefNode( );
			}
			else
				nextNode = s.node.makeCopy( name );
			Node v = graph.createNode( );
			graph.setLocation( v , s.x + PasteGap , s.y + PasteGap );
			graph.setSelected( v , true );
			// Maps each original model node to its pasted graph node, so that edges can be
			// rejoined to the copies.
			copies.put( s.node , v );
		}
		for ( int i = 0 ; i < storedEdges.size( ) ; i++ )
		{
			StoredEdge s = storedEdges.get( i );
			Node source = copies.get( s.tr.getSource( ) );
			Node target = copies.get( s.tr.getTarget( ) );
			// Edges whose two ends were not both stored are left out.
			if ( source == null || target == null ) continue;
			NuNode from = ynode2node( source );
			NuNode to = ynode2node( target );
			nextTransition = s.tr instanceof FSMTransition ? ( (FSMTransition) s.tr ).makeCopy( from , to ) : new Transition( from , to );
			Edge e = graph.createEdge( source , target );
			// The stored realizer is copied again so that repeated pastes never share one
			// realizer.
			EdgeRealizer er = s.er.createCopy( );
			graph.setRealizer( e , er );
			// The bends are shifted by the same PasteGap as the nodes, keeping each edge's shape
			// relative to its ends.
			moveBends( er.bends( ) , PasteGap );
			graph.setSelected( e , true );
		}
		graph.updateViews( );
	}

	/** Organic layout, animated to the result (as the fault tree window aligns). */
	public void autoAlign( )
	{
		SmartOrganicLayouter layouter = new SmartOrganicLayouter( );
		layouter.setLabelLayouterEnabled( true );
		( (AbstractLabelingAlgorithm) layouter.getLabelLayouter( ) ).setProfitModel( new LabelRanking( ) );
		// BufferedLayouter computes the result without moving the graph, and LayoutMorpher then
		// animates the view from the current positions to it.
		new LayoutMorpher( view , new BufferedLayouter( layouter ).calcLayout( graph ) ).execute( );
	}

	public void autoAlignWithConfirm( )
	{
		if ( JOptionPane.showConfirmDialog( mainFrame , "Align " + model.getName( ) + " automatically?" , "Auto Align" ,
				JOptionPane.OK_CANCEL_OPTION ) == JOptionPane.OK_OPTION )
			autoAlign( );
	}
}
