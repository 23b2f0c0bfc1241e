package y.io.gml;

import java.io.IOException;

import y.base.Node;
import y.view.Graph2D;
import y.view.NodeRealizer;

/** 
 * Writes node data.
 */
public class NodeObjectEncoder implements ObjectEncoder {
  private ObjectEncoder realizerEncoder;
  private ObjectEncoder labelEncoder;

  /**
   * Creates a new <code>NodeObjectEncoder</code> instance
   * without a realizer or label encoder.
   */
  public NodeObjectEncoder() {
    this(null, null);
  }

  /**
   * Creates a new <code>NodeObjectEncoder</code> instance
   * with the given realizer and label encoder.
   * @param realizerEncoder The realizer encoder (may be <code>null</code>).
   * @param labelEncoder The label encoder (may be <code>null</code>).
   */
  public NodeObjectEncoder(ObjectEncoder realizerEncoder, ObjectEncoder labelEncoder) {
    this.realizerEncoder = realizerEncoder;
    this.labelEncoder = labelEncoder;
  }

  /** 
   * @see ObjectEncoder#encode
   */
  public void encode(Object value, GMLEncoder encoder) throws IOException {
      Node node = (Node)value;
      // The node must belong to a Graph2D, or the cast fails.
      NodeRealizer realizer = ((Graph2D)node.getGraph()).getRealizer(node);
      // The id is the current node index, so ids are dense for this write but not stable across
      // graph edits.
      encoder.addAttribute("id", node.index());
      encoder.addAttribute("label", realizer.getLabelText());

      if (realizerEncoder != null) {
        encoder.beginSection("graphics");
        realizerEncoder.encode(realizer, encoder);
        encoder.endSection();
      }

      if (labelEncoder != null) {
        // Each label is written to its own LabelGraphics section, in label index order.
        for (int i = 0; i < realizer.labelCount(); ++i) {
          encoder.beginSection("LabelGraphics");
          labelEncoder.encode(realizer.getLabel(i), encoder);
          encoder.endSection();
        }
      }
  }

  /**
   * Returns the label encoder.
   */
  public ObjectEncoder getLabelEncoder() {
    return labelEncoder;
  }
  
  /**
   * Sets the label encoder.
   */
  public void setLabelEncoder(ObjectEncoder enc) {
    this.labelEncoder = enc;
  }

  /**
   * Returns the realizer encoder.
   */
  public ObjectEncoder getRealizerEncoder() {
    return realizerEncoder;
  }
  
  /**
   * Sets the realizer encoder.
   */
  public void setRealizerEncoder(ObjectEncoder enc) {
    this.realizerEncoder = enc;
  }
}
