/*
 * Unfolds a finite-state machine into an annotated copy whose states carry the current value of
 * the machine's own output variable, named "state,value". annotateFSM empties a copy of the spec
 * and seeds it with the initial state at value 0. extendFSM then drains a worklist of candidate
 * transitions, always taking the one at the front. findTargetState turns each transition's
 * assignment into one or more annotated target states. Each target not yet present queues its
 * original state's outgoing transitions at the back, so states are reached in breadth-first order,
 * and matching by name means one original state with a given value is created once.
 */
package RallaVio;

import data.Env;
import data.FSM;
import data.FSMTransition;
import data.NuNode;
import data.NuSpec;
import data.Variable;

import java.util.ArrayList;

import logic.stringToLogic;

public class FSMAnalyzer {
	
	// Annotated FSM approach
	public NuSpec annotateFSM(NuSpec spec, Env env){
		// The copy keeps the spec's name, which later steps use as the key of the output variable
		// in env's type table and as the left side of added self-assignments; the spec must be an
		// FSM or the casts below throw.
		NuSpec annotatedFSMSpec = spec.makeCopy(spec.getName());
		
		//removeALL nodes, transitions
		((FSM) annotatedFSMSpec).removeAllNode();
		((FSM) annotatedFSMSpec).removeAllTransition();
		
		extendFSM(annotatedFSMSpec, spec, env);	
		
		return annotatedFSMSpec;
	}
	
	protected void extendFSM(NuSpec annotatedFSMSpec, NuSpec spec, Env env){
		ArrayList<FSMTransition> candidateTransition = new ArrayList<FSMTransition>();
		NuNode initState = null;
		
		// add initial state into annotated machine 
		initState = ((FSM) spec).getInitialState().makeCopy(((FSM) spec).getInitialState().getName());
		// The suffix ",0" starts the output value at 0; every later state name is split on the
		// comma and read at index 1, so the initial state needs it too.
		initState.setName(initState.getName()+",0");
		((FSM) annotatedFSMSpec).addNode(initState);
		((FSM) annotatedFSMSpec).setInitialState(initState);
		
		// find out going transition from source state
		findInitialTransition(candidateTransition, spec, initState);
		
		// call recursively, unless the initial state has no outgoing transition
		if(candidateTransition.size() > 0)
			extendFSMRecCall(annotatedFSMSpec, spec, candidateTransition, env);
		
	}
	// find out going transition from source state
	protected void findInitialTransition(ArrayList<FSMTransition> candidateTransition, NuSpec spec, NuNode initState) {
		// Every node is probed as a possible target, and getTransition returns null where no edge
		// exists. Copies take the annotated initial state as source so their assignments are
		// evaluated against value 0.
		for(int i=0; i<((FSM) spec).getNodeCount(); i++){
			NuNode originalInitState = ((FSM) spec).getInitialState(); 
			NuNode node = ((FSM) spec).getNode(i);
			
			FSMTransition transition = ((FSM) spec).getTransition(originalInitState.getName(), node.getName());
			if(transition != null){
				candidateTransition.add(transition.makeCopy(initState, node));
			}
		}
	}
	// recursive call
	protected void extendFSMRecCall(NuSpec annotatedFSMSpec, NuSpec spec, ArrayList<FSMTransition> candidateTransition, Env env){
		// Each call consumes the front candidate and recurses while any remain, so the call depth
		// grows with the number of candidates processed.
		FSMTransition currentTransition = candidateTransition.get(0);
		ArrayList<NuNode> targetStates = new ArrayList<NuNode>();
		
		// keep the original, unannotated states
		NuNode originalTargetState = currentTransition.getTarget().makeCopy(currentTransition.getTarget().getName());
		
		// find the annotated target states of this transition
		targetStates = findTargetState(annotatedFSMSpec, currentTransition, spec, env);
		
		if(targetStates != null){
			for(NuNode targetState : targetStates){
				
				FSMTransition newTransition =  currentTransition.makeCopy(currentTransition.getSource(), targetState);
				
				// A new annotated state is added and its outgoing edges are queued. A known state
				// only gets the edge, and only if no edge between these two names exists, which
				// stops the unfolding from revisiting states forever.
				if(!(isVisited(targetState, annotatedFSMSpec))){// have not visited
					((FSM) annotatedFSMSpec).addTransition(newTransition);
					((FSM) annotatedFSMSpec).addNode(targetState);
					
					regTransitionFromTargetState(originalTargetState, targetState, candidateTransition, spec);
				}else{	// have already visited
					if(((FSM) annotatedFSMSpec).getTransition(newTransition.getSource().getName(), newTransition.getTarget().getName())==null)
					((FSM) annotatedFSMSpec).addTransition(newTransition);
				}
			}
		}
		candidateTransition.remove(0);
		
		if(candidateTransition.size()<1){
			return;
		}
		
		extendFSMRecCall(annotatedFSMSpec, spec, candidateTransition, env);
	}
	
