/*
 * Models a state machine as a diagram of named states, its transitions and an initial state.
 * Reading from XML finds transition ends and the initial state by state name, and writeProperties
 * stores that name back, so state names serve as the keys.
 */
package data;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * A finite state machine: states (NuNodes), an initial state, and FSMTransitions.
 */
public class FSM extends Diagram
{
	protected NuNode initialState;

	{
		tag = "fsm";
		childtag = "states";
	}

	public FSM( String name )
	{
		super( name );
	}

	FSM( Element e )
	{
		super( id( e ) , e.getAttribute( "name" ) );
		// States must be added first, because each FSMTransition and the initial state are looked
		// up by name among the nodes already in this diagram.
		for ( Element s : children( child( e , "states" ) ) )
			addNode( new NuNode( s.getAttribute( "name" ) ) );
		for ( Element t : children( child( e , "transitions" ) ) )
			addTransition( new FSMTransition( t , this ) );
		initialState = Transition.find( this , e.getAttribute( "initial" ) );
	}

	public NuNode getInitialState( )
	{
		return initialState;
	}

	public void setInitialState( NuNode n )
	{
		initialState = n;
	}

	/** The transition between the states with these names, or null. */
	public FSMTransition getTransition( String sourceName , String targetName )
	{
		Iterator i = getTransitionIterator( );
		while ( i.hasNext( ) )
		{
			// Returns the first match in iteration order, and each element is cast, so the list
			// must hold only FSMTransitions.
			FSMTransition t = (FSMTransition) i.next( );
			if ( t.getSource( ).getName( ).equals( sourceName ) && t.getTarget( ).getName( ).equals( targetName ) )
				return t;
		}
		return null;
	}

	/** A copy holding the same constants, states and transitions. */
	public NuSpec makeCopy( String name )
	{
		FSM copy = new FSM( name );
		copy.sid = sid;
		copy.constants.addAll( constants );
		// Adds the same state and transition objects, so a change to one of them shows in both
		// specs.
		copy.nodes.addAll( nodes );
		copy.transitions.addAll( transitions );
		copy.initialState = initialState;
		return copy;
	}

	protected void writeProperties( Element e )
	{
		if ( initialState != null ) e.setAttribute( "initial" , initialState.getName( ) );
	}
}
