/*
 * Builds a fault tree that explains how an FSM spec can reach the states that carry a given value.
 * filterForFSM sets the spec, env and tree generator fields, then picks each state whose name has
 * that value as its second comma field. For each such state it adds two explanations: the state
 * was entered through a transition whose source and condition held at t-1, or it was kept because
 * every outgoing condition was false at t-1. Each condition string is parsed into AND/OR gates,
 * and each comparison is expanded into the operand value pairs that satisfy it. Each operand value
 * is then traced into the spec that defines it, and the static tracing list cuts off repeats. The
 * helpers read the fields that filterForFSM sets, so filterForFSM must run first.
 */
package RallaVio;

import data.Env;
import data.FSM;
import data.FSMTransition;
import data.NuNode;
import data.NuSpec;
import data.SDT;
import data.Variable;

import java.util.ArrayList;

import logic.stringToLogic;
import logic.treeMember;

public class FilterForFSM {
	/**
	 * Creates and links every node, and is replaced on each filterForFSM call, so each call builds
	 * its tree with a fresh generator.
	 */
	TreeGenerator tg;
	/**
	 * The FSM under analysis. It also supplies the constants used when operand values are listed,
	 * and the name pushed onto tracing.
	 */
	NuSpec spec;
	/**
	 * Gives variable types (boolean or a min..max range) and the specs behind operand names.
	 */
	Env env;
	
	/**
	 * Shape codes passed to the tree generator: rectangles for states and events, circles for
	 * operands without a spec, and the two gate kinds.
	 */
	private static final int RECTANGLE = 0;
	private static final int CIRCLE = 1;
	private static final int RHOMBUS = 2;
	private static final int ANDNODE = 3;
	private static final int ORNODE = 4;
	
	/** The names of the FSMs whose analysis is expanding a leaf spec further up, outermost first. */
	private static final ArrayList<String> tracing = new ArrayList<String>();
	
	/**
	 * The root label keeps the raw fault value, because the true/false conversion runs after the
	 * root is created. With "true", the root reads "Name = true", but states ending in ",1" are
	 * the ones matched.
	 */
	public TreeNode filterForFSM(NuSpec annotatedFSM, String faultValue, int cycle, Env env){
		this.spec = annotatedFSM;
		this.env = env;
		//파라미터 넘겼을 때 root 생성
		tg = new TreeGenerator();
		TreeNode rootNode = tg.createTreeNode(RECTANGLE, ((FSM)annotatedFSM).getName() + " = " + faultValue);
		ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
		
		if(faultValue.equals("true")){
			faultValue = "1";
		}else if(faultValue.equals("false")){
			faultValue = "0";
		}
		nodes = findFaultState(annotatedFSM, faultValue); //Fault state checking

		//Found multiple states
		if(nodes.size()>1){
			TreeNode orNode = new TreeNode();
			orNode = tg.addChild(rootNode, ORNODE, "OR");
			for(TreeNode node : nodes){
				tg.addChild(orNode, node);
				traceNode(annotatedFSM, node, cycle, env);
			}
			return rootNode;
		}else if(nodes.size() == 1){
			tg.addChild(rootNode, nodes.get(0));
			traceNode(annotatedFSM, nodes.get(0), cycle, env);
		}else{
			// No state carries the value, so the tree gets one explanatory leaf and no transitions
			// are traced.
			tg.addChild(rootNode, RECTANGLE, "no fault state");
		}
		return rootNode;
	}
	
	/**
	 * Expects each state name to be a comma-separated pair whose second part is the state's value,
	 * such as "Idle,0". A name without a comma makes index 1 out of range and throws. Matching
	 * uses exact string equality, so "01" does not match "1".
	 */
	protected ArrayList<TreeNode> findFaultState(NuSpec annotatedFSM, String faultValue){
		ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
		int nodeCount = ((FSM)annotatedFSM).getNodeCount();
		for (int i=0; i<nodeCount; i++){
			NuNode tempState = ((FSM)annotatedFSM).getNode(i);
			String[] nameAndValue = tempState.getName().split(",");
			if (nameAndValue[1].equals(faultValue)){
				TreeNode faultState = new TreeNode();
				faultState = tg.createTreeNode(RECTANGLE, tempState.getName());
				nodes.add(faultState);
			}
		}
		return nodes;
	}
	
