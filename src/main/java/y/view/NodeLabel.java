package y.view;

import java.awt.Color;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import y.base.Node;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.io.BadVersionException;
import y.layout.DiscreteNodeLabelModel;
import y.layout.EdgeOppositeNodeLabelModel;
import y.layout.FreeNodeLabelModel;
import y.layout.NodeLabelLayout;
import y.layout.NodeLabelModel;

/**
 * A node label.
 */
public class NodeLabel extends YLabel implements NodeLabelLayout {

  /*
   * Label positioning constants.
   */
  public static final byte CENTER = 100;
  public static final byte BOTTOM = 101;
  public static final byte TOP = 102;
  public static final byte TOP_LEFT = 117;
  public static final byte TOP_RIGHT = 118;
  public static final byte BOTTOM_LEFT = 119;
  public static final byte BOTTOM_RIGHT = 120;
  public static final byte LEFT = 115;
  public static final byte RIGHT = 116;
  public static final byte CENTER_X = 103;

  public static final byte NW = 104;
  public static final byte NE = 105;
  public static final byte SE = 106;
  public static final byte SW = 107;

  public static final byte N = 108;
  public static final byte S = 109;
  public static final byte E = 110;
  public static final byte W = 111;

  public static final byte DYNAMIC = 112;
  public static final byte ANYWHERE = 114; //for 'free' models
  public static final byte UNDEFINED = 113;

  /*
   * Label models.
   */
  public static final byte CORNERS = 0;
  public static final byte INTERNAL = 1;
  public static final byte SANDWICH = 2;
  public static final byte SIDES = 3;
  public static final byte FREE = 4;
  public static final byte EIGHT_POS = 5;
  public static final byte EDGE_OPPOSITE = 6;

  /**
   * Autosizing constants.
   */
  public static final byte AUTOSIZE_CONTENT = 0;
  public static final byte AUTOSIZE_NODE_WIDTH = 1;
  public static final byte AUTOSIZE_NODE_HEIGHT = 2;

  private static final byte MAX_MODEL = EDGE_OPPOSITE;

  /**
   * holds the positions suitable for a model.
   * The field is accessed in the getModelPositions() and availablePositions()
   * methods.
   */
  private static final byte[][] MODEL_POSITIONS = {
      //positions for CORNERS model
      {
          NW,
          NE,
          SE,
          SW
      },
      //positions for INTERNAL model
      {
          CENTER,
          TOP,
          BOTTOM,
          LEFT,
          RIGHT,
          TOP_LEFT,
          TOP_RIGHT,
          BOTTOM_LEFT,
          BOTTOM_RIGHT
      },
      //positions for SANDWICH model
      {
          N,
          S,
      },
      //positions for SIDES model
      {
          N,
          S,
          W,
          E
      },
      //positions for FREE model
      {
          ANYWHERE
      },
      //positions for EIGHT_POS model
      {
          N,
          S,
          E,
          W,
          NW,
          NE,
          SW,
          SE,
      },
      //positions for EDGE_OPPOSITE model
      {
          DYNAMIC,
      },
  };

  /**
   * The realizer this label is bound to.
   */
  NodeRealizer realizer;

  /**
   * The label color.
   */
  private Color labelColor = Color.black;

  /**
   * The label model.
   */
  private NodeLabelModel labelModel;

  /**
   * The model specific parameter that determines the way the label is placed
   * on the node.
   */
  private Object modelParameter = new Integer(1);

  /**
   * The distance from the node.
   */
  private double distance = 4.0d;

  /**
   * The autosize policy of this label.
   * This is one of AUTOSIZE_CONTENT, AUTOSIZE_NODE_WIDTH or AUTOSIZE_NODE_HEIGHT.
   */
  private byte autoSizePolicy = AUTOSIZE_CONTENT;

  /**
   * Instantiates a label with the specified label text and model.
   */
  public NodeLabel(String text, byte model) {
    // The mask 130816 is the sum of the nine internal position bits used in setPosition (256 + 512
    // + ... + 65536). It matches the INTERNAL model, so the label has a valid model before
    // setModel runs.
    labelModel = new DiscreteNodeLabelModel(130816, distance);
    //bind the model parameter
    modelParameter = labelModel.getDefaultParameter();
    // The model is set before the text. setText may fire an event, and the label is then already
    // in its final model.
    setModel(model);
    setText(text);
  }

