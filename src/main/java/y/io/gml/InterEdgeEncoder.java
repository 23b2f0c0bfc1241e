package y.io.gml;

import java.io.IOException;

/**
 * Encodes an inter-edge data element.
 * @see InterEdgeParser
 */
public class InterEdgeEncoder implements ObjectEncoder {
  private HierarchicGraphObjectEncoder hierarchicEncoder;

  /**
   * Instantiates a new InterEdgeEncoder which is associated with the
   * given hierarchic graph encoder.
   */
  public InterEdgeEncoder(HierarchicGraphObjectEncoder encoder) {
    hierarchicEncoder = encoder;
  }

  /** 
   * @see ObjectEncoder#encode(java.lang.Object, y.io.gml.GMLEncoder) 
   */
  public void encode(Object value, GMLEncoder encoder) throws IOException {
    InterEdge interEdge = (InterEdge) value;
    // The references are written unchecked, so a null reference goes straight to the encoder.
    encoder.addAttribute("sourcePath", interEdge.getSourceReference());
    encoder.addAttribute("targetPath", interEdge.getTargetReference());
    // A negative representative is not written, and the parser then reads it back as -1.
    if (interEdge.getRepresentative() >= 0) {
      encoder.addAttribute("representative", interEdge.getRepresentative());
    }
  }
}
