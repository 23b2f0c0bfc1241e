// Small stand-in for the missing graph library class: the data-provider keys for port constraints and edge groups.
package y.layout;

/**
 * Keys under which a graph holds port constraints ({@link PortConstraint} per edge) and edge
 * group ids (any object per edge; edges with equal ids share their end).
 */
public interface PortConstraintKeys {
  /** Key of the source end constraints. */
  Object SOURCE_PORT_CONSTRAINT_KEY = "y.layout.PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY";
  /** Key of the target end constraints. */
  Object TARGET_PORT_CONSTRAINT_KEY = "y.layout.PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY";
  /** Key of the source end group ids. */
  Object SOURCE_GROUPID_KEY = "y.layout.PortConstraintKeys.SOURCE_GROUPID_KEY";
  /** Key of the target end group ids. */
  Object TARGET_GROUPID_KEY = "y.layout.PortConstraintKeys.TARGET_GROUPID_KEY";
}