	protected void traceNode(NuSpec annotatedFSM, TreeNode node, int cycle, Env env){
		// The AND pairs the state holding at t with the OR of its enter and remain explanations,
		// since either of those can account for the state.
		TreeNode andNode = tg.addChild(node, ANDNODE, "AND");
		tg.addChild(andNode, RECTANGLE, node.label+" at t ");
		TreeNode transitionNode = tg.addChild(andNode, RECTANGLE, "transitions");
		TreeNode orForTransitions = tg.addChild(transitionNode, ORNODE, "OR");

		findEnterTransition(annotatedFSM, node, orForTransitions, cycle, env);
		findRemainTransition(annotatedFSM, node, orForTransitions, cycle, env);
	}
	
	/*
	 * State transition, remain t time at prev state
	 * Remain trace using srcState = faultState
	 * State trace using destState = faultState
	 */
	protected TreeNode findEnterTransition(NuSpec annotatedFSM, TreeNode faultState, TreeNode prevNode, int cycle, Env env){
		// This node is added even when no transition enters the state, in which case it stays a
		// childless rectangle.
		TreeNode enterTransition = tg.addChild(prevNode, RECTANGLE, "Enter the state via state transition");
		ArrayList<FSMTransition> tranArrTarget = new ArrayList<FSMTransition>();
		tranArrTarget = getEnterTransition(annotatedFSM, faultState);
		TreeNode orNodeForSingleOrMulti = new TreeNode();
		
		// With one transition an OR gate would add nothing, so the transition goes straight under
		// the rectangle.
		if(tranArrTarget.size()>1){
			orNodeForSingleOrMulti = tg.addChild(enterTransition, ORNODE, "OR");
		}else{
			orNodeForSingleOrMulti = enterTransition;
		}
		for(FSMTransition tempTran : tranArrTarget){
			TreeNode transitionNode = new TreeNode();
			transitionNode = tg.addChild(orNodeForSingleOrMulti, RECTANGLE, "transition "+tempTran.getSource().getName() + "->" + tempTran.getTarget().getName());
			TreeNode andNode = tg.addChild(transitionNode, ANDNODE, "AND");
			// The window is shown only when both bounds are set. Its text uses only the end bound;
			// the start bound only decides whether the window appears.
			if(tempTran.getTimeEnd() != null && tempTran.getTimeStart() != null){
				tg.addChild(andNode, RECTANGLE, tempTran.getSource().getName() + " at t-1", "for [t-" + tempTran.getTimeEnd() + ", t-1");
				//andNode에는 갯수 제한이 없으므로 둘 다 나올 수 있음
			}else{
				tg.addChild(andNode, RECTANGLE, tempTran.getSource().getName() + " at t-1");
			}
			
			// The condition is expanded below this leaf, so the leaf both names the condition and
			// roots its gate breakdown.
			TreeNode leafNodeForInTranCondition = tg.addChild(andNode, RECTANGLE, tempTran.getConditions() + " at t-1");
			connectLeafNode(leafNodeForInTranCondition, tempTran.getConditions(), env);
		}
		return enterTransition;
	}
	
