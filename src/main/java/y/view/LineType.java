/*
 * Defines strokes for painting graph lines, each tagged with a style byte. Solid, dashed and
 * dotted types of several widths are prebuilt and looked up by style and width through a table,
 * while createLineType builds custom strokes and shares equal ones through a cache keyed by the
 * equals and hashCode defined here. serializeLineType and the stream overload of createLineType
 * use one format, reducing predefined types to style and width and custom ones to their full
 * stroke parameters.
 */
package y.view;

import java.awt.BasicStroke;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Describes line types that can be used to paint
 * the lines of graph visualizations.
 *
 */
public class LineType extends BasicStroke
{
  /**
   * Indexed by style and then by width minus one; filled in the static block once the constants
   * exist.
   */
  private static LineType[][] typeTable;
  /**
   * One of the style constants and part of equals and hashCode, so a custom stroke never equals a
   * predefined one with the same geometry.
   */
  private byte style;
  // a map that is used to store LineTypes by the properties
  // they have. Lookup in this map is used by the method
  // createLineType to avoid some memory usage
  private static Map typeCache = new HashMap(11);

  //-------
  // cached line types

  public static final LineType LINE_1     = new LineType( 1.0f );
  public static final LineType LINE_2     = new LineType( 2.0f );
  public static final LineType LINE_3     = new LineType( 3.0f );
  public static final LineType LINE_4     = new LineType( 4.0f );
  public static final LineType LINE_5     = new LineType( 5.0f );
  public static final LineType LINE_6     = new LineType( 6.0f );
  public static final LineType LINE_7     = new LineType( 7.0f );

