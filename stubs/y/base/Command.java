// Small stand-in for the missing graph library class: an undoable command.
package y.base;

/**
 * A command that can be executed, undone and redone.
 */
public interface Command {
  /** Executes the command. */
  void execute();

  /** Undoes the command. */
  void undo();

  /** Redoes the command after it was undone. */
  void redo();
}
