// Small stand-in for the missing graph library class: a rule that places a node label by a parameter.
package y.layout;

import y.geom.YDimension;
import y.geom.YPoint;

/**
 * Places a node label on or around its node according to a model parameter.
 */
public interface NodeLabelModel {
  /** Returns the parameter a new label starts with. */
  Object getDefaultParameter();

  /** Returns the absolute upper left corner of a label of the given size for the parameter. */
  YPoint getLabelPlacement(YDimension labelSize, NodeLayout nodeLayout, Object param);
}
