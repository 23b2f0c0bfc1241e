package data;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import y.base.Edge;

/**
 * A transition between two nodes of a diagram, and the graph edge that shows it.
 */
public class Transition
{
	protected NuNode source;

	protected NuNode target;

	/**
	 * Constructors leave this null; it is set only through setEdge.
	 */
	protected Edge edge;

	public Transition( NuNode source , NuNode target )
	{
		this.source = source;
		this.target = target;
	}

	/** Reads a transition; its ends are the nodes of scope with those names. */
	Transition( Element e , Diagram scope )
	{
		// Either end is null when no node of scope bears that name.
		this( find( scope , e.getAttribute( "source" ) ) , find( scope , e.getAttribute( "target" ) ) );
	}

	public NuNode getSource( )
	{
		return source;
	}

	public void setSource( NuNode n )
	{
		source = n;
	}

	public NuNode getTarget( )
	{
		return target;
	}

	public Edge getEdge( )
	{
		return edge;
	}

	public void setEdge( Edge edge )
	{
		this.edge = edge;
	}

	public Element toElement( Document doc , Diagram scope , boolean storeGraph )
	{
		Element e = doc.createElement( "transition" );
		e.setAttribute( "source" , source.getName( ) );
		e.setAttribute( "target" , target.getName( ) );
		return e;
	}

	/**
	 * Returns the first node with exactly this name, or null; a later node with the same name is
	 * never found.
	 */
	static NuNode find( Diagram d , String name )
	{
		Iterator i = d.getNodeIterator( );
		while ( i.hasNext( ) )
		{
			NuNode n = (NuNode) i.next( );
			if ( n.getName( ).equals( name ) ) return n;
		}
		return null;
	}
}
