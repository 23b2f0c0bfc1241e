package nuscrUI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import RallaVio.FTgenerator;
import RallaVio.FaultFrame;
import RallaVio.TreeNode;
import data.Env;
import data.NuSpec;
import y.io.GMLIOHandler;
import y.layout.hierarchic.HierarchicLayouter;
import y.layout.hierarchic.LinearSegmentsDrawer;
import y.layout.hierarchic.MedianDrawerWrapper;
import y.view.Graph2D;

/**
 * Starts the jobs that the program itself does not start, one case each, reading the input named
 * on the command line:
 *   faultframe PROJECT SPEC FAULT  the plain fault tree window for the tree that FTgenerator
 *                                  computes for the spec SPEC of the project file and the fault.
 *   hierarchic DRAWER IN OUT       lays out the GML graph IN in layers, with the x coordinates
 *                                  from the linear segments drawer (DRAWER "linear") or from it
 *                                  wrapped for median placement ("median"), and writes it as GML
 *                                  to OUT.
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
		else if ( args.length == 4 && args[ 0 ].equals( "hierarchic" ) )
		{
			Graph2D graph = new Graph2D( );
			GMLIOHandler gml = new GMLIOHandler( );
			InputStream in = new FileInputStream( args[ 2 ] );
			gml.read( graph , in );
			in.close( );
			HierarchicLayouter layouter = new HierarchicLayouter( );
			if ( args[ 1 ].equals( "median" ) )
				layouter.setDrawer( new MedianDrawerWrapper( new LinearSegmentsDrawer( ) ) );
			layouter.doLayout( graph );
			OutputStream out = new FileOutputStream( args[ 3 ] );
			gml.write( graph , out );
			out.close( );
		}
		else
			System.err.println( "usage: Example faultframe PROJECT SPEC FAULT | hierarchic linear|median IN OUT" );
	}
}
