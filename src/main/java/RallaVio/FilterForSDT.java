package RallaVio;

import data.Env;
import data.FSM;
import data.NuSpec;
import data.SDT;
import data.Variable;

import java.util.ArrayList;

import logic.stringToLogic;
import logic.treeMember;

/**
 * 이 클래스는 FTGenerator에서 SDT를 분석하기 위해서 사용되는 SDT 전용 클래스이다. FTGenerator에서 SDT를 분석할때는 이 클래스를 사용한다.
 */
public class FilterForSDT {
		// TreeGenerator
		TreeGenerator	tg;
		// SDTAnalyzer
		SDTAnalyzer		sdtAnalyzer;
		// SDT
		NuSpec	spec;
		// environment
		Env		env;
		
		/**
		 * Node shape codes passed to TreeGenerator; each value must stay distinct because the
		 * generator chooses a shape from it.
		 */
		private static final int RECTANGLE 	= 0;
        private static final int CIRCLE        = 1;
        private static final int RHOMBUS   	= 2;
        private static final int ANDNODE   	= 3;
        private static final int ORNODE    	= 4;
		
		/**
		 * filterForSDT는 FTAGenerater에서 SDT를 분석할때 호출되는 메소드로서 SDTAnalyzer의
		 * findFaultAction 메소드 호출을 통해 action statement와 conditions statements를 가져온다
		 * @param sdt 고장이 나타나는 SDT
		 * @param faultValue 고장
		 * @param envG 해당 시스템의 전체적인 환경
		 * @return TreeNode - SDT의 고장에 대한 tree의 root node
		 **/
		public TreeNode filterForSDT(NuSpec sdt, String faultValue, Env envG) {
			
			// initials
			tg				= new TreeGenerator();
			// A fresh analyzer and generator are built on every call, so state from an earlier SDT
			// never carries over.
			sdtAnalyzer		= new SDTAnalyzer();
			spec			= sdt;
			// spec and env are kept in fields because getType and connectCondLeafNode read the
			// constants and type table of this call's SDT.
			env				= envG;
			
			// sdt의 이름과 고장을 root node로 표현

			TreeNode	rootNode = tg.createTreeNode(RECTANGLE, sdt.getName() + " := " + faultValue);
			
			// SDTAnalyzer를 통해서 발생하는 결점에 대한 actions과 conditions를 저장하고 있는 ArrayList
			
			ArrayList<SDTActionWithConditions>	actAndConds = new ArrayList<SDTActionWithConditions>();			
			// The empty list assigned just above is replaced here; only this returned list is
			// used.
			actAndConds		= sdtAnalyzer.findFaultAction(sdt, faultValue, env);
			
			// actAndConds의 사이즈를 알아낸후 or node를 붙일지 안붙일지를 결정한다
			
			TreeNode orNodeForMultiAction = null;
			
			// 만약 하나면 감쌀 필요없이 바로 붙이면 된다 
			
			if (actAndConds.size() == 1)
				orNodeForMultiAction = rootNode;
			// 여러개는 OR 노드로 감쌓을 필요가 있다
			else if (actAndConds.size() > 1) 
			{
				// With several actions the root gets one OR child and every action hangs under it.
				// With zero actions orNodeForMultiAction stays null, but the loop below does not
				// run, so it is never used.
				orNodeForMultiAction = tg.addChild(rootNode, ORNODE, "OR");
			}
			
			// ArrayList actAndConds는 action과 이를 발생시키는  conditions는 같은 인자에 가지고 있으며
			// 그들을 각각에 해당하는 TreeNood로 만들어주기 위해 for문을 사용한다
			
			for (SDTActionWithConditions act : actAndConds) {
				// 각각의 action statement에 해당하는 TreeNode를 하나 만들고 AND Node로 action과 conditions를 감싼다
				
				TreeNode actNode = tg.addChild(orNodeForMultiAction, RECTANGLE, act.action.lm.get(0).element);
				// Each action gets its own AND node, because the action and its conditions must
				// hold together for the fault to occur.
				TreeNode andNodeForActAndCond = tg.addChild(actNode, ANDNODE, "AND");
				
				// TreeNode가 생성 된 후 각각의 conditions 와 actions에 재귀적으로 호출해서 TreeNode를 만들어야 한다
				
				TreeNode actTree  = makeActTree(act.action, faultValue);
				// The condition tree is built after the action tree, so under the AND node the
				// action subtree is always the first child.
				TreeNode condTree = makeCondsTree(act.conditions, faultValue);
				tg.addChild(andNodeForActAndCond, actTree);
				tg.addChild(andNodeForActAndCond, condTree);
			}
			return rootNode;
		}
		
