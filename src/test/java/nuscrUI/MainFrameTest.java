/*
 * Drives MainFrame on a project file. Each test gets a fresh copy of the project resource, opened
 * in a shown frame, and every window is disposed afterwards. Swing work goes through onEdt, which
 * runs a Job on the Swing thread and rethrows its exception in the test thread; flush waits for
 * queued events. Menu commands are clicked later through menu, because they may open modal
 * dialogs, which answer then finds, fills in and closes. click centers a node and sends synthetic
 * mouse events to the canvas.
 */
package nuscrUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import RallaVio.FTgenerator;
import RallaVio.FaultFrame;
import RallaVio.GFaultFrame;
import RallaVio.TreeNode;
import data.DiagramViewer;
import data.Env;
import data.IONode;
import data.SystemDiagram;
import data.Transition;
import y.base.Node;
import y.geom.YRectangle;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.NodeRealizer;

public class MainFrameTest
{
	/**
	 * Gives each test a new folder, which is removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder( );

	private File file;

	MainFrame frame;

	/**
	 * Unlike a Runnable, a Job may throw checked exceptions, and onEdt carries them back to the
	 * test thread.
	 */
	interface Job
	{
		void run( ) throws Exception;
	}

	/** Top: input In1 -> SDT Out (Out := 1 when In1 < K), and the FSM Mode (Off -> On on Start). */
	@Before
	public void open( ) throws Exception
	{
		// newFile already creates an empty file, hence REPLACE_EXISTING. The resource is looked up
		// beside this class, in package nuscrUI.
		file = tmp.newFile( "project.xml" );
		Files.copy( MainFrameTest.class.getResourceAsStream( "project.xml" ) , file.toPath( ) , StandardCopyOption.REPLACE_EXISTING );
		onEdt( new Job( )
		{
			public void run( )
			{
				frame = new MainFrame( );
				frame.setVisible( true );
				frame.open( file );
			}
		} );
	}

	@After
	public void close( ) throws Exception
	{
		onEdt( new Job( )
		{
			public void run( )
			{
				// This includes dialogs and fault frames opened by the tests, so none is left over
				// for the next test to find.
				for ( Window w : Window.getWindows( ) )
					w.dispose( );
			}
		} );
	}

	static void onEdt( Job job ) throws Exception
	{
		Exception[] thrown = new Exception[ 1 ];
		SwingUtilities.invokeAndWait( new Runnable( )
		{
			public void run( )
			{
				// Only Exceptions are caught here. An Error such as a failed assertion leaves
				// invokeAndWait wrapped in an InvocationTargetException.
				try
				{
					job.run( );
				}
				catch ( Exception exc )
				{
					thrown[ 0 ] = exc;
				}
			}
		} );
		if ( thrown[ 0 ] != null ) throw thrown[ 0 ];
	}

	/** Waits until the Swing thread has run what is queued. */
	static void flush( ) throws Exception
	{
		// invokeAndWait queues behind everything already posted, so those events have run by the
		// time it returns.
		onEdt( new Job( )
		{
			public void run( )
			{
			}
		} );
	}

	/**
	 * A JMenuItem's sub-elements are followed too, because a menu's popup and its items are not
	 * among the menu's children. c itself comes first, then its descendants depth first.
	 */
	static <T> List<T> all( Component c , Class<T> type )
	{
		List<T> list = new ArrayList<T>( );
		if ( type.isInstance( c ) ) list.add( type.cast( c ) );
		if ( c instanceof JMenuItem )
			for ( MenuElement e : ( (JMenuItem) c ).getSubElements( ) )
				list.addAll( all( e.getComponent( ) , type ) );
		if ( c instanceof Container )
			for ( Component child : ( (Container) c ).getComponents( ) )
				list.addAll( all( child , type ) );
		return list;
	}

	static AbstractButton button( Component c , String text )
	{
		for ( AbstractButton b : all( c , AbstractButton.class ) )
			if ( text.equals( b.getText( ) ) ) return b;
		throw new AssertionError( "no " + text );
	}

	/** Chooses the menu item of the frame later on the Swing thread, as it may open a dialog. */
	static void menu( JFrame f , String text )
	{
		// The item is found at once, in the calling thread. Only the click waits for the Swing
		// thread, so a modal dialog cannot block the test.
		AbstractButton item = button( f.getJMenuBar( ) , text );
		SwingUtilities.invokeLater( new Runnable( )
		{
			public void run( )
			{
				item.doClick( );
			}
		} );
	}

