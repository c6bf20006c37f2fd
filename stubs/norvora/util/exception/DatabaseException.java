// Stand-in for the platform class norvora.util.exception.DatabaseException, written for this project.
package norvora.util.exception;

import java.sql.SQLException;

/**
 * An unchecked failure of a database operation, carrying the JDBC exception that describes it. It
 * is an {@link AppRuntimeException}, so the entity adapters, which pass those on unchanged, let it
 * reach their callers as it is.
 */
public class DatabaseException extends AppRuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception for a JDBC failure.
   *
   * @param cause The JDBC exception; its SQL state tells the kind of failure
   */
  public DatabaseException(final SQLException cause) {
    super(cause);
  }

  /**
   * The text of the JDBC exception.
   */
  @Override
  public String getMessage() {
    return getCause().getMessage();
  }
}