	/**
	 * A transition from the state back to itself is listed here and also in the enter branch.
	 */
	protected TreeNode findRemainTransition(NuSpec annotatedFSM, TreeNode faultState, TreeNode prevNode, int cycle, Env env){
		TreeNode remainTransition = new TreeNode();
		ArrayList<FSMTransition> tranArrSource = new ArrayList<FSMTransition>();
		tranArrSource = getRemainTransition(annotatedFSM, faultState);
		TreeNode andNodeForSingleOrMulti = null;
		
		TreeNode remainRect =  tg.addChild(prevNode, RECTANGLE, "Remain at the state because of disabled outgoing transition");

		if(tranArrSource.size() != 0){
			// Staying needs every outgoing transition to be disabled, hence the AND. That node is
			// created unattached and linked to remainRect only after the loop, by the check below.
			if(tranArrSource.size()>1){
				andNodeForSingleOrMulti = tg.createTreeNode(ANDNODE, "AND");
			}else{
				andNodeForSingleOrMulti = remainRect;
			}
			for(FSMTransition tempTran : tranArrSource){
				TreeNode transitionNode = tg.addChild(andNodeForSingleOrMulti, RECTANGLE, "transition"+tempTran.getSource().getName() + "->" + tempTran.getTarget().getName());
				TreeNode andNodeForSourceTran = tg.addChild(transitionNode, ANDNODE, "AND");
				tg.addChild(andNodeForSourceTran, RECTANGLE, tempTran.getSource().getName() + " at t - 1");
				
				// The whole condition is wrapped before "!" is added, so the negation covers every
				// term rather than only the first.
				TreeNode leafNodeForOutTranCond = tg.addChild(andNodeForSourceTran, RECTANGLE, "!(" + tempTran.getConditions() + ") at t - 1");
				connectLeafNode(leafNodeForOutTranCond, "!(" + tempTran.getConditions() + ")", env);
			}
		}
		// A state with no outgoing transitions gets a "no remain transition" node; the AND node or
		// this node is attached to remainRect once, below.
		if(andNodeForSingleOrMulti == null){
			andNodeForSingleOrMulti = tg.createTreeNode(RECTANGLE, "no remain transition");
		}
		// Skipped for a single transition, whose nodes already went straight under remainRect.
		// Otherwise this links the AND gate or the placeholder exactly once.
		if(remainRect != andNodeForSingleOrMulti){
			tg.addChild(remainRect, andNodeForSingleOrMulti);
		}
		return remainTransition;
	}
	
	/**
	 * Asks for a transition from every state, in node index order, into the state named by the
	 * tree node's label. This relies on findFaultState labelling fault-state nodes with the exact
	 * state name.
	 */
	protected ArrayList<FSMTransition> getEnterTransition(NuSpec annotatedFSM, TreeNode node){
		ArrayList<FSMTransition> tranArrTarget = new ArrayList<FSMTransition>();
		int nodeCount = ((FSM)annotatedFSM).getNodeCount();
		for(int i=0; i<nodeCount; i++){
			//현재 node: destination
			String srcState = ((FSM)annotatedFSM).getNode(i).getName();
			FSMTransition tempTran = ((FSM)annotatedFSM).getTransition(srcState, node.label);
			if(tempTran != null){
				tranArrTarget.add(tempTran);
			}
		}
		return tranArrTarget;
	}
	
	/**
	 * Mirror of getEnterTransition with the node as the source, giving at most one transition per
	 * destination state.
	 */
	protected ArrayList<FSMTransition> getRemainTransition(NuSpec annotatedFSM, TreeNode node){
		ArrayList<FSMTransition> tranArrSource = new ArrayList<FSMTransition>();
		int nodeCount = ((FSM)annotatedFSM).getNodeCount();
		for(int i=0; i<nodeCount; i++){
			//Current node: source
			String destState = ((FSM)annotatedFSM).getNode(i).getName();
			FSMTransition tempTran = ((FSM)annotatedFSM).getTransition(node.label, destState);
			if(tempTran != null){
				tranArrSource.add(tempTran);
			}
		}
		return tranArrSource;
	}

