package logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringToLogicTest {

	/** Operators as "&"/"|" over their children in brackets; comparisons as "left sign right" (a comparison is a leaf). */
	static String render(treeMember t) {
		// A comparison is a leaf; the "CHILDREN " prefix would expose a comparison that also kept
		// children.
		if (t.sign != null)
			return (t.child.isEmpty() ? "" : "CHILDREN ") + String.join(" ", t.leftSubElement) + " " + t.sign + " " + String.join(" ", t.rightSubElement);
		// An operator prints its element, then its children in order, separated by ", ", inside
		// brackets.
		StringBuilder sb = new StringBuilder(t.element).append('[');
		for (int i = 0; i < t.child.size(); i++)
			sb.append(i == 0 ? "" : ", ").append(render(t.child.get(i)));
		return sb.append(']').toString();
	}

	// "!" over brackets turns "|" into "&" and negates each comparison (De Morgan); "!" on one
	// comparison negates it; "&" binds tighter than "|"; "D - E" splits into terms.
	@Test
	public void negatedBracketsAndOperators() {
		stringToLogic logic = new stringToLogic("!(A = 1 | B < 2) & (C >= 3 | !D - E < 4)");
		assertEquals("&[&[A != 1, B >= 2], |[C >= 3, D - E >= 4]]", render(logic.getRoot()));
	}

	// A comparison next to a bracket stays a leaf; the bracket is the operator's other child.
	@Test
	public void comparisonBesideBracketIsLeaf() {
		assertEquals("&[A = 1, |[B = 2, C = 3]]", render(new stringToLogic("A = 1 & (B = 2 | C = 3)").getRoot()));
	}

	// "!=" is one sign, and its negation is "="; a bare name is a flag that holds, "Flag = true",
	// and a negated one reads "Flag = false".
	@Test
	public void notEqualAndBareFlags() {
		assertEquals("&[&[A = 1, Flag = false], |[B != 2, Ready = true]]", render(new stringToLogic("!(A != 1 | Flag) & (B != 2 | Ready)").getRoot()));
	}
}
