/*
 * Parses a logic expression string into a tree of conditions joined by & and |. The constructor
 * runs a fixed pipeline: makeMember tokenizes into lm, setTruth counts the ! that cover each
 * token, the ! and bracket tokens are dropped, and convertTruth applies each negation by swapping
 * & and | and flipping comparisons. Each comparison is then split into its sign and its +/-
 * operand lists. copyLM turns lm into the treeMember list tm, the level passes make & bind tighter
 * than | and put operands one level below their gate, setChild links gates to their nearest deeper
 * neighbours, and removeDuplication folds chained same-level gates into one node that getRoot can
 * return.
 */
package logic;

import java.util.ArrayList;

public class stringToLogic {
	
	/**
	 * Keeps the input exactly as given; parsing works on a trimmed copy.
	 */
	public String fullString;
	public ArrayList<logicMember> lm = new ArrayList<logicMember>();
	/**
	 * The level passes rewrite these nodes' levels, and removeDuplication deletes merged gates
	 * from this list.
	 */
	public ArrayList<treeMember> tm = new ArrayList<treeMember>();
	protected int numNot = 0;
	/**
	 * Deepest level in tm; setMaxLevel sets it and setChild uses it to stop recursing.
	 */
	protected int maxLevel = 0;

	public stringToLogic(String aString)
	{
	    fullString = aString;
	    // The trimmed input must not be empty, since makeMember reads its first character.
	    aString = aString.trim();
	    
	    makeMember(aString,0,0);
	    // setTruth needs the ! and bracket tokens that the next two steps delete, and convertTruth
	    // needs the truth flags it sets.
	    setTruth();
	    removeNot();
	    removeBracket();
	    removeEnter();
	    convertTruth();
	    // Sub-element lists must exist before copyLM, which shares them with the tree nodes.
	    setSubElement();
	    copyLM();
	    setLevelwithPriority();
	    setLevelwithGate();
	    setMaxLevel();
	    setChild(0);
	    // Merging runs last because it rewires the child lists built by setChild.
	    removeDuplication();
	}
	
