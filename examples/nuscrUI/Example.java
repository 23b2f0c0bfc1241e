package nuscrUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import RallaVio.FTgenerator;
import RallaVio.FaultFrame;
import RallaVio.TreeNode;
import data.Env;
import data.NuSpec;
import y.base.Edge;
import y.base.Node;
import y.io.GMLIOHandler;
import y.io.PNGIOHandler;
import y.io.TiledImageOutputHandler;
import y.io.ViewPortConfigurator;
import y.layout.hierarchic.HierarchicLayouter;
import y.layout.hierarchic.LinearSegmentsDrawer;
import y.layout.hierarchic.MedianDrawerWrapper;
import y.module.RandomLayoutModule;
import y.module.YModule;
import y.option.ColorListCellRenderer;
import y.option.ColorOptionItem;
import y.option.CommentOptionItem;
import y.option.ComponentOptionItem;
import y.option.FileOptionItem;
import y.option.OptionHandler;
import y.option.OptionItem;
import y.view.BendCursor;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.Graph2DUndoManager;
import y.view.Graph2DView;
import y.view.GraphTreeModel;
import y.view.MoveSelectionMode;
import y.view.NavigationMode;
import y.view.NodeRealizer;
import y.view.View;
import y.view.ViewChangeListener;
import y.view.ViewContainer;
import y.view.ViewControl;
import y.view.ViewMode;
import y.view.hierarchy.HierarchyEditMode;
import y.view.hierarchy.HierarchyEvent;
import y.view.hierarchy.HierarchyListener;
import y.view.hierarchy.HierarchyManager;
import y.view.hierarchy.HierarchyTreeSelectionModel;

/**
 * Starts the jobs that the program itself does not start, one case each, reading the input named
 * on the command line:
 *   faultframe PROJECT SPEC FAULT  the plain fault tree window for the tree that FTgenerator
 *                                  computes for the spec SPEC of the project file and the fault.
 *   module NAME IN OUT [KEY=VALUE...]  runs the module y.module.NAME on the GML graph IN with its
 *                                  options' defaults (or the values given), prints the exit status
 *                                  and writes the graph as GML to OUT. NAME may join several
 *                                  modules with '+', run in turn on the graph, each taking the
 *                                  values of its own options; SELECT=A,B,A-C selects the nodes
 *                                  labelled A and B and the edges from A to C.
 *   options                        a dialog with the editor of one option item of each kind and
 *                                  a list of the standard colours; prints the values on OK.
 *   undo GML                       reads the GML graph with an undo manager listening, makes four
 *                                  edits (a move, a node removal, a new edge, a layout run), then
 *                                  undoes and redoes them step by step, writing the graph after
 *                                  each step; last the undo depth is cut to 2.
 *   tiles GML OUT.png WIDTH SCALE TILEWIDTH TILEHEIGHT
 *                                  the GML graph clipped to its bounds, WIDTH pixels wide times
 *                                  SCALE, as PNG tiles of at most TILEWIDTH x TILEHEIGHT named
 *                                  OUT{column}_{row}.png, with their table in OUT.html.
 *   hierarchic DRAWER IN OUT       lays out the GML graph IN in layers, with the x coordinates
 *                                  from the linear segments drawer (DRAWER "linear") or from it
 *                                  wrapped for median placement ("median"), and writes it as GML
 *                                  to OUT.
 *   hierarchy GML                  the grouped graph of the GML file in a view with the
 *                                  hierarchy edit mode, beside a tree of its groups whose
 *                                  selection follows the graph's and back.
 *   navigation GML                 the graph of the GML file in a view whose modes a ViewControl
 *                                  switches: navigation (drag pans, right drag scrolls) or edit.
 */