	/** Waits for a dialog, types the text into its field, and presses OK (Cancel for null). */
	static void answer( String text ) throws Exception
	{
		// Polls up to 200 times, 50 ms apart, about ten seconds in all. Only the first showing
		// dialog is answered.
		for ( int i = 0; i < 200; i++ )
		{
			for ( Window w : Window.getWindows( ) )
				if ( w instanceof JDialog && w.isShowing( ) )
				{
					onEdt( new Job( )
					{
						public void run( )
						{
							// Every text field of the dialog gets the same text.
							for ( JTextField field : all( w , JTextField.class ) )
								field.setText( text );
							button( w , text == null ? "Cancel" : "OK" ).doClick( );
						}
					} );
					return;
				}
			Thread.sleep( 50 );
		}
		throw new AssertionError( "no dialog" );
	}

	DiagramViewer viewer( ) throws Exception
	{
		flush( );
		return frame.getViewer( );
	}

	static Node node( DiagramViewer v , String label )
	{
		for ( Node n : v.getView( ).getGraph2D( ).getNodeArray( ) )
			if ( v.getView( ).getGraph2D( ).getRealizer( n ).getLabelText( ).equals( label ) ) return n;
		throw new AssertionError( "no node " + label );
	}

	/** Centers the node (or, for null, an empty spot) and clicks it count times with the button. */
	void click( DiagramViewer v , String label , int count , int button ) throws Exception
	{
		onEdt( new Job( )
		{
			public void run( )
			{
				// Laid out first, so the canvas has its real size when its middle is taken.
				frame.validate( );
				Graph2DView view = v.getView( );
				// For null, the view is centered on (-1000, -1000), taken to be empty paper in
				// this project.
				if ( label == null )
					view.setCenter( -1000 , -1000 );
				else
				{
					NodeRealizer r = view.getGraph2D( ).getRealizer( node( v , label ) );
					view.setCenter( r.getCenterX( ) , r.getCenterY( ) );
				}
				JComponent canvas = view.getCanvasComponent( );
				int x = canvas.getWidth( ) / 2, y = canvas.getHeight( ) / 2;
				int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
				// The click count rises with i, so a count of 2 sends a single click and then a
				// double click.
				for ( int i = 1; i <= count; i++ )
				{
					canvas.dispatchEvent( new MouseEvent( canvas , MouseEvent.MOUSE_PRESSED , 0 , mask , x , y , i , false , button ) );
					// The right button sends just one press, with no release, no click and no
					// further count.
					if ( button == MouseEvent.BUTTON3 ) return;
					canvas.dispatchEvent( new MouseEvent( canvas , MouseEvent.MOUSE_RELEASED , 0 , 0 , x , y , i , false , button ) );
					canvas.dispatchEvent( new MouseEvent( canvas , MouseEvent.MOUSE_CLICKED , 0 , 0 , x , y , i , false , button ) );
				}
			}
		} );
	}

	@Test
	public void openProjectAndDoubleClickRefNodes( ) throws Exception
	{
		DiagramViewer top = viewer( );
		// the whole top diagram shows at start
		onEdt( new Job( )
		{
			public void run( )
			{
				Graph2DView v = top.getView( );
				Dimension d = v.getCanvasComponent( ).getSize( );
				// The view point is the top-left world point, and the canvas covers width / zoom
				// by height / zoom in world units.
				Rectangle2D visible = new Rectangle2D.Double( v.getViewPoint( ).x , v.getViewPoint( ).y , d.width / v.getZoom( ) , d.height / v.getZoom( ) );
				assertTrue( visible + " " + v.getGraph2D( ).getBoundingBox( ) , visible.contains( v.getGraph2D( ).getBoundingBox( ) ) );
			}
		} );
		assertEquals( "Top" , frame.tabs.getTitleAt( 0 ) );
		// The nodes are In1, Out and Mode, and the one edge runs from In1 to Out.
		assertEquals( 3 , top.getView( ).getGraph2D( ).nodeCount( ) );
		assertEquals( 1 , top.getView( ).getGraph2D( ).edgeCount( ) );

		// A double click on the SDT node opens a tab named after it, whose table holds the
		// condition in its first cell.
		click( top , "Out" , 2 , MouseEvent.BUTTON1 );
		assertEquals( "Out" , frame.tabs.getTitleAt( frame.tabs.getSelectedIndex( ) ) );
		assertEquals( "In1 < K" , all( frame.tabs.getSelectedComponent( ) , JTable.class ).get( 0 ).getValueAt( 0 , 0 ) );

		click( top , "Mode" , 2 , MouseEvent.BUTTON1 );
		// viewer() flushes first, so it returns the FSM viewer that the double click opened.
		Graph2D fsm = viewer( ).getView( ).getGraph2D( );
		assertEquals( "Mode" , viewer( ).getModel( ).getName( ) );
		assertEquals( 2 , fsm.nodeCount( ) );
		assertEquals( "Start = ON / Mode := 1" , fsm.getRealizer( fsm.getEdgeArray( )[ 0 ] ).getLabel( ).getText( ) );
		// Auto Align prompts with a dialog, which is answered with OK and an empty field.
		menu( frame , "Auto Align" );
		answer( "" );
		// the middle of the edge label lies beside the nodes
		onEdt( new Job( )
		{
			public void run( )
			{
				YRectangle b = fsm.getRealizer( fsm.getEdgeArray( )[ 0 ] ).getLabel( ).getBox( );
				for ( Node n : fsm.getNodeArray( ) )
				{
					NodeRealizer r = fsm.getRealizer( n );
					assertFalse( new Rectangle2D.Double( r.getX( ) , r.getY( ) , r.getWidth( ) , r.getHeight( ) ).contains( b.getX( ) + b.getWidth( ) / 2 , b.getY( ) + b.getHeight( ) / 2 ) );
				}
			}
		} );
	}

