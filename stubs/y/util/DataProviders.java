// Small stand-in for the missing graph library class: data providers made from other data providers.
package y.util;

import y.base.DataProvider;
import y.base.Edge;

/**
 * Factory for data providers that answer through another provider.
 */
public class DataProviders {
  private DataProviders() {
  }

  /** Returns a provider whose getBool is the negated getBool of dp. */
  public static DataProvider createNegatedDataProvider(final DataProvider dp) {
    return new Wrapper() {
      public Object get(Object o) {
        return Boolean.valueOf(!dp.getBool(o));
      }
    };
  }

  /** Returns a provider that answers for an edge what dp answers for its source node. */
  public static DataProvider createSourceDataProvider(final DataProvider dp) {
    return new Wrapper() {
      public Object get(Object o) {
        return dp.get(((Edge) o).source());
      }
    };
  }

  /** Returns a provider that answers for an edge what dp answers for its target node. */
  public static DataProvider createTargetDataProvider(final DataProvider dp) {
    return new Wrapper() {
      public Object get(Object o) {
        return dp.get(((Edge) o).target());
      }
    };
  }

  /** A provider whose typed values are read from get. */
  private abstract static class Wrapper implements DataProvider {
    public int getInt(Object o) {
      return ((Number) get(o)).intValue();
    }

    public double getDouble(Object o) {
      return ((Number) get(o)).doubleValue();
    }

    public boolean getBool(Object o) {
      return Boolean.TRUE.equals(get(o));
    }
  }
}
