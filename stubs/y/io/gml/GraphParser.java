// Small stand-in for the missing graph library class: parses a GML graph section, routing node and edge sections.
package y.io.gml;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import y.view.Graph2D;

/**
 * Parses a "graph" section into a Graph2D: "node" sections go to a {@link NodeParser}, "edge"
 * sections to an {@link EdgeParser}, which finds its ends by node id.
 */
public class GraphParser extends ItemParser {
  private final Map nodeMap = new HashMap();
  private final Map edgeMap = new HashMap();

  /** Creates a parser that adds to the given graph; images are resolved against baseUrl. */
  public GraphParser(Graph2D graph, URL baseUrl) {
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
