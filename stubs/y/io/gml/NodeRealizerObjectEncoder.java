// Small stand-in for the missing graph library class: writes a node's "graphics" section in the form NodeGraphicsParser reads.
package y.io.gml;

import java.io.IOException;

import y.io.GMLIOHandler;
import y.view.ImageNodeRealizer;
import y.view.LineType;
import y.view.NodeRealizer;
import y.view.ShapeNodeRealizer;

/**
 * Writes the center (x, y), size (w, h), shape type or image URL, colors and line type of a
 * node realizer. A missing fill or outline is written as hasFill or hasOutline 0; the line width
 * and style only when they are not 1 and plain.
 */
public class NodeRealizerObjectEncoder implements ObjectEncoder {
  /** GML shape names by shape code, as NodeGraphicsParser reads them. */
  static final String[] SHAPE_NAMES = {"rectangle", "roundrectangle", "ellipse", "parallelogram",
      "hexagon", "triangle", "rectangle3d", "octagon", "diamond", "trapezoid", "trapezoid2"};

  /** Writes the given NodeRealizer. */
  public void encode(Object item, GMLEncoder encoder) throws IOException {
    NodeRealizer r = (NodeRealizer) item;
    encoder.addAttribute("x", r.getCenterX());
    encoder.addAttribute("y", r.getCenterY());
    encoder.addAttribute("w", r.getWidth());
    encoder.addAttribute("h", r.getHeight());
    if (r instanceof ImageNodeRealizer && ((ImageNodeRealizer) r).getImageURL() != null) {
      encoder.addAttribute("image", ((ImageNodeRealizer) r).getImageURL().toString());
    } else if (r instanceof ShapeNodeRealizer) {
      encoder.addAttribute("type", SHAPE_NAMES[((ShapeNodeRealizer) r).getShapeType()]);
    }
    if (r.getFillColor() != null) {
      encoder.addAttribute("fill", GMLIOHandler.convertColor(r.getFillColor()));
    } else {
      encoder.addAttribute("hasFill", false);
    }
    if (r.getFillColor2() != null) {
      encoder.addAttribute("fill2", GMLIOHandler.convertColor(r.getFillColor2()));
    }
    if (r.getLineColor() != null) {
      encoder.addAttribute("outline", GMLIOHandler.convertColor(r.getLineColor()));
    } else {
      encoder.addAttribute("hasOutline", false);
    }
    if (r.getLineType().getLineWidth() != 1) {
      encoder.addAttribute("width", (int) r.getLineType().getLineWidth());
    }
    if (r.getLineType().getLineStyle() != LineType.LINE_STYLE) {
      encoder.addAttribute("outlineStyle",
          EdgeRealizerObjectEncoder.encodeLineStyle(r.getLineType().getLineStyle()));
    }
  }
}
