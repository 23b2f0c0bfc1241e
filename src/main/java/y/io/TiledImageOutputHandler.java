package y.io;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;

import y.view.Graph2D;
import y.view.Graph2DView;

/**
 * An TiledImageOutputHandler is an {@link IOHandler IOHandler} implementation that wraps any other
 * <code>IOHandler</code> that supports images and tiles the resulting image into equally sized parts. This way the creation of
 * huge images is supported.
 * 
 * @see IOHandler
 */
public class TiledImageOutputHandler extends IOHandler {
  private IOHandler delegate;
  private int rowCount = 1;
  private int columnCount = 1;
  private int tileWidth = Integer.MAX_VALUE;
  private int tileHeight = Integer.MAX_VALUE;
  private boolean tileSizeFixed = false;

  private boolean htmlTableActive = false;

  /**
   * Creates a new TiledImageOutputHandler decorator instance for the specified handler.
   */
  public TiledImageOutputHandler(IOHandler delegate) {
    this.delegate = delegate;
  }

  /*
   * Returns the file format string of the delegate.
   */
  public String getFileFormatString() {
    return delegate.getFileFormatString();
  }

  /**
   * Specifies whether a simple HTML file should be created that contains an HTML table with the resulting image tiles. Both the
   * file and also the images will be written to the directory specified by the <code>filename</code> argument in the
   * {@link #write(y.view.Graph2D,java.lang.String) write} method.
   * Please note: if this feature is enabled, both the HTML file and also the image files will be overwritten if they exist.
   */
  public void setHTMLTableGenerationActive(boolean b) {
    this.htmlTableActive = b;
  }

  /**
   * Returns whether a simple HTML file containing an HTML table is generated together with the resulting image tiles.
   * @return <code>true</code> if a simple HTML file should be created; <code>false</code> otherwise.
   */
  public boolean isHTMLTableGenerationActive() {
    return htmlTableActive;
  }

  /**
   * Sets the maximum size of each image tile. The smaller width and height value determine the number of rows and columns
   * of the image grid. Specifying <code>Integer.MAX_VALUE</code> for width and height results in one image for the whole view.
   * @see #setColumnCount(int)
   * @see #setRowCount(int)
   */
  public void setMaximumTileSize(int width, int height) {
    tileWidth = width;
    tileHeight = height;
    tileSizeFixed = true;
  }

  /**
   * Sets the image grid row count. This value determines the size of each image tile.
   * @see #setMaximumTileSize(int,int)
   * @see #setColumnCount(int)
   */
  public void setRowCount(int rowCount) {
    this.rowCount = rowCount;
    tileSizeFixed = false;
  }

