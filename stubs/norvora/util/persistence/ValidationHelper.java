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
    return TransactionInfo.transactionLocal(ValidationHelper.class, ArrayList::new);
  }
}
