// Small stand-in for the missing graph library class: thrown when serialized data has an unknown version.
package y.io;

import java.io.IOException;

/**
 * Signals that stored data was written in a version this reader does not know.
 */
public class BadVersionException extends IOException {
  /** Creates the exception. */
  public BadVersionException() {
  }
}
