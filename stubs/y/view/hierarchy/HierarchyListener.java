// Small stand-in for the missing graph library class: hears of changes of a grouping hierarchy.
package y.view.hierarchy;

/**
 * Told of each change of a {@link HierarchyManager}.
 */
public interface HierarchyListener {
  /** Called with the event that describes the change. */
  void hierarchyChange(HierarchyEvent e);
}
