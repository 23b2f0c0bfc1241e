/*
 * Applies parsed GML label attributes to a YLabel. commitValues copies text, colors, font and
 * alignment, then picks a label model and position from the anchor, model, position or x and y
 * attributes, depending on whether the label belongs to a node or an edge. The static maps
 * translate GML names into the byte codes those setters take. The decode helpers reverse the names
 * written by the label encoders and fall back to a default for any unknown string. setAttributes
 * and resetItem replace the attribute map that commitValues reads.
 */
package y.io.gml;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import y.io.GMLIOHandler;
import y.view.EdgeLabel;
import y.view.NodeLabel;
import y.view.NodeRealizer;
import y.view.YLabel;

/**
 * Label parsing.
 */
public class LabelGraphicsParser extends ItemParser {
  /**
   * Node label model names; NodeLabelGraphicsEncoder writes the same names for these models.
   */
  public static final Map nodeLabelModelMap;
  /**
   * Anchors outside the node. An anchor found here keeps the model attribute or, without one,
   * selects the eight-position model.
   */
  public static final Map externalNodeLabelPosMap;
  /**
   * Anchors inside the node, and any anchor found here forces the internal model. The two anchor
   * maps share no key, so the order of the lookups in commitValues does not decide which one
   * matches.
   */
  public static final Map internalNodeLabelPosMap;
  /**
   * Edge label model names mapped to the byte codes handed to setModel.
   */
  public static final Map edgeLabelModelMap;
  public static final Map edgeLabelPosMap;
  public static final Map edgeLabelPrefMap;

  static {
    nodeLabelModelMap = new HashMap(11);
    nodeLabelModelMap.put("free",         new Byte(NodeLabel.FREE));
    nodeLabelModelMap.put("sides",        new Byte(NodeLabel.SIDES));
    nodeLabelModelMap.put("corners",      new Byte(NodeLabel.CORNERS));
    nodeLabelModelMap.put("eight_pos",    new Byte(NodeLabel.EIGHT_POS));
    nodeLabelModelMap.put("sandwich",     new Byte(NodeLabel.SANDWICH));
    nodeLabelModelMap.put("internal",     new Byte(NodeLabel.INTERNAL));

    externalNodeLabelPosMap = new HashMap(11);
    externalNodeLabelPosMap.put("n",  new Byte(NodeLabel.N));
    externalNodeLabelPosMap.put("nw", new Byte(NodeLabel.NW));
    externalNodeLabelPosMap.put("ne", new Byte(NodeLabel.NE));
    externalNodeLabelPosMap.put("w",  new Byte(NodeLabel.W));
    externalNodeLabelPosMap.put("e",  new Byte(NodeLabel.E));
    externalNodeLabelPosMap.put("sw", new Byte(NodeLabel.SW));
    externalNodeLabelPosMap.put("s",  new Byte(NodeLabel.S));
    externalNodeLabelPosMap.put("se", new Byte(NodeLabel.SE));

    internalNodeLabelPosMap = new HashMap(11);
    internalNodeLabelPosMap.put("c",  new Byte(NodeLabel.CENTER));
    internalNodeLabelPosMap.put("t",  new Byte(NodeLabel.TOP));
    internalNodeLabelPosMap.put("tl", new Byte(NodeLabel.TOP_LEFT));
    internalNodeLabelPosMap.put("tr", new Byte(NodeLabel.TOP_RIGHT));
    internalNodeLabelPosMap.put("r",  new Byte(NodeLabel.RIGHT));
    internalNodeLabelPosMap.put("l",  new Byte(NodeLabel.LEFT));
    internalNodeLabelPosMap.put("bl", new Byte(NodeLabel.BOTTOM_LEFT));
    internalNodeLabelPosMap.put("b",  new Byte(NodeLabel.BOTTOM));
    internalNodeLabelPosMap.put("br", new Byte(NodeLabel.BOTTOM_RIGHT));

    edgeLabelModelMap = new HashMap(23);
    edgeLabelModelMap.put("centered",       new Byte((byte) 1));
    edgeLabelModelMap.put("center_slider",  new Byte((byte) 5));
    edgeLabelModelMap.put("side_slider",    new Byte((byte) 6));
    edgeLabelModelMap.put("free",           new Byte((byte) 4));
    edgeLabelModelMap.put("two_pos",        new Byte((byte) 0));
    edgeLabelModelMap.put("three_center",   new Byte((byte) 3));
    edgeLabelModelMap.put("six_pos",        new Byte((byte) 2));
   
    edgeLabelPosMap = new HashMap(23);
    edgeLabelPosMap.put("center",     new Byte((byte) 12));
    edgeLabelPosMap.put("tcentr",     new Byte((byte) 18));
    edgeLabelPosMap.put("scentr",     new Byte((byte) 17));
    edgeLabelPosMap.put("anywhere",   new Byte((byte) 99));
    edgeLabelPosMap.put("stail",      new Byte((byte) 15));
    edgeLabelPosMap.put("ttail",      new Byte((byte) 16));
    edgeLabelPosMap.put("tail",       new Byte((byte) 11));
    edgeLabelPosMap.put("shead",      new Byte((byte) 13));
    edgeLabelPosMap.put("thead",      new Byte((byte) 14));
    edgeLabelPosMap.put("head",       new Byte((byte) 10));
   
    edgeLabelPrefMap = new HashMap(20);
    edgeLabelPrefMap.put("target_right", new Byte((byte) 34));
    edgeLabelPrefMap.put("target",       new Byte((byte) 2));
    edgeLabelPrefMap.put("target_left",  new Byte((byte) 18));
    edgeLabelPrefMap.put("source_right", new Byte((byte) 33));
    edgeLabelPrefMap.put("source",       new Byte((byte) 1));
    edgeLabelPrefMap.put("source_left",  new Byte((byte) 17));
    edgeLabelPrefMap.put("center_right", new Byte((byte) 36));
    edgeLabelPrefMap.put("center",       new Byte((byte) 4));
    edgeLabelPrefMap.put("center_left",  new Byte((byte) 20));
    edgeLabelPrefMap.put("anywhere",     new Byte((byte) 0));
  }

