package y.io;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import y.view.Graph2D;
import y.view.Graph2DView;

/**
 * A class for configuring the View port before outputting the view into an image file.
 */

public class ViewPortConfigurator {

  //mode to indicate that the bounding box of a graph shall be used to clip the view
  public static byte CLIP_GRAPH = 0;

  //mode to indicate that the current viewport of a view shall be used to clip the view
  public static byte CLIP_VIEW = 1;

  //This mode creates images with the original view sizein pixels.
  public static byte SIZE_USE_ORIGINAL = 0;

  //This mode creates images with a custom width in pixels.
  //Image height is computed so that the aspect ratio of the original view
  //is conserved.
  public static byte SIZE_USE_CUSTOM_WIDTH = 1;

  //This mode creates images with a custom height in pixels.
  //Image width is computed so that the aspect ratio of the original view
  //is conserved.
  public static byte SIZE_USE_CUSTOM_HEIGHT = 2;

  private byte clipType = CLIP_GRAPH;
  private byte sizeType = SIZE_USE_ORIGINAL;

  // custom width and height are used if sizeType is SIZE_USE_CUSTOM_WIDTH or SIZE_USE_CUSTOM_HEIGHT.
  private int customWidth = 500;
  private int customHeight = 500;

  // margin is added around the graph bounds when clipping to the graph.
  private int margin = 15;

  private Graph2D graph2D;
  private Graph2DView graph2DView;
  private double scalingFactor = 1.0;

  /**
   * Configures the view port.
   */
  public void configure(Graph2DView view) {
    // These are used as they are only when a custom size type is active. For any clip type other
    // than CLIP_GRAPH or CLIP_VIEW, the view gets customWidth x customHeight at zoom 1 and keeps
    // its own view point.
    double viewWidth = getCustomWidth();
    double viewHeight = getCustomHeight();

    Point vp = view.getViewPoint();
    double zoom = 1;

    if (getClipType() == CLIP_GRAPH) {
      // bounds of the graph, enlarged by the margin
      Rectangle2D clip = getGraph2D().getBoundingBox().getBounds2D();
      // The margin is given in output pixels; dividing by scalingFactor keeps it at that pixel
      // width after the final zoom is multiplied by scalingFactor.
      double scaledMargin = getMargin()/ scalingFactor;

      clip.setFrame(clip.getX() - scaledMargin,
                    clip.getY() - scaledMargin,
                    clip.getWidth() + 2*scaledMargin,
                    clip.getHeight() + 2*scaledMargin);

      // A custom height or width sets the other side from the aspect ratio of the clip; e.g. a 500
      // custom width on a 1000x400 clip gives height 200 and zoom 0.5.
      if (getSizeType() == SIZE_USE_CUSTOM_HEIGHT) {
        viewWidth = viewHeight*clip.getWidth()/clip.getHeight();
      } else if (getSizeType() == SIZE_USE_CUSTOM_WIDTH) {
        viewHeight = viewWidth*clip.getHeight()/clip.getWidth();
      } else {
        viewWidth = clip.getWidth();
        viewHeight = clip.getHeight();
      }
      // Zoom maps clip width to output width; it is 1 for SIZE_USE_ORIGINAL. An empty, zero width
      // clip would make it infinite or NaN.
      zoom = viewWidth / clip.getWidth();

      // The view point is truncated toward zero, so a clip starting at -10.7 starts at -10.
      vp = new Point((int)clip.getX(), (int)clip.getY());
    } else if (getClipType() == CLIP_VIEW){
      // CLIP_VIEW needs setGraph2DView to have been called first, and CLIP_GRAPH needs setGraph2D.
      Graph2DView clipView = getGraph2DView();
      Dimension s = clipView.getCanvasSize();

      if (getSizeType() == SIZE_USE_CUSTOM_HEIGHT) {
        viewWidth = viewHeight*s.getWidth()/s.getHeight();
      } else if (getSizeType() == SIZE_USE_CUSTOM_WIDTH) {
        viewHeight = viewWidth*s.getHeight()/s.getWidth();
      } else {
        viewWidth = s.getWidth();
        viewHeight= s.getHeight();
      }
      vp = clipView.getViewPoint();

      // Uses the zoom of the source view, scaled by how much the requested width differs from its
      // canvas width.
      zoom = clipView.getZoom() * viewWidth / s.getWidth();
    }

    // The scaling factor is applied last to both size and zoom, so the content keeps its framing
    // and only the pixel count changes; width and height are truncated to whole pixels.
    double width = viewWidth*scalingFactor;
    double height = viewHeight*scalingFactor;
    view.setZoom(zoom*scalingFactor);
    view.setSize((int)width, (int)height);
    view.setViewPoint(vp.x, vp.y);
  }

  /**
   * Sets the factor scalingFactor to apply when creating the image.
   * The standard factor is 1.0.
   */
  public void setScalingFactor(double scalingFactor) {
    this.scalingFactor = scalingFactor;
  }

  /**
   * Returns the factor scalingFactor to apply when creating the image.
   * The standard factor is 1.0.
   */
  public double getScalingFactor() {
    return scalingFactor;
  }

  /**
   * Sets the margin to specify a border between the bounding box of the graph
   * and the produced image.
   */
  public void setMargin(int margin) {
    this.margin = margin;
  }

  /**
   * Returns the margin specifying a border between the bounding box of the graph
   * and the produced image.
   */
  public int getMargin() {
    return margin;
  }

  /**
   * Sets the clip type in order to decide whether to use the view port of
   * the graph2D view to export or just the bounding box of the graph.
   */
  public void setClipType(byte clipType) {
    this.clipType = clipType;
  }

  /**
   * Returns the clip type to decide whether to use the view port of
   * the graph2D view to export or just the bounding box of the graph.
   * The default is CLIP_GRAPH, which uses just the bounding box of the graph.
   *
   * @see #CLIP_GRAPH
   * @see #CLIP_VIEW
   */
  public byte getClipType() {
    return clipType;
  }

  /**
   * Sets the image size type to decide whether to use the original view port size
   * of a graph2D view or a user defined width or height to export the entire view
   * port to an image format.
   */
  public void setSizeType(byte sizeType) {
    this.sizeType = sizeType;
  }

  /**
   * Returns the image size type to decide whether to use the original view port size
   * of a graph2D view or a user defined width or height to export the entire view
   * port to an image format.
   */
  public byte getSizeType() {
    return sizeType;
  }

  /**
   * Sets the width in pixels used in the image to export to.
   */
  public void setCustomWidth(int customWidth) {
    this.customWidth = customWidth;
  }

  /**
   * Returns the width in pixels used in the image to export to.
   */
  public int getCustomWidth() {
    return customWidth;
  }

  /**
   * Sets the height in pixels used in the image to export to.
   */
  public void setCustomHeight(int customHeight) {
    this.customHeight = customHeight;
  }

  /**
   * Returns the height in pixels used in the image to export to.
   */
  public int getCustomHeight() {
    return customHeight;
  }

  /**
   * Sets the graph2D view to be exported.
   */
  public void setGraph2DView(Graph2DView view) {
    graph2DView = view;
  }

  /**
   * Sets the graph to be exported.
   */
  public void setGraph2D(Graph2D graph) {
    graph2D = graph;
  }

  /**
   * Returns the graph to be exported.
   */
  public Graph2D getGraph2D() {
    return graph2D;
  }

  /**
   * Returns the graph2D view to be exported.
   */
  public Graph2DView getGraph2DView() {
    return graph2DView;
  }

}
