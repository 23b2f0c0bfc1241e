/*
 * Keeps a bounded list of colors, most recent last, for a color palette. Adding a color moves an
 * existing copy to the end or appends a new one, and drops entries from the front while the count
 * exceeds the capacity. The capacity also serves as the palette's column count.
 */
package y.option;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

class RecentColorsModel extends DefaultComboBoxModel implements ColorListModel  {

  private int capacity;
  private int count;

  public RecentColorsModel(int capacity) {
    super();
    this.capacity = capacity;
  }

  public RecentColorsModel(int capacity, Collection colors) {
    this(capacity);
    for(Iterator it = colors.iterator(); it.hasNext(); ) {
      indexOfColor((Color)it.next());
    }
  }

  /**
   * With capacity 2 and [a, b], adding c raises count to 3, removes a and appends c, giving [b, c]
   * and returning 2; adding b instead removes it first and appends it, giving [c, b].
   */
  public int indexOfColor(Color color) {
    if(getIndexOf(color) >= 0) {
      removeElement(color);
      --count;
    }
    ++count;
    // erase oldest entries (first in list).
    while(count > capacity) {
      removeElementAt(0);
      --count;
    }
    if(count >= getSize()) {
      addElement(color);
    } else {
      setColorAt(count,color);
    }
    return count;
  }

  public Color getSelectedColor() {
    return (Color)getSelectedItem();
  }

  public void setSelectedColor(Color color) {
    setSelectedItem(color);
  }

  public void setColorAt(int index, Color color) {
    removeElementAt(index);
    insertElementAt(color,index);
  }

  public Color getColorAt(int index) {
    return (Color)getElementAt(index);
  }

  public int getColumnCount() {
    return capacity;
  }

  /**
   * Changing capacity does not trim existing entries; the next color added evicts the oldest ones
   * down to the capacity.
   */
  public void setCapacity(int capacity) {
    this.capacity = capacity;
  }

}
