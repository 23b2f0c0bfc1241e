/*
 * Checks that autoAlign(400) on a small fault tree leaves each node exactly where an independent
 * SmartOrganicLayouter run places it. It also checks that node boxes end at least 400 apart and
 * that edges have no bends.
 */
package RallaVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.layout.BufferedLayouter;
import y.layout.GraphLayout;
import y.layout.NodeLayout;
import y.layout.organic.OrganicLayouter;
import y.layout.organic.SmartOrganicLayouter;
import y.view.Graph2D;
import y.view.NodeRealizer;

public class AutoAlignTest {

	/**
	 * Builds a tree node of the given type and label and attaches the children in the order given.
	 */
	private static TreeNode node(int type, String label, TreeNode... children) {
		TreeGenerator gen = new TreeGenerator();
		TreeNode t = gen.createTreeNode(type, label);
		for (TreeNode c : children) {
			gen.addChild(t, c);
		}
		return t;
	}

	@Test
	public void autoAlignMorphsToTheComputedLayoutKeepingTheDistance() throws Exception {
		final GFaultTree ft = new GFaultTree(node(0, "Top", node(4, null, node(1, "A"), node(2, "B"),
				node(0, "C", node(3, null, node(1, "D"), node(1, "E"))))));
		Graph2D g = ft.getView().getGraph2D();
		// The layout autoAlign(400) computes: same layouter and edge lengths, from the same positions.
		EdgeMap lengths = g.createEdgeMap();
		for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
			lengths.setInt(ec.edge(), 300);
		g.addDataProvider(OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA, lengths);
		SmartOrganicLayouter layouter = new SmartOrganicLayouter();
		layouter.setMinimalNodeDistance(400);
		// BufferedLayouter computes the layout on a copy, so the graph keeps its old positions for
		// autoAlign to start from.
		GraphLayout expected = new BufferedLayouter(layouter).calcLayout(g);
		Node[] nodes = g.getNodeArray();
		double[] oldX = new double[nodes.length];
		for (int i = 0; i < nodes.length; i++)
			oldX[i] = g.getX(nodes[i]);

		// invokeAndWait blocks until autoAlign returns, so the checks below read the positions it
		// leaves.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ft.autoAlign(400);
			}
		});

		boolean moved = false;
		for (int i = 0; i < nodes.length; i++) {
			NodeRealizer r = g.getRealizer(nodes[i]);
			NodeLayout l = expected.getNodeLayout(nodes[i]);
			assertEquals(l.getX(), r.getX(), 1e-6);
			assertEquals(l.getY(), r.getY(), 1e-6);
			// Keeps the test from passing without work being done: at least one node must move
			// more than one unit in x.
			moved |= Math.abs(r.getX() - oldX[i]) > 1;
			for (int j = i + 1; j < nodes.length; j++) {
				NodeRealizer q = g.getRealizer(nodes[j]);
				// The gap between two boxes along an axis is the centre distance minus half their
				// sizes. Centres 500 apart with widths 60 and 40 give 500 - 50 = 450, and a pair
				// passes if either axis gap reaches 400.
				double gapX = Math.abs(r.getCenterX() - q.getCenterX()) - (r.getWidth() + q.getWidth()) / 2;
				double gapY = Math.abs(r.getCenterY() - q.getCenterY()) - (r.getHeight() + q.getHeight()) / 2;
				assertTrue("nodes " + i + " and " + j + " too close", Math.max(gapX, gapY) >= 400);
			}
		}
		assertTrue(moved);
		for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
			assertEquals(0, g.getRealizer(ec.edge()).bendCount());
	}
}
