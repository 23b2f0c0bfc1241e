package y.option;

import java.awt.Color;

import javax.swing.MutableComboBoxModel;

/**
 * The data model for color selection.
 * 
 * A color model stores the color value for a selection and additionally
 * the single entries for the color dropdown. 
 * Additionally, this model requires to set a number of columns for the swatches.
 * The columns are displayed left to right from top to bottom.
 * Additional colors will require more rows. 
 */
interface ColorListModel extends MutableComboBoxModel { 
 
  /**
   * Returns this model's column count for the palette panel.
   */
  int getColumnCount();
  
  /**
   * Sets a color at a certain combo box position.
   */
  void setColorAt(int i, Color c);
  
  /**
   * Finds the index of a given color.
   * 
   * @return the index of c from this model's data
   */
  int indexOfColor(Color c);
  
  /**
   * Sets the given color to be selected.
   * 
   * @param c the selected color
   */
  void setSelectedColor( Color c);
 
}
