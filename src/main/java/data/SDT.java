package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A structured decision table: the condition table (row: condition, then "T", "F" or "-" per
 * rule) and the action table (row: "x := v", then "O" for each rule that takes the action).
 */
public class SDT extends NuSpec
{
	protected SDTableData conData;

	protected SDTableData actData;

	public SDT( String name , SDTableData conData , SDTableData actData )
	{
		super( name );
		this.conData = conData;
		this.actData = actData;
	}

	SDT( Element e )
	{
		super( id( e ) , e.getAttribute( "name" ) );
		conData = new SDTableData( child( e , "conditions" ) );
		actData = new SDTableData( child( e , "actions" ) );
	}

	public SDTableData getConData( )
	{
		return conData;
	}

	public SDTableData getActData( )
	{
		return actData;
	}

	/** A copy holding the same constants and tables. */
	public NuSpec makeCopy( String name )
	{
		// The copy shares the same table objects.
		SDT copy = new SDT( name , conData , actData );
		copy.sid = sid;
		copy.constants.addAll( constants );
		return copy;
	}

	public Element toElement( Document doc , Diagram scope , boolean storeGraph )
	{
		Element e = doc.createElement( "sdt" );
		// Name, then id and constants, then the two tables; the reading constructor finds each
		// part by its tag.
		refNode.storeInfo( e , scope , storeGraph );
		storeInfo( e );
		e.appendChild( conData.toElement( doc , "conditions" ) );
		e.appendChild( actData.toElement( doc , "actions" ) );
		return e;
	}
}