  /**
   * Instantiates an internal label with the specified label text.
   */
  public NodeLabel(String text) {
    this(text, INTERNAL);
  }

  /**
   * Instantiates an empty internal label.
   */
  public NodeLabel() {
    this("");
  }

  //----------------------------------------------------------------------
  // Object
  //----------------------------------------------------------------------
  /**
   * Clones this label.
   */
  public Object clone() {
    // The copy starts as a fresh internal label and then takes every value from this label. The
    // realizer binding is not part of adoptValues.
    final NodeLabel label = new NodeLabel();
    label.adoptValues(this);
    return label;
  }

  //----------------------------------------------------------------------
  // YLabel
  //----------------------------------------------------------------------
  /**
   * Adopts the values of the specified label; for node labels also the
   * auto size policy and the distance.
   */
  public void adoptValues(YLabel label) {
    super.adoptValues(label);
    if (label instanceof NodeLabel) {
      final NodeLabel nodeLabel = (NodeLabel) label;
      // Both setters mark the label as dirty, so the copy recomputes its size and offset.
      setAutoSizePolicy(nodeLabel.getAutoSizePolicy());
      setDistance(nodeLabel.getDistance());
    }
  }

  /**
   * Sets the offsets.
   */
  public void setOffset(double x, double y) {
    super.setOffset(x, y);
    //in FREE model, keep the model location in sync with the offset
    if (labelModel instanceof FreeNodeLabelModel) {
      ((FreeNodeLabelModel) labelModel).setLocation(getOffsetX(), getOffsetY());
    }
  }

  /**
   * Marks the offset as dirty; if the size depends on the node size, the size
   * is marked as dirty too.
   */
  public void setOffsetDirty() {
    // With a node-dependent autosize policy, the label size follows the node size. A node change
    // that dirties the offset must therefore also force a size recalculation.
    if (autoSizePolicy == AUTOSIZE_NODE_HEIGHT || autoSizePolicy == AUTOSIZE_NODE_WIDTH) {
      setSizeDirty();
    }
    super.setOffsetDirty();
  }

  /**
   * Sets the autosize policy of this label.
   * This is one of AUTOSIZE_CONTENT, AUTOSIZE_NODE_WIDTH or AUTOSIZE_NODE_HEIGHT.
   */
  public void setAutoSizePolicy(byte policy) {
    this.autoSizePolicy = policy;
    // The policy changes how calculateSize widens the label, so the cached size becomes outdated.
    setSizeDirty();
  }

  /**
   * Returns the autosize policy of this node label.
   */
  public byte getAutoSizePolicy() {
    return autoSizePolicy;
  }

  /**
   * Calculates the label size regarding the label text and the autosize policy.
   * @see #isSizeDirty
   */
  public void calculateSize(FontRenderContext context) {
    super.calculateSize(context);
    switch (autoSizePolicy) {
      case AUTOSIZE_NODE_WIDTH:
        final NodeRealizer realizer = getRealizer();
        if (realizer != null) {
          // The size is only widened, never shrunk. A text wider than the node keeps its text
          // width. An unbound label keeps its plain text size.
          width = Math.max(width, realizer.getWidth());
        }
        break;
      case AUTOSIZE_NODE_HEIGHT:
        final NodeRealizer realizer2 = getRealizer();
        if (realizer2 != null) {
          height = Math.max(height, realizer2.getHeight());
        }
        break;
    }
  }

  /**
   * Sets the label text.
   * A Graph2DEvent is fired to notify registered listeners that the text has
   * been modified.
   */
  public void setText(String newText) {
    String oldText = getText();
    // An unchanged text returns early, so no event is fired for a no-op. A null text throws here.
    if (newText.equals(oldText)) {
      return;
    }
    super.setText(newText);
    Graph2D graph2D = getGraph2D();
    if (graph2D != null) {
      graph2D.fireGraph2DEvent(this, "text", oldText, getText());
    }
  }

