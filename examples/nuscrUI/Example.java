package nuscrUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import RallaVio.FTgenerator;
import RallaVio.FaultFrame;
import RallaVio.TreeNode;
import data.Env;
import data.NuSpec;
import y.base.Node;
import y.io.GMLIOHandler;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.GraphTreeModel;
import y.view.NavigationMode;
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
 *   hierarchy GML                  the grouped graph of the GML file in a view with the
 *                                  hierarchy edit mode, beside a tree of its groups whose
 *                                  selection follows the graph's and back.
 *   navigation GML                 the graph of the GML file in a view whose modes a ViewControl
 *                                  switches: navigation (drag pans, right drag scrolls) or edit.
 */
public class Example
{
	public static void main( String[] args ) throws Exception
	{
		if ( args.length == 4 && args[ 0 ].equals( "faultframe" ) )
		{
			Env env = Env.read( new File( args[ 1 ] ) );
			NuSpec spec = env.getSpec( args[ 2 ] );
			TreeNode tree = new FTgenerator( ).faultTreeAnalyzer( spec , args[ 3 ] , env );
			SwingUtilities.invokeLater( ( ) -> new FaultFrame( null , args[ 2 ] + " = " + args[ 3 ] , tree )
					.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE ) );
		}
		else if ( args.length == 2 && args[ 0 ].equals( "hierarchy" ) )
		{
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
			System.err.println( "usage: Example faultframe PROJECT SPEC FAULT | hierarchy GML | navigation GML" );
	}

	/** Reads the GML file into a new graph that has a hierarchy. */
	private static Graph2D read( String file ) throws IOException
	{
		Graph2D graph = new Graph2D( );
		new HierarchyManager( graph );
		InputStream in = new FileInputStream( file );
		try
		{
			new GMLIOHandler( ).read( graph , in );
		}
		finally
		{
			in.close( );
		}
		return graph;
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
		final HierarchyManager hm = HierarchyManager.getInstance( graph );
		Graph2DView view = new Graph2DView( graph );
		view.addViewMode( new HierarchyEditMode( ) );
		// the tree of the hierarchy: the root graph, then the nodes each group holds
		final GraphTreeModel model = new GraphTreeModel( graph )
		{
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
				return Arrays.asList( children( parent ) ).indexOf( child );
			}

			public boolean isLeaf( Object node )
			{
				return node != graph && !hm.isGroupNode( ( Node ) node );
			}

			private Object[] children( Object parent )
			{
				return hm.getChildren( parent == graph ? null : ( Node ) parent ).toArray( );
			}
		};
		final JTree tree = new JTree( model )
		{
			public String convertValueToText( Object value , boolean selected , boolean expanded ,
					boolean leaf , int row , boolean focus )
			{
				return value == graph ? "graph" : graph.getLabelText( ( Node ) value );
			}
		};
		tree.setSelectionModel( new HierarchyTreeSelectionModel( hm ) );
		hm.addHierarchyListener( new HierarchyListener( )
		{
			public void hierarchyChange( HierarchyEvent e )
			{
				model.postEvent( );
				expandAll( tree );
			}
		} );
		expandAll( tree );
		show( "Groups" , new JSplitPane( JSplitPane.HORIZONTAL_SPLIT , new JScrollPane( tree ) , view ) );
	}

	private static void expandAll( JTree tree )
	{
		for ( int i = 0 ; i < tree.getRowCount( ) ; i++ )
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
		} );
		JToolBar bar = new JToolBar( );
		ButtonGroup group = new ButtonGroup( );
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
