package y.option;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The panel for the color selection popup.
 */
class ColorPalette extends JPanel {

	/** The height of a cell. */
	private int cellHeight = 16;

	/** The width of a cell. */
	private int cellWidth = 16;

	/** The gap between the cells. */
	private int cellGap = 2;

	/** The cached column count. */
	private int columnCount;

	/** Used for rendering the colors in the swatches. */
	private JButton sampleButton;

	/**
	 * Shared icon drawn by sampleButton; paintSwatch recolors it per cell, and mouseMoved sets it
	 * to the hovered color to build the tooltip text.
	 */
	private ColorIcon swatchIcon;

	/** The model this palette refers to. */
	private ColorListModel model;

	/** The color hovered by the mouse pointer. */
	private Color hoveredColor = null;

	/** Some ActionListeners. */
	private Collection listeners = new ArrayList();

	/**
	 * Uses the given model for storing the swatch colors.
	 * 
	 * The number of columns is obtained from {@link ColorListModel#getColumnCount()}.
	 */
	public ColorPalette( final ColorListModel model ) {
		// The column count is read once here; later changes to the model's count do not reach this
		// palette.
		this( model, model.getColumnCount() );
	}

	/**
	 * Uses the given model for storing the swatch colors and using the given number of columns.
	 * 
	 * The number of columns may be less than the number of colors in the given model. In
	 * this case, the palette will use additional rows.
	 * 
	 */
	public ColorPalette( final ColorListModel model, final int columnCount ) {
		// Must run before anything else uses the cell size, because it overwrites cellWidth and
		// cellHeight with the button's minimum size.
		sampleButton = createSampleButton();

		this.model = model;
		this.columnCount = columnCount;
		final PaletteMouseHandler handler = new PaletteMouseHandler( this );
		addMouseMotionListener( handler );
		addMouseListener( handler );
	}

	private JButton createSampleButton() {
		swatchIcon = new ColorIcon( 10, 10, null );
		JButton b = new JButton( swatchIcon.toString(), swatchIcon );
		b.setBorder( BorderFactory.createEmptyBorder(3, 3, 3, 3) );
		b.setText( null );
		b.setFocusPainted( false );

		// Cell size follows the button's minimum size (10x10 icon plus 3px empty border each
		// side), so the 16px field defaults only hold until this line.
		Dimension minSize = b.getMinimumSize();
		cellHeight = minSize.height;
		cellWidth = minSize.width;
		return b;
	}

	/**
	 * Returns the cached number of columns.
	 */
	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Sets the number of columns to be used by the palette.
	 */
	public void setColumnCount( final int columnCount ) {
		// Only fires a property change; no revalidate or repaint, so size and layout stay as they
		// were until something else triggers them.
		int oldColumnCount = this.columnCount;
		this.columnCount = columnCount;
		firePropertyChange("columnCount", oldColumnCount, columnCount);
	}

	protected void paintComponent( Graphics g ) {
		if( isOpaque() ) {
			// Clearing the clip by hand lets swatches drawn over stale pixels look right even if
			// the UI delegate does not fill the background.
			Rectangle clip = g.getClipBounds();
			g.setColor( getBackground() );
			g.fillRect( clip.x, clip.y, clip.width, clip.height );
		}
		super.paintComponent( g );

		Insets i = getInsets();
		Rectangle bounds = new Rectangle( i.top, i.left, cellWidth, cellHeight );
		Color c = Color.yellow;

		ColorListModel model = getModel();
		bounds.x = i.left;
		// Starts one row above the first so that index 0, which always opens a row, moves down to
		// i.top.
		bounds.y = i.top - cellHeight - cellGap;
		for( int a = 0; a < model.getSize(); a++ ) {
			// A columnCount of zero makes this modulo throw ArithmeticException whenever the model
			// is non-empty.
			if( a % columnCount == 0 ) {
				bounds.x = i.left;
				bounds.y += cellHeight + cellGap;
			} else {
				bounds.x += cellWidth + cellGap;
			}
			c = (Color) model.getElementAt( a );
			// Hover is matched by reference, so an equal but distinct Color instance in the model
			// is not highlighted.
			paintSwatch( g, bounds, c, false, c == hoveredColor );
		}
	}

