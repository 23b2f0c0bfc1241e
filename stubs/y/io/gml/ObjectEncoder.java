// Small stand-in for the missing graph library class: writes one object into an open GML section.
package y.io.gml;

import java.io.IOException;

/**
 * Writes the attributes and subsections of one item into the section the caller has opened.
 */
public interface ObjectEncoder {
  /**
   * Writes the given item with the given encoder.
   */
  void encode(Object item, GMLEncoder encoder) throws IOException;
}