	/**
	 * Parses the condition text into an operator tree and grafts it below leafNode, so its gates
	 * and comparisons become children of that node.
	 */
	protected void connectLeafNode(TreeNode leafNode, String condition, Env env){
		stringToLogic strToLogic = new stringToLogic(condition);
		treeMember root = strToLogic.getRoot();
		
		makeCondTreeRec(root, leafNode);
	}
	
	
	/**
	 * A "|" or "&" becomes an OR or AND gate under condNode. Any other element is a comparison,
	 * expanded directly under condNode, and its children are attached there too. For "a = 1 & b <
	 * 2", the leaf gets one AND gate with each comparison's expansion below it.
	 */
	private TreeNode makeCondTreeRec(treeMember logic, TreeNode condNode){
		TreeNode subNode = null;
		if(logic.element.equals("|")){
			subNode = tg.createTreeNode(ORNODE, "OR");
			tg.addChild(condNode, subNode);
		}else if (logic.element.equals("&")){
			subNode = tg.createTreeNode(ANDNODE, "AND");
			tg.addChild(condNode, subNode);
		}else{
			subNode = condNode;
			connectCondLeafNode(subNode, logic);
		}
		
		if(!(logic.child.size() == 0)){
			for(treeMember member : logic.child){
				makeCondTreeRec(member, subNode);
			}
		}else
			return subNode;
		return subNode;
	}
	
	
	/**
	 * Expands one comparison into an OR of every operand value pair that satisfies the operator,
	 * each shown as an AND of the left and right explanations. With x over 0..2 in "x < Max",
	 * where Max is the constant 1, only the pair (0,1) passes, giving "x = 0" traced into x's spec
	 * and "Max = 1". Any operator other than the five handled leaves the OR gate empty.
	 */
	private void connectCondLeafNode(TreeNode subNode, treeMember logic){
		//case1 : MainBreaker = 1,
		//case2 : MainBreaker_Var - MainBreaker_Var_t1 < 2,
		//case3 : MainBreaker_Var - McbMonitor_Var < 2,
		//case4 : MainBreaker_Var = MainBreaker,
		//case5 : MainBreaker_Var < MainBreaker_Var_t1 + 2,
		ArrayList<Integer> leftValue = new ArrayList<>();
		ArrayList<Integer> rightValue = new ArrayList<>();
		ArrayList<Integer> tempValue = new ArrayList<>();
		tempValue = getValueArr(logic.leftSubElement);
		// Repeats are dropped because sums and differences recur: a - b with both over 0..1 gives
		// 0, -1, 1, 0. Without this, the same pair would produce duplicate AND branches.
		for(Integer i : tempValue){
			if(!leftValue.contains(i))
				leftValue.add(i);
		}
		tempValue = getValueArr(logic.rightSubElement);
		for(Integer i : tempValue){
			if(!rightValue.contains(i))
				rightValue.add(i);
		}
		
		TreeNode orNode = tg.addChild(subNode, ORNODE, "OR(표식1)");
		String operator = logic.sign;
		if(operator.equals("=")){
			for(int i : leftValue){
				for(int j : rightValue){
					if(i == j){
						TreeNode leftNode = getTreeWithSum(i, logic.leftSubElement);
						TreeNode rightNode = getTreeWithSum(j, logic.rightSubElement); 
						// getTreeWithSum returns null when no operand assignment reaches the
						// value, or when it meets a shape it does not handle. That pair then gets
						// a placeholder branch instead of being dropped; every operator branch
						// below does the same.
						if(leftNode != null && rightNode != null){
							TreeNode andNode = tg.addChild(orNode, ANDNODE, "AND");
							tg.addChild(andNode, leftNode); //AND
							tg.addChild(andNode, rightNode); //AND
						}else{
							TreeNode andNode = tg.addChild(orNode, ANDNODE, "AND");
							tg.addChild(andNode, RECTANGLE, "No possible state or loop state");
						}
					}
				}
			}
		}else if(operator.equals("<")){
			for(int i : leftValue){
				for(int j : rightValue){
					if(i < j){
						TreeNode leftNode = getTreeWithSum(i, logic.leftSubElement);
						TreeNode rightNode = getTreeWithSum(j, logic.rightSubElement); 
						if(leftNode != null && rightNode != null){
							TreeNode andNode = tg.addChild(orNode, ANDNODE, "AND");
							tg.addChild(andNode, leftNode); //AND
							tg.addChild(andNode, rightNode); //AND
						}else{
							TreeNode andNode = tg.addChild(orNode, ANDNODE, "AND");
							tg.addChild(andNode, RECTANGLE, "No possible state or loop state");
						}
					}
				}
			}
		}else if(operator.equals("<=")){
			for(int i : leftValue){
				for(int j : rightValue){
					if(i <= j){
						TreeNode leftNode = getTreeWithSum(i, logic.leftSubElement);
						TreeNode rightNode = getTreeWithSum(j, logic.rightSubElement); 
						if(leftNode != null && rightNode != null){
							TreeNode andNode = tg.addChild(orNode, ANDNODE, "AND");
							tg.addChild(andNode, leftNode); //AND
							tg.addChild(andNode, rightNode); //AND
						}else{
							TreeNode andNode = tg.addChild(orNode, ANDNODE, "AND");
							tg.addChild(andNode, RECTANGLE, "No possible state or loop state");
						}
					}
				}
			}
		}else if(operator.equals(">")){
			for(int i : leftValue){
				for(int j : rightValue){
					if(i > j){
						TreeNode leftNode = getTreeWithSum(i, logic.leftSubElement);
						TreeNode rightNode = getTreeWithSum(j, logic.rightSubElement); 
						if(leftNode != null && rightNode != null){
							TreeNode andNode = tg.addChild(orNode, ANDNODE, "AND");
							tg.addChild(andNode, leftNode); //AND
							tg.addChild(andNode, rightNode); //AND
						}else{
							TreeNode andNode = tg.addChild(orNode, ANDNODE, "AND");
							tg.addChild(andNode, RECTANGLE, "No possible state or loop state");
						}
					}
				}
			}
		}else if(operator.equals(">=")){
			for(int i : leftValue){
				for(int j : rightValue){
					if(i >= j){
						TreeNode leftNode = getTreeWithSum(i, logic.leftSubElement);
						TreeNode rightNode = getTreeWithSum(j, logic.rightSubElement); 
						if(leftNode != null && rightNode != null){
							TreeNode andNode = tg.addChild(orNode, ANDNODE, "AND");
							tg.addChild(andNode, leftNode); //AND
							tg.addChild(andNode, rightNode); //AND
						}else{
							TreeNode andNode = tg.addChild(orNode, ANDNODE, "AND");
							tg.addChild(andNode, RECTANGLE, "No possible state or loop state");
						}
					}
				}
			}
		}
	}
	
