/*
 * Rebuilds an inter-edge when its GML section ends. end() reads the sourcePath and targetPath
 * attributes and a representative edge id, resolves each path to a node through the
 * HierarchicGraphParser and its nested folder parsers, and asks the graph's HierarchyManager to
 * turn the representative edge into an inter-edge between those nodes. The converted edge is kept
 * in a field and handed out by getItem, which returns null until a conversion succeeds.
 */
package y.io.gml;

import java.util.Map;

import y.base.Edge;
import y.base.Node;
import y.util.D;
import y.view.Graph2D;
import y.view.hierarchy.HierarchyManager;

/**
 * Parses a GML inter-edge element.
 */
public class InterEdgeParser extends ItemParser {
  private Graph2D graph;
  private Map objectMap;
  /**
   * Set only after a successful conversion; it stays null when there is no hierarchy manager, a
   * path attribute is absent or the representative edge is not found.
   */
  private Edge edge; 
  private HierarchicGraphParser graphParser;

  /**
   * Creates a new inter-edge parser.
   * @param graph The graph that is parsed.
   * @param objectMap The object map.
   */
  public InterEdgeParser(Graph2D graph, Map objectMap, 
                         HierarchicGraphParser graphParser)
  {
    this.graph = graph;
    this.objectMap = objectMap;
    this.graphParser = graphParser;
  }

  /**
   * Converts the representative edge into an inter-edge.
   */
  public void end() {
    try {
      String sourceReference = (String) attributes.get("sourcePath");
      String targetReference = (String) attributes.get("targetPath");
  
      // A missing representative attribute gives -1, which is then looked up in the edge map like
      // any other id.
      int representative = getInt("representative", -1);
      if (sourceReference != null && targetReference != null) {
        HierarchyManager hm = HierarchyManager.getInstance(graph);
        if (hm != null) {
          Node source = findNode(sourceReference, graphParser);
          Node target = findNode(targetReference, graphParser);
          Edge rep = (Edge)graphParser.id2Edge.get(new Integer(representative));
          if (rep == null) {
            D.bug(this, 2, "Did not find representative edge "+representative);
	    System.out.println("Did not find representative edge "+representative);
          } else { 
	    hm.convertToInterEdge(rep, source, target);
            this.edge = rep;
	  }
        }  
      } else {
        System.out.println("Could not find source or target for "+sourceReference+" and "+targetReference);
      }
    } catch (NumberFormatException nfe) {
      // Catches malformed numbers both from the representative attribute and from the path
      // segments parsed in findNode.
      D.show(nfe);
    } 
  }

  /**
   * Searches for a Node starting in graphParser.
   */ 
  protected Node findNode(String path, HierarchicGraphParser graphParser) {
    // A path is a chain of ids separated by colons: each leading id selects the nested parser of
    // that folder node, and the last id names the node inside it, so "3:7" searches folder 3's
    // parser for node 7.
    int index = path.indexOf(':');
    if (index < 0) {
      Integer id = new Integer(path);
      return (Node) graphParser.id2Node.get(id);
    } else {
      String subGraphId   = path.substring(0, index); 
      String rest         = path.substring(index+1, path.length());
      Integer id          = new Integer(subGraphId);
      HierarchicGraphParser subParser = (HierarchicGraphParser)graphParser.folderNodeId2Parser.get(id);
      if (subParser == null) {
        D.bug(this, 2, "Did not find parser for node "+id+" in "+graphParser);
	return null;
      } else {
        return findNode(rest, subParser);
      }  
    } 
  }

  /** 
   * @see y.io.gml.ItemParser#getItem
   */
  public Object getItem() {
    return edge;
  }
}
