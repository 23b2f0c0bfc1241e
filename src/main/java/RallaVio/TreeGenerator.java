/*
 * Builds TreeNode trees: the create methods make unlinked nodes, and addChild links a child to its
 * parent in both directions.
 */
package RallaVio;

public class TreeGenerator{

	/**
	 * Static, so it counts every addChild call across all instances and trees and is never reset;
	 * roots are never counted, so one tree of n nodes leaves it at n-1.
	 */
	public static double countNode = 0;

	public TreeGenerator(){
	}
	public TreeNode createTreeNode(int type, String label){
		TreeNode newNode = new TreeNode();
		newNode.type = type;
		newNode.label = label;
		return newNode;
	}
	public TreeNode createTreeNode(int type, String label, String timeLabel){
		TreeNode newNode = new TreeNode();
		newNode.type = type;
		newNode.label = label;
		newNode.timeLabel=timeLabel;
		return newNode;
	}
	public void addChild(TreeNode parentNode, TreeNode childNode){
		parentNode.childTreeNode.add(childNode); 
		childNode.parentTreeNode = parentNode;
		countNode++;
	}
	public TreeNode addChild(TreeNode parentNode, int type, String label){
		TreeNode childNode = createTreeNode(type, label);
		addChild(parentNode, childNode);	
		return childNode;
	}
	public TreeNode addChild(TreeNode parentNode, int type, String label, String timeLabel){
		TreeNode childNode = createTreeNode(type, label, timeLabel);
		addChild(parentNode, childNode);	
		return childNode;
	}
	public double getCountNode(){
		return countNode;
	}
}
