/*
 * Holds a color option, possibly null for "no color", edited through a ColorButton. A click on the
 * button either opens the standard color chooser or builds a popup menu. That menu can hold a "no
 * color" entry, a palette of standard colors, a palette of recently chosen colors and a "More..."
 * chooser entry. All items share the two palette models and one popup listener as static state, so
 * each popup first points that listener at its own item and menu. Choices made in the popup go
 * through selectColor, which also records the color in the recent list.
 */
package y.option;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * OptionItem specialized for Colors.
 */
public class ColorOptionItem extends OptionItem {

  /**
   * The button from the latest getEditor call; null until then, and each call replaces it, so
   * updates reach only the newest button.
   */
  ColorButton editor;

  Color value;
  Color defaultColor;

  boolean showNoColor;
  boolean showPalette;
  boolean showCustom;
  boolean showMore;
  
  /**
   * Capacity 40 equals the number of standard colors, so building the list evicts none of them.
   */
  static ColorListModel standardColors =
      new RecentColorsModel(40,createStandardColors());
  /**
   * Shared by every color item and filled by selectColor, so a color chosen in one item appears in
   * the others' recent palette.
   */
  static ColorListModel recentColors =
      new RecentColorsModel(8);
 
  /**
   * One listener serves every palette; setTarget must run before a menu is shown so selections
   * reach the right item.
   */
  static PopupListener popupListener = new PopupListener();

  /**
   * Resolved on first construction and reused afterwards.
   */
  static Class colorClass;

  public ColorOptionItem(String name, Color color) {
    // Only showMore is set here, and showMore alone does not open the popup, so a click goes
    // straight to the color chooser.
    this(name,color,false,false,false,true);
  }
  
  public ColorOptionItem(
      String name, 
      Color color, 
      boolean showNoColor, 
      boolean showPalette, 
      boolean showCustom, 
      boolean showMore) 
  {
    super( 
        colorClass == null ? (colorClass = classForName("java.awt.Color")) : colorClass, 
        name 
    );

    this.defaultColor = color;
    this.value = color;
    
    this.showNoColor = showNoColor;
    this.showPalette = showPalette;
    this.showCustom = showCustom;
    this.showMore = showMore;
  }

  public String getType() {
    return "Color";
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    // The UNDEFINED marker keeps the stored color and only flags the item as undefined.
    if(value == UNDEFINED) {
      setValueUndefined(true);
    }
    else {
      this.value = (Color)value;
      setValueUndefined(false);
    }
    updateEditor();
  }

  /**
   * While the popup or chooser is open, choices are already written to value, so this mainly
   * covers an editor changed from outside.
   */
  public boolean adoptEditorValue() {
    // An undefined editor shows a placeholder, not a color, so the value stays.
    if(editor != null && !isValueUndefined()) {
      this.value = editor.getColor();
    } 
    return true;
  }

  public void resetValue() {
    this.value = defaultColor;
    updateEditor();
  }

  public JComponent getEditor() {
    return getEditor(null,null);
  }

