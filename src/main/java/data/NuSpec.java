package data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A specification: its name and constants, and the node that stands for it in the diagram that
 * holds it. toElement writes it into the project file; fromElement reads it back.
 */
public abstract class NuSpec
{
	protected RefNode refNode;

	protected int sid;

	protected String name;

	protected List<Variable> constants = new ArrayList<Variable>( );

	public NuSpec( String name )
	{
		// Specs made in the program start with id 0; ids read from a file come through the
		// two-argument constructor.
		this( 0 , name );
	}

	public NuSpec( int sid, String name )
	{
		this.sid = sid;
		this.name = name;
		// Every spec owns its RefNode from construction, and the node's name is always the spec's
		// name.
		refNode = new RefNode( this );
	}

	public String getName( )
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public List<Variable> getConstants( )
	{
		return constants;
	}

	public RefNode getRefNode( )
	{
		return refNode;
	}

	public abstract NuSpec makeCopy( String name );

	public abstract Element toElement( Document doc , Diagram scope , boolean storeGraph );

	/** Writes the id and the constants; the name comes from refNode.storeInfo. */
	protected void storeInfo( Element e )
	{
		Document doc = e.getOwnerDocument( );
		Element econst = doc.createElement( "constants" );
		for ( Variable v : constants )
			econst.appendChild( v.toElement( doc ) );
		// id() parses this back with Integer.parseInt, which throws NumberFormatException if it is
		// missing or not a number.
		e.setAttribute( "id" , String.valueOf( sid ) );
		e.appendChild( econst );
	}

	/** Reads a spec written by toElement ("sdt", "fsm" or "system"), with its graph if stored, and adds it to env. */
	public static NuSpec fromElement( Element e , Env env ) throws IOException
	{
		NuSpec spec;
		// Any tag other than "sdt" or "fsm" is read as a system diagram.
		if ( e.getTagName( ).equals( "sdt" ) )
			spec = new SDT( e );
		else if ( e.getTagName( ).equals( "fsm" ) )
			spec = new FSM( e );
		else
			spec = new SystemDiagram( e , env );
		for ( Element v : children( child( e , "constants" ) ) )
			spec.constants.add( new Variable( v ) );
		Element gml = child( e , "gml" );
		// A "gml" child is there only when the graph was stored; the cast needs spec to be a
		// Diagram.
		if ( gml != null ) env.readGraph( (Diagram) spec , gml.getTextContent( ) );
		// Added after its contents, so the nested specs of a system diagram reach env before the
		// diagram itself.
		env.addSpec( spec );
		return spec;
	}

	/* reading helpers */

	static int id( Element e )
	{
		return Integer.parseInt( e.getAttribute( "id" ) );
	}

	/** The first child element of e with the tag. */
	static Element child( Element e , String tag )
	{
		for ( Element c : children( e ) )
			if ( c.getTagName( ).equals( tag ) ) return c;
		// Null if e has no child with this tag.
		return null;
	}

	/** The child elements of e, in order. */
	static List<Element> children( Element e )
	{
		List<Element> list = new ArrayList<Element>( );
		// Text, comment and whitespace nodes are skipped; only elements are kept.
		for ( org.w3c.dom.Node n = e.getFirstChild( ); n != null; n = n.getNextSibling( ) )
			if ( n instanceof Element ) list.add( (Element) n );
		return list;
	}
}
