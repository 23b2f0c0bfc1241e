// Small stand-in for the missing graph library class: a bounded stream of commands to step back and forth in.
package y.base;

import java.util.ArrayList;

/**
 * A bounded sequence of commands with a position: commands before it can be stepped back over
 * (undone), commands after it stepped forward over (redone). Pushing drops the commands after
 * the position; beyond the maximum size the oldest commands are dropped.
 */
public class CommandStream {
  private final ArrayList<Command> commands = new ArrayList<Command>();
  private int position;
  private int maximumSize = Integer.MAX_VALUE;

  /** Creates an empty stream. */
  public CommandStream() {
  }

  /** Sets the maximum number of commands kept; 0 drops all. */
  public void setMaximumSize(int size) {
    maximumSize = size;
    trim();
  }

  /** Returns the maximum number of commands kept. */
  public int getMaximumSize() {
    return maximumSize;
  }

  /** Appends the command at the position, dropping the commands after it. */
  public void push(Command c) {
    while (commands.size() > position) {
      commands.remove(commands.size() - 1);
    }
    commands.add(c);
    position++;
    trim();
  }

  /** Drops the oldest commands, then the last redoable ones, down to the maximum size. */
  private void trim() {
    while (commands.size() > Math.max(maximumSize, 0)) {
      if (position > 0) {
        commands.remove(0);
        position--;
      } else {
        commands.remove(commands.size() - 1);
      }
    }
  }

  /** Returns whether a command can be stepped back over. */
  public boolean backwardPossible() {
    return position > 0;
  }

  /** Returns whether a command can be stepped forward over. */
  public boolean forwardPossible() {
    return position < commands.size();
  }

  /** Steps back and returns the command stepped over, or null. */
  public Command backward() {
    return position > 0 ? commands.get(--position) : null;
  }

  /** Steps forward and returns the command stepped over, or null. */
  public Command forward() {
    return position < commands.size() ? commands.get(position++) : null;
  }

  /** Returns an object naming the command that would be stepped back over (null if none). */
  public Object getActiveToken() {
    return position > 0 ? commands.get(position - 1) : null;
  }

  /** Returns whether the token names the command that would be stepped back over. */
  public boolean isActiveToken(Object token) {
    return token == getActiveToken();
  }
}