	static int size( TreeNode t )
	{
		// Counts t and all its descendants, which is the node count the drawn tree must match.
		int n = 1;
		for ( TreeNode c : t.childTreeNode )
			n += size( c );
		return n;
	}

	/** Single click on the output, Fault Tree Analysis with the value: GFaultFrame shows FTgenerator's tree. */
	void analyze( String output ) throws Exception
	{
		DiagramViewer top = viewer( );
		// A single click selects the output, and "1" is given as the fault value.
		click( top , output , 1 , MouseEvent.BUTTON1 );
		menu( frame , "Fault Tree Analysis..." );
		answer( "1" );
		flush( );
		GFaultFrame shown = null;
		// The last showing GFaultFrame is taken. Disposing it at the end keeps the next call from
		// finding it.
		for ( Frame f : Frame.getFrames( ) )
			if ( f instanceof GFaultFrame && f.isShowing( ) ) shown = (GFaultFrame) f;
		assertNotNull( shown );
		Env env = Env.read( file );
		// The tree is built again from the saved file with the same value, and only the node
		// counts are compared.
		TreeNode tree = new FTgenerator( ).faultTreeAnalyzer( env.getSpec( output ) , "1" , env );
		assertEquals( size( tree ) , all( shown , Graph2DView.class ).get( 0 ).getGraph2D( ).nodeCount( ) );
		shown.dispose( );
	}

	@Test
	public void faultTreeAnalysisOfSdtAndFsmOutputs( ) throws Exception
	{
		analyze( "Out" );
		analyze( "Mode" );
	}