	protected ArrayList<NuNode> findTargetState(NuSpec annotatedFSMSpec, FSMTransition currentTransition, NuSpec spec, Env env){
		ArrayList<NuNode> targetStates = new ArrayList<NuNode>();
		
		
		String assignment = currentTransition.getAssignments();
		stringToLogic strToLogic = null;
		int elementSize=0;
		
		// An empty assignment leaves strToLogic null and elementSize 0; only the right side of the
		// first parsed element is read, giving 0, 1 or more operand tokens.
		if(!assignment.equals("")){
			strToLogic = new stringToLogic(assignment);
			elementSize = strToLogic.lm.get(0).rightSubElement.size();
		}
		
		if(elementSize == 0){ //do not have assignment
			// With no assignment the value carries over, e.g. source "S1,2" with target S2 yields
			// "S2,2".
			String[] prevStateValue = currentTransition.getSource().getName().split(",");
			NuNode newState = currentTransition.getTarget().makeCopy(currentTransition.getTarget().getName()+","+prevStateValue[1]);
			targetStates.add(newState);
		} else if(elementSize == 1){ //assignment A:=B
			String element = strToLogic.lm.get(0).rightSubElement.get(0);
			
			Variable var = null;
			// A single operand is looked up as a type-table variable first, then as a spec
			// constant by name. A token matching neither is copied into the name as it stands, so
			// a self-assignment "X:=2" added by regTransitionFromTargetState yields "S2,2" when 2
			// names neither.
			var = env.getTypeTable().get(element);
		
			// variable
			if(var == null){
				for(int i=0; i< spec.getConstants().size(); i++){
					Variable tempVar = spec.getConstants().get(i);
					if(tempVar.getName().equals(element)){
						var = tempVar.makeCopy();
					}
				}
				
				//constant
				if(var!=null){
				
					NuNode newState = currentTransition.getTarget().makeCopy(currentTransition.getTarget().getName()+","+var.getValue());
					targetStates.add(newState);
				}else{
					NuNode newState = currentTransition.getTarget().makeCopy(currentTransition.getTarget().getName()+","+element);
					targetStates.add(newState);
					return targetStates;
				}
				
			}else{
				// A range variable fans out to one target per value in its range; a type-table
				// entry of any other value type yields no target.
				if(var.getValueType().equals("range")){
					getNextStateWithRange(targetStates, spec, var, currentTransition);
				}
			}
			
		} else { //assignment A:=B+C
			// Three or more tokens are read as left operand, operator and right operand.
			getNextStateWithMultiVar(targetStates, spec, env,  strToLogic,  currentTransition);
		}
		
		
		return targetStates;
	}
	private void getNextStateWithMultiVar(ArrayList<NuNode> targetStates, NuSpec spec, Env env, stringToLogic strToLogic, FSMTransition currentTransition) {
		// Each operand resolves as a spec constant first, then a type-table entry, then an integer
		// literal.
		String element1 = strToLogic.lm.get(0).rightSubElement.get(0);
		String calcType = strToLogic.lm.get(0).rightSubElement.get(1);
		String element2 = strToLogic.lm.get(0).rightSubElement.get(2);
		
		Variable leftOperand = null;
		Variable rightOperand = null;
		
		// find element1, element2 from constants
		for(int i=0; i< spec.getConstants().size(); i++){
			Variable tempVar = spec.getConstants().get(i);
			if(tempVar.getName().equals(element1)){
				leftOperand = tempVar.makeCopy();
			}
			if(tempVar.getName().equals(element2)){
				rightOperand = tempVar.makeCopy();
			}
		}
		
		if(leftOperand == null){
			leftOperand = env.getTypeTable().get(element1);
		}
		
		if(rightOperand == null){
			rightOperand = env.getTypeTable().get(element2);
		}
		// A numeric literal such as the 1 of "X:=X+1" is a constant of its own value.
		if(leftOperand == null && element1.matches("-?\\d+")){
			leftOperand = new Variable(element1, "constant", element1);
		}
		if(rightOperand == null && element2.matches("-?\\d+")){
			rightOperand = new Variable(element2, "constant", element2);
		}
		
		ArrayList<Integer> leftOperandValues = new ArrayList<Integer>();
		ArrayList<Integer> rightOperandValues = new ArrayList<Integer>();
		
		// The current output value is read from the annotated source name, after its comma.
		String[] sourceNameAndValue = currentTransition.getSource().getName().split(",");
		int prevOutputVal=0;
		if(sourceNameAndValue[1] != null)
			prevOutputVal = Integer.parseInt(sourceNameAndValue[1]);
		// get Value from leftOperand, rightOperand, which can be constant or range
		getValueArr(leftOperand,leftOperandValues,  spec, prevOutputVal);
		getValueArr(rightOperand,rightOperandValues,  spec, prevOutputVal);
		
		// calculation
		for(int i : leftOperandValues){
			for(int j : rightOperandValues){
				// Any operator other than "-" is treated as addition. Only the upper bound of the
				// spec's own range is checked. For example, with X in 0..3, source "S1,3" and
				// X:=X+1, the sum 4 exceeds 3, so the target keeps 3 as "S2,3".
				int sum = calcType.equals("-") ? i-j : i+j;
				int maxOutput =0;
				Variable currentVar = env.getTypeTable().get(spec.getName());
	    		String[] currentMinMax =currentVar.getValue().split("\\.\\.");
	    		maxOutput = Integer.parseInt(currentMinMax[1]);
	    		
				if(sum<=maxOutput){
					NuNode newState = currentTransition.getTarget().makeCopy(currentTransition.getTarget().getName()+","+sum);
					targetStates.add(newState);
				}else{
					NuNode newState = currentTransition.getTarget().makeCopy(currentTransition.getTarget().getName()+","+prevOutputVal);
					targetStates.add(newState);
				}
				
			}
		}
	}
	
