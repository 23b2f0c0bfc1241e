package y.view.hierarchy;

import java.util.EventObject;

import y.base.Graph;

/**
 * An event that notifies changes in a hierarchical graph.
 */
public class HierarchyEvent extends java.util.EventObject
{
  /**
   * Holds one of the byte type constants; the value 9 is not defined among them.
   */
  private byte type;
  private Object data;
  private Object context;
  
  /**
   * Denotes that a node has been added to a Graph in the hierarchy.
   */
  public static final byte NODE_ADDED = 0;
  
  /**
   * Denotes that a node has been removed from a Graph in the hierarchy.
   */
  public static final byte NODE_REMOVED = 1;
  
  /**
   * Denotes that a node in the hierarchy has been changed.
   */
  public static final byte NODE_CHANGED = 2;
  
  /**
   * Denotes that nodes have been moved in the hierarchy.
   */
  public static final byte NODES_MOVED = 3;

  /**
   * Denotes that the state of a node has been changed.
   */
  public static final byte NODE_STATE_CHANGED = 4;

  /**
   * Denotes that the state of an edge has been changed.
   */
  public static final byte EDGE_STATE_CHANGED = 5;

  /**
   * Denotes that the state of a node is about to be changed.
   */
  public static final byte PRE_NODE_STATE_CHANGE = 6;

  /**
   * Denotes that the state of an edge is about to be changed.
   */
  public static final byte PRE_EDGE_STATE_CHANGE = 7;

  /**
   * Advanced event that denotes multiple new group nodes.
   *
   * @see HierarchyEvent#getGraph()
   * @see HierarchyEvent#getData()
   */
  public static final byte NODES_GROUPED = 8;

  /**
   * Advanced event type that defines a boundary before multiple
   * hierarchy events. The data and the graph returned by the objects
   * of these event types need not be valid data.
   */
  public static final byte BEGIN_BLOCK = 10;

  /**
   * Advanced event type that defines a boundary after multiple
   * hierarchy events. The data and the graph returned by the objects
   * of these event types need not be valid data.
   */
  public static final byte END_BLOCK = 11;

  /**
   * Creates a new <code>HierarchyEvent</code> object 
   * 
   * @param source The responsible <code>HierarchyManager</code>.
   * @param type One of the available event types.
   * @param context The context that defines the circumstance of the event best.
   * @param data Additional data for this event.
   */
  public HierarchyEvent( HierarchyManager source, byte type, Graph context, Object data )
  {
    super( source );
    this.type = type;
    this.context = context;
    this.data = data;
  }

  /**
   * Used when the context is not a graph; getGraph() then returns null.
   */
  public HierarchyEvent( HierarchyManager source, byte type, Object context, Object data )
  {
    super( source );
    this.type = type;
    this.context = context;
    this.data = data;
  }

  /**
   * Returns the <code>HierarchyManager</code> that has produced this event.
   */
  public HierarchyManager getHierarchy()
  {
    // The cast holds because both constructors only accept a HierarchyManager as source.
    return (HierarchyManager) getSource();
  }

  /**
   * Returns the type of this event.
   * @see HierarchyEvent#NODE_ADDED
   * @see HierarchyEvent#NODE_REMOVED
   * @see HierarchyEvent#NODE_CHANGED
   */
  public byte getType()
  {
    return type;
  }

  /**
   * Returns the graph that this event is associated with.
   *
   * @return null if the context is not a graph.
   */
  public Graph getGraph(){
    // The context is null or of another type for non-graph events, and for the block boundary
    // types it need not be valid.
    if (context instanceof Graph){
      return (Graph)context;
    }
    return null;
  }

  /**
   * Returns the context of this event.
   *
   * @return The data consumer of this event. A graph for example.
   */
  public Object getContext(){
    // Unlike getGraph(), this returns the context whatever its type, so it also serves events
    // whose context is not a graph.
    return context;
  }

  /**
   * Returns additional data for this event.
   *
   * @return Additional data for this event.
   */
  public Object getData(){
    // The meaning of the data depends on the event type, so callers must check getType() before
    // casting.
    return data;
  }
}