  //----------------------------------------------------------------------
  // NODELABEL
  //----------------------------------------------------------------------
  /**
   * Sets the distance from the node.
   * This value is used by the label models as distance information.
   */
  public void setDistance(double distance) {
    this.distance = distance;
    //propagate new distance value to the model
    if (labelModel instanceof DiscreteNodeLabelModel) {
      ((DiscreteNodeLabelModel) labelModel).setDistance(this.distance);
    }
    // The distance feeds the model placement, so the offset has to be recomputed.
    setOffsetDirty();
  }

  /**
   * Returns the distance from the node.
   * This value is used by the label models as distance information.
   */
  public double getDistance() {
    return distance;
  }

  /**
   * Returns the label model that is used for placing this label.
   */
  public NodeLabelModel getLabelModel() {
    return labelModel;
  }

  /**
   * Sets the label model that controls the label placement.
   */
  public void setLabelModel(NodeLabelModel labelModel) {
    this.labelModel = labelModel;
    // The model parameter is kept as is. The caller must supply a parameter that fits the new
    // model.
    setOffsetDirty();
  }

  /**
   * Returns the model specific modelParameter value for this model.
   * The object returned must be compatible with the current label model.
   */
  public Object getModelParameter() {
    return modelParameter;
  }

  /**
   * Sets the modelParameter value for this label to the specified value.
   * The object used must be compatible with the current label model.
   */
  public void setModelParameter(Object parameter) {
    modelParameter = parameter;
    // The cached placement is refreshed from the new parameter, so getPosition and placement
    // agree.
    this.placement = getPosition();
    setOffsetDirty();
  }

  /**
   * Sets one of the predefined label models. The model parameter is reset to
   * the default of the new model unless it is still valid.
   * @param model one of the label models defined in NodeLabel.
   */
  public void setModel(byte model) {
    // Values outside 0..MAX_MODEL are ignored without any change, and the previous model stays in
    // effect.
    if (model < 0 || model > MAX_MODEL) {
      return;
    }
    this.model = model;
    NodeLabelModel oldModel = labelModel; //remember old model
    setOffsetDirty();

    // Each mask is the sum of the position bits listed in setPosition. CORNERS 198 = 2 + 4 + 64 +
    // 128 (NW, NE, SW, SE). SANDWICH 33 = 1 + 32 (N, S). SIDES 57 = 1 + 8 + 16 + 32 (N, E, W, S).
    // EIGHT_POS 255 = the eight compass bits. These masks must stay in step with MODEL_POSITIONS.
    switch (this.model) { //set the label model according to yFiles constants
      /*
       * set the mask of allowed positions for each
       * DiscreteNodeLabelModel.
       */
      case CORNERS:
        labelModel = new DiscreteNodeLabelModel(
            198, distance);
        break;
      case INTERNAL:
        labelModel = new DiscreteNodeLabelModel(
            130816, distance);
        break;
      case SANDWICH:
        labelModel = new DiscreteNodeLabelModel(
            33, distance);
        break;
      case SIDES:
        labelModel = new DiscreteNodeLabelModel(
            57, distance);
        break;
      case FREE:
        labelModel = new FreeNodeLabelModel();
        break;
      case EIGHT_POS:
        labelModel = new DiscreteNodeLabelModel(255, distance);
        break;
      case EDGE_OPPOSITE:
        // This model is built with the current graph and node. A label that is not yet bound to a
        // realizer passes null for both.
        labelModel = new EdgeOppositeNodeLabelModel(getGraph2D(), getNode());
        break;
    }

    // When switching between two discrete models, a parameter that the new mask still accepts is
    // kept. For example, N survives a switch from SIDES to SANDWICH. In that case the placement
    // field is left untouched.
    if (oldModel instanceof DiscreteNodeLabelModel && labelModel instanceof DiscreteNodeLabelModel) {
      //if the model parameter is valid for the new model, return
      //otherwise take new default modelParameter
      boolean isValid = ((DiscreteNodeLabelModel) labelModel).isParameterValid(modelParameter);
      if (isValid) {
        return;
      }
    }

    // The free model is seeded with the current offset, so the label does not jump when it becomes
    // free.
    if (labelModel instanceof FreeNodeLabelModel) {
      ((FreeNodeLabelModel) labelModel).setLocation(offsetX, offsetY);
    }
    modelParameter = labelModel.getDefaultParameter();
    this.placement = getPosition();
  }

