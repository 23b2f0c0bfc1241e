package y.io.gml;

/**
 * Stores information about an inter-edge element.
 */
public final class InterEdge {
  /**
   * Creates a new inter-edge instance.
   */
  public InterEdge(String sourceRef, String targetRef) {
    // A representative id of -1 marks "none", so the encoder omits the representative attribute.
    this(sourceRef, targetRef, -1);
  }
      
  /**
   * Creates a new inter-edge instance.
   */
  public InterEdge(String sourceRef, String targetRef, int representativeId) {
    this.sourceReference = sourceRef;
    this.targetReference = targetRef;
    // Any negative id is treated by the encoder as absent; only values of zero or more are
    // written.
    this.representative  = representativeId;
  }
  
  /**
   * Returns the source reference of this inter-edge element.
   */
  public String getSourceReference() {
    return sourceReference;
  }
  
  /**
   * Returns the target reference of this inter-edge element.
   */
  public String getTargetReference() {
    return targetReference;
  }
  
  /**
   * Returns the representative id of this inter-edge element.
   */
  public int getRepresentative() {
    return representative;
  }

  private String sourceReference;
  private String targetReference;
  private int representative;
}
