/*
 * Holds a double option with a default, optionally limited to a range. An item without a range is
 * edited in a plain text field that accepts any number. A ranged item is edited in a SliderPanel
 * whose scale is the given number of decimals. Values flow into the editor through setValue and
 * resetValue and come back through adoptEditorValue, which can fail on unparsable text. The
 * undefined state is shown as a colored background and cleared by the first key press or by the
 * slider panel.
 */
package y.option;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

import y.util.YUtil;

/** Specialized OptionItem with either a
 * textfield or slider as editor.
 */
public class DoubleOptionItem extends OptionItem {

  private double value;
  private double defaultValue;
  private double minValue;
  private double maxValue;
  private boolean hasRange;

  /**
   * Either a JTextField or a SliderPanel, depending on whether a range was given; null until
   * getEditor runs.
   */
  JComponent editor;
  private int decimals;

  public DoubleOptionItem(String name, double defaultValue) {
    super(double.class, name);

    this.defaultValue = defaultValue;
    this.value = defaultValue;
    hasRange = false;
  }

  public DoubleOptionItem(
      String name, 
      double defaultValue, 
      double minValue, 
      double maxValue) {
    // Ranged items default to one decimal, a slider step of 0.1.
    this(name,defaultValue,minValue,maxValue,1);
  }
  
  public DoubleOptionItem(
      String name, 
      double defaultValue, 
      double minValue, 
      double maxValue, 
      int decimals) 
  {
    super(double.class, name);

    this.defaultValue = defaultValue;
    this.value = defaultValue;
    this.minValue = minValue;
    this.maxValue = maxValue;
    hasRange = true;
    this.decimals = decimals;
  }

  public Object getValue() {
    return new Double(this.value);
  }

  public void setValue(Object value) {
    this.value = YUtil.getDouble(value);

    updateEditor();
  }

  public String getType() {
    return new String("Double");
  }

  double getDoubleValue() {
    return value;
  }

  boolean isRanged() {
    return hasRange;
  }

  double getMinValue() {
    return minValue;
  }

  double getMaxValue() {
    return maxValue;
  }

  public boolean adoptEditorValue() {
    // update the 'undefined' state from
    // the editor (if rangedItem)
    if (editor instanceof SliderPanel) {
      // The undefined flag must be read before getDoubleValue: that call commits the text, and
      // empty text fails to parse, which rewrites the field and clears the panel's undefined flag.
      setValueUndefined(((SliderPanel)editor).isUndefined());
    }

    if (isValueUndefined())
      return true;

    try {
      if (editor instanceof JTextField) {
        // On unparsable text the method returns false and the stored value stays unchanged.
        this.value = Double.parseDouble(((JTextField)editor).getText());
      } else if (editor instanceof SliderPanel) {
        this.value = ((SliderPanel)editor).getDoubleValue();
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public void resetValue() {
    value = defaultValue;

    updateEditor();
  }

  public boolean checkEditorValue() {
    // Only the unranged text field can hold invalid text; the slider panel corrects its own input.
    if (editor instanceof JTextField && !isValueUndefined())
      return YUtil.isDoubleConvertible(((JTextField)editor).getText());
    return true;
  }

  public JComponent getEditor() {
    if (!isRanged()) {
      editor = new JTextField();
      editor.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent event) {
          // The first key press ends the undefined state and drops the undefined background.
          if (isValueUndefined()) {
            setValueUndefined(false);
            editor.setBackground(Color.white);
          }
        }
      });

      // An undefined item starts with an empty field on the undefined background.
      if (isValueUndefined()) {
        editor.setBackground(COLOR_UNDEFINED);
      } else {
        ((JTextField)editor).setText("" + value);
      }

      // don't let textfield push the editor panel wider than necessary
      Dimension max = editor.getPreferredSize();
      max.width = 500; //restrict width to 500 pixels
      editor.setMaximumSize(max);
    } else {
      // The panel clamps or reverts values outside minValue..maxValue, because it does not allow
      // its range to expand.
      SliderPanel panel = new SliderPanel(minValue, maxValue, value, decimals);
      panel.setUndefined(isValueUndefined());
      editor = panel;
    }

    return editor;
  }

  private void updateEditor() {
    if (editor != null) {
      // For a slider, setting the value rebuilds its range and position.
      if (editor instanceof JTextField) {
        ((JTextField)editor).setText("" + value);
      } else {  // editor instanceof SliderPanel
        ((SliderPanel)editor).setDoubleValue(value);
      }
    }
  }
}