  /**
   * Free positioning is decided by the model byte. It is not decided by the class of the current
   * label model.
   */
  public boolean hasFreePositioning() {
    return model == NodeLabel.FREE;
  }

  /**
   * Sets the exact position at which the label should be placed on the node.
   * The position used must be compatible with the current label model.
   * The set position is stored in <code>modelParameter</code> as an
   * <code>Integer</code>.
   */
  public void setPosition(byte position) {
    //access model
    if (!(labelModel instanceof DiscreteNodeLabelModel)) {
      return;
    }
    DiscreteNodeLabelModel discreteModel = (DiscreteNodeLabelModel) labelModel;
    int positionBitMask = 0;
    // Each position maps to a single bit of the discrete model mask. An unknown position leaves
    // the mask at 0. The model's validity check then decides the outcome, and on rejection only an
    // error is printed.
    switch (position) {
      case NW:
        positionBitMask = 2;
        break;
      case W:
        positionBitMask = 16;
        break;
      case SW:
        positionBitMask = 64;
        break;
      case S:
        positionBitMask = 32;
        break;
      case SE:
        positionBitMask = 128;
        break;
      case E:
        positionBitMask = 8;
        break;
      case NE:
        positionBitMask = 4;
        break;
      case N:
        positionBitMask = 1;
        break;
      case TOP:
        positionBitMask = 1024;
        break;
      case CENTER:
        positionBitMask = 256;
        break;
      case BOTTOM:
        positionBitMask = 512;
        break;
      case LEFT:
        positionBitMask = 2048;
        break;
      case RIGHT:
        positionBitMask = 4096;
        break;
      case TOP_LEFT:
        positionBitMask = 8192;
        break;
      case TOP_RIGHT:
        positionBitMask = 16384;
        break;
      case BOTTOM_LEFT:
        positionBitMask = 32768;
        break;
      case BOTTOM_RIGHT:
        positionBitMask = 65536;
        break;
      default:
        break;
    }

    //set the position bit mask for this model if valid
    Integer param = new Integer(positionBitMask);
    boolean isValid = discreteModel.isParameterValid(param);
    // The parameter, the cached placement and the offset change only when the current mask accepts
    // the bit. On rejection the label keeps its previous position.
    if (isValid) {
      modelParameter = param;
      this.placement = getPosition();
      setOffsetDirty();
    }
    else {
      System.err.println(
          "NLabel::setPos: ERROR: pos " + position + " not valid for model " + this.model);
    }
  }

  /**
   * Returns the position of this NodeLabel object.
   * Depending on the current model, the position returned is either the explicit
   * predefined position (from the model parameter bit mask), ANYWHERE for the
   * free model, DYNAMIC for the edge-opposite model or UNDEFINED.
   */
  public byte getPosition() {
    // This is the inverse of the bit table in setPosition. A parameter with none of these
    // single-bit values falls through and ends at UNDEFINED.
    if (labelModel instanceof DiscreteNodeLabelModel) {
      switch ((Integer) modelParameter) {
        case 2:
          return NW;
        case 16:
          return W;
        case 64:
          return SW;
        case 32:
          return S;
        case 128:
          return SE;
        case 8:
          return E;
        case 4:
          return NE;
        case 1:
          return N;
        case 1024:
          return TOP;
        case 256:
          return CENTER;
        case 512:
          return BOTTOM;
        case 2048:
          return LEFT;
        case 4096:
          return RIGHT;
        case 8192:
          return TOP_LEFT;
        case 16384:
          return TOP_RIGHT;
        case 32768:
          return BOTTOM_LEFT;
        case 65536:
          return BOTTOM_RIGHT;
      }
    }
    if (labelModel instanceof FreeNodeLabelModel) {
      return ANYWHERE;
    }
    if (labelModel instanceof EdgeOppositeNodeLabelModel) {
      return DYNAMIC;
    }
    return UNDEFINED;
  }

