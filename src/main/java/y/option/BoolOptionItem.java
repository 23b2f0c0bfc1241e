/*
 * Holds a boolean option with a default and edits it through a checkbox that getEditor creates
 * anew on each call. setValue and resetValue push the stored value into the most recent checkbox,
 * if one exists, while adoptEditorValue reads the checkbox state back into the value.
 */
package y.option;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import y.util.YUtil;

/**
 * Specialized OptionItem with a
 * checkbox editor.
 */
public class BoolOptionItem extends OptionItem {

  JCheckBox checkBox;

  boolean value;
  boolean defaultValue;

  Color savedBackground;

  public BoolOptionItem(final String name, final boolean defaultValue) {
    super(Boolean.TYPE, name);

    this.defaultValue = defaultValue;
    this.value = defaultValue;
  }

  public String getType() {
    return new String("Bool");
  }

  public Object getValue() {
    return new Boolean(value);
  }

  public void setValue(Object value) {
    this.value = YUtil.getBool(value);
    updateCheckBox();
  }

  /**
   * Before any editor exists there is nothing to read, so the stored value stays and the call
   * still reports success.
   */
  public boolean adoptEditorValue() {
    if (checkBox != null)
      value = checkBox.isSelected();
    return true;
  }

  public void resetValue() {
    value = defaultValue;
    updateCheckBox();
  }

  public JComponent getEditor() {
    checkBox = new JCheckBox("", value);
    // An undefined item starts unchecked on the undefined background; the first click clears the
    // undefined state and restores the checkbox's own background.
    if (isValueUndefined()) {
      checkBox.setSelected(false);
      savedBackground = checkBox.getBackground();
      checkBox.setBackground(COLOR_UNDEFINED);
      checkBox.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent event) {
          setValueUndefined(false);
          checkBox.setBackground(savedBackground);
        }
      });
    }
    return checkBox;
  }

  private void updateCheckBox() {
    if (checkBox != null)
      checkBox.setSelected(value);
  }
}
