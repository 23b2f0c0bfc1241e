// Small stand-in for the missing graph library class: parses a GML graph section, routing node and edge sections.
package y.io.gml;

import java.net.URL;
import java.util.Map;

import y.view.Graph2D;

/**
 * Parses a "graph" section into a Graph2D: "node" sections go to a {@link NodeParser}, "edge"
 * sections to an {@link EdgeParser}, which finds its ends by node id.
 */
public class GraphParser extends ItemParser {
  private final Map nodeMap;
  private final Map edgeMap;

  /**
   * Creates a parser that adds to the given graph and keeps its nodes and edges by id in the
   * given maps; images are resolved against baseUrl.
   */
  GraphParser(Graph2D graph, URL baseUrl, Map nodeMap, Map edgeMap) {
    this.nodeMap = nodeMap;
    this.edgeMap = edgeMap;
    addChild("node", new NodeParser(graph, nodeMap, baseUrl));
    addChild("edge", new EdgeParser(graph, nodeMap, edgeMap));
  }

  /** Starts a graph section with no known ids. */
  public void begin() {
    super.begin();
    nodeMap.clear();
    edgeMap.clear();
  }
}
