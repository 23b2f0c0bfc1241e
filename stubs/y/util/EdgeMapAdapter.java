// Small stand-in for the missing graph library class: an edge map that holds nothing, for subclasses to override.
package y.util;

import y.base.EdgeMap;

/**
 * An edge map whose setters drop the value and whose getters answer null, 0 or false.
 * Subclasses override what they need.
 */
public class EdgeMapAdapter implements EdgeMap {
  /** Creates the adapter. */
  public EdgeMapAdapter() {
  }

  /** Returns null. */
  public Object get(Object edge) {
    return null;
  }

  /** Returns 0. */
  public int getInt(Object edge) {
    return 0;
  }

  /** Returns 0. */
  public double getDouble(Object edge) {
    return 0;
  }

  /** Returns false. */
  public boolean getBool(Object edge) {
    return false;
  }

  /** Drops the value. */
  public void set(Object edge, Object value) {
  }

  /** Drops the value. */
  public void setInt(Object edge, int value) {
  }

  /** Drops the value. */
  public void setBool(Object edge, boolean value) {
  }
}
