// Stand-in for the platform class norvora.util.exception.MultipleRecordException, written for this project.
package norvora.util.exception;

import java.sql.SQLException;

/**
 * Raised when a read that expects a single row finds more than one.
 */
public class MultipleRecordException extends DatabaseException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param message What was looked for, e.g. the operation and its key
   */
  public MultipleRecordException(final String message) {
    super(new SQLException(message, "21000"));
  }
}
