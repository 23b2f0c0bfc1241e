// Small stand-in for the missing graph library class: builds the tree of GML object encoders.
package y.io.gml;

/**
 * Builds the encoders for a whole GML document, a graph, its nodes and its edges.
 */
public interface EncoderFactory {
  /** Returns the root encoder, which writes a whole graph as a GML document. */
  ObjectEncoder createGMLEncoder();

  /** Returns the encoder of a graph section. */
  ObjectEncoder createGraphEncoder(ObjectEncoder parent);

  /** Returns the encoder of a node section. */
  ObjectEncoder createNodeEncoder(ObjectEncoder parent);

  /** Returns the encoder of an edge section. */
  ObjectEncoder createEdgeEncoder(ObjectEncoder parent);
}
