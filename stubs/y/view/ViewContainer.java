// Small stand-in for the missing graph library class: something that holds views, one of them current.
package y.view;

/**
 * Holds one or more views; one of them is current.
 */
public interface ViewContainer {
  /** Returns the current view. */
  View getCurrentView();

  /** Adds a listener told when the current view changes. */
  void addViewChangeListener(ViewChangeListener l);

  /** Removes a listener added before. */
  void removeViewChangeListener(ViewChangeListener l);
}
