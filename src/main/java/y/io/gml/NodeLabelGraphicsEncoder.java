/*
 * Extends the generic label encoder with node-specific placement. After the shared attributes it
 * writes x and y, an anchor, or a model plus an anchor, chosen by the label's model. It adds
 * border distance and auto size policy when they differ from their defaults. The static maps
 * translate model and position codes into the names LabelGraphicsParser reads back.
 */
package y.io.gml;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import y.geom.YPoint;
import y.view.NodeLabel;

/**
 * Encodes node labels.
 */
public class NodeLabelGraphicsEncoder extends LabelGraphicsEncoder {
  public static final Map modelEncoding;
  public static final Map anchorEncoding;

  /**
   * Writes out the label.
   */
  public void encode(Object value, GMLEncoder encoder) throws IOException {
    // Writes the common attributes; like this method, the superclass writes nothing for an empty
    // text.
    super.encode(value, encoder);
    
    NodeLabel label = (NodeLabel) value;
    if (label.getText() != null && !label.getText().equals("")) {
      
      // 4 = free, 1 = internal, 5 = eight_pos
      if (label.getModel() == NodeLabel.FREE) {
        YPoint p = label.getLocation();
        encoder.addAttribute("x", p.x);
        encoder.addAttribute("y", p.y);
      } else 
      if (label.getModel() == NodeLabel.INTERNAL
        || label.getModel() == NodeLabel.EIGHT_POS) {
      
        // Only the anchor is needed here, since the parser infers the internal model from an
        // internal anchor and the eight-position model from an external anchor with no model.
        encoder.addAttribute("anchor", anchorEncoding.get(new Byte(label.getPosition())));
      } else {
        // Other models, such as sides or corners, need the model name written, or the parser would
        // fall back to the eight-position model.
        encoder.addAttribute("model", modelEncoding.get(new Byte(label.getModel())));
        encoder.addAttribute("anchor", anchorEncoding.get(new Byte(label.getPosition())));
      }
      
      // A distance of 4.0 is treated as the default and left out.
      if (label.getDistance() != 4.0) {
        encoder.addAttribute("borderDistance", label.getDistance());
      }
      
      if (label.getAutoSizePolicy() != NodeLabel.AUTOSIZE_CONTENT) {
        encoder.addAttribute("autoSizePolicy", encodeAutoSizePolicy(label.getAutoSizePolicy()));
      }
    }
  }
    
  /**
   * Returns the GML value of a auto size policy.
   */
  public static String encodeAutoSizePolicy(byte value) {
    // Inverse of LabelGraphicsParser.decodeAutoSizePolicy; unknown codes become "content".
    if (value == NodeLabel.AUTOSIZE_NODE_WIDTH) return "node_width";
    if (value == NodeLabel.AUTOSIZE_NODE_HEIGHT) return "node_height";
    return "content";
  }  
  

  private static final Map getModelEncoding() {
    Map map = new HashMap(11);
    map.put(new Byte(NodeLabel.FREE),"free");
    map.put(new Byte(NodeLabel.SIDES), "sides");
    map.put(new Byte(NodeLabel.CORNERS), "corners");
    map.put(new Byte(NodeLabel.EIGHT_POS),"eight_pos");
    map.put(new Byte(NodeLabel.SANDWICH),"sandwich");
    map.put(new Byte(NodeLabel.INTERNAL),"internal");
    return map;
  }
  
  private static final Map getAnchorEncoding() {
    Map map = new HashMap(23);
    map.put(new Byte(NodeLabel.N),"n");
    map.put(new Byte(NodeLabel.NW),"nw");
    map.put(new Byte(NodeLabel.NE),"ne");
    map.put(new Byte(NodeLabel.W),"w");
    map.put(new Byte(NodeLabel.E),"e");
    map.put(new Byte(NodeLabel.SW),"sw");
    map.put(new Byte(NodeLabel.S),"s");
    map.put(new Byte(NodeLabel.SE),"se");
    
    map.put(new Byte(NodeLabel.ANYWHERE),"anywhere");
    
    map.put(new Byte(NodeLabel.CENTER),"c");
    map.put(new Byte(NodeLabel.TOP_LEFT),"tl");
    map.put(new Byte(NodeLabel.TOP),"t");
    map.put(new Byte(NodeLabel.TOP_RIGHT),"tr");
    map.put(new Byte(NodeLabel.RIGHT),"r");
    map.put(new Byte(NodeLabel.LEFT),"l");
    map.put(new Byte(NodeLabel.BOTTOM_LEFT),"bl");
    map.put(new Byte(NodeLabel.BOTTOM),"b");
    map.put(new Byte(NodeLabel.BOTTOM_RIGHT),"br");
    
    return map;
  }  
  
  static {
    // Built once when the class loads. Lookups use new Byte keys, which match by value.
    modelEncoding = getModelEncoding();
    anchorEncoding = getAnchorEncoding();
  }
    

}