  /**
   * Moves the label to the specific location.
   * This is only valid if the label model allows free movement such as it is the
   * case for <code>FreeNodeLabelModel</code>.
   */
  public void setFreeOffset(double x, double y) {
    // This check uses the model byte rather than the model instance. A label moved to
    // FreeNodeLabelModel through setLabelModel is therefore still refused here.
    if (model != FREE) {
      System.err.println(
          "WARNING: cannot set label offset directly."
              + " Label is not freely positionable."
              );
      return;
    }
    FreeNodeLabelModel model = (FreeNodeLabelModel) labelModel;
    ((FreeNodeLabelModel.ModelParameter) modelParameter).setPoint(x, y);
    // calculateOffset leaves a free label's offset as it is, so the offset is set here.
    setOffset(x, y);

    //mark offsets as dirty
    setOffsetDirty();
  }

  /**
   * Calculates the label absolute position/location.
   */
  public YPoint getLocation() {
    // This requires a bound realizer. The offset is relative to the realizer's top-left corner.
    return new YPoint(realizer.getX() + getOffsetX(),
        realizer.getY() + getOffsetY());
  }

  /**
   * Creates a map from model values to model names.
   */
  public static Map modelToStringMap() {
    final Map map = new HashMap(11);
    map.put(new Byte(INTERNAL), "Internal");
    map.put(new Byte(CORNERS), "Corners");
    map.put(new Byte(SANDWICH), "Sandwich");
    map.put(new Byte(SIDES), "Sides");
    map.put(new Byte(FREE), "Free");
    map.put(new Byte(EIGHT_POS), "8-Pos");
    map.put(new Byte(EDGE_OPPOSITE), "Edge Opposite");
    return map;
  }

  /**
   * Creates a map from position values to position names.
   */
  public static Map positionToStringMap() {
    final Map map = new Hashtable(21);

    map.put(new Byte(CENTER), "Center");
    map.put(new Byte(BOTTOM), "Bottom");
    map.put(new Byte(TOP), "Top");
    map.put(new Byte(TOP_LEFT), "Topleft");
    map.put(new Byte(TOP_RIGHT), "Topright");
    map.put(new Byte(BOTTOM_LEFT), "Bottomleft");
    map.put(new Byte(BOTTOM_RIGHT), "Bottomright");
    map.put(new Byte(LEFT), "Left");
    map.put(new Byte(RIGHT), "Right");
    map.put(new Byte(CENTER_X), "Center X");

    map.put(new Byte(NW), "NorthWest");
    map.put(new Byte(NE), "NorthEast");
    map.put(new Byte(SE), "SouthEast");
    map.put(new Byte(SW), "SouthWest");

    map.put(new Byte(N), "North");
    map.put(new Byte(S), "South");
    map.put(new Byte(E), "East");
    map.put(new Byte(W), "West");

    map.put(new Byte(UNDEFINED), "Undefined");
    map.put(new Byte(DYNAMIC), "Dynamic");
    map.put(new Byte(ANYWHERE), "Anywhere");

    return map;
  }

  /**
   * Returns the node positions supported by a model.
   * @param model is one of the label models defined in NodeLabel
   * @return an array of all valid positions
   */
  public static byte[] getModelPositions(byte model) {
    // The index is the model byte itself, so the order of the rows must match the model constants
    // 0..6. An out-of-range value throws ArrayIndexOutOfBoundsException.
    return MODEL_POSITIONS[model];
  }

  public static Vector availablePositions(Byte model) {
    Vector v = new Vector(10);
    if (model != null) {
      byte[] array = getModelPositions(model.byteValue());
      for (int i = 0; i < array.length; i++) {
        v.add(new Byte(array[i]));
      }
    }
    else {
      // A null model yields only UNDEFINED, so callers always receive a non-empty list.
      v.add(new Byte(UNDEFINED));
    }
    return v;
  }

