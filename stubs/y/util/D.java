// Small stand-in for the missing graph library class: debug output to the error stream.
package y.util;

/**
 * Debug messages, printed to System.err.
 */
public class D {
  /** Prints the message. */
  public static void bug(String msg) {
    System.err.println(msg);
  }

  /** Prints the message after the source's class name. */
  public static void bug(Object source, String msg) {
    System.err.println(source.getClass().getName() + ": " + msg);
  }

  /** Prints the message; the debug level is not used. */
  public static void bug(int level, String msg) {
    bug(msg);
  }

  /** Prints the message after the source's class name; the debug level is not used. */
  public static void bug(Object source, int level, String msg) {
    bug(source, msg);
  }

  /** Prints the throwable and its stack trace. */
  public static void show(Throwable t) {
    t.printStackTrace();
  }
}