  /**
   * Dashed types use a dash six times the width and a gap twice the width; dotted types use dash
   * and gap equal to the width.
   */
  public static final LineType DASHED_1   = new LineType(  1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] {  6f,  2f}, 0.0f, LineType.DASHED_STYLE );
  public static final LineType DASHED_2   = new LineType(  2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 12f,  4f}, 0.0f, LineType.DASHED_STYLE );
  public static final LineType DASHED_3   = new LineType(  3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 18f,  6f}, 0.0f, LineType.DASHED_STYLE );
  public static final LineType DASHED_4   = new LineType(  4.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 24f,  8f}, 0.0f, LineType.DASHED_STYLE );
  public static final LineType DASHED_5   = new LineType(  5.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 30f, 10f}, 0.0f, LineType.DASHED_STYLE );

  public static final LineType DOTTED_1   = new LineType(  1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 1f, 1f}, 0.0f, LineType.DOTTED_STYLE );
  public static final LineType DOTTED_2   = new LineType(  2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 2f, 2f}, 0.0f, LineType.DOTTED_STYLE );
  public static final LineType DOTTED_3   = new LineType(  3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 3f, 3f}, 0.0f, LineType.DOTTED_STYLE );
  public static final LineType DOTTED_4   = new LineType(  4.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 4f, 4f}, 0.0f, LineType.DOTTED_STYLE );
  public static final LineType DOTTED_5   = new LineType(  5.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 5f, 5f}, 0.0f, LineType.DOTTED_STYLE );

  /**
   * These byte fields are compile-time constants, so the initializers above can use them though
   * they are declared later.
   */
  public static final byte LINE_STYLE    = 0;
  public static final byte DASHED_STYLE  = 1;
  public static final byte DOTTED_STYLE  = 2;
  public static final byte CUSTOM_STYLE  = Byte.MAX_VALUE;


  static {
    // Three rows, one per predefined style; CUSTOM_STYLE has no row, so getLineType cannot serve
    // it.
    typeTable = new LineType[3][];
    typeTable[LINE_STYLE]   = new LineType[7];
    typeTable[DASHED_STYLE] = new LineType[5];
    typeTable[DOTTED_STYLE] = new LineType[5];

    typeTable[LINE_STYLE][0] = LINE_1;
    typeTable[LINE_STYLE][1] = LINE_2;
    typeTable[LINE_STYLE][2] = LINE_3;
    typeTable[LINE_STYLE][3] = LINE_4;
    typeTable[LINE_STYLE][4] = LINE_5;
    typeTable[LINE_STYLE][5] = LINE_6;
    typeTable[LINE_STYLE][6] = LINE_7;

    typeTable[DASHED_STYLE][0] = DASHED_1;
    typeTable[DASHED_STYLE][1] = DASHED_2;
    typeTable[DASHED_STYLE][2] = DASHED_3;
    typeTable[DASHED_STYLE][3] = DASHED_4;
    typeTable[DASHED_STYLE][4] = DASHED_5;

    typeTable[DOTTED_STYLE][0] = DOTTED_1;
    typeTable[DOTTED_STYLE][1] = DOTTED_2;
    typeTable[DOTTED_STYLE][2] = DOTTED_3;
    typeTable[DOTTED_STYLE][3] = DOTTED_4;
    typeTable[DOTTED_STYLE][4] = DOTTED_5;
  }

  /**
   * Solid strokes use butt caps and bevel joins, like the dashed and dotted ones.
   */
  private LineType( float width ){
    super(width, BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL);
    this.style  = LINE_STYLE;
  }

  private LineType( float width, int cap, int join, float miterLimit, float[] dash, float dash_phase, byte style)
  {
    super(width, cap, join, miterLimit, dash, dash_phase);
    this.style  = style;
  }

  /**
   * Factory method that creates a new <tt>LineType</tt> instance
   * for every new combination of the given arguments and otherwise
   * uses a cached instance
   */
  public static LineType createLineType(float width, int cap, int join, float miterLimit, float[] dash, float dash_phase)
  {
    // A candidate is built first to serve as the lookup key; on a hit it is dropped and the
    // earlier instance returned, so equal arguments yield the same object.
    LineType type = new LineType(width, cap, join, miterLimit, dash, dash_phase, CUSTOM_STYLE);
    LineType cached = (LineType)typeCache.get(type);
    if (cached != null) {
      return cached;
    } else {
      typeCache.put(type, type);
      return type;
    }
  }

  /**
   * @see Object#hashCode()
   */
  public int hashCode() {
    // Combines only style and width, truncated to int; e.g. LINE_2 gives 5*2=10 and a custom width
    // of 1.5 gives 132*1.5=198. Equal types share both, so they hash alike.
    return (int)((style+5)*getLineWidth());
  }

  /**
   * @see Object#equals(Object)
   */
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if(!(o instanceof LineType))
      return false;
    LineType type = (LineType)o;
    float[] dash1 = type.getDashArray();
    float[] dash2 = getDashArray();
    // Exactly one null dash array means not equal; two nulls skip the element check.
    if ((dash1 == null) ^ (dash2 == null))
    return(false);
    if(dash2!=null){
          if(dash1.length != dash2.length)
            return false;
      for(int i = 0; i < dash2.length; i++)
      if(dash1[i] != dash2[i])
              return false;
        }
    return
    (type.getDashPhase() == getDashPhase() ) &&
    (type.getEndCap() == getEndCap() ) &&
    (type.getLineJoin() == getLineJoin() ) &&
    (type.getLineWidth()==getLineWidth()) &&
    (type.getMiterLimit()==getMiterLimit()) &&
    (type.getLineStyle()==getLineStyle());
  }

  /**
   * Returns the predefined LineType with the given
   * properties.
   */
  public static LineType getLineType(int width, byte style)
  {
    // Widths are clamped to the row: 0 or less gives the 1-wide type, more than the row length
    // gives the widest; e.g. width 9 with DASHED_STYLE yields DASHED_5. A style outside the table
    // throws ArrayIndexOutOfBoundsException.
    if( width <= 0 )
      width = 1;
    else if (width>typeTable[style].length)
      width = typeTable[style].length;
      return typeTable[style][width-1];
  }

  /**
   * Returns the style of this LineType.
   */
  public byte getLineStyle()
  {
    return style;
  }

  /**
   * Returns predefined LineTypes that can be used to paint the lines of
   * a graph visualisation.
   */
  public static Vector availableLineTypes()
  {
    // Builds a new Vector of 15 types on each call; LINE_6 and LINE_7 are not among them.
    Vector v = new Vector();
    v.add(LINE_1);
    v.add(LINE_2);
    v.add(LINE_3);
    v.add(LINE_4);
    v.add(LINE_5);
    v.add(DASHED_1);
    v.add(DASHED_2);
    v.add(DASHED_3);
    v.add(DASHED_4);
    v.add(DASHED_5);
    v.add(DOTTED_1);
    v.add(DOTTED_2);
    v.add(DOTTED_3);
    v.add(DOTTED_4);
    v.add(DOTTED_5);
    return v;
  }

  public static void serializeLineType( ObjectOutputStream out, LineType type) throws IOException
  {
    out.writeByte( 0 ); //reserved byte, skipped on read
    byte style = type.getLineStyle();
    out.writeByte(style);
    if(style != LineType.CUSTOM_STYLE){
      // Predefined types are stored by their width cast to a byte, which getLineType maps back to
      // the table entry on reading.
      out.writeByte((byte)type.getLineWidth());
    } else {
      float[] intervals = type.getDashArray();
      if(intervals == null) {
        // A null dash array is written as length 0, which the reader turns back into null; an
        // empty array is written the same way.
        out.writeInt(0);
      } else {
    out.writeInt(intervals.length);
        for(int i = 0; i < intervals.length; i++)
      out.writeFloat(intervals[i]);
      }
      // The order width, cap, join, miter limit, phase must stay in step with the reader's
      // argument list.
      out.writeFloat(type.getLineWidth());
      out.writeInt(type.getEndCap());
      out.writeInt(type.getLineJoin());
      out.writeFloat(type.getMiterLimit());
      out.writeFloat(type.getDashPhase());
    }
  }

  public static LineType createLineType( ObjectInputStream in )
      throws IOException
  {
    in.readByte(); //reserved byte
    byte styleKey = in.readByte();
    if (styleKey != LineType.CUSTOM_STYLE) {
      // Only the three predefined rows are accepted, so an unknown style fails with an IOException
      // rather than an index error.
      if (styleKey < 0 || styleKey >= typeTable.length)
        throw new IOException("Unknown line style: " + styleKey);
      return LineType.getLineType(in.readByte(), styleKey);
    }
    else {
      int dashLength = in.readInt();
      float[] dash = null;
      if(dashLength > 0){
        // The array starts at most 16 long and grows only as floats are actually read, so a large
        // declared length does not allocate everything up front; zero or a negative length leaves
        // dash null.
        dash = new float[Math.min(dashLength, 16)];
        for(int i = 0; i < dashLength; i++) {
          if (i == dash.length) {
            // Each growth at most doubles the array and never passes the declared length; e.g. a
            // length of 40 goes 16, 32, 40.
            float[] grown = new float[dash.length + Math.min(dashLength - dash.length, dash.length)];
            System.arraycopy(dash, 0, grown, 0, dash.length);
            dash = grown;
          }
          dash[i] = in.readFloat();
        }
      }
      // Java evaluates arguments left to right, so the reads follow the written order of width,
      // cap, join, miter limit and dash phase; the result goes through the cache.
      LineType lt = LineType.createLineType(in.readFloat(), in.readInt(), in.readInt(), in.readFloat(),
                           dash, in.readFloat());
      return lt;
    }
  }
}