		/**
		 * makeActTree는 SDT에서 고장이 발생하기 위한 action statement에서 conditions statements에서 만든
		 * tree와 연결 시키기 위해 conditions statements 보다는 간단하다
		 * @param action 고장에 대한 action statement
		 * @return TreeNode - 고장에 대한 action statement에 대한 트리 정보
		 **/
		private TreeNode makeActTree(stringToLogic action, String faultValue) {
			/*
			 * action node is the right side of action '&' fault value
			 * if the right side of action is just one element then a sub node is made by its type
			 */
			TreeNode 	actionStatementNode	= tg.createTreeNode(RECTANGLE, "Action Statement \n" + action.fullString);
			// The label uses only the first right-side element, even when there are several.
			TreeNode	actionNode 			= tg.createTreeNode(RECTANGLE, action.lm.get(0).rightSubElement.get(0) + " & " + faultValue);
			tg.addChild(actionStatementNode, actionNode);

			// Only a right side with exactly one element gets a typed subtree; with more elements
			// actionNode stays a bare rectangle.
			int elementSize = action.lm.get(0).rightSubElement.size();
			if(elementSize == 1)
			{
				String faultElement = action.lm.get(0).rightSubElement.get(0);
				// get type of right side element
				String type;
				// getType returns null for a literal such as "1", which gets no subtree.
				type = getType(faultElement);
				if(type == null) return actionStatementNode;
				/* start to make tree for the element
				 * type of element would be
				 * 1. if it is Boolean value then make that element and put it on node
				 * 2. if it is constant (Enum) value then nothing is added
				 * 3. if it is range type then connect leaf node part
				 * 
				 */
				if(type.equals("boolean"))
				{
					TreeNode boolLeafNode = tg.createTreeNode(CIRCLE, faultElement); 
					tg.addChild(actionNode, boolLeafNode);
				}
				else if(type.equals("constant"))
				{
					//Enum type has problem info with isVar so it has to to more search
	
				}
				else if(type.equals("range"))
				{
					//range type
					connectLeafNode(actionNode, faultElement, faultValue);
				}	
			}
			return actionStatementNode;
		}
		/**
		 * makeCondsTree는 SDT에서 고장이 발생하기 위한 conditions statements를 verification하기 위한
		 * tree로 변환시키는 역할을 한다
		 * @param conditions 고장에 대한 conditions statements
		 * @return TreeNode - 고장에 대한 conditions statements에 대한 트리 정보
		 **/
		private TreeNode makeCondsTree(ArrayList<stringToLogic> 	conditions, String faultValue) {
			
				// Always returned, even when there are no conditions; in that case andNodeForConds
				// stays null and the loop below adds nothing.
				TreeNode 	conditionsNode 	= tg.createTreeNode(RECTANGLE, "condition statements");
				TreeNode	andNodeForConds = null;

				/* 
				 * 밑의 for문에서 각 conditions statement에 해당하는 트리를 만들때 include해야한다
				 * 하지만 처음부터 AND NODE를 아무 상관없이 만들어주면 만약 condition statement가 하나일 경우 한단계 깊게 트리가 생긴다
				 * 그렇기 때문에 condition statement가 하나 이상일때 감싸주는 AND NODE를 만들어 준다 
				 **/
				if(conditions.size() == 1)
					andNodeForConds = conditionsNode;
				else if(conditions.size() > 1)
				{
					// The AND node is added only for two or more conditions, so a single condition
					// does not make the tree one level deeper.
					andNodeForConds = tg.addChild(conditionsNode, ANDNODE, "AND");
				}
	
				// 각 condition statement에 대한 tree를 만들어서 붙인다
				for(stringToLogic condition : conditions)
				{
					TreeNode condNode = makeCondTree(condition);
					tg.addChild(andNodeForConds, condNode);
				}
				
				return conditionsNode;
		}
		/**
		 * makeCondTree는 한개의 conditions statements에 대한 tree를 만든다
		 * @param condition 고장에 대한 한개의 conditions statements
		 * @return TreeNode - 고장에 대한 한개의 conditions statements에 대한 트리 정보
		 **/
		private TreeNode makeCondTree(stringToLogic condition) {
			
			TreeNode 	condNode	= tg.createTreeNode(RECTANGLE, condition.fullString);
			
			// Each condition is expanded from the root of its parsed logic tree; the resulting
			// nodes are attached to condNode.
			treeMember	rootLogic  = condition.getRoot();
			makeCondTreeRec(rootLogic, condNode);
			
			return condNode;
		}
		
