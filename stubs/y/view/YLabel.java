// Small stand-in for the missing graph library class: the text, font, colors and box of a node or edge label.
package y.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import y.geom.YPoint;
import y.geom.YRectangle;

/**
 * A label: text with font, colors and alignment, and a box whose size follows the text and
 * whose offset the subclass computes from its label model. Size and offset are computed lazily
 * when marked dirty.
 */
public class YLabel {
  private static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, true, true);
  private static final double INSET = 2;

  /** The label width. */
  protected double width;
  /** The label height. */
  protected double height;
  /** The x offset of the label box from its owner's reference point. */
  protected double offsetX;
  /** The y offset of the label box from its owner's reference point. */
  protected double offsetY;
  /** Whether the offset must be computed again. */
  protected boolean offsetDirty = true;
  /** The label model code. */
  protected byte model;
  /** The position code within the model. */
  protected byte placement;

  private boolean sizeDirty = true;
  private String text = "";
  private String fontName = "Dialog";
  private int fontStyle = Font.PLAIN;
  private int fontSize = 12;
  private Color textColor = Color.black;
  private Color lineColor;
  private Color backgroundColor;
  private byte alignment = 1;
  private double rotationAngle;

  /** Creates an empty label. */
  public YLabel() {
  }

  /** Returns the text. */
  public String getText() {
    return text;
  }

  /** Sets the text. */
  public void setText(String text) {
    this.text = text;
    setSizeDirty();
  }

  /** Takes text, font, colors, alignment, rotation, model, model parameter and offset from the other label. */
  public void adoptValues(YLabel other) {
    setText(other.text);
    fontName = other.fontName;
    fontStyle = other.fontStyle;
    fontSize = other.fontSize;
    textColor = other.textColor;
    lineColor = other.lineColor;
    backgroundColor = other.backgroundColor;
    alignment = other.alignment;
    rotationAngle = other.rotationAngle;
    setModel(other.model);
    setModelParameter(other.getModelParameter());
    setOffset(other.offsetX, other.offsetY);
    setSizeDirty();
  }

  /** Returns the model parameter; the base label has none. */
  public Object getModelParameter() {
    return null;
  }

  /** Sets the model parameter; ignored by the base label. */
  public void setModelParameter(Object parameter) {
  }

  /** Sets the offset of the label box from its owner's reference point. */
  public void setOffset(double x, double y) {
    offsetX = x;
    offsetY = y;
    offsetDirty = false;
  }

  /** Returns the x offset, computing it first when dirty. */
  public double getOffsetX() {
    if (isOffsetDirty()) {
      calculateOffset();
    }
    return offsetX;
  }

  /** Returns the y offset, computing it first when dirty. */
  public double getOffsetY() {
    if (isOffsetDirty()) {
      calculateOffset();
    }
    return offsetY;
  }

  /** Marks the offset as outdated. */
  public void setOffsetDirty() {
    offsetDirty = true;
  }

  /** Returns whether the offset is outdated. */
  public boolean isOffsetDirty() {
    return offsetDirty;
  }

  /** Computes the offset from the label model; the base label keeps its offset. */
  public void calculateOffset() {
    offsetDirty = false;
  }

  /** Marks the size (and so the offset) as outdated. */
  public void setSizeDirty() {
    sizeDirty = true;
    offsetDirty = true;
  }

  /** Returns whether the size is outdated. */
  public boolean isSizeDirty() {
    return sizeDirty;
  }

  /** Computes the size of the text with a default font render context. */
  public void calculateSize() {
    calculateSize(DEFAULT_FRC);
  }

  /** Computes width and height from the text lines and the font; empty text is 0 by 0. */
  public void calculateSize(FontRenderContext frc) {
    sizeDirty = false;
    if (text == null || text.length() == 0) {
      width = 0;
      height = 0;
      return;
    }
    Font font = getFont();
    String[] lines = text.split("\n", -1);
    double w = 0;
    for (int i = 0; i < lines.length; i++) {
      w = Math.max(w, font.getStringBounds(lines[i], frc).getWidth());
    }
    width = w + 2 * INSET;
    height = lines.length * font.getLineMetrics(text, frc).getHeight() + 2 * INSET;
  }

  /** Returns the width, computing it first when dirty. */
  public double getWidth() {
    if (sizeDirty) {
      calculateSize();
    }
    return width;
  }

  /** Returns the height, computing it first when dirty. */
  public double getHeight() {
    if (sizeDirty) {
      calculateSize();
    }
    return height;
  }

  /** Returns the upper left corner of the label box; the base label has only its offset. */
  public YPoint getLocation() {
    return new YPoint(getOffsetX(), getOffsetY());
  }

  /** Returns the label box in absolute coordinates. */
  public YRectangle getBox() {
    YPoint p = getLocation();
    return new YRectangle(p.getX(), p.getY(), getWidth(), getHeight());
  }

  /** Returns the label model code. */
  public byte getModel() {
    return model;
  }

  /** Sets the label model code. */
  public void setModel(byte model) {
    this.model = model;
    setOffsetDirty();
  }

  /** Returns the position code within the model. */
  public byte getPosition() {
    return placement;
  }

  /** Sets the position code within the model. */
  public void setPosition(byte position) {
    placement = position;
    setOffsetDirty();
  }

  /** Returns the text alignment: 0 left, 1 center, 2 right. */
  public byte getAlignment() {
    return alignment;
  }

  /** Sets the text alignment: 0 left, 1 center, 2 right. */
  public void setAlignment(byte a) {
    alignment = a;
  }

  /** Returns the font. */
  public Font getFont() {
    return new Font(fontName, fontStyle, fontSize);
  }

  /** Returns the font size. */
  public int getFontSize() {
    return fontSize;
  }

  /** Sets the font size. */
  public void setFontSize(int s) {
    fontSize = s;
    setSizeDirty();
  }

  /** Returns the font style (java.awt.Font constants). */
  public int getFontStyle() {
    return fontStyle;
  }

  /** Sets the font style (java.awt.Font constants). */
  public void setFontStyle(int s) {
    fontStyle = s;
    setSizeDirty();
  }

  /** Returns the font name. */
  public String getFontName() {
    return fontName;
  }

  /** Sets the font name. */
  public void setFontName(String n) {
    fontName = n;
    setSizeDirty();
  }

  /** Returns the rotation angle in degrees (kept, not drawn). */
  public double getRotationAngle() {
    return rotationAngle;
  }

  /** Sets the rotation angle in degrees (kept, not drawn). */
  public void setRotationAngle(double a) {
    rotationAngle = a;
  }

  /** Returns the border color, or null for none. */
  public Color getLineColor() {
    return lineColor;
  }

  /** Sets the border color, or null for none. */
  public void setLineColor(Color c) {
    lineColor = c;
  }

  /** Returns the background color, or null for none. */
  public Color getBackgroundColor() {
    return backgroundColor;
  }

  /** Sets the background color, or null for none. */
  public void setBackgroundColor(Color c) {
    backgroundColor = c;
  }

  /** Returns the text color. */
  public Color getTextColor() {
    return textColor;
  }

  /** Sets the text color. */
  public void setTextColor(Color c) {
    textColor = c;
  }

  /** Paints background, border and the text lines in the label box (nothing for empty text). */
  public void paint(Graphics2D g) {
    if (text == null || text.length() == 0) {
      return;
    }
    Util.alias(g);
    YRectangle box = getBox();
    Rectangle2D r = new Rectangle2D.Double(box.getX(), box.getY(), box.getWidth(), box.getHeight());
    Color c = g.getColor();
    if (backgroundColor != null) {
      g.setColor(backgroundColor);
      g.fill(r);
    }
    if (lineColor != null) {
      g.setColor(lineColor);
      g.draw(r);
    }
    Font font = getFont();
    g.setFont(font);
    g.setColor(textColor == null ? Color.black : textColor);
    FontRenderContext frc = g.getFontRenderContext();
    float lineHeight = font.getLineMetrics(text, frc).getHeight();
    float y = (float) (r.getY() + INSET) + font.getLineMetrics(text, frc).getAscent();
    String[] lines = text.split("\n", -1);
    for (int i = 0; i < lines.length; i++) {
      double w = font.getStringBounds(lines[i], frc).getWidth();
      double x = r.getX() + INSET;
      if (alignment == 1) {
        x = r.getX() + (r.getWidth() - w) / 2;
      } else if (alignment == 2) {
        x = r.getMaxX() - INSET - w;
      }
      g.drawString(lines[i], (float) x, y);
      y += lineHeight;
    }
    g.setColor(c);
    Util.unalias(g);
  }

  /** Writes text, font, colors, alignment, rotation, model, position and offset. */
  public void write(ObjectOutputStream out) throws IOException {
    out.writeUTF(text);
    out.writeUTF(fontName);
    out.writeInt(fontStyle);
    out.writeInt(fontSize);
    out.writeObject(textColor);
    out.writeObject(lineColor);
    out.writeObject(backgroundColor);
    out.writeByte(alignment);
    out.writeDouble(rotationAngle);
    out.writeByte(model);
    out.writeByte(placement);
    out.writeDouble(offsetX);
    out.writeDouble(offsetY);
  }

  /** Reads what {@link #write(ObjectOutputStream)} wrote. */
  public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
    setText(in.readUTF());
    fontName = in.readUTF();
    fontStyle = in.readInt();
    fontSize = in.readInt();
    textColor = (Color) in.readObject();
    lineColor = (Color) in.readObject();
    backgroundColor = (Color) in.readObject();
    alignment = in.readByte();
    rotationAngle = in.readDouble();
    setModel(in.readByte());
    setPosition(in.readByte());
    setOffset(in.readDouble(), in.readDouble());
    setSizeDirty();
  }
}
