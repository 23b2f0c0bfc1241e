package RallaVio;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import data.Env;
import data.FSM;
import data.FSMTransition;
import data.IONode;
import data.NuNode;
import data.SDT;
import data.SDTableData;
import data.SystemDiagram;
import data.Transition;
import data.Variable;

public class FTgeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Out (SDT) reads Sub (SDT) reads input In1; Mode is an FSM over inputs Start and Stop.
	 */
	static Env project() {
		Env env = new Env();
		env.getTypeTable().put("Out", new Variable("Out", "range", "0..1"));
		env.getTypeTable().put("Sub", new Variable("Sub", "range", "0..3"));
		env.getTypeTable().put("In1", new Variable("In1", "range", "0..9"));
		env.getTypeTable().put("Mode", new Variable("Mode", "range", "0..2"));
		env.getTypeTable().put("Start", new Variable("Start", "boolean", ""));
		env.getTypeTable().put("Stop", new Variable("Stop", "boolean", ""));

		SDT out = new SDT("Out",
				new SDTableData(new String[][] { { "Sub < K", "T", "F" } }),
				new SDTableData(new String[][] { { "Out := K1", "O", "-" }, { "Out := 1", "-", "O" }, { "Out := 0", "-", "-" } }));
		out.getConstants().add(new Variable("K1", "constant", "1"));
		out.getConstants().add(new Variable("K", "constant", "2"));
		SDT sub = new SDT("Sub", new SDTableData(new String[0][]),
				new SDTableData(new String[][] { { "Sub := In1", "O" } }));

		FSM mode = new FSM("Mode");
		mode.getConstants().add(new Variable("ON", "constant", "1"));
		NuNode idle = new NuNode("Idle"), run = new NuNode("Run"), done = new NuNode("Done");
		mode.addNode(idle);
		mode.addNode(run);
		mode.addNode(done);
		mode.setInitialState(idle);
		mode.addTransition(new FSMTransition(idle, run, "Start = ON", "Mode := 1", "1", "3"));
		mode.addTransition(new FSMTransition(idle, done, "Stop = ON", "Mode := ON", null, null));
		mode.addTransition(new FSMTransition(run, idle, "Stop = ON", "Mode := Mode - ON", null, null));
		mode.addTransition(new FSMTransition(run, run, "Start = ON", "", null, null));

		SystemDiagram top = new SystemDiagram("Top");
		IONode in1 = new IONode("In1");
		top.addNode(in1);
		top.addNode(sub.getRefNode());
		top.addNode(out.getRefNode());
		top.addNode(mode.getRefNode());
		top.addTransition(new Transition(in1, sub.getRefNode()));
		top.addTransition(new Transition(sub.getRefNode(), out.getRefNode()));
		env.setSystem(top);
		env.addSpec(top);
		env.addSpec(sub);
		env.addSpec(out);
		env.addSpec(mode);
		return env;
	}

	/** One line per node, indented by depth: "type label". */
	static String render(TreeNode n) {
		StringBuilder sb = new StringBuilder();
		render(n, "", sb);
		return sb.toString();
	}

	static void render(TreeNode n, String indent, StringBuilder sb) {
		sb.append(indent).append(n.type).append(' ').append(n.label.replace("\n", "\\n"));
		sb.append(n.timeLabel == null ? "" : " {" + n.timeLabel + "}").append('\n');
		for (TreeNode c : n.childTreeNode)
			render(c, indent + "  ", sb);
	}

	static String subTree(String indent, int v) {
		return (indent + "0 Sub := " + v + "\n"
				+ indent + "  0 Sub:=In1\n"
				+ indent + "    3 AND\n"
				+ indent + "      0 Action Statement \\nSub:=In1\n"
				+ indent + "        0 In1 & " + v + "\n"
				+ indent + "          1 In1 = " + v + "\n"
				+ indent + "      0 condition statements\n");
	}

	// Two actions give 1 (constant K1, literal 1); "Sub < K" expands over Sub's range below K = 2,
	// its negation "Sub >= K" from K up to Sub's max, and each value of Sub recurses into Sub.
	static final String SDT_TREE = "0 Out := 1\n"
			+ "  4 OR\n"
			+ "    0 Out:=K1\n"
			+ "      3 AND\n"
			+ "        0 Action Statement \\nOut:=K1\n"
			+ "          0 K1 & 1\n"
			+ "        0 condition statements\n"
			+ "          0 Sub < K\n"
			+ "            4 OR\n"
			+ subTree("              ", 0)
			+ subTree("              ", 1)
			+ "    0 Out:=1\n"
			+ "      3 AND\n"
			+ "        0 Action Statement \\nOut:=1\n"
			+ "          0 1 & 1\n"
			+ "        0 condition statements\n"
			+ "          0 !Sub < K\n"
			+ "            4 OR\n"
			+ subTree("              ", 2)
			+ subTree("              ", 3);

	@Test
	public void sdtFault() {
		Env env = project();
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
	// disabled (one AND); Done,1 has no outgoing transition.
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
			+ cond("                    ", "Stop", "at t - 1")
			+ "                0 transitionRun,1->Run,1\n"
			+ "                  3 AND\n"
			+ "                    0 Run,1 at t - 1\n"
			+ cond("                    ", "Start", "at t - 1")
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
	public void fsmFault() {
		Env env = project();
		assertEquals(FSM_TREE, render(new FTgenerator().faultTreeAnalyzer(env.getSpec("Mode"), "1", env)));
	}

	@Test
	public void projectFileRoundTrip() throws Exception {
		File first = tmp.newFile(), second = tmp.newFile();
		project().write(first);
		Env env = Env.read(first);
		env.write(second);
		assertEquals(new String(Files.readAllBytes(first.toPath()), "UTF-8"), new String(Files.readAllBytes(second.toPath()), "UTF-8"));
		assertEquals(SDT_TREE, render(new FTgenerator().faultTreeAnalyzer(env.getSpec("Out"), "1", env)));
		assertEquals(FSM_TREE, render(new FTgenerator().faultTreeAnalyzer(env.getSpec("Mode"), "1", env)));
	}
}
