/*
 * Writes one edge's GML attributes: the source and target node indices and the first label's text.
 * Optional graphics, edgeAnchor and LabelGraphics subsections follow. The realizer and label
 * encoders are both optional; when one is null, its section is skipped entirely.
 */
package y.io.gml;

import java.io.IOException;

import y.base.Edge;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.NodeRealizer;
import y.view.Port;

public class EdgeObjectEncoder implements ObjectEncoder
{

	private ObjectEncoder realizerEncoder, labelEncoder;

	public EdgeObjectEncoder()
	{
		this(null, null);
	}

	public EdgeObjectEncoder(final ObjectEncoder re, final ObjectEncoder le)
	{
		realizerEncoder = re;
		labelEncoder = le;
	}

	public void encode(final Object item, final GMLEncoder encoder) throws IOException {
		final Edge e = (Edge) item;
		final Graph2D g = (Graph2D) e.getGraph();
		final EdgeRealizer r = g.getRealizer(e);
		// Endpoints are written as node indices, and the reader resolves these through its node
		// map.
		encoder.addAttribute("source", e.source().index());
		encoder.addAttribute("target", e.target().index());
		if (r.labelCount() > 0)
		{
			encoder.addAttribute("label", r.getLabel(0).getText());
		}

		if (realizerEncoder != null)
		{
			encoder.beginSection("graphics");
			realizerEncoder.encode(r, encoder);
			encoder.endSection();
		}
		final Port tp = r.getTargetPort();
		final Port sp = r.getSourcePort();
		// The anchor section is written only when at least one port is off center.
		if (tp.getOffsetX() != 0 || tp.getOffsetY() != 0 || sp.getOffsetX() != 0
			|| sp.getOffsetY() != 0)
		{
			NodeRealizer sr = g.getRealizer(e.source());
			NodeRealizer tr = g.getRealizer(e.target());
			encoder.beginSection("edgeAnchor");
			if (sp.getOffsetX() != 0)
			{
				// Offsets are scaled to the node half-size. A source port at x offset 10 on a node
				// 40 wide gives 2*10/40 = 0.5, and EdgeParser multiplies back by width/2.
				encoder.addAttribute("xSource", (float) (2 * sp.getOffsetX() / sr.getWidth()));
			}
			if (sp.getOffsetY() != 0)
			{
				encoder.addAttribute("ySource", (float) (2 * sp.getOffsetY() / sr.getHeight()));
			}
			if (tp.getOffsetX() != 0)
			{
				encoder.addAttribute("xTarget", (float) (2 * tp.getOffsetX() / tr.getWidth()));
			}
			if (tp.getOffsetY() != 0)
			{
				encoder.addAttribute("yTarget", (float) (2 * tp.getOffsetY() / tr.getHeight()));
			}
			encoder.endSection();
		}

		// Each label gets its own LabelGraphics section, in index order; this includes the first
		// label, whose text was also written above.
		if (r.labelCount() > 0 && labelEncoder != null)
			for (int i = 0; i < r.labelCount(); i++)
			{
				encoder.beginSection("LabelGraphics");
				labelEncoder.encode(r.getLabel(i), encoder);
				encoder.endSection();
			}

	}

	public ObjectEncoder getLabelEncoder()
	{
		return labelEncoder;
	}

	public void setLabelEncoder(final ObjectEncoder e)
	{
		labelEncoder = e;
	}

	public ObjectEncoder getRealizerEncoder()
	{
		return realizerEncoder;
	}

	public void setRealizerEncoder(final ObjectEncoder e)
	{
		realizerEncoder = e;
	}

}
