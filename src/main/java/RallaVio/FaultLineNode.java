/*
 * Holds the start and destination coordinates of one line segment, set in the constructor and read
 * through getters.
 */
package RallaVio;

public class FaultLineNode {
	int plx;
	int ply;
	int cux;
	int cuy;
	
	public FaultLineNode(int startPointX, int startPointY, 
						int destinationPointX, int destinationPointY){
		this.plx = startPointX;
		this.ply = startPointY;
		this.cux = destinationPointX;
		this.cuy = destinationPointY;
	}
	public int getStartPointX(){
		return this.plx;
	}
	
	public int getStartPointY(){
		return this.ply;
	}
	public int getDestinationPointX(){
		return this.cux;
	}
	public int getDestinationPointY(){
		return this.cuy;
	}
}
