/*
 * Writes the edge-specific part of a LabelGraphics section after the attributes that
 * LabelGraphicsEncoder.encode writes. The model, followed by either its location or its position,
 * is written only for labels with non-empty text. The maps translate the label's byte codes into
 * the names written to the file.
 */
package y.io.gml;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import y.geom.YPoint;
import y.view.EdgeLabel;

public class EdgeLabelGraphicsEncoder extends LabelGraphicsEncoder
{
	/**
	 * These maps are public and mutable, so every encoder instance shares their current entries. A
	 * code with no entry yields null, which addAttribute writes as the quoted string null.
	 */
	public static final Map edgeModelMap = new HashMap(23);
	public static final Map edgePosMap = new HashMap(23);
	public static final Map edgePrefMap = new HashMap(23);

	static {
		//models
		edgeModelMap.put(new Byte((byte) 1), "centered");
		edgeModelMap.put(new Byte((byte) 5), "center_slider");
		edgeModelMap.put(new Byte((byte) 6), "side_slider");
		edgeModelMap.put(new Byte((byte) 4), "free");
		edgeModelMap.put(new Byte((byte) 0), "two_pos");
		edgeModelMap.put(new Byte((byte) 3), "three_center");
		edgeModelMap.put(new Byte((byte) 2), "six_pos");

		//positions
		edgePosMap.put(new Byte((byte) 12), "center");
		edgePosMap.put(new Byte((byte) 18), "tcentr");
		edgePosMap.put(new Byte((byte) 17), "scentr");
		edgePosMap.put(new Byte((byte) 99), "anywhere");
		edgePosMap.put(new Byte((byte) 15), "stail");
		edgePosMap.put(new Byte((byte) 16), "ttail");
		edgePosMap.put(new Byte((byte) 11), "tail");
		edgePosMap.put(new Byte((byte) 13), "shead");
		edgePosMap.put(new Byte((byte) 14), "thead");
		edgePosMap.put(new Byte((byte) 10), "head");

		edgePrefMap.put(new Byte((byte) 34), "target_right");
		edgePrefMap.put(new Byte((byte) 2), "target");
		edgePrefMap.put(new Byte((byte) 18), "target_left");

		edgePrefMap.put(new Byte((byte) 33), "source_right");
		edgePrefMap.put(new Byte((byte) 1), "source");
		edgePrefMap.put(new Byte((byte) 17), "source_left");

		edgePrefMap.put(new Byte((byte) 36), "center_right");
		edgePrefMap.put(new Byte((byte) 4), "center");
		edgePrefMap.put(new Byte((byte) 20), "center_left");
		edgePrefMap.put(new Byte((byte) 0), "anywhere");
	}

	public EdgeLabelGraphicsEncoder()
	{
	}

	public void encode(final Object item, final GMLEncoder encoder) throws IOException
	{
		super.encode(item, encoder);

		final EdgeLabel label = (EdgeLabel) item;
		//labels seem to be disabled when there is no text
		if (label.getText() != null && !label.getText().equals(""))
		{
			// The model name is written first; the switch then decides whether coordinates or a
			// named position follow it.
			encoder.addAttribute("model", edgeModelMap.get(new Byte(label.getModel())));

			switch (label.getModel())
			{
			// slider and free models store an explicit location
			case 5:
			case 6:
			case 4:
			{
				final YPoint location = label.getLocation();
				encoder.addAttribute("x", location.x);
				encoder.addAttribute("y", location.y);
			}
				break;
			// Every other model is described by a named position looked up from the label's
			// position code.
			default:
				encoder.addAttribute("position", edgePosMap.get(new Byte(label.getPosition())));
			}

		}
	}

}
