// Small stand-in for the missing graph library class: collects the attributes of one GML section and routes its subsections.
package y.io.gml;

import java.util.HashMap;
import java.util.Map;

/**
 * Parser of one GML section. The reader calls begin, then attribute or addAttribute per value
 * (strings through attribute, numbers as Integer or Double through addAttribute), routes each
 * subsection to the child registered for its key (begin, values, end, then childFinished on this
 * parser), and calls end when the section closes.
 */
public class ItemParser {
  /** The values of the current section by key. */
  protected Map attributes = new HashMap();
  private final Map children = new HashMap();

  /** Routes subsections with the given key to the given parser. */
  public void addChild(String name, ItemParser child) {
    children.put(name, child);
  }

  /** Returns the parser for subsections with the given key, or null. */
  ItemParser getChild(String name) {
    return (ItemParser) children.get(name);
  }

  /** Starts a section: clears the attributes. */
  public void begin() {
    attributes = new HashMap();
  }

  /** Ends a section. */
  public void end() {
  }

  /** Called when a child has parsed a subsection of this section. */
  public void childFinished(ItemParser child) {
  }

  /** Stores a string value. */
  public void attribute(String key, String value) {
    attributes.put(key, value);
  }

  /** Stores a value as it is. */
  public void addAttribute(String key, Object value) {
    attributes.put(key, value);
  }

  /** Returns the result of the section: here the attribute map. */
  public Object getItem() {
    return attributes;
  }

  /** Returns the value as text, or "" when absent. */
  public String getString(String key) {
    Object o = attributes.get(key);
    return o == null ? "" : o.toString();
  }

  /** Returns the number as int, or 0 when it is absent. */
  public int getInt(String key) {
    return getInt(key, 0);
  }

  /** Returns the number as int (a double is truncated), or the default when it is absent. */
  public int getInt(String key, int defaultValue) {
    Object o = attributes.get(key);
    return o instanceof Number ? ((Number) o).intValue() : defaultValue;
  }

  /** Returns the number as double, or 0 when it is absent. */
  public double getDouble(String key) {
    return getDouble(key, 0);
  }

  /** Returns the number as double, or the default when it is absent. */
  public double getDouble(String key, double defaultValue) {
    Object o = attributes.get(key);
    return o instanceof Number ? ((Number) o).doubleValue() : defaultValue;
  }

  /** Returns whether the value is a non-zero number (booleans are written as 1 or 0). */
  public boolean getBoolean(String key) {
    Object o = attributes.get(key);
    return o instanceof Number && ((Number) o).doubleValue() != 0;
  }
}
