/*
 * Scans an SDT's action table for assignments whose right-hand side could take a given fault
 * value, and pairs each with the conditions of every column that marks it. findFaultAction walks
 * the action rows, canBeFault decides the match from the literal, the constants and the variable's
 * type, and getConds turns one column of the condition table into condition strings. The two
 * tables must share their column layout, since an action column index is reused to read the
 * condition table.
 */
package RallaVio;

import data.Env;
import data.NuSpec;
import data.SDT;
import data.SDTableData;
import data.Variable;

import java.util.ArrayList;

public class SDTAnalyzer {

	/**
	 * Requires sdt to be an SDT and every non-empty action cell in column 0 to contain ":=".
	 * Example: "x := 5" becomes "x:=5", splits into x and 5, and matches faultValue "5" directly.
	 */
	public ArrayList<SDTActionWithConditions> findFaultAction(NuSpec sdt, String faultValue, Env env){
		ArrayList<SDTActionWithConditions> actionWithConditions = new ArrayList<>();
		SDTableData actData = ((SDT)sdt).getActData();
		SDTableData conData = ((SDT)sdt).getConData();
		int actRowCount = actData.getRowCount();
		actData.getColCount();
		for(int i=0; i<actRowCount; i++){
			String action = actData.getValueAt(i, 0);
			if(action.length()==0){
				continue;
			}
			action = action.replace(" ", "");
			String [] splitAct = action.split(":=");

			if(canBeFault(splitAct[1], faultValue, sdt, env)){
				// One entry per column whose cell is "O"; the whole space-stripped assignment is
				// kept as the action.
				for(int j=0; j<actData.getColCount(); j++){
					if(actData.getValueAt(i, j).equals("O")){
						ArrayList<String> conds = getConds(actData, conData, j);
						actionWithConditions.add(new SDTActionWithConditions(action, conds));
					}
				}						
			}

		}
		return actionWithConditions;
	}

	/**
	 * name is the right-hand side of the assignment. Example: a range type "0..10" accepts "7" and
	 * rejects "11"; a boolean type accepts true, false, 0 or 1; a constant type never matches
	 * here.
	 */
	private boolean canBeFault(String name , String faultValue, NuSpec sdt, Env env) {
		if(name.equals(faultValue)){
			return true;
		}
		else{
			int constSize = sdt.getConstants().size();
			for(int i=0; i<constSize; i++){
				Variable tempConst = sdt.getConstants().get(i);
				if(tempConst.getName().equals(name)&&tempConst.getValue().equals(faultValue)){
					return true;	
				}
				
			}
			
			Variable tempType = env.getTypeTable().get(name);
			if(tempType!=null){
				if(tempType.getValueType().equals("range")){
					String minMaxStr = tempType.getValue();
					String [] minMax = minMaxStr.split("\\.\\.");
					// The range bounds are parsed before the fault value is checked, so a
					// malformed range throws even for a non-numeric fault value.
					int min = Integer.parseInt(minMax[0]);
					int max = Integer.parseInt(minMax[1]);
					// A fault value that is not a number, such as "true", is not in any range.
					if(!faultValue.matches("-?\\d+")) return false;
					int intFaultValue = Integer.parseInt(faultValue);
					if(intFaultValue>=min&&intFaultValue<=max){
						return true;
					}
				}
				else if(tempType.getValueType().equals("boolean")){
					if(faultValue.equals("true")||faultValue.equals("false")||faultValue.equals("0")||faultValue.equals("1")){
						return true;
					}
				}
				else if(tempType.getValueType().equals("constant")){
					
				}
			}
		}
		return false;
	}
	/**
	 * Builds the conditions for one column: "T" keeps the row's name, "F" negates the whole of it with "!( … )", and
	 * any other cell skips the row.
	 */
	private ArrayList<String> getConds(SDTableData actData, SDTableData conData, int actCol) {
		ArrayList<String> conds = new ArrayList<>();
		for(int j=0; j<conData.getRowCount(); j++){			
			if(conData.getValueAt(j, actCol).equals("T")){
				conds.add(conData.getValueAt(j, 0));
			}
			else if(conData.getValueAt(j, actCol).equals("F")){
				conds.add("!("+conData.getValueAt(j, 0)+")");
			}
		}
		return conds;
	}
}