	/**
	 * Paints the swatch for the given bounds and color.
	 */
	protected void paintSwatch( Graphics g, Rectangle bounds, Color c, boolean hasFocus, boolean active ) {
		if( active ) {
			Color active_color = getBackground().brighter().brighter();
			g.setColor( active_color );
			g.fillRect( bounds.x, bounds.y, bounds.width, bounds.height );
			// The sample button paints its own background, so it is set to match the cell;
			// otherwise the highlight would be covered.
			sampleButton.setBackground( active_color );
		} else {
			sampleButton.setBackground( getBackground() );
		}
		if( hasFocus ) {
			g.setColor( getForeground() );
			g.drawRect( bounds.x, bounds.y, bounds.width, bounds.height );
		}
		swatchIcon.setColor( c );
		// The button is drawn inset by 2px and shrunk by 3px, leaving the highlight or focus
		// rectangle visible around it.
		SwingUtilities.paintComponent( g, sampleButton, this, bounds.x + 2, bounds.y + 2, bounds.width - 3, bounds.height - 3 );
	}

	public Dimension getMinimumSize() {
		final Insets i = getInsets();
		final Dimension d = new Dimension( i.left + i.right, i.top + i.bottom );

		// Rows are rounded up: 10 colors over 4 columns give 3 rows.
		final int rows = (int) Math.ceil( ( (double) getModel().getSize() ) / ( (double) this.columnCount ) );
		d.height += rows * this.cellHeight;
		d.width += this.columnCount * this.cellWidth;

		// Gaps only between rows or columns: 3 rows of 16px with gap 2 give 3*16 + 2*2 = 52px plus
		// insets.
		if( rows > 1 ) {
			d.height += ( ( rows - 1 ) * this.cellGap );
		}

		if( this.columnCount > 0 ) {
			d.width += ( ( this.columnCount - 1 ) * this.cellGap );
		}

		return d;
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	public ColorListModel getModel() {
		return model;
	}

	/**
	 * Determines the color at the given mouse location.
	 * 
	 * @return the color under the cursor or <code>null</code>
	 *         in case no color lies underneath.
	 */
	Color colorAt( int x, int y ) {
		// Must walk cells in exactly the same order and with the same offsets as paintComponent,
		// or clicks would hit a different swatch than the one drawn.
		Insets i = getInsets();
		Rectangle bounds = new Rectangle( i.top, i.left, cellWidth, cellHeight );
		ColorListModel model = getModel();

		bounds.x = i.left;
		bounds.y = i.top - cellHeight - cellGap;
		for( int a = 0; a < model.getSize(); a++ ) {
			if( a % columnCount == 0 ) {
				bounds.x = i.left;
				bounds.y += cellHeight + cellGap;
			} else {
				bounds.x += cellWidth + cellGap;
			}
			if( bounds.contains( x, y ) ) {
				return (Color) model.getElementAt( a );
			}
		}
		return null;
	}

	/**
	 * Adds a listener that is informed when a palette color is
	 * selected.
	 */
	public void addSelectionListener( final ActionListener listener ) {
		listeners.add( listener );
	}

	/**
	 * Informs all registered listeners that a color has been selected.
	 */
	protected void fireSelectionEvent() {
		// The event id and empty command are fixed; listeners learn the chosen color from the
		// model, not the event.
		final ActionEvent event = new ActionEvent( this, 42, "" );
		for( final Iterator it = listeners.iterator(); it.hasNext(); ) {
			final ActionListener actionListener = (ActionListener) it.next();
			actionListener.actionPerformed( event );
		}
	}

	static class PaletteMouseHandler extends MouseAdapter implements MouseMotionListener {
		private final ColorPalette palette;

		PaletteMouseHandler( final ColorPalette palette ) {
			this.palette = palette;
		}

		public void mouseMoved( MouseEvent e ) {
			// Null when the pointer is over a gap or past the last swatch, which yields the
			// "RGB[-,-,-]" tooltip.
			palette.hoveredColor = palette.colorAt( e.getX(), e.getY() );
			palette.swatchIcon.setColor( palette.hoveredColor );
			palette.setToolTipText(palette.swatchIcon.toString());
			palette.repaint();
		}

		public void mouseDragged( MouseEvent e ) {
			//no-op
		}

		public void mouseClicked( MouseEvent e ) {
			// A click outside any swatch selects nothing.
			final Color color = palette.colorAt( e.getX(), e.getY() );
			if( color != null ) {
				palette.getModel().setSelectedColor( color );
				palette.fireSelectionEvent();
			}
		}

		public void mouseExited( MouseEvent e ) {
			palette.hoveredColor = null;
			palette.repaint();
		}
	}

}
