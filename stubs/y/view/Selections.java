// Small stand-in for the missing graph library class: the selection of a Graph2D as a data provider.
package y.view;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Node;

/**
 * Selection helpers.
 */
public class Selections {
  private Selections() {
  }

  /** Returns a provider whose getBool(node or edge) tells whether it is selected in the graph. */
  public static DataProvider createSelectionDataProvider(final Graph2D g) {
    return new DataProvider() {
      public Object get(Object o) {
        return Boolean.valueOf(getBool(o));
      }

      public int getInt(Object o) {
        return getBool(o) ? 1 : 0;
      }

      public double getDouble(Object o) {
        return getInt(o);
      }

      public boolean getBool(Object o) {
        if (o instanceof Node) {
          return g.isSelected((Node) o);
        }
        return o instanceof Edge && g.isSelected((Edge) o);
      }
    };
  }
}
