// Small stand-in for the missing graph library class: a module's named options, held as option items.
package y.option;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTextField;

import y.util.YUtil;

/**
 * The options of a module: option items found by name, in the order added. addBool, addDouble and
 * addEnum hold a {@link BoolOptionItem}, {@link DoubleOptionItem} and {@link EnumOptionItem};
 * addInt and addString hold small items of their own. Of an enum item, {@link #getEnum} gives the
 * selected index and {@link #get}/{@link #getString} the selected value.
 */
public class OptionHandler {
  private final ArrayList<OptionItem> items = new ArrayList<OptionItem>();
  private GuiFactory guiFactory;

  /** Creates a handler without options; the name is not used here. */
  public OptionHandler(String name) {
  }

  /** Returns the factory of the texts its editors show, or null. */
  public GuiFactory getGuiFactory() {
    return guiFactory;
  }

  /** Sets the factory of the texts its editors show. */
  public void setGuiFactory(GuiFactory f) {
    guiFactory = f;
  }

  /** Adds the item. */
  public void addItem(OptionItem item) {
    items.add(item);
  }

  /** Returns the first item of the name, or null. */
  public OptionItem getItem(String name) {
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getName().equals(name)) {
        return items.get(i);
      }
    }
    return null;
  }

  /** Adds a boolean option. */
  public void addBool(String name, boolean value) {
    addItem(new BoolOptionItem(name, value));
  }

  /** Adds an int option edited in a text field. */
  public void addInt(String name, int value) {
    addItem(new IntOptionItem(name, value));
  }

  /** Adds an int option edited in a text field; the range is not used here. */
  public void addInt(String name, int value, int min, int max) {
    addItem(new IntOptionItem(name, value));
  }

  /** Adds a double option edited in a text field. */
  public void addDouble(String name, double value) {
    addItem(new DoubleOptionItem(name, value));
  }

  /** Adds a double option between min and max, edited with a slider in steps of 0.1. */
  public void addDouble(String name, double value, double min, double max) {
    addItem(new DoubleOptionItem(name, value, min, max));
  }

  /** Adds a choice among the values, the one at defaultIndex selected. */
  public void addEnum(String name, Object[] values, int defaultIndex) {
    addItem(new EnumOptionItem(name, values, defaultIndex));
  }

  /** Adds a text option. */
  public void addString(String name, String value) {
    addItem(new StringOptionItem(name, value));
  }

  /** Sets the value of the named option; a string is read as the option's kind of value. */
  public void set(String name, Object value) {
    getItem(name).setValue(value);
  }

  /** Returns the value of the named option; of an enum, the selected value. */
  public Object get(String name) {
    return getItem(name).getValue();
  }

  /** Returns the selected index of the named enum option. */
  public int getEnum(String name) {
    return ((EnumOptionItem) getItem(name)).getIndex();
  }

  /** Returns the value of the named int option. */
  public int getInt(String name) {
    return YUtil.getInt(get(name));
  }

  /** Returns the value of the named double option. */
  public double getDouble(String name) {
    return YUtil.getDouble(get(name));
  }

  /** Returns the value of the named boolean option. */
  public boolean getBool(String name) {
    return YUtil.getBool(get(name));
  }

  /** Returns the value of the named option as text; of an enum, the selected value. */
  public String getString(String name) {
    return String.valueOf(get(name));
  }

  /** An int, edited in a text field. */
  static class IntOptionItem extends OptionItem {
    private int value;
    private JTextField editor;

    IntOptionItem(String name, int value) {
      super(Integer.TYPE, name);
      this.value = value;
    }

    public Object getValue() {
      return Integer.valueOf(value);
    }

    public void setValue(Object v) {
      value = YUtil.getInt(v);
    }

    public boolean adoptEditorValue() {
      try {
        if (editor != null) {
          value = Integer.parseInt(editor.getText());
        }
        return true;
      } catch (NumberFormatException e) {
        return false;
      }
    }

    public JComponent getEditor() {
      editor = new JTextField("" + value);
      return editor;
    }
  }

  /** A text, edited in a text field. */
  static class StringOptionItem extends OptionItem {
    private String value;
    private JTextField editor;

    StringOptionItem(String name, String value) {
      super(String.class, name);
      this.value = value;
    }

    public Object getValue() {
      return value;
    }

    public void setValue(Object v) {
      value = (String) v;
    }

    public boolean adoptEditorValue() {
      if (editor != null) {
        value = editor.getText();
      }
      return true;
    }

    public JComponent getEditor() {
      editor = new JTextField(value);
      return editor;
    }
  }
}
