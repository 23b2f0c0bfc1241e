package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An input or output of the system in the top diagram.
 */
public class IONode extends NuNode
{
	public IONode( String name )
	{
		super( name );
	}

	public NuNode makeCopy( String name )
	{
		return new IONode( name );
	}

	/**
	 * Stores only the name under "io"; SystemDiagram reads that tag back as an IONode.
	 */
	public Element toElement( Document doc , Diagram scope , boolean storeGraph )
	{
		Element e = doc.createElement( "io" );
		e.setAttribute( "name" , getName( ) );
		return e;
	}
}
