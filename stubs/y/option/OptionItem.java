// Small stand-in for the missing graph library class: the base of named option values with a Swing editor.
package y.option;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * A named value of an {@link OptionHandler}, edited with its own Swing component. A dialog shows
 * {@link #getEditor()}, labelled by the name unless {@link #wantsVisibleName()} is false, and on OK
 * calls {@link #checkEditorValue()} and {@link #adoptEditorValue()}.
 */
public abstract class OptionItem {
  /** The value of an item whose value is undefined; compared by identity. */
  public static final Object UNDEFINED = new Object() {
    public String toString() {
      return "";
    }
  };

  /** The background of an editor that shows an undefined value. */
  public static final Color COLOR_UNDEFINED = new Color(255, 255, 204);

  private final String name;
  private Class classType;
  private boolean valueUndefined;

  /** Creates an item of the given name whose value has no particular class. */
  public OptionItem(String name) {
    this(Object.class, name);
  }

  /** Creates an item of the given name whose value has the given class. */
  public OptionItem(Class type, String name) {
    this.classType = type;
    this.name = name;
  }

  /** Returns the name. */
  public String getName() {
    return name;
  }

  /** Returns the class of the value. */
  public Class getClassType() {
    return classType;
  }

  /** Sets the class of the value. */
  public void setClassType(Class c) {
    classType = c;
  }

  /** Returns whether the value is undefined. */
  public boolean isValueUndefined() {
    return valueUndefined;
  }

  /** Sets whether the value is undefined. */
  public void setValueUndefined(boolean b) {
    valueUndefined = b;
  }

  /** Returns the value. */
  public abstract Object getValue();

  /** Sets the value and shows it in the editor. */
  public abstract void setValue(Object value);

  /** Takes the editor's value as the value; false if the editor holds no valid value. */
  public abstract boolean adoptEditorValue();

  /** Creates the editor of the value. */
  public abstract JComponent getEditor();

  /** Returns whether the editor holds a valid value; true here. */
  public boolean checkEditorValue() {
    return true;
  }

  /** Returns whether a dialog labels the editor with the name; true here. */
  public boolean wantsVisibleName() {
    return true;
  }
}
