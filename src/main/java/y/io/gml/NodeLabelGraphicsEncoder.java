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
    // The base encoder writes nothing for empty text, so the same check guards the extra
    // attributes here.
    super.encode(value, encoder);
    
    NodeLabel label = (NodeLabel) value;
    if (label.getText() != null && !label.getText().equals("")) {
      
      // 4 = free, 1 = internal, 5 = eight_pos
      if (label.getModel() == 4) {
        YPoint p = label.getLocation();
        encoder.addAttribute("x", p.x);
        encoder.addAttribute("y", p.y);
      } else 
      if (label.getModel() == 1
        || label.getModel() == 5) {
      
        // The parser infers the internal or eight_pos model from the anchor alone, so no model is
        // written.
        encoder.addAttribute("anchor", anchorEncoding.get(new Byte(label.getPosition())));
      } else {
        // Other models need an explicit model, because the parser defaults external anchors to
        // eight_pos.
        encoder.addAttribute("model", modelEncoding.get(new Byte(label.getModel())));
        encoder.addAttribute("anchor", anchorEncoding.get(new Byte(label.getPosition())));
      }
      
      // A distance of 4.0 is left out, so on reading the label keeps whatever distance it already
      // had.
      if (label.getDistance() != 4.0) {
        encoder.addAttribute("borderDistance", label.getDistance());
      }
      
      if (label.getAutoSizePolicy() != 0) {
        encoder.addAttribute("autoSizePolicy", encodeAutoSizePolicy(label.getAutoSizePolicy()));
      }
    }
  }
    
  /**
   * Returns the GML value of a auto size policy.
   */
  public static String encodeAutoSizePolicy(byte value) {
    if (value == 1) return "node_width";
    if (value == 2) return "node_height";
    return "content";
  }  
  

  private static final Map getModelEncoding() {
    Map map = new HashMap(11);
    map.put(new Byte((byte) 4),"free");
    map.put(new Byte((byte) 3), "sides");
    map.put(new Byte((byte) 0), "corners");
    map.put(new Byte((byte) 5),"eight_pos");
    map.put(new Byte((byte) 2),"sandwich");
    map.put(new Byte((byte) 1),"internal");
    return map;
  }
  
  private static final Map getAnchorEncoding() {
    Map map = new HashMap(23);
    map.put(new Byte((byte) 108),"n");
    map.put(new Byte((byte) 104),"nw");
    map.put(new Byte((byte) 105),"ne");
    map.put(new Byte((byte) 111),"w");
    map.put(new Byte((byte) 110),"e");
    map.put(new Byte((byte) 107),"sw");
    map.put(new Byte((byte) 109),"s");
    map.put(new Byte((byte) 106),"se");
    
    // This anchor has no entry in the parser's position maps, so it is not restored on reading.
    map.put(new Byte((byte) 114),"anywhere");
    
    map.put(new Byte((byte) 100),"c");
    map.put(new Byte((byte) 117),"tl");
    map.put(new Byte((byte) 102),"t");
    map.put(new Byte((byte) 118),"tr");
    map.put(new Byte((byte) 116),"r");
    map.put(new Byte((byte) 115),"l");
    map.put(new Byte((byte) 119),"bl");
    map.put(new Byte((byte) 101),"b");
    map.put(new Byte((byte) 120),"br");
    
    return map;
  }  
  
  static {
    modelEncoding = getModelEncoding();
    anchorEncoding = getAnchorEncoding();
  }
    

}
