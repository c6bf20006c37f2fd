package norvora.creole.validation;

import norvora.creole.parser.ObjectHelper;
import norvora.util.resources.ProgramLocale;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Comparator;
import java.util.Locale;

/**
 * Provides a comparison between two {@link ValidationProblem} objects.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class ValidationProblemComparator implements
    Comparator<ValidationProblem> {

  /**
   * {@inheritDoc}
   */
  @Override
  public int compare(ValidationProblem lhs, ValidationProblem rhs) {

    // Compare source locations if both are available otherwise we'll just rely on other comparisons
    if ((lhs.getSourceLocation() != null) && (rhs.getSourceLocation() != null)) {

        // Locations are compared only when both exist; otherwise ordering falls through to the
        // message, arguments and severity.
        int compareSourceLocation = lhs.getSourceLocation().compareTo(rhs.getSourceLocation());

        if (compareSourceLocation != 0) {
            return compareSourceLocation;
        }
    }

    // Compare application exceptions
    if ((lhs.appException() != null) && (rhs.appException() != null)) {
        // Use the locale specified by the transaction information, falling
        // back to the default server locale.
        Locale locale;
        // Message text, and so the order, follows the transaction's program locale, else the
        // default server locale.
        if ((TransactionInfo.getInfo() != null) && (TransactionInfo.getProgramLocale() != null)) {
          locale = new Locale(TransactionInfo.getProgramLocale());
        } else {
          locale = new Locale(ProgramLocale.getDefaultServerLocale());
        }

        int compareAppException = ObjectHelper.compare(
          lhs.appException().getCatEntry().toString(locale),
          rhs.appException().getCatEntry().toString(locale));

        if (compareAppException != 0) {
            return compareAppException;
        }

        // Arguments are ordered by their string form, not by value.
        int compareAppExceptionArguments = ObjectHelper.compare(

            lhs.appException().getArguments().toString(),
            rhs.appException().getArguments().toString());

        if (compareAppExceptionArguments != 0) {
            return compareAppExceptionArguments;
        }
    }

    // Compare severity
    int compareSeverity = lhs.severity().compareTo(rhs.severity());

    if (compareSeverity != 0) {
      return compareSeverity;
    }

    // Zero makes a TreeSet treat the two problems as one.
    return 0;

  }

}
