/*
 * Builds a fault tree for a spec and a fault value. An FSM is first unfolded into value-annotated
 * states by FSMAnalyzer and then filtered by FilterForFSM, while an SDT goes straight to
 * FilterForSDT. Any other kind of spec returns null.
 */
package RallaVio;

import data.Env;
import data.FSM;
import data.NuSpec;
import data.SDT;

public class FTgenerator {
	FSMAnalyzer fsmAnalyzer = new FSMAnalyzer();
	FilterForSDT filterForSDT = new FilterForSDT();
	FilterForFSM filterForFSM = new FilterForFSM();
	
	public TreeNode faultTreeAnalyzer(NuSpec spec, String faultValue, Env env){
		TreeNode rootNode=null;
		NuSpec extendedSpec=null;
		
		if(spec instanceof FSM){
			extendedSpec = fsmAnalyzer.annotateFSM(spec, env);
			rootNode = filterForFSM.filterForFSM(extendedSpec, faultValue,2,env);
	
		} else if(spec instanceof SDT){
			rootNode = filterForSDT.filterForSDT(spec, faultValue,env);
		}
		
		
		return rootNode;
	}
}
