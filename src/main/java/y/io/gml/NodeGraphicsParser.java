/*
 * Turns a parsed node graphics section into a NodeRealizer. begin() resets the result and seeds
 * defaults. end() builds either an image realizer, when an image attribute is present, or a shape
 * realizer with colors, and then applies line type, size and center to whichever was built.
 * getItem and getNodeRealizer return that realizer, which stays null between begin() and end().
 */
package y.io.gml;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import y.io.GMLIOHandler;
import y.view.ImageNodeRealizer;
import y.view.LineType;
import y.view.NodeRealizer;
import y.view.ShapeNodeRealizer;

/**
 * Parses a node graphic.
 */
public class NodeGraphicsParser extends ItemParser {
  /**
   * When set, it is used as both width and height for sections without w or h; otherwise the
   * realizer keeps its own size.
   */
  Double defaultSize = null;
  private NodeRealizer realizer;
  private URL baseUrl;
  private static Map shapeTypes;

  /**
   * Creates a new node graphic parser.
   * @param baseUrl the URL against which relative image references are resolved
   */
  public NodeGraphicsParser(URL baseUrl) {
    this.baseUrl = baseUrl;
  }

  /**
   * Called when parsing starts.
   */
  public void begin() {
    super.begin();
    realizer = null;
    // Defaults that end() reads when the section supplies no type, x or y: a rectangle centered at
    // (100, 100).
    addAttribute("type", "rectangle");
    addAttribute("x", new Double(100));
    addAttribute("y", new Double(100));
  }

  /**
   * Creates a new realizer when parsing ends.
   */
  public void end() {
    if (attributes.get("image") != null) {
      ImageNodeRealizer inr = new ImageNodeRealizer();
      inr.setImageURL(getURL(getString("image"), baseUrl));
      // The image decides the node size here, though w and h below still override it.
      inr.setToImageSize();
      realizer = inr;
    } else {
      ShapeNodeRealizer snr = new ShapeNodeRealizer();
      String type = this.getString("type");
      Byte typeValue = (Byte)shapeTypes.get(type);
      if (typeValue == null) {
        // unknown types fall back to an ellipse
        typeValue = new Byte(ShapeNodeRealizer.ELLIPSE);
      }
      snr.setShapeType(typeValue);

      String value = getString("fill");
      if (!"".equals(value)) {
        snr.setFillColor(GMLIOHandler.decodeColor(value));
      }
      value = getString("fill2");
      if (!"".equals(value)) {
        snr.setFillColor2(GMLIOHandler.decodeColor(value));
      }
      value = getString("outline");
      if (!"".equals(value)) {
        snr.setLineColor(GMLIOHandler.decodeColor(value));
      }

      // These checks run after the colors, so hasFill false clears a fill given above; the same
      // holds for hasOutline and outline.
      if (attributes.containsKey("hasFill") && !getBoolean("hasFill")) {
        snr.setFillColor(null);
      }
      if (attributes.containsKey("hasOutline")
          && !getBoolean("hasOutline")) {
        snr.setLineColor(null);
      }

      realizer = snr;
    }
    // This is the outline width: width wins over outlineWidth, and 1 is used when neither is
    // given. The node's own size comes from w and h below.
    int width = 1;
    if (attributes.containsKey("width")) {
      width = getInt("width");
    } else if (attributes.containsKey("outlineWidth")) {
      width = getInt("outlineWidth");
    }
    if (attributes.containsKey("outlineStyle")) {
      // Outline style names are decoded by EdgeGraphicsParser, so nodes and edges share one set of
      // style names.
      realizer.setLineType(LineType.getLineType(width, EdgeGraphicsParser.decodeLineStyle(getString("outlineStyle")))); 
    } else {
      realizer.setLineType(LineType.getLineType(width, LineType.LINE_STYLE));
    }
    if (attributes.get("w") != null) {
      realizer.setWidth(getDouble("w", 100));
    } else if (defaultSize != null){
      realizer.setWidth(defaultSize.doubleValue());
    }
    if (attributes.get("h") != null) {
      realizer.setHeight(getDouble("h", 100));
    } else if (defaultSize != null) {
      realizer.setHeight(defaultSize.doubleValue());
    }
    // The center is set last, after the size is final, so x and y stay the midpoint: w=60 with
    // x=100 spans 70 to 130.
    realizer.setCenter(getDouble("x", 0), getDouble("y", 0));
  }

  /**
   * Returns a URL generated from the given objects.
   */
  protected URL getURL(String ref, URL baseUrl) {
    // An absolute reference is used as is; otherwise it is resolved against baseUrl, and null is
    // returned if both attempts fail.
    try {
      return new URL(ref);
    } catch (MalformedURLException mfu) {
      // ignore
      try {
        return new URL(baseUrl, ref);
      } catch (MalformedURLException mfu2) {
        // ignore
        return null;
      }
    }
  }

  public NodeRealizer getNodeRealizer() {
    return realizer;
  }

  public static byte getShape(String name){
    // Callers must pass a name listed in shapeTypes, since the lookup result is unwrapped to a
    // byte without a null check.
    return ((Byte)shapeTypes.get(name)).byteValue();
  }
  
  public Object getItem() {
    return realizer;
  }

  static {
    shapeTypes = new HashMap();
    // Several names can share a shape: ellipse, oval and circle all give ELLIPSE.
    shapeTypes.put("ellipse", new Byte(ShapeNodeRealizer.ELLIPSE));
    shapeTypes.put("oval", new Byte(ShapeNodeRealizer.ELLIPSE));
    shapeTypes.put("circle", new Byte(ShapeNodeRealizer.ELLIPSE));
    shapeTypes.put("rectangle", new Byte(ShapeNodeRealizer.RECT));
    shapeTypes.put("triangle", new Byte(ShapeNodeRealizer.TRIANGLE));
    shapeTypes.put("parallelogram", new Byte(ShapeNodeRealizer.PARALLELOGRAM));
    shapeTypes.put("hexagon", new Byte(ShapeNodeRealizer.HEXAGON));
    shapeTypes.put("diamond", new Byte(ShapeNodeRealizer.DIAMOND));
    shapeTypes.put("octagon", new Byte(ShapeNodeRealizer.OCTAGON));
    shapeTypes.put("roundrectangle", new Byte(ShapeNodeRealizer.ROUND_RECT));
    shapeTypes.put("rectangle3d", new Byte(ShapeNodeRealizer.RECT_3D));
    shapeTypes.put("trapezoid", new Byte(ShapeNodeRealizer.TRAPEZOID));
    shapeTypes.put("trapezoid2", new Byte(ShapeNodeRealizer.TRAPEZOID_2));
  }
}
