// Stand-in for the platform class norvora.util.exception.AppRuntimeException, written for this project.
package norvora.util.exception;

import norvora.util.message.CatEntry;

/**
 * An unchecked application error. It either wraps another exception or carries an
 * {@link AppException} for a catalog entry, whose arguments can still be added through
 * {@link #getAppException()}.
 */
public class AppRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * The application error carried, or null when the cause is not an {@link AppException}.
   */
  private final AppException appException;

  /**
   * Wraps an exception, usually a checked one.
   *
   * @param cause The exception wrapped
   */
  public AppRuntimeException(final Throwable cause) {
    super(cause);
    appException = cause instanceof AppException ? (AppException) cause : null;
  }

  /**
   * Creates an error for a catalog entry.
   *
   * @param catEntry The catalog entry
   */
  public AppRuntimeException(final CatEntry catEntry) {
    super();
    appException = new AppException(catEntry);
  }

  /**
   * Creates an error for a catalog entry, with the exception that caused it.
   *
   * @param catEntry The catalog entry
   * @param cause The cause
   */
  public AppRuntimeException(final CatEntry catEntry, final Throwable cause) {
    super(cause);
    appException = new AppException(catEntry, cause);
  }

  /**
   * Returns the application error carried; adding arguments to it changes this error's text.
   *
   * @return The application error, or null when a non-application exception is wrapped
   */
  public AppException getAppException() {
    return appException;
  }

  /**
   * The text of the application error, else that of the wrapped exception.
   */
  @Override
  public String getMessage() {
    return appException != null ? appException.getMessage() : super.getMessage();
  }
}
