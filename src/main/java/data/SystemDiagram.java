package data;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * The top diagram of a project: IONodes and the RefNodes of specs, joined by transitions.
 */
public class SystemDiagram extends Diagram
{
	{
		tag = "system";
		childtag = "nodes";
	}

	public SystemDiagram( String name )
	{
		super( name );
	}

	SystemDiagram( Element e , Env env ) throws IOException
	{
		super( id( e ) , e.getAttribute( "name" ) );
		for ( Element n : children( child( e , "nodes" ) ) )
			addNode( n.getTagName( ).equals( "io" ) ? new IONode( n.getAttribute( "name" ) ) : fromElement( n , env ).refNode );
		// Transitions come after all nodes, since their ends are found by name.
		for ( Element t : children( child( e , "transitions" ) ) )
			addTransition( new Transition( t , this ) );
	}

	/** A copy holding the same constants, nodes and transitions. */
	public NuSpec makeCopy( String name )
	{
		SystemDiagram copy = new SystemDiagram( name );
		copy.sid = sid;
		copy.constants.addAll( constants );
		// The copy holds the same node and transition objects, not new ones.
		copy.nodes.addAll( nodes );
		copy.transitions.addAll( transitions );
		return copy;
	}

	protected void writeProperties( Element e )
	{
	}
}
