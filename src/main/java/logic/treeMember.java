/*
 * Tree node: a token plus an initially empty list of children.
 */
package logic;

import java.util.ArrayList;

public class treeMember extends logicMember{
	public ArrayList<treeMember> child;
	public treeMember(){
		this.child = new ArrayList<treeMember>();
	}
}
