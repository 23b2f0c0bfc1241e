// Small stand-in for the missing graph library class: writes and reads a Graph2D as GML through the y.io.gml encoders and parsers.
package y.io;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import y.io.gml.DefaultEncoderFactory;
import y.io.gml.GMLEncoder;
import y.io.gml.GMLTokenizer;
import y.io.gml.HierarchicGraphObjectEncoder;
import y.io.gml.HierarchicGraphParser;
import y.io.gml.ItemParser;
import y.io.gml.ObjectEncoder;
import y.view.Graph2D;
import y.view.hierarchy.HierarchyManager;

/**
 * Writes a Graph2D as GML through the encoders of {@link DefaultEncoderFactory}, a grouped one
 * through a {@link HierarchicGraphObjectEncoder}, and reads GML, grouped or not, into a Graph2D
 * through {@link HierarchicGraphParser}. Text is in the platform charset.
 */
public class GMLIOHandler extends IOHandler {
  /** Returns "GML". */
  public String getFileFormatString() {
    return "GML";
  }

  /** Returns "gml". */
  public String getFileNameExtension() {
    return "gml";
  }

  /** Returns true. */
  public boolean canWrite() {
    return true;
  }

  /** Writes the graph as GML; the stream is flushed, not closed. */
  public void write(Graph2D graph, OutputStream out) throws IOException {
    Writer writer = new OutputStreamWriter(out);
    DefaultEncoderFactory factory = HierarchyManager.getInstance(graph) == null
        ? new DefaultEncoderFactory() : new DefaultEncoderFactory() {
          public ObjectEncoder createGraphEncoder(ObjectEncoder parent) {
            return new HierarchicGraphObjectEncoder(createNodeEncoder(null),
                createEdgeEncoder(null));
          }
        };
    factory.createGMLEncoder().encode(graph, new GMLEncoder(writer));
    writer.flush();
  }

  /**
   * Adds the nodes and edges of the GML text to the graph; image references are resolved
   * against the graph's URL.
   */
  public void read(Graph2D graph, InputStream in) throws IOException {
    ItemParser root = new ItemParser();
    root.addChild("graph", new HierarchicGraphParser(graph, graph.getURL()));
    new GMLTokenizer(new InputStreamReader(in)).parse(root);
  }

  /** Returns the color as "#RRGGBB", with two more hex digits for alpha when it is not opaque. */
  public static String convertColor(Color c) {
    String s = String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
    return c.getAlpha() == 255 ? s : s + String.format("%02X", c.getAlpha());
  }

  /** Decodes a color written by {@link #convertColor}. */
  public static Color decodeColor(String s) {
    int rgb = Integer.parseInt(s.substring(1, 7), 16);
    return s.length() > 7
        ? new Color(rgb | Integer.parseInt(s.substring(7, 9), 16) << 24, true) : new Color(rgb);
  }
}
