package RallaVio;

/**
 * A line of the drawn fault tree, from a parent node at (px, py) to a child node at (cx, cy).
 */
public class GFaultLine {
	/** x of the parent end */
	public int px;
	/** y of the parent end */
	public int py;
	/** x of the child end */
	public int cx;
	/** y of the child end */
	public int cy;

	/**
	 * The ends are stored as given and the fields stay public, so callers may change them.
	 */
	public GFaultLine(int px, int py, int cx, int cy) {
		this.px = px;
		this.py = py;
		this.cx = cx;
		this.cy = cy;
	}
}
