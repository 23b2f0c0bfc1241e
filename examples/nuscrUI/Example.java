package nuscrUI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import RallaVio.FTgenerator;
import RallaVio.FaultFrame;
import RallaVio.TreeNode;
import data.Env;
import data.NuSpec;
import y.io.GMLIOHandler;
import y.io.PNGIOHandler;
import y.io.TiledImageOutputHandler;
import y.io.ViewPortConfigurator;
import y.view.Graph2D;
import y.view.Graph2DView;

/**
 * Starts the jobs that the program itself does not start, one case each, reading the input named
 * on the command line:
 *   faultframe PROJECT SPEC FAULT  the plain fault tree window for the tree that FTgenerator
 *                                  computes for the spec SPEC of the project file and the fault.
 *   tiles GML OUT.png WIDTH SCALE TILEWIDTH TILEHEIGHT
 *                                  the GML graph clipped to its bounds, WIDTH pixels wide times
 *                                  SCALE, as PNG tiles of at most TILEWIDTH x TILEHEIGHT named
 *                                  OUT{column}_{row}.png, with their table in OUT.html.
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
		else if ( args.length == 7 && args[ 0 ].equals( "tiles" ) )
		{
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
		else
			System.err.println( "usage: Example faultframe PROJECT SPEC FAULT\n"
					+ "       Example tiles GML OUT.png WIDTH SCALE TILEWIDTH TILEHEIGHT" );
	}

	private static void writeTiles( String[ ] args ) throws IOException
	{
		Graph2D graph = new Graph2D( );
		InputStream in = new FileInputStream( args[ 1 ] );
		try
		{
			new GMLIOHandler( ).read( graph , in );
		}
		finally
		{
			in.close( );
		}
		Graph2DView view = new Graph2DView( graph );
		view.setScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER ,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		ViewPortConfigurator configurator = new ViewPortConfigurator( );
		configurator.setGraph2D( graph );
		configurator.setClipType( ViewPortConfigurator.CLIP_GRAPH );
		configurator.setSizeType( ViewPortConfigurator.SIZE_USE_CUSTOM_WIDTH );
		configurator.setCustomWidth( Integer.parseInt( args[ 3 ] ) );
		configurator.setScalingFactor( Double.parseDouble( args[ 4 ] ) );
		configurator.configure( view );
		TiledImageOutputHandler tiles = new TiledImageOutputHandler( new PNGIOHandler( ) );
		tiles.setMaximumTileSize( Integer.parseInt( args[ 5 ] ) , Integer.parseInt( args[ 6 ] ) );
		tiles.setHTMLTableGenerationActive( true );
		tiles.write( graph , args[ 2 ] );
	}
}
