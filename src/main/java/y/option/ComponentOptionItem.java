/*
 * Wraps a ready-made component as an option item: the component is both its value and its editor,
 * and setting, resetting and adopting do nothing.
 */
package y.option;

import javax.swing.JComponent;

/**
 * OptionItem specialized for standard JComponents.
 */
public class ComponentOptionItem extends OptionItem {

  JComponent component;

  public ComponentOptionItem(final String name, final JComponent component) {
    super(name);
    this.component = component;
  }

  public String getType() {
    return new String("Component");
  }

  public Object getValue() {
    return component;
  }

  public void setValue(Object value) {
  }

  public boolean adoptEditorValue() {
    return true;
  }

  public void resetValue() {
  }

  public JComponent getEditor() {
    return this.component;
  }
}