	/** Cancel in the prompt for the fault value analyses nothing. */
	@Test
	public void cancelledFaultValueAnalysesNothing( ) throws Exception
	{
		DiagramViewer top = viewer( );
		click( top , "Mode" , 1 , MouseEvent.BUTTON1 );
		menu( frame , "Fault Tree Analysis..." );
		// The default handler is swapped for one that records anything thrown uncaught, such as on
		// the Swing thread. It is restored in finally, even when answer fails.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler( );
		Throwable[] thrown = new Throwable[ 1 ];
		Thread.setDefaultUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler( )
		{
			public void uncaughtException( Thread t , Throwable exc )
			{
				thrown[ 0 ] = exc;
			}
		} );
		try
		{
			answer( null );
			flush( );
		}
		finally
		{
			Thread.setDefaultUncaughtExceptionHandler( handler );
		}
		assertNull( thrown[ 0 ] );
	}

	@Test
	public void renameRefusesSpaceAndRenamesModelAndTab( ) throws Exception
	{
		DiagramViewer top = viewer( );
		// Opening the Out tab first lets the test check the rename on the tab title too; tab 0 is
		// then chosen again.
		click( top , "Out" , 2 , MouseEvent.BUTTON1 );
		onEdt( new Job( )
		{
			public void run( )
			{
				frame.tabs.setSelectedIndex( 0 );
			}
		} );
		// Held before renaming, so the checks read the same Env.
		Env env = frame.env;
		// The first name has a space and must be refused; the second must be accepted.
		for ( String name : new String[] { "O ut" , "Out2" } )
		{
			click( top , "Out" , 1 , MouseEvent.BUTTON3 );
			onEdt( new Job( )
			{
				public void run( )
				{
					// The right-button press shows the node's popup menu, which is the first
					// element of the selected menu path.
					JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager( ).getSelectedPath( )[ 0 ];
					button( popup , "Rename" ).doClick( );
					popup.setVisible( false );
				}
			} );
			// Rename puts an in-place text field on the canvas.
			JTextField field = all( top.getView( ).getCanvasComponent( ) , JTextField.class ).get( 0 );
			field.setText( name );
			// Posted later, because a refused name opens a modal dialog, which answer then closes.
			SwingUtilities.invokeLater( new Runnable( )
			{
				public void run( )
				{
					field.postActionEvent( );
				}
			} );
			if ( name.contains( " " ) )
			{
				answer( "" );
				// After the refusal, the spec is still under Out and nothing is stored under the
				// refused name.
				assertNotNull( env.getSpec( "Out" ) );
				assertNull( env.getSpec( name ) );
			}
		}
		flush( );
		// Node 1 of the system is Out renamed, and its tab, tab 1, carries the new title.
		assertNull( env.getSpec( "Out" ) );
		assertEquals( "Out2" , env.getSystem( ).getNode( 1 ).getName( ) );
		assertEquals( 1 , frame.getTitleIndex( "Out2" ) );
	}

	@Test
	public void addPasteAndDeleteChangeTheModel( ) throws Exception
	{
		DiagramViewer top = viewer( );
		SystemDiagram model = frame.env.getSystem( );
		Graph2D graph = top.getView( ).getGraph2D( );
		click( top , null , 1 , MouseEvent.BUTTON1 ); // edit mode: a click on empty paper adds an input
		// Three nodes plus the new input, at index 3.
		assertEquals( 4 , model.getNodeCount( ) );
		assertTrue( model.getNode( 3 ) instanceof IONode );

		onEdt( new Job( )
		{
			public void run( )
			{
				graph.setSelected( node( top , "In1" ) , true );
				graph.setSelected( node( top , "Out" ) , true );
			}
		} );
		// Both commands are queued in order on the Swing thread, and flush waits for the two.
		menu( frame , "Copy" );
		menu( frame , "Paste" );
		flush( );
		// Two copies are made, with "_1" added to each name, giving 4 + 2 = 6 nodes. The copy of
		// Out gets a spec of its own, and the copied edge becomes the second transition, from
		// In1_1.
		assertEquals( 6 , model.getNodeCount( ) );
		assertEquals( "Out_1" , model.getNode( 5 ).getName( ) );
		assertNotNull( frame.env.getSpec( "Out_1" ) );
		Transition pasted = (Transition) transitions( model ).get( 1 );
		assertEquals( "In1_1" , pasted.getSource( ).getName( ) );

		menu( frame , "Delete" ); // the pasted nodes are selected
		flush( );
		// Back to the four nodes and the one transition.
		assertEquals( 4 , model.getNodeCount( ) );
		assertEquals( 1 , transitions( model ).size( ) );
	}

	static List<Object> transitions( SystemDiagram d )
	{
		List<Object> list = new ArrayList<Object>( );
		// Copies the raw iterator into a list, so the tests can index and count transitions.
		for ( Iterator i = d.getTransitionIterator( ); i.hasNext( ); )
			list.add( i.next( ) );
		return list;
	}

	@Test
	public void findSelectsTheFirstNodeToo( ) throws Exception
	{
		DiagramViewer top = viewer( );
		menu( frame , "Find..." );
		// Find is answered with In1, and a second dialog that follows is closed with Cancel.
		answer( "In1" );
		answer( null );
		flush( );
		assertTrue( top.getView( ).getGraph2D( ).isSelected( node( top , "In1" ) ) );
	}

	@Test
	public void exampleOpensFaultFrameThatZooms( ) throws Exception
	{
		// Example, run with these arguments, must leave a FaultFrame showing.
		Example.main( new String[] { "faultframe" , file.getPath( ) , "Out" , "1" } );
		flush( );
		FaultFrame shown = null;
		for ( Frame f : Frame.getFrames( ) )
			if ( f instanceof FaultFrame && f.isShowing( ) ) shown = (FaultFrame) f;
		Component tree = all( shown , RallaVio.FaultTree.class ).get( 0 );
		int width = tree.getPreferredSize( ).width;
		menu( shown , "Zoom In" );
		flush( );
		// Zoom In scales the tree's preferred width by 1.2, within one pixel.
		assertEquals( width * 1.2 , tree.getPreferredSize( ).width , 1 );
	}
}