	/**
	 * Only elements longer than one character are split, so the & and | gates and single-letter
	 * names are skipped.
	 */
	public void setSubElement()
	{
		String[] tempSub = null;
		for(int i=0;i < lm.size();i++) //left, right sub element 함께 구함
		{
			if(lm.get(i).element.length()>1 )
			{
				String sign = null;
				// Two-character signs are tested before their one-character prefixes, so "a >= b"
				// is not split on > alone.
				if(lm.get(i).element.contains(">="))
					sign = ">=";
				else if(lm.get(i).element.contains(">"))
					sign = ">";
				else if(lm.get(i).element.contains("<="))
					sign = "<=";
				else if(lm.get(i).element.contains("<"))
					sign = "<";
				else if(lm.get(i).element.contains(":="))
					sign = ":=";
				else if(lm.get(i).element.contains("!="))
					sign = "!=";
				else if(lm.get(i).element.contains("="))
					sign = "=";
				else
				{
					// A bare name is a boolean flag that holds: "Flag" reads as "Flag = true".
					lm.get(i).element += " = true";
					sign = "=";
				}
				
				// None of these signs holds a regex metacharacter, so split matches them
				// literally; "x + 1 >= y" gives ["x + 1", "y"].
				tempSub = lm.get(i).element.split(sign);
				tempSub[0] = tempSub[0].trim();
				tempSub[1] = tempSub[1].trim();
				lm.get(i).sign = sign;
				divideSub(tempSub[0],i,true); //left sub element
				divideSub(tempSub[1],i,false); //right sub element
			}
		}
	}
	/**
	 * Finds whichever of + and - comes first, adds the text before it and the operator, then
	 * recurses on the rest; "a + b - c" gives [a, +, b, -, c].
	 */
	public void divideSub(String sub,int subIndex, boolean isLeft) //isLeft = true : left sub element, isLeft = false : right sub element
	{
		String operand = null; //sub[0]을 -, + 기준으로 나눈뒤 남은거.
		String nextSub = null;
		int plusIndex = sub.indexOf("+");
		int minusIndex = sub.indexOf("-");

		if(isLeft) //sub[0]일때
		{
			// Equal indexes can only both be -1, meaning no operator, so the side is stored whole.
			if(plusIndex == minusIndex)
				lm.get(subIndex).leftSubElement.add(sub);
			else {
				if((plusIndex > minusIndex && minusIndex!=-1) || plusIndex == -1) 
				{								
					operand = sub.split("-")[0].trim();
					lm.get(subIndex).leftSubElement.add(operand);
					lm.get(subIndex).leftSubElement.add("-"); 
					nextSub = sub.substring(minusIndex + 1).trim();
				}
				else if((plusIndex < minusIndex && plusIndex!=-1) || minusIndex == -1) 
				{
					operand = sub.split("\\+")[0].trim();
					lm.get(subIndex).leftSubElement.add(operand);
					lm.get(subIndex).leftSubElement.add("+");
					nextSub = sub.substring(plusIndex + 1).trim();
				}
				// A trailing operator leaves an empty rest, which ends the recursion without
				// adding an empty operand.
				if(!nextSub.isEmpty())
					divideSub(nextSub,subIndex,isLeft);
			}
		}
		// Same steps as the left branch, filling rightSubElement instead.
		if(!isLeft) //sub[1]일때
		{
			if(plusIndex == minusIndex)
			{
				lm.get(subIndex).rightSubElement.add(sub);
			}
			else {
				if((plusIndex > minusIndex && minusIndex!=-1) || plusIndex == -1) 
				{
					operand = sub.split("-")[0].trim();
					lm.get(subIndex).rightSubElement.add(operand);
					lm.get(subIndex).rightSubElement.add("-");
					nextSub = sub.substring(minusIndex + 1).trim();
				}
				else if((plusIndex < minusIndex && plusIndex!=-1) || minusIndex == -1) 
				{
					operand = sub.split("\\+")[0].trim();
					lm.get(subIndex).rightSubElement.add(operand);
					lm.get(subIndex).rightSubElement.add("+");
					nextSub = sub.substring(plusIndex + 1).trim();
				}
				if(!nextSub.isEmpty())
					divideSub(nextSub,subIndex,isLeft);
			}
		}
		
}
	
	public void convertTruth() //truth 값을 false -> true로 바꾸고 element를 반대로 변환
	{
		String[] tempElement = null;
		String sign = null;
		
		// Each false member is flipped to its complement and then marked true, so every member is
		// true when the loop ends.
		for (logicMember member : lm) {
			if(!member.truth )
			{
				if(member.element.contains("|"))
				{
					member.element = "&";
				}
				else if(member.element.contains("&"))
				{
					member.element = "|";
				}
				else if(member.element.contains("<="))
				{
					// <= is checked before < and >= before > because the longer sign contains the
					// shorter; "x<=3" becomes "x > 3".
					tempElement = member.element.split("<=");
					sign = " > ";
					member.element = tempElement[0].trim() + sign + tempElement[1] ;
				}
				else if(member.element.contains("<"))
				{
					tempElement = member.element.split("<");
					sign = " >= ";
					member.element = tempElement[0].trim() + sign + tempElement[1] ;
				}
				else if(member.element.contains(">="))
				{
					tempElement = member.element.split(">=");
					sign = " < ";
					member.element = tempElement[0].trim() + sign + tempElement[1] ;
				}
				else if(member.element.contains(">"))
				{
					tempElement = member.element.split(">");
					sign = " <= ";
					member.element = tempElement[0].trim() + sign + tempElement[1] ;
				}
				else if(member.element.contains("!="))
				{
					tempElement = member.element.split("!=");
					member.element = tempElement[0].trim() + " = " + tempElement[1].trim();
				}
				else if(member.element.contains("=")|| member.element.contains(":="))
				{
					// != was handled above, so only = or := reach here and the regex splits on
					// either; "f := 5" becomes "f != 5".
					tempElement = member.element.split("=|:=");
					tempElement[1] = tempElement[1].trim();
					if(tempElement[1].equals("true"))
					{
						member.element = tempElement[0].trim() + " = false";
					}
					else if(tempElement[1].equals("false"))
					{
						member.element = tempElement[0].trim() + " = true";
					}
					else
						member.element = tempElement[0].trim() + " != " + tempElement[1].trim();
				}
				else
				{
					// A negated bare flag reads as "Flag = false".
					member.element = member.element + " = false";
				}
				member.truth = true;
			}
		}
	}
	
