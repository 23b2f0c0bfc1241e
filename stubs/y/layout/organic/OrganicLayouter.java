// Small stand-in for the missing graph library class: holds the data-provider key for preferred edge lengths.
package y.layout.organic;

/**
 * Organic layout constants.
 */
public class OrganicLayouter {
  /** Data-provider key: an edge map giving each edge its preferred length (getInt). */
  public static final Object PREFERRED_EDGE_LENGTH_DATA = "y.layout.organic.OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA";
}