		/**
		 * makeCondTreeRec는 한개의 conditions statements에 대한 tree를 만들때 재귀적으로 호출하기 위한 함수이다
		 * @param logic 고장에 대한 한개의 conditions statements의 logic
		 * @param condNode 만들어진 node를 붙일 부모 node
		 * @return TreeNode - 고장에 대한 한개의 conditions statements에 대한 트리 정보
		 **/
		private TreeNode makeCondTreeRec(treeMember logic, TreeNode condNode)
		{
			// For "|" and "&" a new gate node becomes the parent of the children; for any other
			// element the leaf is attached directly to condNode.
			TreeNode subNode = null;
			/* 
			 * while looking logic and get first part of logic then choose their node type(and node or or node) 
			 */ 
			if(logic.element.equals("|"))
			{
				/* create OR Node and connect with previous node */
				subNode = tg.createTreeNode(ORNODE, "OR");
				tg.addChild(condNode, subNode);
			}
			/* 
			 * while looking logic and get first part of logic then choose their node type(and node or or node) 
			 */
			else if(logic.element.equals("&"))
			{
				/* create AND Node and connect with previous node */
				subNode = tg.createTreeNode(ANDNODE, "AND");
				tg.addChild(condNode, subNode);
			}
			else
			{
				/* leafnode connect routine */
				subNode = condNode;
				// For a comparison node, connectCondLeafNode turns the operator and operands into
				// leaf subtrees. Its children are still visited afterwards with condNode as their
				// parent.
				connectCondLeafNode(subNode, logic);
		
			}
			/* Then call recursive function for each child member
			 * if there is no child then it is a leaf node
			 * and this is the break statement from recursive function
			 */
			if(logic.child.size() != 0)
			{
				for(treeMember child : logic.child) 
				{
					// The return value is not used; each recursive call attaches its nodes to
					// subNode itself.
					makeCondTreeRec(child, subNode);
				}
				
				return subNode;
			}
			else
			{
				return subNode;
			}
	
		}
		
