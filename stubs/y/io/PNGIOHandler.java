// Small stand-in for the missing graph library class: writes the graph's current view as a PNG image.
package y.io;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import y.view.Graph2D;
import y.view.Graph2DView;

/**
 * Writes what the graph's current {@link Graph2DView} shows, painted by its canvas, as a PNG
 * image of the view's size. It cannot read.
 */
public class PNGIOHandler extends IOHandler {
  /** Returns "PNG". */
  public String getFileFormatString() {
    return "PNG";
  }

  /** Returns "png". */
  public String getFileNameExtension() {
    return "png";
  }

  /** Returns true. */
  public boolean canWrite() {
    return true;
  }

  /** Writes the image of the graph's current view; the stream is not closed. */
  public void write(Graph2D graph, OutputStream out) throws IOException {
    Graph2DView view = (Graph2DView) graph.getCurrentView();
    BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(),
        BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    view.getCanvasComponent().paint(g);
    g.dispose();
    ImageIO.write(image, "png", out);
  }

  /** Throws an IOException: PNG images are not read. */
  public void read(Graph2D graph, InputStream in) throws IOException {
    throw new IOException("PNG images cannot be read");
  }
}
