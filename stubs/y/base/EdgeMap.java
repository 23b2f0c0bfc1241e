// Small stand-in for the missing graph library class: a map that binds values to edges.
package y.base;

/**
 * A map from edges to values.
 */
public interface EdgeMap extends DataProvider {
  /** Binds a value to the edge. */
  void set(Object key, Object value);

  /** Binds an int value to the edge. */
  void setInt(Object key, int value);

  /** Binds a boolean value to the edge. */
  void setBool(Object key, boolean value);
}