public class Example
{
	/**
	 * Dispatches on the first argument and the exact argument count. Anything unmatched prints the
	 * usage and does nothing else. The window cases build their windows on the event thread and
	 * let main return.
	 */
	public static void main( String[] args ) throws Exception
	{
		if ( args.length == 4 && args[ 0 ].equals( "faultframe" ) )
		{
			Env env = Env.read( new File( args[ 1 ] ) );
			NuSpec spec = env.getSpec( args[ 2 ] );
			// The tree is computed on the main thread before any window exists, so a failing
			// project, spec or fault ends main with no window.
			TreeNode tree = new FTgenerator( ).faultTreeAnalyzer( spec , args[ 3 ] , env );
			SwingUtilities.invokeLater( new Runnable( )
			{
				public void run( )
				{
					// Closing this window ends the JVM, as nothing else here does.
					new FaultFrame( null , args[ 2 ] + " = " + args[ 3 ] , tree ).setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
				}
			} );
		}
		else if ( args.length >= 4 && args[ 0 ].equals( "module" ) )
		{
			Graph2D graph = new Graph2D( );
			read( graph , args[ 2 ] );
			// split takes a regular expression, where a bare '+' is a quantifier, so it is
			// escaped.
			for ( String name : args[ 1 ].split( "\\+" ) )
			{
				// NAME must be the simple name of a class in y.module with a no-argument
				// constructor. A wrong name throws out of main before OUT is written.
				YModule module = ( YModule ) Class.forName( "y.module." + name ).getDeclaredConstructor( ).newInstance( );
				OptionHandler oh = module.getOptionHandler( );
				// Every KEY=VALUE goes to each module in the chain. Keys the module has no item
				// for are skipped, so one list serves all modules. SELECT is applied again before
				// each module and only adds to the selection.
				for ( int i = 4; i < args.length; i++ )
				{
					// An argument without '=' gives indexOf -1 and makes substring throw.
					String key = args[ i ].substring( 0 , args[ i ].indexOf( '=' ) );
					// The value is everything after the first '=', so it may itself contain '='.
					String value = args[ i ].substring( args[ i ].indexOf( '=' ) + 1 );
					if ( key.equals( "SELECT" ) )
						select( graph , value.split( "," ) );
					else if ( oh.getItem( key ) != null )
						oh.set( key , value );
				}
				module.start( graph );
				System.out.println( "exit status " + ( module.getExitStatus( ) == YModule.SUCCESS ? "SUCCESS" : "" + module.getExitStatus( ) ) );
			}
			// Written once, after the whole chain, whatever exit status a module reported.
			new GMLIOHandler( ).write( graph , args[ 3 ] );
		}
		else if ( args.length == 1 && args[ 0 ].equals( "options" ) )
		{
			JList colours = new JList( new Color[] { Color.black , Color.blue , Color.cyan , Color.darkGray , Color.gray , Color.green ,
					Color.lightGray , Color.magenta , Color.orange , Color.pink , Color.red , Color.white , Color.yellow } );
			colours.setCellRenderer( new ColorListCellRenderer( ) );
			// Four colours are shown and the other nine scroll.
			colours.setVisibleRowCount( 4 );
			OptionHandler oh = new OptionHandler( "OPTIONS" );
			oh.addItem( new CommentOptionItem( "One item of each kind; OK prints their values." , 12 ) );
			oh.addBool( "BOOL" , false );
			oh.addDouble( "DOUBLE" , 1 , 0 , 10 );
			oh.addEnum( "ENUM" , new String[] { "NORTH" , "EAST" , "SOUTH" , "WEST" } , 0 );
			oh.addItem( new ColorOptionItem( "COLOR" , Color.black , true , true , true , true ) );
			oh.addItem( new FileOptionItem( "FILE" , "." ) );
			oh.addItem( new ComponentOptionItem( "STANDARD_COLOURS" , new JScrollPane( colours ) ) );
			// Each name must be one the handler holds. Both loops call methods on getItem's result
			// without a null check.
			String[] names = { "_COMMENT" , "BOOL" , "DOUBLE" , "ENUM" , "COLOR" , "FILE" , "STANDARD_COLOURS" };
			// Zero rows means any number of rows. Each item fills one row: label, then editor.
			JPanel panel = new JPanel( new GridLayout( 0 , 2 , 8 , 8 ) );
			for ( int i = 0; i < names.length; i++ )
			{
				OptionItem item = oh.getItem( names[ i ] );
				// An item that hides its name still gets an empty label, so the two-column pairing
				// holds.
				panel.add( new JLabel( item.wantsVisibleName( ) ? item.getName( ) : "" ) );
				panel.add( item.getEditor( ) );
			}
			if ( JOptionPane.showConfirmDialog( null , panel , "Options" , JOptionPane.OK_CANCEL_OPTION ) == JOptionPane.OK_OPTION )
				for ( int i = 0; i < names.length; i++ )
				{
					OptionItem item = oh.getItem( names[ i ] );
					// && stops at a failed check, so an invalid editor value is never adopted and
					// prints as "invalid".
					Object value = item.checkEditorValue( ) && item.adoptEditorValue( ) ? item.getValue( ) : "invalid";
					// The component item's value is the scroll pane itself, so the list's
					// selection is printed instead.
					System.out.println( names[ i ] + " = " + ( value instanceof JScrollPane ? "list, selected " + colours.getSelectedValue( ) : value ) );
				}
			// Runs on OK and on Cancel. The dialog started the AWT event thread, which would
			// otherwise keep the JVM alive.
			System.exit( 0 );
		}
		else if ( args.length == 2 && args[ 0 ].equals( "undo" ) )
			undo( args[ 1 ] );
		else if ( args.length == 7 && args[ 0 ].equals( "tiles" ) )
		{
			// The view is built on the event thread while main waits. run cannot throw a checked
			// IOException, so it is wrapped, and invokeAndWait rethrows it as an
			// InvocationTargetException.
			SwingUtilities.invokeAndWait( new Runnable( )
			{
				public void run( )
				{
					try
					{
						writeTiles( args );
					}
					catch ( IOException e )
					{
						throw new RuntimeException( e );
					}
				}
			} );
		}
		else if ( args.length == 4 && args[ 0 ].equals( "hierarchic" ) )
		{
			Graph2D graph = new Graph2D( );
			read( graph , args[ 2 ] );
			HierarchicLayouter layouter = new HierarchicLayouter( );
			// Any DRAWER other than "median", including typos, leaves the layouter's own drawer
			// unchanged.
			if ( args[ 1 ].equals( "median" ) )
				layouter.setDrawer( new MedianDrawerWrapper( new LinearSegmentsDrawer( ) ) );
			layouter.doLayout( graph );
			new GMLIOHandler( ).write( graph , args[ 3 ] );
		}
		else if ( args.length == 2 && args[ 0 ].equals( "hierarchy" ) )
		{
			// read(String) attaches a HierarchyManager, which showHierarchy finds with
			// getInstance. The file is read on the main thread; only the window is built on the
			// event thread.
			final Graph2D graph = read( args[ 1 ] );
			SwingUtilities.invokeLater( new Runnable( )
			{
				public void run( )
				{
					showHierarchy( graph );
				}
			} );
		}
		else if ( args.length == 2 && args[ 0 ].equals( "navigation" ) )
		{
			final Graph2D graph = read( args[ 1 ] );
			SwingUtilities.invokeLater( new Runnable( )
			{
				public void run( )
				{
					showNavigation( graph );
				}
			} );
		}
		else
			System.err.println( "usage: Example faultframe PROJECT SPEC FAULT | module NAME IN OUT [KEY=VALUE...] | options | undo GML\n"
					+ "       Example tiles GML OUT.png WIDTH SCALE TILEWIDTH TILEHEIGHT | hierarchic linear|median IN OUT\n"
					+ "       Example hierarchy GML | navigation GML" );
	}

