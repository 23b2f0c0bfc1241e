// Small stand-in for the missing graph library class: parses a GML graph section whose group nodes hold nested graph sections, and its inter-edges, into a grouped Graph2D.
package y.io.gml;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import y.base.Node;
import y.view.Graph2D;
import y.view.hierarchy.HierarchyManager;

/**
 * Parses a "graph" section like {@link GraphParser}. A nested "graph" section with a "folder"
 * node id holds the content of that node, which becomes a group node of the graph's
 * {@link HierarchyManager} (made when the first group is met). An "interedge" section turns its
 * representative edge into an edge between the nodes its paths name.
 */
public class HierarchicGraphParser extends GraphParser {
  /**
   * The nodes of this section by id. The id of a node inside a group of this section maps to that
   * group, so a representative edge links the outermost groups of its ends.
   */
  public Map id2Node;
  /** The edges of this section that have an id, by id. */
  public Map id2Edge;
  /** The parsers of the nested sections of this section's group nodes, by group node id. */
  public Map folderNodeId2Parser = new HashMap();
  private final Graph2D graph;
  private final URL baseUrl;

  /** Creates a parser that adds to the given graph; images are resolved against baseUrl. */
  public HierarchicGraphParser(Graph2D graph, URL baseUrl) {
    this(graph, baseUrl, new HashMap(), new HashMap());
  }

  private HierarchicGraphParser(Graph2D graph, URL baseUrl, Map id2Node, Map id2Edge) {
    super(graph, baseUrl, id2Node, id2Edge);
    this.graph = graph;
    this.baseUrl = baseUrl;
    this.id2Node = id2Node;
    this.id2Edge = id2Edge;
    addChild("interedge", new InterEdgeParser(graph, id2Edge, this));
  }

  /** Returns a new parser for each nested "graph" section. */
  ItemParser getChild(String name) {
    return name.equals("graph") ? new HierarchicGraphParser(graph, baseUrl) : super.getChild(name);
  }

  /** Makes the folder node of a finished nested section the group node of that section's nodes. */
  public void childFinished(ItemParser child) {
    if (child instanceof HierarchicGraphParser) {
      HierarchicGraphParser inner = (HierarchicGraphParser) child;
      Object id = inner.attributes.get("folder");
      Node group = (Node) id2Node.get(id);
      HierarchyManager hm = HierarchyManager.getInstance(graph);
      if (hm == null) {
        hm = new HierarchyManager(graph);
      }
      hm.convertToGroupNode(group);
      for (Iterator it = new HashSet(inner.id2Node.values()).iterator(); it.hasNext();) {
        hm.setParentNode((Node) it.next(), group);
      }
      for (Iterator it = inner.id2Node.keySet().iterator(); it.hasNext();) {
        id2Node.put(it.next(), group);
      }
      folderNodeId2Parser.put(id, inner);
    }
  }
}
