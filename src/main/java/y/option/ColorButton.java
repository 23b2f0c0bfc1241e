package y.option;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;

/**
 * A button that displays the currently chosen color as its icon.
 */
class ColorButton extends JButton {
  private ColorIcon icon;
  private Color color;

  /**
   * The button shows and returns the given color until setColor is called.
   */
  public ColorButton(Color color) {
    this.color = color;
    icon =  new ColorIcon(10,10,color);
    setIcon(icon);
    setText(icon.toString());
    setMinimumSize(new Dimension( Math.max(getMinimumSize().width,40),
       getMinimumSize().height));
  }

  public Color getColor() {
    return color;
  }

  /**
   * Fires a "color" property change carrying the old and new values, so listeners can observe
   * every color assignment.
   */
  public void setColor(Color new_color) {
    Color old_color = this.color;
    this.color = new_color;
    icon.setColor(new_color);
    setIcon(icon);
    setText(icon.toString());

    firePropertyChange("color",old_color,new_color);
    repaint();
  }
}