	public void removeNot()
	{
		int count = lm.size();
		for(int i=0;i < count ;i++)
		{
			// Stepping count and i back keeps the element shifted into slot i from being skipped.
			if(lm.get(i).element.startsWith("!"))
			{
				lm.remove(lm.get(i));
				count--;
				i--;
			}
		}
	}
	
	public void removeBracket()
	{
		int count = lm.size();
		for(int i=0;i < count ;i++)
		{
			if(lm.get(i).element.startsWith("(") || lm.get(i).element.startsWith(")"))
			{
				lm.remove(lm.get(i));
				count--;
				i--;
			}
		}
	}
	/**
	 * Strips newlines so multi-line input leaves no line breaks inside names or signs.
	 */
	public void removeEnter()
	{
		for( logicMember member: lm)
		{
			member.element = member.element.replace("\n", "");
		}
	}
	
	public void makeMember(String aString,int aNot,int level) //string을 logicMember형식으로 만듬. 이때 level, not, truth값을 설정.
	{	
		logicMember member = new logicMember();
		String element= null;
		String s = aString;
		boolean truth = true;
		
		// Brackets change the level before the token is stored, so "A & (B)" gives A 0, & 0, ( 1,
		// B 1, ) 0.
		if(s.charAt(0) == '!' || s.charAt(0) == '(' || s.charAt(0) == ')' || s.charAt(0) == '&' || s.charAt(0) == '|' )
		{
			if(s.startsWith("(")){
				level++;
			} else if(s.startsWith(")")){
				level--;
				if(numNot > 0)
					numNot--;
			}
			element = s.substring(0,1); 
			s = s.substring(1);
		}
		else
		{
			// The operand text runs up to the next &, |, (, ) or bracket, or up to a "!" that does
			// not start a "!=" sign.
			element = s.split("[&|()\\[\\]\\\\]|!(?!=)")[0];
			s = s.substring(element.length());
		}
		element= element.trim();
		s = s.trim();
		member.element = element;
		// Every token starts true; setTruth flips negated ones afterwards.
		member.truth = truth;
		member.level = level;
		this.lm.add(member);
		
		// One recursion per token, so stack depth grows with the token count.
		if(!s.isEmpty())
			makeMember(s,numNot,level);
	}
	
	void setTruth() //truth 값을 설정하는 함수, ex) true -> false... || 처음은 truth that이고 not이 하나 붙을때마다 truth 값이 반대로 바뀜.
	{
		for(int i=0;i< lm.size();i++)
		{
			// A ! covers only the next token, unless that token is '(', in which case it covers
			// everything through the matching ')', where the open and close counts become equal.
			if(lm.get(i).element.equals("!"))
			{
				int sCount = 0;
				int eCount = 0;
				for(int j=i+1;j<lm.size();j++)
				{
					lm.get(j).numNot++;
					if(lm.get(j).element.equals("("))
						sCount++;
					if(lm.get(j).element.equals(")"))
						eCount++;
					if(sCount == eCount)
						break;
				}
			}
		}
		for (logicMember member : lm) {
			// An odd number of covering ! marks the token as negated.
			if(member.numNot%2==1)
				member.truth = false;
		}
	}
	