	/** Selects the nodes whose labels are listed and the edges listed as SOURCE-TARGET labels. */
	private static void select( Graph2D graph , String[] items )
	{
		// Each item is tried both as a node label and as "SOURCE-TARGET". All nodes sharing a
		// label are selected, and nothing is ever unselected.
		for ( String item : items )
		{
			for ( Node n : graph.getNodeArray( ) )
				if ( graph.getRealizer( n ).getLabelText( ).equals( item ) )
					graph.setSelected( n , true );
			for ( Edge e : graph.getEdgeArray( ) )
				if ( ( graph.getRealizer( e.source( ) ).getLabelText( ) + "-" + graph.getRealizer( e.target( ) ).getLabelText( ) ).equals( item ) )
					graph.setSelected( e , true );
		}
	}

	/**
	 * The file needs at least four nodes, since indices 0 to 3 are used. The first node is moved,
	 * the third removed, and an edge added from the fourth to the second.
	 */
	private static void undo( String file ) throws Exception
	{
		Graph2D graph = new Graph2D( );
		read( graph , file );
		Graph2DUndoManager um = new Graph2DUndoManager( );
		// As graph listener the manager records structural edits. As backup handler it keeps
		// realizer states, so moves and layouts can be undone too.
		graph.addGraphListener( um );
		graph.setBackupRealizersHandler( um );
		// Holds the original elements plus the new edge, so removed ones are still printed and
		// tagged.
		List<Object> items = new ArrayList<Object>( );
		// Fixed at read time, so the indices keep naming the same nodes after the removal.
		Node[] nodes = graph.getNodeArray( );
		for ( Node n : nodes )
			items.add( n );
		for ( Edge e : graph.getEdgeArray( ) )
			items.add( e );
		print( "read" , graph , um , items );

		// move the selected first node by (40, 20) with a mouse drag in MoveSelectionMode
		MoveSelectionMode move = new MoveSelectionMode( );
		// The mode acts through a view, so it is attached to one, though the view is never shown.
		new Graph2DView( graph ).addViewMode( move );
		// The mode drags the selection, so the node is selected first and the press lands on its
		// centre.
		graph.setSelected( nodes[ 0 ] , true );
		double x = graph.getCenterX( nodes[ 0 ] );
		double y = graph.getCenterY( nodes[ 0 ] );
		move.mousePressedLeft( x , y );
		move.mouseDraggedLeft( x + 40 , y + 20 );
		move.mouseReleasedLeft( x + 40 , y + 20 );
		print( "move " + graph.getRealizer( nodes[ 0 ] ).getLabelText( ) , graph , um , items );
		graph.removeNode( nodes[ 2 ] );
		print( "remove " + graph.getRealizer( nodes[ 2 ] ).getLabelText( ) , graph , um , items );
		// Kept in items so that undoing it shows the edge as removed.
		items.add( graph.createEdge( nodes[ 3 ] , nodes[ 1 ] ) );
		print( "add edge" , graph , um , items );
		new RandomLayoutModule( ).start( graph );
		print( "layout" , graph , um , items );

		// Undo goes through the actions, so their enabled state is printed next to canUndo.
		while ( um.canUndo( ) )
		{
			um.getUndoAction( ).actionPerformed( null );
			print( "undo" , graph , um , items );
		}
		while ( um.canRedo( ) )
		{
			um.getRedoAction( ).actionPerformed( null );
			print( "redo" , graph , um , items );
		}
		// Cut after the redos, so the last loop shows how many of the four steps remain undoable.
		um.setMaximumUndoDepth( 2 );
		while ( um.canUndo( ) )
		{
			um.undo( );
			print( "undo at depth 2" , graph , um , items );
		}
	}

