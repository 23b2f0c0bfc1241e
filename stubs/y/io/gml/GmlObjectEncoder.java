// Small stand-in for the missing graph library class: writes the top of a GML document, one graph section.
package y.io.gml;

import java.io.IOException;

/**
 * Root encoder: writes the given graph into a "graph" section through the graph encoder.
 */
public class GmlObjectEncoder implements ObjectEncoder {
  private ObjectEncoder graphEncoder;

  /** Sets the encoder that writes the graph section. */
  public void setGraphEncoder(ObjectEncoder e) {
    graphEncoder = e;
  }

  /** Writes the graph section. */
  public void encode(Object item, GMLEncoder encoder) throws IOException {
    encoder.beginSection("graph");
    graphEncoder.encode(item, encoder);
    encoder.endSection();
  }
}
