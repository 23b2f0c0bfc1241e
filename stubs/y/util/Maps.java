// Small stand-in for the missing graph library class: node and edge maps backed by arrays indexed by node or edge index.
package y.util;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;

/**
 * Factory for maps that store their values in arrays indexed by {@link Node#index()} or
 * {@link Edge#index()}.
 */
public class Maps {
  private Maps() {
  }

  /** Returns an edge map whose boolean values live in the array, by edge index. */
  public static EdgeMap createIndexEdgeMap(boolean[] data) {
    return new BoolIndexMap(data);
  }

  /** Returns a node map whose boolean values live in the array, by node index. */
  public static NodeMap createIndexNodeMap(boolean[] data) {
    return new BoolIndexMap(data);
  }

  /** Boolean values by index of a node or edge key; numbers read as 1/0 and store as nonzero. */
  private static class BoolIndexMap implements NodeMap, EdgeMap {
    private final boolean[] data;

    BoolIndexMap(boolean[] data) {
      this.data = data;
    }

    private static int index(Object key) {
      return key instanceof Node ? ((Node) key).index() : ((Edge) key).index();
    }

    public Object get(Object key) {
      return Boolean.valueOf(data[index(key)]);
    }

    public int getInt(Object key) {
      return data[index(key)] ? 1 : 0;
    }

    public double getDouble(Object key) {
      return getInt(key);
    }

    public boolean getBool(Object key) {
      return data[index(key)];
    }

    public void set(Object key, Object value) {
      data[index(key)] = ((Boolean) value).booleanValue();
    }

    public void setInt(Object key, int value) {
      data[index(key)] = value != 0;
    }

    public void setDouble(Object key, double value) {
      data[index(key)] = value != 0;
    }

    public void setBool(Object key, boolean value) {
      data[index(key)] = value;
    }
  }
}
