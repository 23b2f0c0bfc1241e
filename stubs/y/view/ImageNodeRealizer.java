// Small stand-in for the missing graph library class: a node drawn as an image.
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A node drawn as an image scaled to the node box.
 */
public class ImageNodeRealizer extends NodeRealizer {
  private Image image;
  private URL imageURL;

  /** Creates a realizer without an image. */
  public ImageNodeRealizer() {
  }

  /** Creates a copy of the other realizer. */
  public ImageNodeRealizer(NodeRealizer r) {
    super(r);
    if (r instanceof ImageNodeRealizer) {
      image = ((ImageNodeRealizer) r).image;
      imageURL = ((ImageNodeRealizer) r).imageURL;
    }
  }

  /** Returns a copy of this realizer. */
  public NodeRealizer createCopy() {
    return new ImageNodeRealizer(this);
  }

  /** Sets the image and waits until it is loaded, so that it can be drawn and measured at once. */
  public void setImage(Image img) {
    image = img == null ? null : new ImageIcon(img).getImage();
  }

  /** Returns the URL the image was loaded from, or null. */
  public URL getImageURL() {
    return imageURL;
  }

  /** Loads the image from the URL. */
  public void setImageURL(URL url) {
    imageURL = url;
    setImage(url == null ? null : new ImageIcon(url).getImage());
  }

  /** Gives the node the size of the image (when it has one). */
  public void setToImageSize() {
    if (image != null && image.getWidth(null) > 0) {
      setSize(image.getWidth(null), image.getHeight(null));
    }
  }

  /** Draws the image in the node box (a plain outline while it has none). */
  protected void paintNode(Graphics2D g) {
    if (image == null) {
      g.setColor(Color.black);
      g.draw(getBoundingBox());
      return;
    }
    g.drawImage(image, (int) Math.round(getX()), (int) Math.round(getY()),
        (int) Math.round(getWidth()), (int) Math.round(getHeight()), null);
  }
}
