package data;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import y.base.Edge;
import y.base.Node;
import y.io.GMLIOHandler;
import y.view.Graph2D;

/**
 * A project: the type table (name to Variable), the specs by name, the top diagram, and per
 * diagram the map between model nodes and graph nodes. read and write hold it in a project file.
 */
public class Env
{
	/**
	 * Keeps insertion order, so write emits the types in the order they were read.
	 */
	protected Map<String, Variable> typeTable = new LinkedHashMap<String, Variable>( );

	/**
	 * Searched in order; with two specs of one name, getSpec returns the first.
	 */
	protected List<NuSpec> specs = new ArrayList<NuSpec>( );

	protected SystemDiagram system;

	/**
	 * Forward map per diagram. nodes is the reverse over all diagrams, and putNode fills both.
	 */
	protected Map<Diagram, Map<NuNode, Node>> ynodes = new HashMap<Diagram, Map<NuNode, Node>>( );

	protected Map<Node, NuNode> nodes = new HashMap<Node, NuNode>( );

	public Map<String, Variable> getTypeTable( )
	{
		return typeTable;
	}

	public void addSpec( NuSpec spec )
	{
		specs.add( spec );
	}

	/** The spec with this name, or null. */
	public NuSpec getSpec( String name )
	{
		for ( NuSpec spec : specs )
			if ( spec.getName( ).equals( name ) ) return spec;
		return null;
	}

	public SystemDiagram getSystem( )
	{
		return system;
	}

	/** Maps the model node of d to the graph node that shows it. */
	public void putNode( NuNode node , Diagram d , Node ynode )
	{
		Map<NuNode, Node> map = ynodes.get( d );
		if ( map == null )
		{
			map = new HashMap<NuNode, Node>( );
			ynodes.put( d , map );
		}
		// Mapping a model node again replaces its forward entry but leaves the old graph node in
		// the reverse map.
		map.put( node , ynode );
		nodes.put( ynode , node );
	}

	public Node node2ynode( NuNode node , Diagram d )
	{
		Map<NuNode, Node> map = ynodes.get( d );
		return map == null ? null : map.get( node );
	}

	public NuNode ynode2node( Node ynode )
	{
		return nodes.get( ynode );
	}

	/** Forgets the graph nodes of d. */
	public void removeAll( Diagram d )
	{
		Map<NuNode, Node> map = ynodes.remove( d );
		if ( map != null ) nodes.keySet( ).removeAll( map.values( ) );
	}

	/**
	 * Gives d the graph of GML text that Diagram.toElement wrote, each graph node mapped to the
	 * model node named by its label, and each edge to a transition between the same nodes.
	 */
	void readGraph( Diagram d , String text ) throws IOException
	{
		Graph2D graph = new Graph2D( );
		// The text is encoded with the platform default charset.
		new GMLIOHandler( ).read( graph , new ByteArrayInputStream( text.getBytes( ) ) );
		for ( Node v : graph.getNodeArray( ) )
			putNode( Transition.find( d , graph.getRealizer( v ).getLabelText( ) ) , d , v );
		for ( Edge e : graph.getEdgeArray( ) )
			for ( Iterator i = d.getTransitionIterator( ); i.hasNext( ); )
			{
				Transition t = (Transition) i.next( );
				// Each edge takes the first transition with the same ends that has no edge yet.
				// Parallel transitions therefore pair with edges in order, and none is taken
				// twice.
				if ( t.getEdge( ) == null && t.getSource( ) == ynode2node( e.source( ) ) && t.getTarget( ) == ynode2node( e.target( ) ) )
				{
					t.setEdge( e );
					break;
				}
			}
		d.setSubGraph( graph );
	}

	/** Reads a project file written by write. */
	public static Env read( File file ) throws IOException
	{
		Element root;
		try
		{
			// Parser failures become IOException, so callers handle a single type.
			root = DocumentBuilderFactory.newInstance( ).newDocumentBuilder( ).parse( file ).getDocumentElement( );
		}
		catch ( ParserConfigurationException | SAXException exc )
		{
			throw new IOException( exc );
		}
		Env env = new Env( );
		for ( Element v : NuSpec.children( NuSpec.child( root , "types" ) ) )
			env.typeTable.put( v.getAttribute( "name" ) , new Variable( v ) );
		// The system element must read as a SystemDiagram, or the cast throws.
		env.system = (SystemDiagram) NuSpec.fromElement( NuSpec.child( root , "system" ) , env );
		return env;
	}

	/** Writes the type table and the top diagram with the specs in it, and each diagram's graph if it has one. */
	public void write( File file ) throws IOException
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance( ).newDocumentBuilder( ).newDocument( );
			Element root = doc.createElement( "project" );
			Element types = doc.createElement( "types" );
			for ( Variable v : typeTable.values( ) )
				types.appendChild( v.toElement( doc ) );
			root.appendChild( types );
			root.appendChild( system.toElement( doc , null , true ) );
			doc.appendChild( root );
			Transformer t = TransformerFactory.newInstance( ).newTransformer( );
			// Indented output keeps the project file readable by hand.
			t.setOutputProperty( OutputKeys.INDENT , "yes" );
			t.transform( new DOMSource( doc ) , new StreamResult( file ) );
		}
		catch ( ParserConfigurationException | TransformerException exc )
		{
			throw new IOException( exc );
		}
	}
}