  /**
   * Sets the attributes.
   */
  public void setAttributes(Map atts){
    // Replaces the map that commitValues reads, so it has to be called before commitValues for the
    // values to take effect.
    this.attributes = atts;
  }
  
  /**
   * Resets the item.
   */
  public void resetItem(){
    // Discards the previous label's attributes so none carry over into the next label.
    attributes = new HashMap(23);
  }
  
  /**
   * This method commits all values that are in this object to a given Label.
   */
  public void commitValues(YLabel l){     
    Object mappedValue = null;            
    
    //Content
    String text = getString("text");
    // An empty string leaves the label's current value untouched; the same check guards each of
    // the following attributes.
    if (!"".equals(text)) l.setText(text);
    
    //Colors
    text = getString("fill");
    if (!"".equals(text)) l.setBackgroundColor(GMLIOHandler.decodeColor(text));
    
    text = getString("color");
    if (!"".equals(text)) l.setTextColor(GMLIOHandler.decodeColor(text));
    
    text = getString("outline");
    if (!"".equals(text)) l.setLineColor(GMLIOHandler.decodeColor(text));
    
    //FontProperties
    if (!"".equals(getString("fontSize"))) l.setFontSize(getInt("fontSize"));
    
    text = getString("fontStyle");
    if (!"".equals(text)) l.setFontStyle(decodeFontStyle(text));
    
    text = getString("fontName");
    if (!"".equals(text)) l.setFontName(text);
    
    text = getString("alignment");
    if (!"".equals(text)) l.setAlignment(decodeAlignment(text));
    
    if (!"".equals(getString("rotationAngle"))) 
      l.setRotationAngle(getInt("rotationAngle"));
    
    // The anchor is read once here and tested against both node anchor maps below.
    text = getString("anchor");
    
    //anchor-dependent options
    if (l instanceof NodeLabel) {
      NodeLabel nl = (NodeLabel)l;
      mappedValue = null;
      
      // For example, anchor "tl" selects the internal model with position TOP_LEFT. Anchor "ne"
      // with model "corners" selects CORNERS and NE, while "ne" alone selects EIGHT_POS.
      if ((mappedValue = internalNodeLabelPosMap.get(text)) instanceof Byte) {
        // internal model
        l.setModel(NodeLabel.INTERNAL);
        l.setPosition(((Byte)mappedValue));
      } else if ((mappedValue = externalNodeLabelPosMap.get(text)) instanceof Byte) {
        if (attributes.containsKey("model")) {
          Object modelValue = nodeLabelModelMap.get(getString("model"));
          // A model name not in the map leaves the model unchanged, but the position is still set
          // below.
          if (modelValue instanceof Byte) {
            l.setModel(((Byte)modelValue));
          }
        } else {
          // eight_pos model
          l.setModel(NodeLabel.EIGHT_POS);
        }
        l.setPosition(((Byte)mappedValue));
      } else {
        // When neither anchor map matches, x and y place the label freely. The offset is taken
        // relative to the owning realizer's x and y, so x=130 on a realizer at x=100 gives an
        // offset of 30. Without a realizer the model still changes, but no offset is set.
        if (attributes.containsKey("x") && attributes.containsKey("y")) {
          // free model
          l.setModel(NodeLabel.FREE);
          NodeRealizer owner = nl.getRealizer();
          if (owner != null) {
            nl.setOffset(
                    getDouble("x") - owner.getX(), 
                    getDouble("y") - owner.getY()
                    );
          }
        }
      }
      
      // border distance
      if (attributes.containsKey("borderDistance")) {
        nl.setDistance(getDouble("borderDistance"));   
      }
      
      //auto size policy
      if (attributes.containsKey("autoSizePolicy")) {
        nl.setAutoSizePolicy(decodeAutoSizePolicy(getString("autoSizePolicy")));
      }
    } else if (l instanceof EdgeLabel) {
      EdgeLabel el = (EdgeLabel)l;
      // The model is set before the location step, so getBestModelParameterForLocation below works
      // with the newly chosen model.
      if (attributes.containsKey("model")) {
        mappedValue = edgeLabelModelMap.get(getString("model"));
        if (mappedValue instanceof Byte) {
          l.setModel(((Byte)mappedValue));
        }
      }
      
      // A position attribute takes precedence over x and y. A name not in edgeLabelPosMap leaves
      // the position unchanged, and x and y are then ignored.
      if (attributes.containsKey("position")) {
        mappedValue = edgeLabelPosMap.get(getString("position"));
        if (mappedValue instanceof Byte) {
          l.setPosition(((Byte)mappedValue).byteValue());
        }
      } else if (attributes.containsKey("x") && attributes.containsKey("y")) {
        double x = getDouble("x");
        double y = getDouble("y"); 
        el.getLabelModel();
        // Asks the label for the model parameter that matches the point; a null result leaves the
        // current parameter in place.
        Object param = el.getBestModelParameterForLocation(x,y);
        if (param != null) {
          el.setModelParameter(param);
        }
      }
    }
  }
      