	/**
	 * Truth is reset to true because convertTruth has already applied negation; the sub-element
	 * lists are shared by reference.
	 */
	void copyLM()
	{
		for(logicMember member: lm)
		{
			treeMember copy = new treeMember();
			copy.element = member.element;
			copy.level = member.level;
			copy.truth = true;
			copy.leftSubElement = member.leftSubElement;
			copy.sign = member.sign;
			copy.rightSubElement = member.rightSubElement;
			tm.add(copy);
		}
	}
	
	void setLevelwithPriority() //아직 | 뿐임
	{
		for(int i=0;i<tm.size();i++)
		{
			int current = tm.get(i).level;
			// Each | pushes the operands on both sides one level deeper; the right walk stops at a
			// shallower node or the next same-level |, so "A & B | C" at level 0 becomes A1 &1 B1
			// |0 C1.
			if(tm.get(i).element.equals("|"))
			{
				// 	현재 node 오른쪽에 있는 level이 같거나 큰 노드에 대하여 -> level ++
				//	다음 node가 | 이면 stop 
				for(int j=i+1;j < tm.size();j++)
				{
					if(tm.get(j).level<current||(tm.get(j).element.equals("|")&&tm.get(j).level == current))
					{
						break;
					}
					tm.get(j).level++;
				}
				
				//	현재 node 왼쪽에 있는 level이 같거나 큰 노드에 대하여 -> level ++
				//	같은 level의 | 를 만나면 그 사이 노드는 다시 level -- 후 stop
				for(int j = i-1;j>=0;j--)
				{
					if(tm.get(j).level<current)
					{
						break;
					}
					
					if(tm.get(j).element.equals("|")&&tm.get(j).level==current)
					{
						// That span was already raised by the earlier |'s right walk and then
						// again here, so this leaves it raised once.
						for(int k = j+1;k<=i-1;k++)
						{
							tm.get(k).level--;
						}
						break;
					}
					tm.get(j).level++;
				}
				
			}
		}
	}
	
	/**
	 * A same-level neighbour drops one level below its gate: A1 &1 B1 |0 C1 becomes A2 &1 B2 |0
	 * C1. Each gate needs a member on both sides, as i-1 and i+1 are read unchecked.
	 */
	void setLevelwithGate()
	{
		for(int i=0;i<tm.size();i++)
		{
			if(tm.get(i).element.equals("&")||tm.get(i).element.equals("|"))
			{
				if(tm.get(i-1).level == tm.get(i).level)
					tm.get(i-1).level++;
					
				if(tm.get(i+1).level == tm.get(i).level)
					tm.get(i+1).level++;
			}
		}
	}
	void setMaxLevel()
	{
		// Starts at 0, so the result is never below 0.
		int max = 0;
		for (treeMember member : tm) {
			if(member.level > max)
			{
				max=member.level;
			}
		}
		this.maxLevel = max;
	} //최대 레벨 
	
	/**
	 * For each operator at this level, the nearest-level deeper member on each side becomes a child;
	 * recurses level by level up to maxLevel.
	 */
	void setChild(int currentLevel) //childArray 만들기
	{	
		
		// 10000 means none found, so levels must stay below it.
		int leftMin = 10000;
		int rightMin = 10000;
		int leftIndex = 0;
		int rightIndex = 0;
		for(int i=0;i<tm.size();i++)
		{
			// Members with a sign are comparisons and get no children here.
			if(tm.get(i).level == currentLevel && tm.get(i).sign == null) 
			{
				leftMin = 10000;
				rightMin = 10000;
				if(i!=0)
				{
					// The scan covers the whole left part; the strict test keeps the nearest
					// member on equal levels. For |0 in A2 &1 B2 |0 C1 the children are &1 and C1.
					for(int j=i-1;j>=0;j--)
					{
						if(leftMin>tm.get(j).level && tm.get(j).level > tm.get(i).level)
						{
							leftMin = tm.get(j).level;
							leftIndex = j;
						}
					}
					if(leftMin != 10000)
					{
						tm.get(i).child.add(tm.get(leftIndex));
					}
				}	
				if (i!=tm.size()-1)
					for(int k=i+1;k<tm.size();k++)
					{
						if(rightMin>tm.get(k).level && tm.get(k).level > tm.get(i).level)
						{
							rightMin = tm.get(k).level;
							rightIndex = k;
						}
					}
				if(rightMin != 10000)
				{
					tm.get(i).child.add(tm.get(rightIndex));
				}
			}
		}
		if(maxLevel >= currentLevel+1)
			setChild(currentLevel+1);
		
	}
	
