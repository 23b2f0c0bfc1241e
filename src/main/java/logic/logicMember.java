/*
 * One expression token: its text, negation count, truth, nesting level, comparison sign and split
 * operand pieces.
 */
package logic;

import java.util.ArrayList;

public class logicMember {
	public String element; 
	protected boolean truth;
	protected int numNot;
	public int level;
	public String sign;
	public ArrayList<String> leftSubElement = new ArrayList<String>();
	public ArrayList<String> rightSubElement = new ArrayList<String>();
}