		/**
		 * connectCondLeafNode는 conditions statements를 이루는 logic중 비교 하는 conditions statement에서 다음 LeafNode를 만들때
		 * 호출되어서 precondition을 알기 위해서 사용하는 Tree자료구조를 위해 사용한다
		 * @param parentNode tree에서 leaf node의 부모 node
		 * @param logic 고장에 대한 conditions statements안에 쓰여진 logic
		 **/
		private void connectCondLeafNode(TreeNode parentNode, treeMember logic)
		{
			
			
			String operator = logic.sign;
	
			// For "=" the right operand becomes the fault value directly, so no range expansion is
			// needed.
			if(operator.equals("="))
			{
				/*
				 * our connect leaf node need faultValue
				 * but in Logic tree we don't have that information
				 * left side member should be element (var name) and right side member should be 
				 * constant value. 
				 */
				connectLeafNode(parentNode, logic.leftSubElement.get(0), logic.rightSubElement.get(0));
			}
			else if(operator.equals("<"))
			{
				// The bound is a numeric literal or a spec constant; max stays 0 when the right
				// operand is neither.
				int max = 0;
				if(logic.rightSubElement.get(0).matches("-?\\d+"))
					max = Integer.parseInt(logic.rightSubElement.get(0));
				for(int i =0; i<spec.getConstants().size();i++)
				{
					Variable tempConst = spec.getConstants().get(i);
					if(tempConst.getName().equals(logic.rightSubElement.get(0)))
						max = Integer.parseInt((spec.getConstants().get(i)).getValue());
				}
				// The type table value is read as "min..max". For example "0..10" splits into
				// ["0","10"], and "< K" with K = 3 gives leaves 0, 1 and 2.
				String range = env.getTypeTable().get(logic.leftSubElement.get(0)).getValue();
				String[] minMax = range.split("\\.\\.");
				int min = Integer.parseInt(minMax[0]);
				TreeNode orForConds = tg.createTreeNode(ORNODE, "OR");
				/* connect or node to parent node */
				tg.addChild(parentNode, orForConds);
				/*loop for generating leaf node */
				for(int i= min; i<max; i++)
					connectLeafNode(orForConds, logic.leftSubElement.get(0), Integer.toString(i));
			}
			else if(operator.equals("<="))
			{
				// Same expansion as "<" except the bound is inclusive: "<= 3" over "0..10" gives
				// leaves 0 through 3.
				int max = 0;
				if(logic.rightSubElement.get(0).matches("-?\\d+"))
					max = Integer.parseInt(logic.rightSubElement.get(0));
				for(int i =0; i<spec.getConstants().size();i++)
				{
					if(spec.getConstants().get(i).getName().equals(logic.rightSubElement.get(0)))
						max = Integer.parseInt((spec.getConstants().get(i)).getValue());
				}
				
				String range = env.getTypeTable().get(logic.leftSubElement.get(0)).getValue();
				String[] minMax = range.split("\\.\\.");
				int min = Integer.parseInt(minMax[0]);
				TreeNode orForConds = tg.createTreeNode(ORNODE, "OR");
				/* connect or node to parent node */
				tg.addChild(parentNode, orForConds);
				/*loop for generating leaf node */
				for(int i= min; i<=max; i++)
					connectLeafNode(orForConds, logic.leftSubElement.get(0), Integer.toString(i));
			}
			else if(operator.equals(">"))
			{
				// For ">" the lower bound is exclusive: "> 7" over "0..10" gives leaves 8, 9 and
				// 10.
				int min = 0;
				if(logic.rightSubElement.get(0).matches("-?\\d+"))
					min = Integer.parseInt(logic.rightSubElement.get(0));
				for(int i =0; i<spec.getConstants().size();i++)
				{
					if(spec.getConstants().get(i).getName().equals(logic.rightSubElement.get(0)))
						min = Integer.parseInt((spec.getConstants().get(i)).getValue());
				}	
				String range = env.getTypeTable().get(logic.leftSubElement.get(0)).getValue();
				String[] minMax = range.split("\\.\\.");
				int max = Integer.parseInt(minMax[1]);
				TreeNode orForConds = tg.createTreeNode(ORNODE, "OR");
				/* connect or node to parent node */
				tg.addChild(parentNode, orForConds);
				/*loop for generating leaf node */
				for(int i= min+1; i<=max; i++)
					connectLeafNode(orForConds, logic.leftSubElement.get(0), Integer.toString(i));
			}
			else if(operator.equals(">="))
			{
				// For ">=" both ends are inclusive: ">= 7" over "0..10" gives leaves 7 through 10.
				int min = 0;
				if(logic.rightSubElement.get(0).matches("-?\\d+"))
					min = Integer.parseInt(logic.rightSubElement.get(0));
				for(int i =0; i<spec.getConstants().size();i++)
				{
					if(spec.getConstants().get(i).getName().equals(logic.rightSubElement.get(0)))
						min = Integer.parseInt((spec.getConstants().get(i)).getValue());
				}	
				String range = env.getTypeTable().get(logic.leftSubElement.get(0)).getValue();
				String[] minMax = range.split("\\.\\.");
				int max = Integer.parseInt(minMax[1]);
				TreeNode orForConds = tg.createTreeNode(ORNODE, "OR");
				/* connect or node to parent node */
				tg.addChild(parentNode, orForConds);
				/*loop for generating leaf node */
				for(int i= min; i<=max; i++)
					connectLeafNode(orForConds, logic.leftSubElement.get(0), Integer.toString(i));
	
			}
			else if(operator.equals("!="))
			{
				// 오른편 값(1, 0, true, false)의 반대 값으로 leaf node를 만든다
	
				if(logic.rightSubElement.get(0).equals("1"))
					connectLeafNode(parentNode, logic.leftSubElement.get(0), "0");
				else if(logic.rightSubElement.get(0).equals("0"))
					connectLeafNode(parentNode, logic.leftSubElement.get(0), "1");
				else if(logic.rightSubElement.get(0).equals("true"))
					connectLeafNode(parentNode, logic.leftSubElement.get(0), "false");
				else if(logic.rightSubElement.get(0).equals("false"))
					connectLeafNode(parentNode, logic.leftSubElement.get(0), "true");
				
			}
		}
		
