/*
 * Stores a decision table as a grid of strings that is read from and written to nested row and
 * cell elements.
 */
package data;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A table of text cells, written as rows of cells.
 */
public class SDTableData
{
	protected String[][] cells;

	SDTableData( Element e )
	{
		List<Element> rows = NuSpec.children( e );
		cells = new String[rows.size( )][];
		// Rows may differ in length, because each row gets as many cells as its element has child
		// elements, whatever their tags.
		for ( int i = 0; i < cells.length; i++ )
		{
			List<Element> row = NuSpec.children( rows.get( i ) );
			cells[i] = new String[row.size( )];
			for ( int j = 0; j < cells[i].length; j++ )
				cells[i][j] = row.get( j ).getTextContent( );
		}
	}

	public int getRowCount( )
	{
		return cells.length;
	}

	public int getColCount( )
	{
		// Counts only the first row. A condition row "x > 1" with three rules has 1 + 3 = 4 cells,
		// so this returns 4. An empty table returns 0.
		return cells.length == 0 ? 0 : cells[0].length;
	}

	public String getValueAt( int row , int col )
	{
		return cells[row][col];
	}

	Element toElement( Document doc , String tag )
	{
		Element e = doc.createElement( tag );
		for ( String[] row : cells )
		{
			Element erow = doc.createElement( "row" );
			for ( String cell : row )
			{
				Element ecell = doc.createElement( "cell" );
				ecell.setTextContent( cell );
				erow.appendChild( ecell );
			}
			e.appendChild( erow );
		}
		return e;
	}
}