  /**
   * Returns an integer for the given auto size policy string.
   */
  public static byte decodeAutoSizePolicy(String value) {
    // Any string other than the two node names, including "content", yields AUTOSIZE_CONTENT,
    // mirroring encodeAutoSizePolicy.
    if (value.equals("node_width"))  
      return NodeLabel.AUTOSIZE_NODE_WIDTH;
    if (value.equals("node_height")) 
      return NodeLabel.AUTOSIZE_NODE_HEIGHT; 
    return NodeLabel.AUTOSIZE_CONTENT;
  }      
  
  /**
   * Return the font style from a given string value.
   */
  public static int decodeFontStyle(String value){
    // Reverses encodeFontStyle; unknown names give PLAIN.
    if (value.equals("bold")) return Font.BOLD;
    if (value.equals("italic")) return Font.ITALIC;
    if (value.equals("bolditalic")) return Font.BOLD | Font.ITALIC;
    return Font.PLAIN;
  }
  
  /**
   * Returns the alignment value from the given string.
   */
  public static byte decodeAlignment(String value){
    // Reverses encodeAlignment: "left" gives 0, "right" gives 2, and anything else gives 1, the
    // centered alignment.
    if (value.equals("left")) return 0;
    if (value.equals("right")) return 2;
    return 1;
  }
}
