/*
 * Plain holder pairing a condition string with its TorF marker.
 */
package RallaVio;

public class SDTConditions {

	public String condition ;
	public String TorF;
}
