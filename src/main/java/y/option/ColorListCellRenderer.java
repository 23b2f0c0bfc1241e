package y.option;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * ListCellRendererer for ColorListModels.
 * This guarantees that every item in a choice
 * is rendered with the same icon  and that the
 * actual color value is set right before
 * rendering it.
 */
public class ColorListCellRenderer extends DefaultListCellRenderer {

  /**
   * One shared icon is reused for every cell; its color is reset just before each cell is painted.
   */
  private ColorIcon icon;
  
  public ColorListCellRenderer() {
    super();
    icon = new ColorIcon(10,10, null);
    super.setIcon(icon);
  }

  // prevent accidential changes
  public void setText( String text ) { }
  /**
   * Both setters are no-ops so the renderer keeps its shared icon and the text derived from it;
   * internal calls go through super.
   */
  public void setIcon( Icon icon ) { }

  public Component getListCellRendererComponent(
    JList list,
    Object value,
    int index,
    boolean isSelected,
    boolean cellHasFocus) 
  {
    Component cellRendererComponent = super.getListCellRendererComponent
      (list, value, index, isSelected, cellHasFocus);

    // The value must be a Color or null, otherwise the cast throws ClassCastException.
    icon.setColor((Color)value);
    // Overrides the label text set by the superclass with the icon's text for the current color.
    super.setText(icon.toString());

    return cellRendererComponent;
  } 

}
