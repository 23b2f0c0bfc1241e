/*
 * Writes the graphics section of an edge realizer in the form EdgeGraphicsParser reads back.
 * encode emits the realizer type, the line settings, the arrows and the arc parameters. When there
 * are bends, it also writes a Line section of points. The static helpers turn realizer codes and
 * arrows into the names used in the file.
 */
package y.io.gml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import y.base.Edge;
import y.io.GMLIOHandler;
import y.view.ArcEdgeRealizer;
import y.view.Arrow;
import y.view.BendCursor;
import y.view.BezierEdgeRealizer;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.LineType;
import y.view.NodeRealizer;
import y.view.PolyLineEdgeRealizer;
import y.view.SplineEdgeRealizer;

public class EdgeRealizerObjectEncoder implements ObjectEncoder
{
	/**
	 * Holds the shared reverse of EdgeGraphicsParser's name table; an arrow missing here falls
	 * through to the custom-name check in encodeArrowType.
	 */
	static Map arrowNames = new HashMap();

	static {
		arrowNames.put(y.view.Arrow.DELTA, "delta");
		arrowNames.put(y.view.Arrow.STANDARD, "standard");
		arrowNames.put(y.view.Arrow.DIAMOND, "diamond");
		arrowNames.put(y.view.Arrow.SHORT, "short");
		arrowNames.put(y.view.Arrow.WHITE_DELTA, "white_delta");
		arrowNames.put(y.view.Arrow.WHITE_DIAMOND, "white_diamond");
		arrowNames.put(Arrow.NONE, "none");
	}

	private Collection items = new ArrayList();

	public void encode(final Object item, final GMLEncoder encoder) throws IOException
	{
		final EdgeRealizer er = (EdgeRealizer) item;
		final Edge e = er.getEdge();
		final Graph2D g = (Graph2D) e.getGraph();
		final NodeRealizer sr = g.getRealizer(e.source());
		final NodeRealizer tr = g.getRealizer(e.target());

		// A plain poly-line writes no type, which the parser treats as its poly-line default; only
		// its smoothBends flag is written, as 1.
		if (er instanceof ArcEdgeRealizer)
		{
			encoder.addAttribute("type", "arc");
		}
		else if (er instanceof SplineEdgeRealizer)
		{
			encoder.addAttribute("type", "spline");
		}
		else if (er instanceof BezierEdgeRealizer)
		{
			encoder.addAttribute("type", "bezier");
		}
		else if (er instanceof PolyLineEdgeRealizer)
		{
			final PolyLineEdgeRealizer plr = (PolyLineEdgeRealizer) er;
			if (plr.getSmoothedBends())
			{
				encoder.addAttribute("smoothBends", true);
			}
		}

		final LineType t = er.getLineType();
		// Width 1 and the plain line style are omitted because the parser falls back to exactly
		// these values; a width of 2.5 is truncated and written as 2.
		if (t.getLineWidth() != 1)
		{
			encoder.addAttribute("width", (int) t.getLineWidth());
		}
		if (t.getLineStyle() != LineType.LINE_STYLE)
		{
			encoder.addAttribute("style", encodeLineStyle(t.getLineStyle()));
		}
		if (er.getLineColor() != null)
		{
			encoder.addAttribute("fill", GMLIOHandler.convertColor(er.getLineColor()));
		}

		Arrow a = er.getSourceArrow();
		// NONE arrows are omitted; the parser leaves an arrow unset when neither a name nor a
		// legacy arrow value is given.
		if (a != y.view.Arrow.NONE)
		{
			encoder.addAttribute("sourceArrow", encodeArrowType(a));
		}

		a = er.getTargetArrow();
		if (a != y.view.Arrow.NONE)
		{
			encoder.addAttribute("targetArrow", encodeArrowType(a));
		}

		if (er instanceof ArcEdgeRealizer)
		{
			final ArcEdgeRealizer aer = (ArcEdgeRealizer) er;
			encoder.addAttribute("arcType", encodeArcType(aer.getArcType()));
			encoder.addAttribute("arcHeight", aer.getHeight());
			encoder.addAttribute("arcRatio", aer.getRatio());
		}

		if (er.bendCount() > 0)
		{
			// The point list starts at the source node center and ends at the target node center,
			// with the bends between them. The parser drops these two end points, so 2 bends give
			// 4 points and come back as 2 bends.
			encoder.beginSection("Line");

			encoder.beginSection("point");
			encoder.addAttribute("x", (float) sr.getCenterX());
			encoder.addAttribute("y", (float) sr.getCenterY());
			encoder.endSection();

			final BendCursor bc = er.bends();
			while (bc.ok())
			{
				encoder.beginSection("point");
				encoder.addAttribute("x", (float) bc.bend().getX());
				encoder.addAttribute("y", (float) bc.bend().getY());
				encoder.endSection();
				bc.next();
			}

			encoder.beginSection("point");
			encoder.addAttribute("x", (float) tr.getCenterX());
			encoder.addAttribute("y", (float) tr.getCenterY());
			encoder.endSection();
			encoder.endSection();
		}

	}

	/**
	 * Code 0 gives fixedHeight, and every other code gives fixedRatio.
	 */
	public static String encodeArcType(final byte type)
	{
		String result = "fixedRatio";
		switch (type)
		{
		case 1:
		{
			result = "fixedRatio";
		}
			break;
		case 0:
		{
			result = "fixedHeight";
		}
			break;
		default:
			break;
		}
		return result;
	}

	public static String encodeArrowType(final Arrow arrow)
	{
		// The result starts as standard and keeps that value for an arrow that is neither in the
		// table nor of type 0.
		String result = "standard";
		final Object o = arrowNames.get(arrow);

		if (o != null)
		{
			result = o.toString();
		}
		else
		{
			// custom arrows are written by name
			if (arrow.getType() == 0)
			{
				result = arrow.getCustomName();
			}
		}

		return result;
	}

	/**
	 * Unknown style codes fall back to line, which matches the parser's default.
	 */
	public static String encodeLineStyle(final byte style)
	{
		switch (style)
		{
		case LineType.LINE_STYLE:
		{
			return "line";
		}
		case LineType.DASHED_STYLE:
		{
			return "dashed";
		}
		case LineType.DOTTED_STYLE:
		{
			return "dotted";
		}
		}
		return "line";
	}

}
