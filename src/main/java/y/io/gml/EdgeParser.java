/*
 * Reads one edge section and adds the edge to the graph. begin resets per-edge state. As their
 * sections close, the child parsers deliver the realizer, the port anchors and the label attribute
 * maps. end creates the edge between the nodes found in nodeMap, applies realizer, ports and
 * labels, and records the edge in edgeMap under its id.
 */
package y.io.gml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import y.base.Edge;
import y.base.Node;
import y.geom.YPoint;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.NodeRealizer;
import y.view.Port;

public class EdgeParser extends ItemParser
{
	private Graph2D graph;
	private Map nodeMap;
	private Map edgeMap;
	private double sourcePortX, sourcePortY, targetPortX, targetPortY;

	private YPoint sourcePoint, targetPoint;
	private Edge lastEdge;
	private EdgeRealizer realizer;
	private ItemParser anchorParser;
	private EdgeGraphicsParser graphicsParser;
	private LabelGraphicsParser labelParser;
	/**
	 * Holds one attribute map per LabelGraphics section, in file order; the map at position i
	 * configures label i.
	 */
	private List labelMaps = new ArrayList();

	public EdgeParser(final Graph2D g, final Map nMap, final Map eMap) {
		graph = g;
		nodeMap = nMap;
		edgeMap = eMap;
		anchorParser = new ItemParser();
		graphicsParser = new EdgeGraphicsParser();
		labelParser = new LabelGraphicsParser();
		addChild("graphics", graphicsParser);
		addChild("LabelGraphics", labelParser);
		addChild("edgeAnchor", anchorParser);
	}

	public void begin()
	{
		super.begin();
		realizer = null;
		lastEdge = null;
		targetPoint = sourcePoint = null;
		sourcePortX = sourcePortY = targetPortX = targetPortY = 0;
		labelMaps.clear();
	}

	public void childFinished(final ItemParser p)
	{
		if (p == graphicsParser)
		{
			realizer = graphicsParser.getEdgeRealizer();
		}
		else if (p == anchorParser)
		{
			sourcePortX = anchorParser.getDouble("xSource");
			sourcePortY = anchorParser.getDouble("ySource");

			targetPortX = anchorParser.getDouble("xTarget");
			targetPortY = anchorParser.getDouble("yTarget");
		}
		else if (p == labelParser)
		{
			labelMaps.add(labelParser.getItem());
			labelParser.resetItem();
		}
	}

	protected void handleLabels()
	{
		if (realizer == null)
			return;

		final String s = this.getString("label");
		if (s.length() > 0)
		{
			realizer.setLabelText(s);
		}

		if (labelParser != null)
		{
			Map m;
			for (int i = 0; i < labelMaps.size(); i++)
			{
				m = (Map) labelMaps.get(i);
				if (!m.isEmpty())
				{
					while (realizer.labelCount() <= i) realizer.addLabel(realizer.createEdgeLabel());
					final EdgeLabel label = realizer.getLabel(i);
					labelParser.setAttributes(m);
					labelParser.commitValues(label);
					if ("index_label".equals(m.get("type")))
					{
						label.setText(Integer.toString(this.getInt("id")));
					}
				}
			}
		}
	}

	public void end()
	{
		final Node s = (Node) nodeMap.get(attributes.get("source"));
		final Node t = (Node) nodeMap.get(attributes.get("target"));
		// If either endpoint is not in nodeMap, no edge is created, getItem returns null and the
		// id is not recorded.
		if (s == null || t == null)
			return;

		final Edge e = graph.createEdge(s, t);
		lastEdge = e;
		final Object id = attributes.get("id");
		if (realizer != null)
		{
			graph.setRealizer(e, realizer);

			final NodeRealizer sr = graph.getRealizer(e.source());
			final NodeRealizer tr = graph.getRealizer(e.target());

			// Anchors are fractions of the node half-size, and zero keeps the default port. For
			// xSource 0.5 on a node 40 wide, the port x offset is 0.5*40/2 = 10.
			if (sourcePortX != 0 || sourcePortY != 0)
			{
				realizer.setSourcePort(new Port(sourcePortX * sr.getWidth() / 2, sourcePortY
					* sr.getHeight() / 2));
			}

			if (targetPortX != 0 || targetPortY != 0)
			{
				realizer.setTargetPort(new Port(targetPortX * tr.getWidth() / 2, targetPortY
					* tr.getHeight() / 2));
			}

			handleLabels();

		}

		if (id != null)
		{
			edgeMap.put(id, e);
		}

	}

	public Object getItem()
	{
		return lastEdge;
	}
}