	/**
	 * Fills arrVar with an operand's possible values. A range "min..max" adds every value in it,
	 * but the spec's own variable adds just prevOutputVal, since the source state fixes its value.
	 * A constant adds its parsed value, and other value types add nothing.
	 */
	private void getValueArr(Variable var, ArrayList<Integer> arrVar, NuSpec spec, int prevOutputVal) {
		if(var.getValueType().equals("range")){
			if(!var.getName().equals(spec.getName())){
				String[] minMax = var.getValue().split("\\.\\.");
				int min = Integer.parseInt(minMax[0]);
				int max = Integer.parseInt(minMax[1]);
				for(int i=min; i<=max; i++){
					arrVar.add(i);
				}
			}else{
				arrVar.add(prevOutputVal);
			}
			
		}else if(var.getValueType().equals("constant")){
			int varVal = Integer.parseInt(var.getValue());
			arrVar.add(varVal);
		}
	}
	/**
	 * The range "min..max" is split on the two dots; e.g. 1..3 adds targets ending ",1", ",2" and
	 * ",3".
	 */
	private void getNextStateWithRange(ArrayList<NuNode> targetStates, NuSpec spec, Variable var,  FSMTransition currentTransition){
		String[] minmaxStr = var.getValue().split("\\.\\.");
		int min= Integer.parseInt(minmaxStr[0]);
		int max= Integer.parseInt(minmaxStr[1]);
		
		for(int i=min; i<=max; i++){
			NuNode newState = currentTransition.getTarget().makeCopy(currentTransition.getTarget().getName()+","+i);
			targetStates.add(newState);
		}
	}
	/**
	 * True when currentValue is above the upper bound of the spec's range "min..max" in env; the
	 * lower bound is not compared.
	 */
	protected boolean overMaxValue(NuSpec spec, int currentValue, Env env, FSMTransition currentTransition){
		String tempStr="";
		Variable thisFSM = env.getTypeTable().get(spec.getName());
		tempStr = thisFSM.getValue();
    	String[] minMax =tempStr.split("\\.\\.");
    	
    	if(currentValue>Integer.parseInt(minMax[1])){
    		return true;
    	}
    	return false;
	}
	/**
	 * Rebinds each outgoing edge of the original state to the annotated state and appends it to
	 * the worklist. An edge with no assignment gets "name:=value", so its target keeps the current
	 * value.
	 */
	protected void regTransitionFromTargetState(NuNode originalSourceState, NuNode annotatedSourceState, ArrayList<FSMTransition> candidateTransition, NuSpec spec){
		ArrayList<FSMTransition> outTransitions = new ArrayList<FSMTransition>();
		outTransitions = findOutTransitionsFromState(originalSourceState, spec);
		for(FSMTransition outTransition : outTransitions){
			outTransition.setSource(annotatedSourceState);
			if(outTransition.getAssignments().equals("")){		// add assignment to self
				String[] nameAndValue = annotatedSourceState.getName().split(",");
				outTransition.setAssignments(spec.getName()+":="+nameAndValue[1]);
			}
			candidateTransition.add(outTransition);
		}
	}
	/**
	 * Uses the same node-by-node probe as findInitialTransition, but from any state; the targets
	 * are fresh copies under their original names.
	 */
	protected ArrayList<FSMTransition> findOutTransitionsFromState(NuNode sourceState, NuSpec spec){
		ArrayList<FSMTransition> transitions = new ArrayList<FSMTransition>();
		
		for(int i=0; i< ((FSM) spec).getNodeCount(); i++){
			FSMTransition tempTran = null;
			NuNode targetNode = ((FSM) spec).getNode(i).makeCopy(((FSM) spec).getNode(i).getName());
			
			tempTran = ((FSM) spec).getTransition(sourceState.getName(), targetNode.getName());
			
			if(tempTran != null){
				transitions.add(tempTran.makeCopy(sourceState, targetNode));
			}
		}
		return transitions;
	}
	
	/**
	 * A linear scan by full annotated name, so "S1,2" and "S1,3" count as different states.
	 */
	protected boolean isVisited(NuNode node, NuSpec annotatedFSMSpec){ 
		for(int i=0; i<((FSM) annotatedFSMSpec).getNodeCount(); i++){
			NuNode visitedNode =  ((FSM) annotatedFSMSpec).getNode(i);
			if(visitedNode.getName().equals(node.getName())){
				return true;
			}
		}
		return false;
	}
}
