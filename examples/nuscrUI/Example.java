package nuscrUI;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import RallaVio.FTgenerator;
import RallaVio.FaultFrame;
import RallaVio.TreeNode;
import data.Env;
import data.NuSpec;

/**
 * Starts the jobs that the program itself does not start, one case each, reading the input named
 * on the command line:
 *   faultframe PROJECT SPEC FAULT  the plain fault tree window for the tree that FTgenerator
 *                                  computes for the spec SPEC of the project file and the fault.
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
		else
			System.err.println( "usage: Example faultframe PROJECT SPEC FAULT" );
	}
}
