/*
 * A tree node with a type code, labels, ordered children and a parent link set by
 * TreeGenerator.addChild.
 */
package RallaVio;

import java.util.ArrayList;

public class TreeNode{
	
	public int type;
	
	public String label;
	
	public String timeLabel;
	public ArrayList<TreeNode> childTreeNode = new ArrayList<TreeNode>();
	
	public TreeNode parentTreeNode;
}
