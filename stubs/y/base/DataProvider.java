// Small stand-in for the missing graph library class: read access to data attached to nodes, edges or other objects.
package y.base;

/**
 * Gives values for data holders such as nodes and edges.
 */
public interface DataProvider {
  /** Returns the value for the given data holder. */
  Object get(Object dataHolder);

  /** Returns the int value for the given data holder. */
  int getInt(Object dataHolder);

  /** Returns the double value for the given data holder. */
  double getDouble(Object dataHolder);

  /** Returns the boolean value for the given data holder. */
  boolean getBool(Object dataHolder);
}
