// Stand-in for the platform class norvora.util.exception.RecordNotFoundException, written for this project.
package norvora.util.exception;

import java.sql.SQLException;

/**
 * Raised when a single-row read, a modify or a remove finds no row for its key and no
 * NotFoundIndicator was passed.
 */
public class RecordNotFoundException extends DatabaseException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param message What was looked for, e.g. the operation and its key
   */
  public RecordNotFoundException(final String message) {
    super(new SQLException(message, "02000"));
  }
}
