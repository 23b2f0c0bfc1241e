/*
 * Writes a label's text, colors, font, alignment and rotation as GML attributes, leaving out
 * values that equal their defaults. The static helpers turn font style and alignment codes into
 * the names that LabelGraphicsParser decodes.
 */
package y.io.gml;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

import y.io.GMLIOHandler;
import y.view.YLabel;

/**
 * Encoder for labels.
 */
public class LabelGraphicsEncoder implements ObjectEncoder {

  public void encode(Object value, GMLEncoder encoder) throws IOException {
    YLabel label = (YLabel)value;
    // A label without text produces no attributes at all.
    if (label.getText() != null && !label.getText().equals("")) {
      encoder.addAttribute("text", label.getText());

      if (label.getLineColor() != null) {
	encoder.addAttribute("outline", GMLIOHandler.convertColor(label.getLineColor()));              
      }

      if (label.getBackgroundColor() != null) {
	encoder.addAttribute("fill", GMLIOHandler.convertColor(label.getBackgroundColor()));
      }

      // Black text, plain style, centered alignment and zero rotation are left out, while font
      // size and font name are always written.
      if (label.getTextColor() != null && !label.getTextColor().equals(Color.black)) {
	encoder.addAttribute("color", GMLIOHandler.convertColor(label.getTextColor()));
      }
    
      encoder.addAttribute("fontSize", label.getFontSize());

      if (label.getFontStyle() != Font.PLAIN) {
	encoder.addAttribute("fontStyle", encodeFontStyle(label.getFontStyle()));
      }

      encoder.addAttribute("fontName", label.getFontName());

      // 1 is the centered alignment
      if (label.getAlignment() != 1) {
	encoder.addAttribute("alignment", encodeAlignment(label.getAlignment()));
      }

      if (label.getRotationAngle() != 0) {
	encoder.addAttribute("rotationAngle", label.getRotationAngle());
      }          
    }
  }
  
  /**
   * Returns the encoded fontStyle.
   */
  public static String encodeFontStyle(int fontStyle) {
    // Font.BOLD | Font.ITALIC is 3, so a combined style maps to "bolditalic"; any other value,
    // including PLAIN, becomes "plain".
    switch (fontStyle) {
      case Font.BOLD:  return "bold";
      case Font.ITALIC: return "italic";
      case Font.BOLD | Font.ITALIC: return "bolditalic";
      default: return "plain";
    }
  }
  
  /**
   * Returns the encoded alignment value.
   */
  public static String encodeAlignment(byte alignment) {
    // Codes other than 0 and 2 are written as "center", which decodeAlignment reads back as 1.
    switch (alignment) {
      case 0: return "left";
      case 2: return "right";
      default: return "center";
    }
  }
}
