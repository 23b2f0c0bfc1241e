// Small stand-in for the missing graph library class: the common face of graph readers and writers.
package y.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import y.view.Graph2D;

/**
 * Reads or writes a Graph2D in one file format.
 */
public abstract class IOHandler {
  /** Returns a short description of the file format. */
  public abstract String getFileFormatString();

  /** Returns the file name extension, without the dot. */
  public abstract String getFileNameExtension();

  /** Returns whether this handler can write graphs. */
  public abstract boolean canWrite();

  /** Writes the graph to the given stream. */
  public abstract void write(Graph2D graph, OutputStream out) throws IOException;

  /** Reads the graph from the given stream, adding to the given graph. */
  public abstract void read(Graph2D graph, InputStream in) throws IOException;

  /** Writes the graph to the named file. */
  public void write(Graph2D graph, String filename) throws IOException {
    OutputStream out = new FileOutputStream(filename);
    try {
      write(graph, out);
    } finally {
      out.close();
    }
  }
}
