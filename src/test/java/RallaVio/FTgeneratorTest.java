package RallaVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import data.Env;

/**
 * Compares generated fault trees, rendered as text, with expected ones for the example project and
 * faults.xml.
 */
public class FTgeneratorTest {

	/**
	 * Out (SDT) reads Sub (SDT) reads input In1; Mode is an FSM over inputs Start and Stop and In1.
	 */
	static Env project() throws Exception {
		// The path is relative to the working directory, so these tests must run from the project
		// root.
		return Env.read(new File("examples/project.xml"));
	}

	/** One line per node, indented by depth: "type label". */
	static String render(TreeNode n) {
		StringBuilder sb = new StringBuilder();
		render(n, "", sb);
		return sb.toString();
	}

	static void render(TreeNode n, String indent, StringBuilder sb) {
		// Newlines in labels are written as "\n" so that each node stays on one line.
		sb.append(indent).append(n.type).append(' ').append(n.label.replace("\n", "\\n"));
		// A time label is added in braces only when it is set.
		sb.append(n.timeLabel == null ? "" : " {" + n.timeLabel + "}").append('\n');
		// Children are rendered in list order, so the expected strings fix the order of branches
		// as well.
		for (TreeNode c : n.childTreeNode)
			render(c, indent + "  ", sb);
	}

	/**
	 * The tree for Sub taking value v: its one action Sub:=In1 needs In1 = v, and its condition
	 * part has no children.
	 */
	static String subTree(String indent, int v) {
		return (indent + "0 Sub := " + v + "\n"
				+ indent + "  0 Sub:=In1\n"
				+ indent + "    3 AND\n"
				+ indent + "      0 Action Statement \\nSub:=In1\n"
				+ indent + "        0 In1 & " + v + "\n"
				+ indent + "          1 In1 = " + v + "\n"
				+ indent + "      0 condition statements\n");
	}

	// Two actions give 1 (constant K1, literal 1); "Sub < K & Stop = true" expands "Sub < K" over
	// Sub's range below K = 2, and its negation, the whole condition, is OR(Sub >= K, Stop = false);
	// each value of Sub recurses into Sub.
	static final String SDT_TREE = "0 Out := 1\n"
			+ "  4 OR\n"
			+ "    0 Out:=K1\n"
			+ "      3 AND\n"
			+ "        0 Action Statement \\nOut:=K1\n"
			+ "          0 K1 & 1\n"
			+ "        0 condition statements\n"
			+ "          0 Sub < K & Stop = true\n"
			+ "            3 AND\n"
			+ "              4 OR\n"
			+ subTree("                ", 0)
			+ subTree("                ", 1)
			+ "              1 Stop = true\n"
			+ "    0 Out:=1\n"
			+ "      3 AND\n"
			+ "        0 Action Statement \\nOut:=1\n"
			+ "          0 1 & 1\n"
			+ "        0 condition statements\n"
			+ "          0 !(Sub < K & Stop = true)\n"
			+ "            4 OR\n"
			+ "              4 OR\n"
			+ subTree("                ", 2)
			+ subTree("                ", 3)
			+ "              1 Stop = false\n";

	@Test
	public void sdtFault() throws Exception {
		Env env = project();
		// An exact match, so any change to labels, spacing or the order of branches fails this
		// test.
		assertEquals(SDT_TREE, render(new FTgenerator().faultTreeAnalyzer(env.getSpec("Out"), "1", env)));
	}

	/** A condition "v = ON" at t-1 (or t - 1): v = 1 (an input) and the constant ON = 1. */
	static String cond(String indent, String v, String at) {
		return (indent + "0 " + v + " = ON " + at + "\n"
				+ indent + "  4 OR(표식1)\n"
				+ indent + "    3 AND\n"
				+ indent + "      0 " + v + " = 1\n"
				+ indent + "        1 " + v + " = 1\n"
				+ indent + "      0 ON = 1\n");
	}

