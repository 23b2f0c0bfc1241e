// Small stand-in for the missing graph library class: reads option values given as objects or strings.
package y.util;

/**
 * Conversions of option values: a Boolean or Number, or a String holding one.
 */
public class YUtil {
  private YUtil() {
  }

  /** Returns the boolean the object is or spells. */
  public static boolean getBool(Object o) {
    return Boolean.valueOf(String.valueOf(o)).booleanValue();
  }

  /** Returns the int the object is or spells. */
  public static int getInt(Object o) {
    return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
  }

  /** Returns the double the object is or spells. */
  public static double getDouble(Object o) {
    return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
  }

  /** Returns whether the string spells a double. */
  public static boolean isDoubleConvertible(String s) {
    try {
      Double.parseDouble(s);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