	/** Writes the step, whether undo and redo are possible (and their actions enabled), each node's box and each edge's ends and bends. */
	private static void print( String step , Graph2D graph , Graph2DUndoManager um , List<Object> items )
	{
		System.out.println( step + ": canUndo " + um.canUndo( ) + "/" + um.getUndoAction( ).isEnabled( ) + ", canRedo "
				+ um.canRedo( ) + "/" + um.getRedoAction( ).isEnabled( ) );
		for ( Object o : items )
		{
			// An element no longer in graph reports another owner and is tagged removed.
			String gone = ( o instanceof Node ? ( (Node) o ).getGraph( ) : ( (Edge) o ).getGraph( ) ) == graph ? "" : " (removed)";
			if ( o instanceof Node )
			{
				NodeRealizer r = graph.getRealizer( (Node) o );
				System.out.println( "  node " + r.getLabelText( ) + " " + r.getX( ) + "," + r.getY( ) + " " + r.getWidth( ) + "x"
						+ r.getHeight( ) + gone );
				continue;
			}
			Edge e = (Edge) o;
			EdgeRealizer r = graph.getRealizer( e );
			String line = "  edge " + graph.getRealizer( e.source( ) ).getLabelText( ) + "->" + graph.getRealizer( e.target( ) ).getLabelText( );
			for ( BendCursor bc = r.bends( ); bc.ok( ); bc.next( ) )
				line += " " + bc.bend( ).getX( ) + "," + bc.bend( ).getY( );
			System.out.println( line + gone );
		}
	}

	/**
	 * Runs on the event thread. args holds GML in [1], output in [2], width in [3], scale in [4]
	 * and the maximum tile size in [5] and [6]. A non-number throws NumberFormatException, which
	 * is not wrapped.
	 */
	private static void writeTiles( String[] args ) throws IOException
	{
		Graph2D graph = new Graph2D( );
		read( graph , args[ 1 ] );
		Graph2DView view = new Graph2DView( graph );
		view.setScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER ,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		ViewPortConfigurator configurator = new ViewPortConfigurator( );
		configurator.setGraph2D( graph );
		configurator.setClipType( ViewPortConfigurator.CLIP_GRAPH );
		configurator.setSizeType( ViewPortConfigurator.SIZE_USE_CUSTOM_WIDTH );
		configurator.setCustomWidth( Integer.parseInt( args[ 3 ] ) );
		configurator.setScalingFactor( Double.parseDouble( args[ 4 ] ) );
		// Sets the view's clip and zoom. It has to come before write so the tiles use them.
		configurator.configure( view );
		TiledImageOutputHandler tiles = new TiledImageOutputHandler( new PNGIOHandler( ) );
		tiles.setMaximumTileSize( Integer.parseInt( args[ 5 ] ) , Integer.parseInt( args[ 6 ] ) );
		// The table of tiles goes next to them, in OUT.html.
		tiles.setHTMLTableGenerationActive( true );
		tiles.write( graph , args[ 2 ] );
	}

	/** Reads the GML file into a new graph that has a hierarchy. */
	private static Graph2D read( String file ) throws IOException
	{
		Graph2D graph = new Graph2D( );
		// The manager binds itself to the graph in its constructor. It is created before reading
		// and is later found with getInstance.
		new HierarchyManager( graph );
		read( graph , file );
		return graph;
	}