	/**
	 * A single name goes to getIntArr. Three tokens "name op name" give the cross product of sums
	 * or differences, with "_t1" removed from the second name so that "x_t1" takes x's range. With
	 * a over 0..2 minus b_t1 over 0..1, this yields 0, -1, 1, 0, 2, 1. Any other token count or
	 * operator gives an empty list.
	 */
	private ArrayList<Integer> getValueArr(ArrayList<String> strArr){

		ArrayList<Integer> retArr = new ArrayList<>();

		int size = strArr.size();
		if(size==1){
			String name = strArr.get(0);
			retArr = getIntArr(name);
			return retArr;
		}else if(size ==3){
			String name1 = strArr.get(0);
			String name2 = strArr.get(2);
			String sign = strArr.get(1);
			ArrayList<Integer> arr1 = new ArrayList<>();
			ArrayList<Integer> arr2 = new ArrayList<>();
			name2 = name2.replaceAll("_t1","");
			arr1 = getIntArr(name1);
			arr2 = getIntArr(name2);		
			if(sign.equals("-")){
				for(int i : arr1){
					for(int j : arr2)
						retArr.add(i-j);
				}
				return retArr;
			}else if(sign.equals("+")){
				for(int i : arr1){
					for(int j : arr2)
						retArr.add(i+j);
				}
				return retArr;
			}
			
		}
		return retArr;
	}
	
