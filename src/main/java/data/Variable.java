/*
 * Holds a named value as three strings, its name, value type and value text, stored as the name,
 * type and value attributes of a variable element.
 */
package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named value: value type "range" with value "min..max", "boolean", or "constant" with its
 * value.
 */
public class Variable
{
	protected String name;

	protected String valueType;

	protected String value;

	public Variable( String name , String valueType , String value )
	{
		this.name = name;
		this.valueType = valueType;
		this.value = value;
	}

	/**
	 * Reads back what toElement writes, where valueType is stored under the attribute name "type".
	 */
	Variable( Element e )
	{
		this( e.getAttribute( "name" ) , e.getAttribute( "type" ) , e.getAttribute( "value" ) );
	}

	public String getName( )
	{
		return name;
	}

	public String getValueType( )
	{
		return valueType;
	}

	public String getValue( )
	{
		return value;
	}

	/**
	 * A separate object that holds the same three strings.
	 */
	public Variable makeCopy( )
	{
		return new Variable( name , valueType , value );
	}

	Element toElement( Document doc )
	{
		Element e = doc.createElement( "variable" );
		e.setAttribute( "name" , name );
		e.setAttribute( "type" , valueType );
		e.setAttribute( "value" , value );
		return e;
	}
}
