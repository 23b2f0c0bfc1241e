// Small stand-in for the missing graph library class: the placement of an edge label in a layout.
package y.layout;

import java.awt.geom.Point2D;

import y.geom.YRectangle;

/**
 * An edge label as a layout sees it: a box placed by a model parameter.
 */
public interface EdgeLabelLayout {
  /** Returns the parameter of the label model that places the label. */
  Object getModelParameter();

  /** Sets the parameter of the label model that places the label. */
  void setModelParameter(Object parameter);

  /** Returns the label box in absolute coordinates. */
  YRectangle getBox();

  /** Returns the parameters that the label model offers. */
  Object[] getCandidateParameters();

  /** Returns the label box at the parameter on an edge whose path runs through the points, or null. */
  YRectangle getBox(Object parameter, Point2D[] path);
}
