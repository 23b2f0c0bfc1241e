/*
 * Holds the text that an FSM transition carries: its enabling condition, its assignments and its
 * optional time bounds. Transition keeps the source and target, and both reading and writing build
 * on the element that Transition starts with the two end names.
 */
package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An FSM transition: the condition that enables it, the assignments it makes ("" for none) and
 * its time bounds (null for none).
 */
public class FSMTransition extends Transition
{
	protected String conditions;

	protected String assignments;

	protected String timeStart;

	protected String timeEnd;

	public FSMTransition( NuNode source , NuNode target , String conditions , String assignments ,
			String timeStart , String timeEnd )
	{
		super( source , target );
		this.conditions = conditions;
		this.assignments = assignments;
		this.timeStart = timeStart;
		this.timeEnd = timeEnd;
	}

	FSMTransition( Element e , Diagram scope )
	{
		super( e , scope );
		conditions = e.getAttribute( "conditions" );
		assignments = e.getAttribute( "assignments" );
		// Absent time bounds stay null, and toElement writes them only when they are set, so a
		// round trip keeps a missing bound missing rather than turning it into an empty one.
		timeStart = e.hasAttribute( "timeStart" ) ? e.getAttribute( "timeStart" ) : null;
		timeEnd = e.hasAttribute( "timeEnd" ) ? e.getAttribute( "timeEnd" ) : null;
	}

	public String getConditions( )
	{
		return conditions;
	}

	public String getAssignments( )
	{
		return assignments;
	}

	public void setAssignments( String s )
	{
		assignments = s;
	}

	public String getTimeStart( )
	{
		return timeStart;
	}

	public String getTimeEnd( )
	{
		return timeEnd;
	}

	public FSMTransition makeCopy( NuNode source , NuNode target )
	{
		// The copy takes the new ends but gets no edge, because the two-node constructor leaves
		// edge unset.
		return new FSMTransition( source , target , conditions , assignments , timeStart , timeEnd );
	}

	public Element toElement( Document doc , Diagram scope , boolean storeGraph )
	{
		Element e = super.toElement( doc , scope , storeGraph );
		e.setAttribute( "conditions" , conditions );
		e.setAttribute( "assignments" , assignments );
		if ( timeStart != null ) e.setAttribute( "timeStart" , timeStart );
		if ( timeEnd != null ) e.setAttribute( "timeEnd" , timeEnd );
		return e;
	}
}
