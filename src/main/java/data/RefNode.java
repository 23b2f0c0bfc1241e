package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The node that stands for a spec in the diagram holding it; it bears the spec's name.
 */
public class RefNode extends NuNode
{
	protected NuSpec spec;

	public RefNode( NuSpec spec )
	{
		// The node's own name field stays null; getName and setName pass through to the spec.
		super( null );
		this.spec = spec;
	}

	public NuSpec getSpec( )
	{
		return spec;
	}

	public String getName( )
	{
		return spec.getName( );
	}

	public void setName( String name )
	{
		spec.setName( name );
	}

	/** The spec itself, nested in the element of the diagram that holds it. */
	public Element toElement( Document doc , Diagram scope , boolean storeGraph )
	{
		return spec.toElement( doc , scope , storeGraph );
	}

	/** Writes the node's name into the spec's element. */
	public void storeInfo( Element e , Diagram scope , boolean storeGraph )
	{
		// Only the name is written; scope and storeGraph are not used here.
		e.setAttribute( "name" , getName( ) );
	}
}
