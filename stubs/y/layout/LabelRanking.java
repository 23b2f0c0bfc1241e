// Small stand-in for the missing graph library class: the profit model handed to the label layouter.
package y.layout;

/**
 * Profit model for label placement; the stand-in labeler ranks positions by node overlaps alone.
 */
public class LabelRanking {
}