	// Annotated states: Idle,0; Run,1 (Mode := 1); Done,1 (Mode := ON); Run -> Idle gives
	// Mode - ON = 0, back to Idle,0. Both states of value 1 are explained: Run,1 entered from
	// Idle,0 (with its time bounds) or itself, or kept while both of its outgoing transitions are
	// disabled (one AND: In1 >= K false gives In1 = 0, 1; "!=" is not expanded, so !(Start = ON)
	// stays an empty OR); Done,1 has no outgoing transition.
	static final String FSM_TREE = "0 Mode = 1\n"
			+ "  4 OR\n"
			+ "    0 Run,1\n"
			+ "      3 AND\n"
			+ "        0 Run,1 at t \n"
			+ "        0 transitions\n"
			+ "          4 OR\n"
			+ "            0 Enter the state via state transition\n"
			+ "              4 OR\n"
			+ "                0 transition Idle,0->Run,1\n"
			+ "                  3 AND\n"
			+ "                    0 Idle,0 at t-1 {for [t-3, t-1}\n"
			+ cond("                    ", "Start", "at t-1")
			+ "                0 transition Run,1->Run,1\n"
			+ "                  3 AND\n"
			+ "                    0 Run,1 at t-1\n"
			+ cond("                    ", "Start", "at t-1")
			+ "            0 Remain at the state because of disabled outgoing transition\n"
			+ "              3 AND\n"
			+ "                0 transitionRun,1->Idle,0\n"
			+ "                  3 AND\n"
			+ "                    0 Run,1 at t - 1\n"
			+ "                    0 !(In1 >= K) at t - 1\n"
			+ "                      4 OR(표식1)\n"
			+ "                        3 AND\n"
			+ "                          0 In1 = 0\n"
			+ "                            1 In1 = 0\n"
			+ "                          0 K = 2\n"
			+ "                        3 AND\n"
			+ "                          0 In1 = 1\n"
			+ "                            1 In1 = 1\n"
			+ "                          0 K = 2\n"
			+ "                0 transitionRun,1->Run,1\n"
			+ "                  3 AND\n"
			+ "                    0 Run,1 at t - 1\n"
			+ "                    0 !(Start = ON) at t - 1\n"
			+ "                      4 OR(표식1)\n"
			+ "    0 Done,1\n"
			+ "      3 AND\n"
			+ "        0 Done,1 at t \n"
			+ "        0 transitions\n"
			+ "          4 OR\n"
			+ "            0 Enter the state via state transition\n"
			+ "              0 transition Idle,0->Done,1\n"
			+ "                3 AND\n"
			+ "                  0 Idle,0 at t-1\n"
			+ cond("                  ", "Stop", "at t-1")
			+ "            0 Remain at the state because of disabled outgoing transition\n"
			+ "              0 no remain transition\n";

	@Test
	public void fsmFault() throws Exception {
		Env env = project();
		assertEquals(FSM_TREE, render(new FTgenerator().faultTreeAnalyzer(env.getSpec("Mode"), "1", env)));
	}

	/** The fault tree of a small spec of src/test/resources/RallaVio/faults.xml. */
	static String fault(String spec, String value) throws Exception {
		// The file is read again on each call, so every case starts from a new env.
		Env env = Env.read(new File("src/test/resources/RallaVio/faults.xml"));
		return render(new FTgenerator().faultTreeAnalyzer(env.getSpec(spec), value, env));
	}

	// "Cnt := Cnt + 1" counts up with a literal operand, and "In = 1" pairs In = 1 with the
	// literal; "B + In = ONE" takes the boolean B over 0..1; the SDT condition "In < 1" is bound
	// by its literal; no range holds the fault "true", so Sub := In1 is no faulty action.
	@Test
	public void literalsBooleansAndNonNumericFaults() throws Exception {
		String cnt = fault("Cnt", "2");
		// The counting transition must show up, together with the literal operand paired with
		// itself.
		assertTrue(cnt, cnt.contains("0 transition A,1->A,2\n") && cnt.contains("0 1 = 1\n"));
		String sum = fault("Sum", "1");
		assertTrue(sum, sum.contains("1 B = 0\n"));
		String low = fault("Low", "1");
		// Matched with exact indentation: the OR must sit directly under the condition node, with
		// In = 0 as its child.
		assertTrue(low, low.contains("0 In < 1\n          4 OR\n            1 In = 0\n"));
		Env env = project();
		// The whole tree is the root alone, with no children.
		assertEquals("0 Sub := true\n", render(new FTgenerator().faultTreeAnalyzer(env.getSpec("Sub"), "true", env)));
	}

	// An initial state with no outgoing transition is the only state; an FSM whose conditions
	// read its own value is expanded once more and then cut off as looping.
	@Test
	public void fsmWithoutTransitionsAndFsmReadingItself() throws Exception {
		// No transition leads into S, so the entry branch has no children.
		assertEquals("0 Lone = 0\n"
				+ "  0 S,0\n"
				+ "    3 AND\n"
				+ "      0 S,0 at t \n"
				+ "      0 transitions\n"
				+ "        4 OR\n"
				+ "          0 Enter the state via state transition\n"
				+ "          0 Remain at the state because of disabled outgoing transition\n"
				+ "            0 no remain transition\n", fault("Lone", "0"));
		String loop = fault("Loop", "1");
		// Only the cut-off mark is checked, not the shape of the tree around it.
		assertTrue(loop, loop.contains("0 Loop is looping\n"));
	}
}
