package y.option;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Wraps a simple color into an icon.
 */
final class ColorIcon implements Icon {

	/** The color of the icon. If <code>null</code>, the
	 * icon indicates a neutral color.
	 */
	private Color color;

	/** The height of the icon. */
	private int height;

	/** The width of the icon. */
	private int width;

	/** A cached description of what this icon represents. */
	private String description;

	/**
	 * Creates a new icon with a given color.
	 * 
	 * The width and height are set to 12. A neutral
	 * color may be set using the <code>null</code> value.
	 */
	public ColorIcon( Color color ) {
		this( 12, 12, color );
	}

	/**
	 * Creates a new icon with a given width, height and color.
	 * 
	 * A neutral color may be set using the <code>null</code> value.
	 */
	public ColorIcon( int width, int height, Color color ) {
		this.width = width;
		this.height = height;
		setColor( color );
	}

	/**
	 * Returns the height of the icon
	 */
	public int getIconHeight() {
		return height;
	}

	/**
	 * Returns the width of the icon
	 */
	public int getIconWidth() {
		return width;
	}

	/**
	 * Paints the icon in the given graphics context.
	 * 
	 * The icon is either filled with the color specified in the icon or
	 * a pattern of crossed bright forecolor lines is used to visualize
	 * the neutral color.
	 */
	public void paintIcon( Component c, Graphics g, int x, int y ) {
		if( color != null ) {
			g.setColor( color );
			// Fills inside the 1px frame; drawRect covers width+1 by height+1 pixels, so a 12x12
			// icon paints 13x13.
			g.fillRect( x + 1, y + 1, width - 1, height - 1 );
		} else {
			g.setColor( c.getBackground() );
			g.fillRect( x + 1, y + 1, width - 1, height - 1 );

			g.setColor( c.getForeground().brighter() );
			// The diagonals use width for both axes, so they are only corner to corner when the
			// icon is square.
			g.drawLine( x + 1, y + 1, x + width - 1, y + width - 1 );
			g.drawLine( x + width - 1, y + 1, x + 1, y + width - 1 );
		}
		g.setColor( c.getForeground() );
		g.drawRect( x, y, width, height );
	}

	/**
	 * Returns the represented icon color.
	 * 
	 * @return the represented icon color or <code>null</code>
	 *         in case the icon represents a neutral color.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Changes the icon color to the given value.
	 * 
	 * @param color the new icon color
	 * A neutral color may be set using the <code>null</code> value.
	 */
	public void setColor( Color color ) {
		this.color = color;
		if( color == null ) {
			// The description is built once per color change so toString, used for tooltips and
			// button text, allocates nothing.
			this.description = "RGB[-,-,-]";
		} else {
			// Capacity 24 is more than the longest "RGB[255,255,255]" of 16 characters.
			StringBuffer buf = new StringBuffer( 24 );
			buf.append( "RGB[" );
			buf.append( Integer.toString( color.getRed() ) );
			buf.append( ',' );
			buf.append( Integer.toString( color.getGreen() ) );
			buf.append( ',' );
			buf.append( Integer.toString( color.getBlue() ) );
			buf.append( ']' );
			this.description = buf.toString();
		}
	}

	/**
	 * Returns an initialization string for a color
	 * chooser button.
	 */
	public String toString() {
		return description;
	}
}
