package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named node of a diagram; plain NuNodes are the states of an FSM.
 */
public class NuNode
{
	protected String name;

	public NuNode( String name )
	{
		this.name = name;
	}

	public String getName( )
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public NuNode makeCopy( String name )
	{
		return new NuNode( name );
	}

	/**
	 * Stores only the name; subclasses override this and makeCopy to keep their own tag and class.
	 */
	public Element toElement( Document doc , Diagram scope , boolean storeGraph )
	{
		Element e = doc.createElement( "state" );
		e.setAttribute( "name" , getName( ) );
		return e;
	}
}
