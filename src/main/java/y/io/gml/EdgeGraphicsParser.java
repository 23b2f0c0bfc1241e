/*
 * Parses the graphics section of an edge into an EdgeRealizer. begin clears state left from the
 * previous edge. While the section is read, attribute and the nested Line parser collect input.
 * end then builds the realizer from the gathered attributes, arrow values and points. The result
 * is read through getEdgeRealizer or getItem after end has run; between begin and end it is null.
 */
package y.io.gml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;
import y.io.GMLIOHandler;
import y.view.ArcEdgeRealizer;
import y.view.Arrow;
import y.view.BezierEdgeRealizer;
import y.view.EdgeRealizer;
import y.view.LineType;
import y.view.PolyLineEdgeRealizer;
import y.view.SplineEdgeRealizer;

public class EdgeGraphicsParser extends ItemParser
{
	private EdgeRealizer realizer;
	private LineParser lineParser;
	private YList pointList;
	/**
	 * Holds every value of an arrow attribute, in order and with duplicates, since the attribute
	 * may appear more than once in one section.
	 */
	private Collection arrowValues = new ArrayList();
	/**
	 * Shared by all instances; decodeArrow looks a name up here before trying custom arrows.
	 */
	static Map arrowByName = new HashMap();

	static {
		arrowByName.put("delta", y.view.Arrow.DELTA);
		arrowByName.put("standard", y.view.Arrow.STANDARD);
		arrowByName.put("diamond", y.view.Arrow.DIAMOND);
		arrowByName.put("short", y.view.Arrow.SHORT);
		arrowByName.put("white_delta", y.view.Arrow.WHITE_DELTA);
		arrowByName.put("white_diamond", y.view.Arrow.WHITE_DIAMOND);
		arrowByName.put("none", Arrow.NONE);
		arrowByName.put("", Arrow.NONE);
	}

	public EdgeGraphicsParser()
	{
		super();
		lineParser = new LineParser();
		addChild("Line", lineParser);
	}

	public void attribute(final String attr, final String value)
	{
		super.attribute(attr, value);
		if ("arrow".equals(attr))
		{
			arrowValues.add(value);
		}
	}

	public void begin()
	{
		super.begin();
		realizer = null;
		pointList = null;
		arrowValues.clear();
	}

	/**
	 * Line is the only registered child, so the point list comes from it; the list stays null when
	 * the section has no Line.
	 */
	public void childFinished(final ItemParser p)
	{
		if (p == lineParser)
		{
			pointList = lineParser.getPointList();
		}
	}

	public void end()
	{
		if (attributes.containsKey("type"))
		{
			final String type = this.getString("type");
			if (type.equals("arc"))
			{
				realizer = new ArcEdgeRealizer();
			}
			else if (type.equals("spline"))
			{
				realizer = new SplineEdgeRealizer();
			}
			else if (type.equals("bezier"))
			{
				realizer = new BezierEdgeRealizer();
			}
			else
			{
				realizer = new PolyLineEdgeRealizer();
			}
		}
		else
		{
			// attribute not given, default to a poly-line
			realizer = new PolyLineEdgeRealizer();
		}

		if (this.getBoolean("smoothBends") && realizer instanceof PolyLineEdgeRealizer)
		{
			((PolyLineEdgeRealizer) realizer).setSmoothedBends(true);
		}

		if (attributes.containsKey("fill"))
		{
			realizer.setLineColor(GMLIOHandler.decodeColor(this.getString("fill")));
		}

		// arrow
		if (attributes.containsKey("sourceArrow"))
		{
			// An explicit sourceArrow name takes precedence; only without one does an arrow value
			// of first or both give a STANDARD arrow.
			realizer.setSourceArrow(decodeArrow(this.getString("sourceArrow")));
		}
		else if (arrowValues.contains("first") || arrowValues.contains("both"))
		{
			realizer.setSourceArrow(y.view.Arrow.STANDARD);
		}

		if (attributes.containsKey("targetArrow"))
		{
			realizer.setTargetArrow(decodeArrow(this.getString("targetArrow")));
		}
		else if (arrowValues.contains("last") || arrowValues.contains("both"))
		{
			realizer.setTargetArrow(y.view.Arrow.STANDARD);
		}

		// Width defaults to 1 when absent, and decodeLineStyle falls back to a plain line for
		// unknown or missing styles.
		realizer.setLineType(LineType.getLineType(this.getInt("width", 1),
			decodeLineStyle(this.getString("style"))));

		// bend points
		if (pointList != null && pointList.size() > 2)
		{
			// The first and last points are taken as the end points (the encoder writes node
			// centers there), so only the inner size minus 2 points become bends; with 4 points,
			// points 2 and 3 are appended.
			YCursor cursor = pointList.cursor();
			int i = pointList.size() - 2;
			//skip first point
			cursor.next();
			for (; i > 0; i--)
			{
				final YPoint current = (YPoint) cursor.current();
				cursor.next();
				//simply create an appropriate bend
				realizer.appendBend(current.getX(), current.getY());
			}
		}

		if (realizer instanceof ArcEdgeRealizer)
		{
			final ArcEdgeRealizer aer = (ArcEdgeRealizer) realizer;
			aer.setArcType(decodeArcType(this.getString("arcType")));
			aer.setRatio((float) this.getDouble("arcRatio"));
			aer.setHeight((float) this.getDouble("arcHeight"));
		}
	}

	/**
	 * Returns 0 for fixedHeight and 1 for any other value, including null, which is the inverse of
	 * EdgeRealizerObjectEncoder.encodeArcType.
	 */
	public static byte decodeArcType(final String s)
	{
		if ("fixedHeight".equals(s))
		{
			return 0;
		}
		return 1;
	}

	public static byte decodeLineStyle(final String s)
	{
		if ("line".equals(s))
		{
			return LineType.LINE_STYLE;
		}
		else if ("dashed".equals(s))
		{
			return LineType.DASHED_STYLE;
		}
		else if ("dotted".equals(s))
		{
			return LineType.DOTTED_STYLE;
		}
		return LineType.LINE_STYLE;
	}

	public EdgeRealizer getEdgeRealizer()
	{
		return realizer;
	}

	public Object getItem()
	{
		return realizer;
	}

	/**
	 * Tries the built-in names first, then a custom arrow registered under that name, then
	 * STANDARD, so the result is never null.
	 */
	public static Arrow decodeArrow(final String s)
	{
		Arrow a = (Arrow) arrowByName.get(s);
		if (a == null)
		{
			a = Arrow.getCustomArrow(s);
		}
		if (a == null)
		{
			a = Arrow.STANDARD;
		}

		return a;
	}
}