		/**
		 * connectLeafNode는 SDT의 비교하는 action statement나 conditions
		 * statement에서 leafNode를 만들때 호출되어서 사용하는 트리자료구조를 위해 사용한다
		 * @param parentNode SDT가 node type일때 이 node부터 연결을 시작한다
		 * @param faultElement 고장
		 * @param faultValue 고장 값 
		 **/
		private void connectLeafNode(TreeNode parentNode, String faultElement, String faultValue) {
	
			//search faultelement is SDT or FSM or other type including IO information 
			NuSpec leafSpec = env.getSpec(faultElement); 
			// Each SDT or FSM leaf goes back into FTgenerator, so the tree grows recursively
			// through the specs the element depends on.
			FTgenerator fta = new FTgenerator();
			// if the spec is SDT then
			if(leafSpec instanceof SDT)
			{
				FilterForSDT fSDT = new FilterForSDT();
				TreeNode subNode = fta.faultTreeAnalyzer(leafSpec, faultValue, env);
				tg.addChild(parentNode, subNode);
			}
			else if(leafSpec instanceof FSM)
			{
				TreeNode subNode = fta.faultTreeAnalyzer(leafSpec, faultValue, env);	
				tg.addChild(parentNode, subNode);
			}
			else
			{
				// An element that is neither an SDT nor an FSM in env is shown as a terminal
				// circle reading "name = value".
				TreeNode IOTreeNode = tg.createTreeNode(CIRCLE, faultElement + " = " + faultValue);
				tg.addChild(parentNode, IOTreeNode);
			}
		}
		
		/**
		 * getType는 SDT의 비교하는 action statement나 conditions
		 * statements에서 사용되고 있는 variable이나 constant의 tpye을 알아내서 리턴한다
		 * @param faultElement 고장
		 * @return node type
		 **/
		private String getType(String faultElement)
		{
			// first bool type
	
			if(faultElement.equals("true") || faultElement.equals("false"))
			{
				// Literals are tested before the constants and type table, so the names "true" and
				// "false" are never looked up.
				return "boolean";
			}
			else
			{
				// 1. spec에서 constant로 표현된 이름에 포함된 것인지 확인
				// 2. 타입테이블안에 타입이 있는지 확인 있다면 변수
				// 3. bool 확인
	
				// 1번 spec의 constant 인지 확인 
				int constSize = spec.getConstants().size();
				for(int i = 0; i< constSize; i++)
				{
					// if it is included in constants
					if(spec.getConstants().get(i).getName().equals(faultElement))
					{
						// Spec constants take priority over the type table when the same name
						// appears in both.
						return "constant";
					}
				}
	
				// 2번 타입테이블 안에 타입벨류가 있는지 확인
				Variable tempVar = env.getTypeTable().get(faultElement);
				if(tempVar != null && tempVar.getValueType().equals("range"))
					return "range";
				else if (tempVar != null && tempVar.getValueType().equals("boolean"))
					return "boolean";
				else if (tempVar != null && tempVar.getValueType().equals("constant"))
					return "constant";

				// Returns null for a literal or a name found nowhere; makeActTree gives that
				// element no subtree.
				return null;
			}
		}
	
}
