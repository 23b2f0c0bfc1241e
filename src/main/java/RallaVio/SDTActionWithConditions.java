/*
 * Holds one action string and its condition strings, each parsed into a stringToLogic object at
 * construction, in the given order.
 */
package RallaVio;

import java.util.ArrayList;

import logic.stringToLogic;

public class SDTActionWithConditions {

	public stringToLogic action;
	public ArrayList<stringToLogic> conditions;
	
	public SDTActionWithConditions(String actionStr, ArrayList<String> conditionsStr){
		action = new stringToLogic(actionStr);
		conditions = new ArrayList<stringToLogic>();
		for(String cond: conditionsStr){
			conditions.add(new stringToLogic(cond));
		}
	}
}