  /**
   * Sets the image grid column count. This value determines the size of each image tile.
   * @see #setMaximumTileSize(int,int)
   * @see #setRowCount(int)
   */
  public void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
    tileSizeFixed = false;
  }

  /*
   @inheritdoc
   @return false
  */
  public boolean canRead() {
    return false;
  }

  /*
   @inheritdoc
   @return delegate.canWrite
  */
  public boolean canWrite() {
    return delegate.canWrite();
  }

  /*
   Implementation of {@link IOHandler#write(y.view.Graph2D,java.lang.String) }
   The file name is appended with iterating numbers.
  */
  public void write(Graph2D graph2D, String filename) throws IOException {
    URL preURL = graph2D.getURL();
    Graph2DView view = (Graph2DView)graph2D.getCurrentView();
    // The tiles are produced by moving and resizing the graph's current view, so a Graph2DView is
    // required.
    if (view == null) throw new IllegalArgumentException("graph has no associated Graph2DView");
    int oldViewX = view.getViewPoint().x;
    int oldViewY = view.getViewPoint().y;
    int oldWidth = view.getWidth();
    int oldHeight = view.getHeight();
    double zoom = view.getZoom();
    // With row and column counts, the tile size is the view size divided by the counts; integer
    // division drops the remainder, so a 1001 pixel wide view in 2 columns gives 500 pixel tiles
    // and the last pixel column is not covered.
    if (!tileSizeFixed) {
      tileWidth = oldWidth/columnCount;
      tileHeight = oldHeight/rowCount;
    } else {
      // With a fixed tile size, the counts are rounded up so that the tiles cover the whole view,
      // e.g. 1001/500 gives 3 columns. These derived counts overwrite the stored fields and stay
      // in effect after this call.
      columnCount = (int)Math.ceil((double)oldWidth/(double)tileWidth);
      rowCount = (int)Math.ceil((double)oldHeight/(double)tileHeight);
    }
    // The view shrinks to one tile, so each delegate write renders just that tile; for a view
    // smaller than a tile, it keeps the view's own size.
    view.setSize(Math.min(oldWidth,tileWidth),Math.min(oldHeight,tileHeight));
    // Assumes filename ends with "." plus the delegate's extension; the -1 drops that dot, so
    // "out/graph.png" gives the prefix "out/graph". If the extension is not found, lastIndexOf
    // returns -1 and substring throws.
    String filePrefix = filename.substring(0, filename.lastIndexOf(delegate.getFileNameExtension())-1);
    // The offsets are kept in zoomed (pixel) units, because tiles step by tileWidth and tileHeight
    // in pixels; dividing by zoom turns them back into world coordinates when the view point is
    // set.
    double vpx = (double)oldViewX*zoom, vpy;
    try {
      for (int i = 0; i < columnCount; i++) {
        vpy = (double)oldViewY*zoom;
        for(int ii = 0; ii < rowCount; ii++) {
          view.setViewPoint2D(vpx/zoom,vpy/zoom);
          // Tiles are named prefix plus column_row, both counted from 1, e.g. "graph2_3.png" for
          // column 2, row 3.
          delegate.write(graph2D, filePrefix+(i+1)+'_'+(ii+1)+'.'+delegate.getFileNameExtension());
          vpy += (double)tileHeight;
        }
        vpx += (double)tileWidth;
      }
    } finally {
      // reset, also when a tile write fails
      view.setSize(oldWidth,oldHeight);
      view.setViewPoint(oldViewX,oldViewY);
      // reset URL
      graph2D.setURL(preURL);
    }

    if (isHTMLTableGenerationActive()) {
      writeHtmlTable(rowCount, columnCount, filePrefix, delegate.getFileNameExtension());
    }
  }

  private void writeHtmlTable(int rows, int columns, String filePrefix, String fileExtension) throws IOException {
    PrintWriter pw = new PrintWriter(new FileWriter(filePrefix+".html"));
    // The img links are relative to the HTML file, so the part up to the last '/' is dropped. Only
    // '/' is recognized as a separator.
    String fileNamePrefix = filePrefix.substring(filePrefix.lastIndexOf('/')+1);
    pw.println("<html>");
    pw.println("  <head></head>");
    pw.println("  <body>");
    pw.println("    <table cellspacing=0 cellpadding=0 border=0>");
    for (int row = 0; row < rows; row++) {
      pw.println("      <tr>");
        // Each row's cells follow the same column_row naming as the tile files written by write.
        pw.print("    ");
      for (int column = 0; column < columns; column++) {
        pw.println("        <td><img src=\""+fileNamePrefix+(column+1)+'_'+(row+1)+'.'+fileExtension+"\"></td>");
      }
      pw.println("      </tr>");
    }
    pw.println("    </table>");
    pw.println("  </body>");
    pw.println("</html>");
    pw.close();
  }

  /**
   * Returns the file name extension of the delegate.
   */
  public String getFileNameExtension() {
    return delegate.getFileNameExtension();
  }

  public void read(Graph2D graph2D, InputStream in) throws IOException {
    delegate.read(graph2D, in);
  }

  public void write(Graph2D graph2D, OutputStream out) throws IOException {
    delegate.write(graph2D, out);
  }
}
