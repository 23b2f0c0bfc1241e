// Small stand-in for the missing graph library class: parses a GML node section into a node with its realizer and labels.
package y.io.gml;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import y.base.Node;
import y.view.Graph2D;
import y.view.NodeLabel;
import y.view.NodeRealizer;

/**
 * Creates one node per "node" section, with the realizer of its "graphics" section, and
 * registers it in nodeMap under its id. The LabelGraphics sections are committed to labels 0, 1,
 * ... of the placed realizer, so that free labels find their node.
 */
public class NodeParser extends ItemParser {
  private final Graph2D graph;
  private final Map nodeMap;
  private final NodeGraphicsParser graphicsParser;
  private final LabelGraphicsParser labelParser = new LabelGraphicsParser();
  private final List labelMaps = new ArrayList();
  private NodeRealizer realizer;
  private Node lastNode;

  /** Creates a parser that adds nodes to the graph and their ids to nodeMap. */
  public NodeParser(Graph2D graph, Map nodeMap, URL baseUrl) {
    this.graph = graph;
    this.nodeMap = nodeMap;
    graphicsParser = new NodeGraphicsParser(baseUrl);
    addChild("graphics", graphicsParser);
    addChild("LabelGraphics", labelParser);
  }

  /** Starts a node section. */
  public void begin() {
    super.begin();
    realizer = null;
    lastNode = null;
    labelMaps.clear();
  }

  /** Keeps the realizer, or the attributes of a label section. */
  public void childFinished(ItemParser child) {
    if (child == graphicsParser) {
      realizer = graphicsParser.getNodeRealizer();
    } else if (child == labelParser) {
      labelMaps.add(labelParser.getItem());
      labelParser.resetItem();
    }
  }

  /** Creates the node and its labels. */
  public void end() {
    Node v = realizer != null ? graph.createNode(realizer) : graph.createNode();
    NodeRealizer r = graph.getRealizer(v);
    String text = getString("label");
    if (text.length() > 0) {
      graph.setLabelText(v, text);
    }
    for (int i = 0; i < labelMaps.size(); i++) {
      Map m = (Map) labelMaps.get(i);
      if (!m.isEmpty()) {
        while (r.labelCount() <= i) {
          r.addLabel(new NodeLabel());
        }
        labelParser.setAttributes(m);
        labelParser.commitValues(r.getLabel(i));
      }
    }
    nodeMap.put(attributes.get("id"), v);
    lastNode = v;
  }

  /** Returns the node of the last section. */
  public Object getItem() {
    return lastNode;
  }
}
