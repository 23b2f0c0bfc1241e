// Small stand-in for the missing graph library class: the source of the texts an option editor shows.
package y.option;

/**
 * Gives the text shown for a key in option editors.
 */
public interface GuiFactory {
  /** Returns the text for the key. */
  String getString(String key);
}
