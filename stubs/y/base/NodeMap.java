// Small stand-in for the missing graph library class: a map that binds values to nodes.
package y.base;

/**
 * A map from nodes to values.
 */
public interface NodeMap extends DataProvider {
  /** Binds a value to the node. */
  void set(Object key, Object value);

  /** Binds an int value to the node. */
  void setInt(Object key, int value);

  /** Binds a double value to the node. */
  void setDouble(Object key, double value);

  /** Binds a boolean value to the node. */
  void setBool(Object key, boolean value);
}
