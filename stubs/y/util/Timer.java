// Small stand-in for the missing graph library class: the run-time timer a module holds; nothing reads it yet.
package y.util;

/**
 * A timer of a module's run; no caller starts or reads it, so it holds nothing.
 */
public class Timer {
  /** Creates a timer. */
  public Timer() {
  }
}
