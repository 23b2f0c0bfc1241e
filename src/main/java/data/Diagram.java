/*
 * Holds a diagram's nodes and transitions in insertion order, with an optional drawn graph, and
 * writes them out as an XML element. Adding an element that is already present, or removing one
 * that is absent, is reported on standard error; adds skip duplicates, so each list holds an
 * element once. toElement writes, in order: reference-node info, own info, the graph as GML text,
 * subclass properties, the nodes under childtag, and the transitions under "transitions".
 * Subclasses set tag and childtag and supply writeProperties.
 */
package data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import y.io.GMLIOHandler;
import y.view.Graph2D;

public abstract class Diagram extends NuSpec
{
  protected List nodes = new Vector();

  protected List transitions = new Vector();

  protected String tag;
  protected String childtag;

  protected Graph2D subGraph = null;

  public Diagram( String name )
  {
    super( name );
  }
  
  public Diagram( int sid, String name )
  {
	super( sid, name );
  }

  /* modifiers */

  public void addNode( NuNode node )
  {
    if ( nodes.contains( node ) )
      System.err.println( "?? Node already contained: " + node + " @ " + this );
    else
      nodes.add( node );
  }


  public NuNode getNode( int i )
  {
    return (NuNode) nodes.get( i );
  }

  public void removeNode( NuNode node )
  {
    // An absent node is only reported; the remove still runs and changes nothing.
    if ( !nodes.contains( node ) )
      System.err.println( "?? Node isn't contained: " + node + " @ " + this );
    nodes.remove( node );
  }

  public void removeAllNode(){
  	nodes.clear();
  }
  public void addTransition( Transition transition )
  {
    if ( transitions.contains( transition ) )
      System.err.println( "?? Transition already contained: " + transition + " @ " + this );
    else
      transitions.add( transition );
  }

  public void removeTransition( Transition transition )
  {
    if ( !transitions.contains( transition ) )
      System.err.println( "?? Transition isn't contained: " + transition + " @ " + this );
    transitions.remove( transition );
  }

  public void removeAllTransition(){
  	System.err.println("all of transitions were deleted.");
  	transitions.clear();
  }

  /* selectors */

  public Iterator getTransitionIterator()
  {
    return transitions.iterator();
  }

  public Iterator getNodeIterator()
  {
    return nodes.iterator();
  }

  public boolean hasChildNode( NuNode n )
  {
    return nodes.contains( n );
  }

  public int getNodeCount()
  {
    return nodes.size();
  }

  public Graph2D getSubGraph()
  {
    return subGraph;
  }

  public void setSubGraph(Graph2D sg)
  {
    this.subGraph=sg;
  }
   
  /* serialization */

  @Override
  public Element toElement( Document doc , Diagram scope, boolean storeGraph )
  {
    Element e = doc.createElement( tag );
    refNode.storeInfo( e , scope, storeGraph );
    storeInfo( e );
    // GML is embedded only when storeGraph is requested and a graph is attached.
    if ( storeGraph && subGraph != null )
    {
      Element egml = doc.createElement( "gml" );
      GMLIOHandler ioh = new GMLIOHandler( );
      ByteArrayOutputStream os = new ByteArrayOutputStream( );
      try
      {
      	ioh.write( subGraph , os );
      }
      catch ( IOException exc )
      { 
      	System.err.println( exc.getMessage() );
      	// A GML write failure drops the whole element, so the caller gets null instead of a
      	// partial tree.
      	return null;
      }
      // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
      egml.appendChild( doc.createTextNode( os.toString() ) );
      e.appendChild( egml );
    }
    writeProperties( e );
    Element enodes = doc.createElement( childtag );
    Element etrans = doc.createElement( "transitions" );
    Iterator i = getNodeIterator();
    while ( i.hasNext() )
    {
      NuNode n = (NuNode) i.next();
      // Children are serialized with this diagram as their scope.
      enodes.appendChild( n.toElement( doc , this, storeGraph ) );
    }

    Iterator i1 = getTransitionIterator();
    while ( i1.hasNext() )
    {
      Transition t = (Transition) i1.next();
      etrans.appendChild( t.toElement( doc , this, storeGraph ) );
    }
    e.appendChild( enodes );
    e.appendChild( etrans );
    return e;
  }
  
  /**
   * Runs after the GML and before the node list, so its output sits between them in the element.
   */
  protected abstract void writeProperties( Element e );

}
