/*
 * Reads a grouped GML resource into a fresh Graph2D, turns every node's parent, every edge and the
 * group nodes into one string, then writes the graph back to GML and checks that reading the
 * output gives the same string. read and describe serve both passes, so the round trip is judged
 * only by labels and hierarchy, never by node identity or order.
 */
package y.io.gml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.io.GMLIOHandler;
import y.view.Graph2D;
import y.view.hierarchy.HierarchyManager;

public class HierarchicGraphParserTest {

  /** grouped.gml: A, G { B, C, H { D } }, E; edges A-B, B-C, C-D, D-E, A-E. */
  @Test
  public void aGroupedGraphReadsBackWithItsGroupsAndInterEdgesAfterWriting() throws IOException {
    Graph2D g = read(getClass().getResourceAsStream("grouped.gml"));
    String expected = "[A in -, A-B, A-E, B in G, B-C, C in G, C-D, D in H, D-E, E in -, "
        + "G in -, H in G, groups G H]";
    assertEquals(expected, describe(g));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new GMLIOHandler().write(g, out);
    // The written GML must hold this targetPath entry with a tab between key and value, so a
    // change to the writer's separator or path format fails here.
    assertTrue(out.toString().contains("targetPath\t\"1:4:5\""));
    assertEquals(expected, describe(read(new ByteArrayInputStream(out.toByteArray()))));
  }

  private static Graph2D read(InputStream in) throws IOException {
    Graph2D g = new Graph2D();
    // A fresh graph has no hierarchy manager, so the one describe later finds must have been set
    // up by the read itself.
    assertNull(HierarchyManager.getInstance(g));
    new GMLIOHandler().read(g, in);
    return g;
  }

  private static String describe(Graph2D g) {
    HierarchyManager hm = HierarchyManager.getInstance(g);
    List items = new ArrayList();
    String groups = " groups";
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      Node p = hm.getParentNode(nc.node());
      items.add(g.getRealizer(nc.node()).getLabelText() + " in " + (p == null ? "-" : g.getRealizer(p).getLabelText()));
    }
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      items.add(g.getRealizer(e.source()).getLabelText() + "-" + g.getRealizer(e.target()).getLabelText());
    }
    // Sorting makes the string independent of the order in which the reader creates nodes and
    // edges; the groups entry is added after the sort so it always comes last.
    Collections.sort(items);
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      // Group names are not sorted, so "groups G H" also requires G to come before H in node
      // order.
      if (hm.isGroupNode(nc.node())) {
        groups += " " + g.getRealizer(nc.node()).getLabelText();
      }
    }
    // The string starts with a space, which trim drops, giving "groups G H".
    items.add(groups.trim());
    return items.toString();
  }
}
