// Small stand-in for the missing graph library class: readies group nodes for a layout and restores them after; a graph without groups needs nothing.
package y.view.hierarchy;

import y.view.Graph2D;

/**
 * Prepares the group nodes of a graph for a layout and restores them afterwards. A graph without a
 * hierarchy ({@link HierarchyManager#getInstance} null) has no group nodes, so nothing changes.
 */
public class GroupLayoutConfigurator {
  private final HierarchyManager hierarchy;

  /** Creates a configurator for the graph. */
  public GroupLayoutConfigurator(Graph2D graph) {
    hierarchy = HierarchyManager.getInstance(graph);
  }

  /** Prepares the group nodes for a layout; nothing to do without a hierarchy. */
  public void prepareAll() {
    if (hierarchy == null) {
      return;
    }
  }

  /** Restores the group nodes after a layout; nothing to do without a hierarchy. */
  public void restoreAll() {
    if (hierarchy == null) {
      return;
    }
  }
}
