// Small stand-in for the missing graph library class: hears when a view container's current view changes.
package y.view;

/**
 * Told when the current view of a {@link ViewContainer} changes.
 */
public interface ViewChangeListener {
  /** Called with the new current view. */
  void currentViewChanged(View v);
}