	/**
	 * A constant gives a single value. A ranged variable "min..max" gives every integer in that
	 * range, a boolean gives 0 and 1, and a numeric literal its own value. An unknown name gives
	 * an empty list, so no comparison pair can match.
	 */
	private ArrayList<Integer> getIntArr(String name){
		ArrayList<Integer> arr = new ArrayList<>();
		int min,max;
		// Constants are checked before variables, so a constant shadows a variable of the same
		// name. A constant value that is not an integer makes parseInt throw.
		for(int i = 0; i < spec.getConstants().size(); i++){
			Variable tempConst = spec.getConstants().get(i);
			if (tempConst.getName().equals(name)){
				arr.add(Integer.parseInt(tempConst.getValue()));
				return arr;
			}
		}
		Variable tempVar = env.getTypeTable().get(name);
		if(tempVar != null && !tempVar.getValueType().equals("boolean")) {
			// The range is split on the literal "..": "0..3" gives 0, 1, 2, 3, and a minimum above
			// the maximum gives no values.
			String[] val = tempVar.getValue().split("\\.\\.");
			min = Integer.parseInt(val[0]);
			max = Integer.parseInt(val[1]);
			for(int i = min ; i <= max;  i++)
				arr.add(i);
			return arr;
		}else if(tempVar!=null && tempVar.getValueType().equals("boolean")){
			min = 0;
			max = 1;
			for(int i = min ; i <= max ; i++){
				arr.add(i);
			}
			return arr;
		}
		// Only reached for names that are neither constants nor typed variables. Anything but an
		// optional minus sign followed by digits stays empty.
		if(name.matches("-?\\d+"))
			arr.add(Integer.parseInt(name));
		return arr;
	}
	
	/**
	 * Builds the explanation of one operand taking a specific value, or returns null when none is
	 * found.
	 */
	private TreeNode getTreeWithSum(int sum, ArrayList<String> elements){
		TreeNode retNode = null;
		int size = elements.size();
		int min1, max1, min2, max2;
		if(size==1){
		
			String name = elements.get(0);
		
			for(int i = 0 ; i < spec.getConstants().size(); i++){
				Variable tempConst = spec.getConstants().get(i);
				if(tempConst.getName().equals(name)){
					retNode = tg.createTreeNode(RECTANGLE, tempConst.getName() + " = " + sum);
					//ConnectLeafNode 사용하면 무한루프에 빠짐
					
					return retNode;
				}					
			}

			// Any non-constant single name gets a rectangle whose only child comes from the int
			// overload of connectLeafNode. That child expands the name's own spec at this value,
			// or is an input circle.
			retNode = tg.createTreeNode(RECTANGLE, name + " = " + sum);
			tg.addChild(retNode, connectLeafNode(retNode, name, sum));
			

			return retNode;
		}else if(size == 3){
			// Only the first matching pair is shown, scanning left values upward and then right
			// values upward. For a - b with both over 0..3 and a sum of 1, the pair (1,0) is
			// chosen, while (2,1) and (3,2) are not shown.
			retNode = tg.createTreeNode(ANDNODE, "AND");
			
			String name1 = elements.get(0);
			String name2 = elements.get(2);
			// Strips "_t1" the same way getValueArr does, so the ranges scanned here match the
			// values listed there.
			name2 = name2.replace("_t1", "");
			String sign = elements.get(1);
			min1 = getMinVal(name1);
			max1 = getMaxVal(name1);
			min2 = getMinVal(name2);
			max2 = getMaxVal(name2);
			
			if(sign.equals("-")){
				for(int i = min1; i <= max1; i++){
					for(int j = min2; j <= max2; j++){
						if((i - j) == sum){
							tg.addChild(retNode, connectLeafNode(retNode, name1, i));
							tg.addChild(retNode, connectLeafNode(retNode, name2, j));
							return retNode;
						}
					}
				}
			}else if(sign.equals("+")){
				for(int i = min1; i <= max1; i++){
					for(int j = min2; j <= max2; j++){
						if((i + j) == sum){
							tg.addChild(retNode, connectLeafNode(retNode, name1, i));
							tg.addChild(retNode, connectLeafNode(retNode, name2, j));
							return retNode;
						}
					}
				}
				
			}
			
		}

		// Reached when no pair meets the sum, when the sign is neither "-" nor "+", or when the
		// token count is neither 1 nor 3.
		return null;
	}

