/*
 * A plain data holder with public fields for a node's type code, text and coordinates.
 */
package RallaVio;

public class FaultNode{
	
	public int nodetype;
	public String content;
	
	public int x;
	public int y;
	
	public int ux, uy, lx, ly;
	
}
