// Stand-in for the platform class norvora.util.persistence.ValidationHelper, written for this project.
package norvora.util.persistence;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.transaction.TransactionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects validation errors of the current transaction (outside a transaction, of the thread)
 * so that all of them can be reported together.
 */
public final class ValidationHelper {

  /**
   * The current thread's errors, with the transaction they belong to.
   */
  private static final ThreadLocal<Errors> stErrors = new ThreadLocal<Errors>();

  private ValidationHelper() {
  }

  /**
   * Adds an error.
   *
   * @param error The error
   */
  public static void addValidationError(final AppException error) {
    currentErrors().add(error);
  }

  /**
   * Adds an error given as text.
   *
   * @param message The error text
   */
  public static void addValidationError(final String message) {
    currentErrors().add(message);
  }

  /**
   * Throws the errors added so far, if any, and forgets them. Their texts are in the program
   * locale of the transaction (outside one, the server default).
   *
   * @throws InformationalException holding the errors' texts, in the order they were added
   */
  public static void failIfErrorsExist() throws InformationalException {
    final List<Object> errors = currentErrors();
    if (errors.isEmpty()) {
      return;
    }
    final List<String> details = new ArrayList<String>();
    for (final Object error : errors) {
      details.add(error instanceof AppException ? ((AppException) error).getMessage()
        : String.valueOf(error));
    }
    errors.clear();
    throw new InformationalException(details);
  }

  /**
   * The errors of the current transaction of this thread.
   */
  private static List<Object> currentErrors() {
    final TransactionInfo info = TransactionInfo.getInfo();
    final Object transaction = info == null ? null : info.currentTransaction();
    Errors current = stErrors.get();
    if (current == null || current.transaction != transaction) {
      current = new Errors(transaction);
      stErrors.set(current);
    }
    return current.errors;
  }

  /**
   * Errors and the transaction they belong to.
   */
  private static final class Errors {

    private final Object transaction;

    private final List<Object> errors = new ArrayList<Object>();

    private Errors(final Object transaction) {
      this.transaction = transaction;
    }
  }
}