	/**
	 * Chained gates of the same kind and level are folded into the first one, & before |.
	 */
	void removeDuplication()
	{
		removeAnd();
		removeOr();
	}
	
	void removeAnd()
	{
		int currentLevel;
		for(int i=0;i<tm.size();i++)
		{
			if(tm.get(i).element.equals("&"))
			{
				currentLevel = tm.get(i).level;
				
				for(int j=i+1;j<tm.size();j++)
				{	
					// A shallower member ends this gate's scope.
					if(tm.get(j).level < currentLevel)
					{
						break;
					}
					
					else if(tm.get(j).level == currentLevel && tm.get(j).element.equals("&"))
					{
						// Starting at 1 skips the later gate's left child, which in A & B & C is
						// the B the earlier gate already holds; the first & ends with [A, B, C].
						for(int k = 1;k<tm.get(j).child.size();k++)
						{
							tm.get(i).child.add(tm.get(j).child.get(k));
						}
						// Each reference to the removed gate in any child list is replaced in
						// place by the kept gate.
						for(int l=0;l<tm.size();l++)
						{
							for(int m=0;m<tm.get(l).child.size();m++)
							{
								if(tm.get(l).child.get(m).equals(tm.get(j)))
								{
									int index = tm.get(l).child.indexOf(tm.get(l).child.get(m));
									tm.get(l).child.add(index, tm.get(i));
									tm.get(l).child.remove(index + 1);
								}
							}
						}
						
						tm.remove(tm.get(j));
						// Stepping i back revisits the kept gate so it can absorb the next gate in
						// the chain.
						i--;
						break;
					} 
				}
			}
		}
	}
	/**
	 * Same merging as removeAnd, applied to | gates.
	 */
	void removeOr()
	{
		int currentLevel;
		for(int i=0;i<tm.size();i++)
		{
			if(tm.get(i).element.equals("|"))
			{
				currentLevel=tm.get(i).level;
				for(int j=i+1;j<tm.size();j++)
				{
					if(tm.get(j).level < currentLevel)
					{
						break;
					}
					
					else if(tm.get(j).level == currentLevel && tm.get(j).element.equals("|"))
					{
						for(int k = 1;k<tm.get(j).child.size();k++)
						{
							tm.get(i).child.add(tm.get(j).child.get(k));
						}
						for(int l=0;l<tm.size();l++)
						{
							for(int m=0;m<tm.get(l).child.size();m++)
							{
								if(tm.get(l).child.get(m).equals(tm.get(j)))
								{
									int index = tm.get(l).child.indexOf(tm.get(l).child.get(m));
									tm.get(l).child.add(index, tm.get(i));
									tm.get(l).child.remove(index + 1);
								}
							}
						}
						tm.remove(tm.get(j));
						i--;
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Returns the shallowest member, the first on ties, or the first member at once when its level
	 * is 0; in A2 &1 B2 |0 C1 that is the |. tm must not be empty.
	 */
	public treeMember getRoot()
	{		
		int minLevel = tm.get(0).level;
		int minIndex = 0;
		
		if(minLevel==0)
			return tm.get(0);
		
		for(int i=0;i<tm.size();i++)
		{
			if(minLevel> tm.get(i).level)
			{
				minLevel = tm.get(i).level;
				minIndex = i;
			}
		}
		return tm.get(minIndex);
	}
	
}
