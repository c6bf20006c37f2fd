// Stand-in for the platform class norvora.util.exception.InformationalException, written for this project.
package norvora.util.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * A checked exception holding several informational messages (validation errors, for example)
 * collected before failing.
 */
public class InformationalException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * The texts of the messages held.
   */
  private final List<String> details;

  /**
   * Creates an exception holding message texts.
   *
   * @param details The message texts, in order
   */
  public InformationalException(final List<String> details) {
    super();
    this.details = new ArrayList<String>(details);
  }

  /**
   * Returns the number of messages held.
   *
   * @return The number of messages
   */
  public int getNumberOfContainedExceptions() {
    return details.size();
  }

  /**
   * Returns the text of one message.
   *
   * @param index The index of the message, from 0
   * @return The text
   */
  public String getExceptionDetails(final int index) {
    return details.get(index);
  }

  /**
   * Returns the texts of all messages.
   *
   * @return The texts, in order
   */
  public String[] getExceptionDetails() {
    return details.toArray(new String[details.size()]);
  }

  /**
   * All message texts, one per line.
   */
  @Override
  public String getMessage() {
    return String.join(System.lineSeparator(), details);
  }
}
