/*
 * Renders a one-node graph through TiledImageOutputHandler, using a PNG handler, tiles of at most
 * 100 x 100 and an HTML table, then reads the files back. The 200 x 200 view at zoom 1, with its
 * view point at the origin, splits into four tiles, and the red node at (150, 150) sits at the
 * center of the last one.
 */
package y.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.NodeRealizer;

public class TiledImageOutputHandlerTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /** A 200 x 200 view in 100 x 100 PNG tiles: four, the node in the lower right, the table in order. */
  @Test
  public void writesTheViewAsPngTilesAndTheirTable() throws Exception {
    final File file = new File(dir.getRoot(), "g.png");
    // The work runs on the Swing thread; get waits for it and rethrows any exception from call.
    FutureTask<Integer> write = new FutureTask<Integer>(new Callable<Integer>() {
      public Integer call() throws IOException {
        Graph2D graph = new Graph2D();
        NodeRealizer r = graph.getRealizer(graph.createNode());
        r.setFillColor(Color.red);
        r.setCenter(150, 150);
        Graph2DView view = new Graph2DView(graph);
        // Without scroll bars, the whole 200 x 200 goes to the canvas.
        view.setScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        view.setSize(200, 200);
        view.setZoom(1);
        view.setViewPoint(0, 0);
        TiledImageOutputHandler tiles = new TiledImageOutputHandler(new PNGIOHandler());
        tiles.setMaximumTileSize(100, 100);
        tiles.setHTMLTableGenerationActive(true);
        tiles.write(graph, file.getPath());
        return view.getWidth();
      }
    });
    SwingUtilities.invokeLater(write); // on the Swing thread, where the view's resize events come
    assertEquals(200, write.get().intValue()); // the view is given back its size

    String html = new String(Files.readAllBytes(new File(dir.getRoot(), "g.html").toPath()));
    int at = -1;
    // The table must list the tiles in this order, each name appearing after the one before.
    for (String name : new String[] {"g1_1.png", "g2_1.png", "g1_2.png", "g2_2.png"}) {
      BufferedImage tile = ImageIO.read(new File(dir.getRoot(), name));
      assertEquals(100, tile.getWidth());
      assertEquals(100, tile.getHeight());
      Color center = name.equals("g2_2.png") ? Color.red : Color.white;
      // Pixel (50, 50) is the middle of a tile; for the last tile that is (150, 150) in the view.
      assertEquals(name, center.getRGB(), tile.getRGB(50, 50));
      assertTrue(name, html.indexOf('"' + name + '"') > at);
      at = html.indexOf('"' + name + '"');
    }
    // Four tiles plus g.html.
    assertEquals(5, dir.getRoot().list().length);
  }
}