	/**
	 * A constant's or a numeric literal's value serves as both its minimum and maximum, and a
	 * boolean ranges over 0..1. An unknown name gives 0, so its range collapses to the single
	 * value 0.
	 */
	private int getMaxVal(String name){
		int max;
		for(int i = 0 ; i < spec.getConstants().size(); i++){
			Variable tempConst = spec.getConstants().get(i);
			if(tempConst.getName().equals(name))
				return Integer.parseInt(tempConst.getValue());
		}
		Variable tempVar = env.getTypeTable().get(name);
		if(tempVar != null && tempVar.getValueType().equals("boolean"))
			return 1;
		if(tempVar != null){
			// The range text is "min..max", and the part after the dots is the upper bound.
			String[] val = tempVar.getValue().split("\\.\\.");
			int min = Integer.parseInt(val[0]);
			max = Integer.parseInt(val[1]);
			return max;
		}
		if(name.matches("-?\\d+"))
			return Integer.parseInt(name);
		return 0;
	}
	
	/**
	 * Lower-bound counterpart of getMaxVal, with the same order: constants, then boolean, then a
	 * min..max range, then a numeric literal, else 0.
	 */
	private int getMinVal(String name){
		int min;
		for(int i = 0 ; i < spec.getConstants().size(); i++){
			Variable tempConst = spec.getConstants().get(i);
			if(tempConst.getName().equals(name))
				return Integer.parseInt(tempConst.getValue());
		}
		Variable tempVar = env.getTypeTable().get(name);
		if(tempVar != null && tempVar.getValueType().equals("boolean"))
			return 0;
		if(tempVar != null){
			String[] val = tempVar.getValue().split("\\.\\.");
			min = Integer.parseInt(val[0]);
			int max = Integer.parseInt(val[1]);
			return min;
		}
		if(name.matches("-?\\d+"))
			return Integer.parseInt(name);
		return 0;
	}
	
	/**
	 * An SDT spec goes to FilterForSDT, an FSM spec to a new fault-tree analysis, and a name with
	 * neither becomes an input circle labelled with the value. Callers attach the returned node
	 * themselves.
	 */
	private TreeNode connectLeafNode(TreeNode parentNode, String name, int faultValue){

		NuSpec leafSpec = env.getSpec(name);
		FTgenerator fta = new FTgenerator();
		TreeNode retNode = null;
		
		// This named spec, or any leaf spec met while this FSM is already being expanded further
		// up, is cut off with a "looping" leaf so that the recursion stops instead of running
		// forever.
		if(leafSpec != null && (leafSpec.getName().contains("h_VAR_OVER_PWR_Int_SP") || tracing.contains(spec.getName()))){
			retNode = tg.createTreeNode(RECTANGLE, leafSpec.getName() + " is looping");
			return retNode;
		}else if (leafSpec instanceof SDT){
			FilterForSDT sdtFilter = new FilterForSDT();
			// The name is pushed before the nested analysis and popped in finally, so an exception
			// inside it still restores tracing. The list is static, so any analysis started from
			// another instance sees this entry.
			tracing.add(spec.getName());
			try{
				// The value is passed as decimal text, so a boolean operand arrives as "0" or "1".
				TreeNode subNode = sdtFilter.filterForSDT(leafSpec, Integer.toString(faultValue), env);
				return subNode;
			}finally{
				tracing.remove(spec.getName());
			}
		}else if(leafSpec instanceof FSM){
			// Same push and pop as the SDT branch, around the nested FSM analysis.
			tracing.add(spec.getName());
			try{
				TreeNode subNode = fta.faultTreeAnalyzer(leafSpec, Integer.toString(faultValue), env);
				return subNode;
			}finally{
				tracing.remove(spec.getName());
			}
		}else{
			// A name with no SDT or FSM spec ends the trace here as a circle, such as "Sensor =
			// 1".
			TreeNode IOTreeNode = tg.createTreeNode(CIRCLE, name + " = " + Integer.toString(faultValue));
			return IOTreeNode;
		}
	}
}
