// Small stand-in for the missing graph library class: option editor texts read from resource bundles.
package y.option;

import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up texts in the bundles added, in the order added; a key found in none is its own text.
 */
public class ResourceBundleGuiFactory implements GuiFactory {
  private final ArrayList<ResourceBundle> bundles = new ArrayList<ResourceBundle>();

  /** Creates a factory without bundles. */
  public ResourceBundleGuiFactory() {
  }

  /** Adds the bundle of the given base name; throws MissingResourceException if there is none. */
  public void addBundle(String name) {
    bundles.add(ResourceBundle.getBundle(name));
  }

  /** Returns the text of the key from the first bundle that has it, or the key. */
  public String getString(String key) {
    for (int i = 0; i < bundles.size(); i++) {
      try {
        return bundles.get(i).getString(key);
      } catch (MissingResourceException e) {
      }
    }
    return key;
  }
}