  public JComponent getEditor(final GuiFactory fact, final String name) {
    // The button starts with the stored color, which may be null.
    editor = new ColorButton(value);
    
    editor.setMinimumSize(new Dimension(20,16));
    editor.setPreferredSize(new Dimension(20,16));
    editor.setHorizontalAlignment(SwingConstants.LEADING);
    // Re-applies the current undefined state so the new button gets the matching look: blank with
    // the undefined background, or showing the color.
    setValueUndefined(isValueUndefined());

    // A popup is built only when at least one of these three flags is set; otherwise a click opens
    // the chooser dialog directly.
    if(showCustom || showNoColor || showPalette) {
      editor.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The menu and both palettes are rebuilt on every click, so each popup reflects the
          // current contents of the shared models.
          final JPopupMenu menu = new JPopupMenu();

          AbstractAction noColorAction =
              new AbstractAction(fact == null ? "No Color" : fact.getString("COLOR_OPTION_ITEM.NO_COLOR")) {
                public void actionPerformed(ActionEvent a) {
                  selectColor(menu, null);
                }
              };

          String moreLabel = (fact == null ? "More..." : fact.getString("COLOR_OPTION_ITEM.MORE_COLORS")); 
          AbstractAction moreAction = new AbstractAction(moreLabel) {
            public void actionPerformed(ActionEvent a) {
              Color newColor = JColorChooser.showDialog(
                editor, "", value);

              // A null result means the dialog was cancelled, so nothing changes.
              if(newColor != null) {
                selectColor(menu, newColor);
              }
            }
          };

          ColorPalette palette = new ColorPalette(standardColors,8);
          palette.addSelectionListener(popupListener);

          ColorPalette recentPalette = new ColorPalette(recentColors,8);
          recentPalette.addSelectionListener(popupListener);

          if(showNoColor) {
            menu.add(noColorAction);
            menu.addSeparator();
          }
          if(showPalette) {
            menu.add(palette);
            menu.addSeparator();
          }
          if(showCustom) {
            menu.add(recentPalette);
            menu.addSeparator();
          }
          if(showMore) {
            menu.add(moreAction);
          }

          // Must come before show: the shared listener then sends palette selections to this item
          // and closes this menu.
          popupListener.setTarget(ColorOptionItem.this,menu);
          menu.show(editor,0,0);

        }
      });

    } else {
      editor.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Color newColor = null;
          newColor = JColorChooser.showDialog(
              editor, "", value);
          if(newColor != null) {
            setValue(newColor);
          }
        }
      });
    }
    return editor;
  }

  // called by action listeners of the popup menu.
  void selectColor(JPopupMenu menu, Color color) {
    // A null color stands for "no color"; setValueUndefined(false) then shows it on the button
    // through the override below.
    this.value = color;
    setValueUndefined(false);
    menu.setVisible(false);
      
    // Only real colors enter the recent list; picking one that is already there moves it to the
    // end.
    if(this.value != null) {
      recentColors.indexOfColor(this.value);
    }
  }

  /*
   * overridden method for setting state of
   * editor componente
   */
  public void setValueUndefined(final boolean undefined) {
    // Undefined blanks the button's text and icon and paints the undefined background; defined
    // restores the look-and-feel button background and shows the stored color again.
    super.setValueUndefined(undefined);
    if (editor != null) {
      if (undefined) {
        editor.setText("");
        editor.setIcon(null);
        editor.setBackground(COLOR_UNDEFINED);
      } else {
        editor.setBackground(UIManager.getColor("Button.background"));
        editor.setColor(value);
      }
    }
  }

  private void updateEditor() {
    // An undefined item shows COLOR_UNDEFINED as its swatch instead of the stored color.
    if (editor != null) {
      if (isValueUndefined()) {
        editor.setColor(COLOR_UNDEFINED);
      } else {
        editor.setColor(value);
      }
    }
  }
  
  // creates a list with the 40 standard colors
  static Collection createStandardColors() {
    // The 40 colors fill the standard palette in this order.
    Collection col = new ArrayList();
    col.add(Color.black);
    col.add(new Color(153,51,0));
    col.add(new Color(51,51,0));
    col.add(new Color(0,51,0));
    col.add(new Color(0,51,102));
    col.add(new Color(0,0,128));
    col.add(new Color(51,51,153));
    col.add(new Color(51,51,51));
    col.add(new Color(128,0,0));
    col.add(new Color(255,102,0));
    col.add(new Color(128,128,0));
    col.add(new Color(0,128,0));
    col.add(new Color(0,128,128));
    col.add(Color.blue);
    col.add(new Color(102,102,153));
    col.add(new Color(128,128,128));
    col.add(Color.red);
    col.add(new Color(255,153,0));
    col.add(new Color(153,204,0));
    col.add(new Color(51,153,102));
    col.add(new Color(51,204,204));
    col.add(new Color(51,102,255));
    col.add(new Color(128,0,128));
    col.add(new Color(153,153,153));
    col.add(new Color(255,0,255));
    col.add(new Color(255,204,0));
    col.add(new Color(255,255,0));
    col.add(Color.green);
    col.add(new Color(0,255,255));
    col.add(new Color(0,204,255));
    col.add(new Color(153,51,102));
    col.add(new Color(192,192,192));
    col.add(new Color(255,153,204));
    col.add(new Color(255,204,153));
    col.add(new Color(255,255,153));
    col.add(new Color(204,255,204));
    col.add(new Color(204,255,255));
    col.add(new Color(153,204,255));
    col.add(new Color(204,153,255));
    col.add(Color.white);
    return col;
  }

  // loads a class by name, rethrowing a missing class as NoClassDefFoundError
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // This listener is called when the user made a selection
  // on one of the subpalettes. It calls back into corresponding
  // ColorOptionItem.
  static class PopupListener implements ActionListener {

    ColorOptionItem owner;
    JPopupMenu menu;

    private PopupListener() {
    }

    void setTarget(ColorOptionItem owner, JPopupMenu menu) {
      this.owner = owner;
      this.menu = menu;  
    }

    public void actionPerformed(ActionEvent a) {
      // The event source must be a ColorPalette; its model's selected item is the chosen color.
      ColorListModel model = ((ColorPalette)a.getSource()).getModel();
      owner.selectColor(menu,(Color)model.getSelectedItem());
    }
  }
}