  //----------------------------------------------------------------------
  // NodeLabelLayout
  //----------------------------------------------------------------------
  /**
   * Returns whether the offsets are outdated.
   */
  public boolean isOffsetDirty() {
    // An edge-opposite placement depends on the positions of the connected edges. Its offset is
    // therefore recomputed on every query instead of relying on the dirty flag.
    if (model == EDGE_OPPOSITE) {
      return true;
    }
    return offsetDirty;
  }

  /**
   * Calculates the offset from top-left corner of this node to the label.
   * @see #isOffsetDirty()
   */
  public void calculateOffset() {
    // In the free model the offset is the source of truth, so it is never derived from the model
    // placement.
    if (!hasFreePositioning()) {
      NodeRealizer nr = realizer;
      YPoint place = getLabelModel().getLabelPlacement(
          new YDimension(getWidth(), getHeight()),
          nr,
          getModelParameter());
      // The model returns an absolute location. Subtracting the realizer origin turns it into an
      // offset from the node's top-left corner.
      setOffset(place.getX() - nr.getX(), place.getY() - nr.getY());
    }
  }

  public Node getNode() {
    if (realizer != null) {
      return realizer.getNode();
    }
    return null;
  }

  public NodeRealizer getRealizer() {
    return realizer;
  }

  public Graph2D getGraph2D() {
    Node node = getNode();
    if (node != null) {
      // The graph of the node is cast to Graph2D, so labels are expected to be used only inside a
      // Graph2D.
      return (Graph2D) node.getGraph();
    }
    return null;
  }

  public void bindRealizer(NodeRealizer realizer) {
    this.realizer = realizer;
    // A new realizer changes the node geometry, so the offset, and with node-based autosizing also
    // the size, must be recomputed.
    setOffsetDirty();
  }

  public YRectangle getBox() {
    return new YRectangle(getOffsetX() + realizer.getX(), getOffsetY() + realizer.getY(), getWidth(), getHeight());
  }

  /**
   * Determines whether this label intersects the given rectangle.
   */
  public boolean intersects(double x, double y, double w, double h) {
    // The size is computed before the offset because the model places the label by its width and
    // height.
    if (isSizeDirty()) {
      calculateSize();
    }
    if (isOffsetDirty()) {
      calculateOffset();
    }
    double xx = offsetX + realizer.getX();
    double yy = offsetY + realizer.getY();
    // The edges are inclusive, so a rectangle that only touches the label counts as intersecting.
    return xx + width >= x && xx <= x + w && yy + height >= y && yy <= y + h;
  }

  public void calcUnionRect(Rectangle2D rect) {
    if (isSizeDirty()) {
      calculateSize();
    }
    if (isOffsetDirty()) {
      calculateOffset();
    }
    double xx = offsetX + realizer.getX();
    double yy = offsetY + realizer.getY();
    // This enlarges rect to include the label box and never shrinks it.
    rect.setFrameFromDiagonal(
        Math.min(xx, rect.getX()),
        Math.min(yy, rect.getY()),
        Math.max(xx + width, rect.getX() + rect.getWidth()),
        Math.max(yy + height, rect.getY() + rect.getHeight())
    );
  }

  public void write(ObjectOutputStream oos) throws IOException {
    // The leading version byte lets read accept both layouts. Version 0 carries only the base
    // label data. Version 1 adds the distance and then the autosize policy, in this order.
    oos.writeByte(1);
    super.write(oos);
    oos.writeDouble(getDistance());
    oos.writeByte(getAutoSizePolicy());
  }

  public void read(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    switch (ois.readByte()) {
      case 0:
        super.read(ois);
        break;
      case 1:
        super.read(ois);
        // The fields are read in the order write emits them. Reading a version 0 stream keeps the
        // constructor defaults for the distance and the policy.
        setDistance(ois.readDouble());
        setAutoSizePolicy(ois.readByte());
        break;
      default:
        // Any other version byte is rejected before more of the stream is consumed.
        throw new BadVersionException();
    }
  }
}