	/** Reads the GML file into the graph. */
	private static void read( Graph2D graph , String file ) throws IOException
	{
		// finally closes the stream even when the GML read throws.
		InputStream in = new FileInputStream( file );
		try
		{
			new GMLIOHandler( ).read( graph , in );
		}
		finally
		{
			in.close( );
		}
	}

	private static void show( String title , Component content )
	{
		JFrame frame = new JFrame( title );
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.getContentPane( ).add( content );
		frame.pack( );
		frame.setVisible( true );
	}

	private static void showHierarchy( final Graph2D graph )
	{
		// Finds the manager that read(String) attached.
		final HierarchyManager hm = HierarchyManager.getInstance( graph );
		Graph2DView view = new Graph2DView( graph );
		view.addViewMode( new HierarchyEditMode( ) );
		// the tree of the hierarchy: the root graph, then the nodes each group holds
		final GraphTreeModel model = new GraphTreeModel( graph )
		{
			// The root is the graph itself, not a node. children maps it to null, the top level of
			// the hierarchy.
			public Object getRoot( )
			{
				return graph;
			}

			public Object getChild( Object parent , int index )
			{
				return children( parent )[ index ];
			}

			public int getChildCount( Object parent )
			{
				return children( parent ).length;
			}

			public int getIndexOfChild( Object parent , Object child )
			{
				// indexOf gives -1 for a non-child, as TreeModel expects.
				return Arrays.asList( children( parent ) ).indexOf( child );
			}

			public boolean isLeaf( Object node )
			{
				// Only the graph and nodes reach the model, so the cast holds.
				return node != graph && !hm.isGroupNode( (Node) node );
			}

			private Object[] children( Object parent )
			{
				// Recomputed on every call, so the tree always reflects the current hierarchy
				// without caching.
				return hm.getChildren( parent == graph ? null : (Node) parent ).toArray( );
			}
		};
		final JTree tree = new JTree( model )
		{
			public String convertValueToText( Object value , boolean selected , boolean expanded ,
					boolean leaf , int row , boolean focus )
			{
				return value == graph ? "graph" : graph.getRealizer( (Node) value ).getLabelText( );
			}
		};
		// Ties the tree's selection to the graph's, in both directions.
		tree.setSelectionModel( new HierarchyTreeSelectionModel( hm ) );
		hm.addHierarchyListener( new HierarchyListener( )
		{
			public void hierarchyChange( HierarchyEvent e )
			{
				// postEvent tells the tree its structure changed. Rows are then expanded again so
				// new groups show open.
				model.postEvent( );
				expandAll( tree );
			}
		} );
		expandAll( tree );
		show( "Groups" , new JSplitPane( JSplitPane.HORIZONTAL_SPLIT , new JScrollPane( tree ) , view ) );
	}

	private static void expandAll( JTree tree )
	{
		// getRowCount grows as rows open, so one pass also reaches nested groups.
		for ( int i = 0; i < tree.getRowCount( ); i++ )
			tree.expandRow( i );
	}

	private static void showNavigation( Graph2D graph )
	{
		final Graph2DView view = new Graph2DView( graph );
		// a container of this one view, which never changes
		final ViewControl control = new ViewControl( new ViewContainer( )
		{
			public View getCurrentView( )
			{
				return view;
			}

			public void addViewChangeListener( ViewChangeListener l )
			{
			}

			public void removeViewChangeListener( ViewChangeListener l )
			{
			}
		} );
		JToolBar bar = new JToolBar( );
		// The group makes the two mode buttons exclusive.
		ButtonGroup group = new ButtonGroup( );
		// doClick selects Navigate and fires its listener, so the view starts in navigation mode.
		addModeButton( "Navigate" , new NavigationMode( ) , control , bar , group ).doClick( );
		addModeButton( "Edit" , new HierarchyEditMode( ) , control , bar , group );
		JPanel panel = new JPanel( new BorderLayout( ) );
		panel.add( bar , BorderLayout.NORTH );
		panel.add( view , BorderLayout.CENTER );
		show( "Navigation" , panel );
	}

	private static JToggleButton addModeButton( String text , final ViewMode mode ,
			final ViewControl control , JToolBar bar , ButtonGroup group )
	{
		JToggleButton button = new JToggleButton( text );
		button.addActionListener( new ActionListener( )
		{
			public void actionPerformed( ActionEvent e )
			{
				control.setMode( mode );
			}
		} );
		group.add( button );
		bar.add( button );
		return button;
	}
}
