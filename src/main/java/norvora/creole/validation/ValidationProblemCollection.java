package norvora.creole.validation;

import norvora.creole.message.impl.CREOLEINFRASTRUCTUREExceptionCreator;
import norvora.creole.ruleitem.RuleItem;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.xml.SourceLocation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.ValidationHelper;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.PrintStream;
import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Describes a collection of distinct {@link ValidationProblem}s.
 * Several convenience methods are provided to extract specific types of
 * validation problem.
 *
 */
public final class ValidationProblemCollection {

  private static final Comparator<ValidationProblem> comparator = new ValidationProblemComparator();

  /**
   * Distinctness follows the shared comparator, not equals: two problems comparing as 0, such as
   * the same location, message, arguments and severity on different rule items, are kept once.
   */
  private Set<ValidationProblem> validationProblems =
      new TreeSet<ValidationProblem>(
          comparator);

  /**
   * Add a validation problem to this collection.
   *
   * @param validationProblem
   *          The new validation problem to add.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public void add(ValidationProblem validationProblem) {
    // A problem that compares as 0 with one already held is dropped silently; a null problem fails
    // inside the comparator.
    validationProblems.add(validationProblem);
  }

  /**
   * Adds the problems from another collection to this collection.
   *
   * @param validationProblemCollection
   *            The collection of problems which are to be added to this
   *            collection.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public void add(ValidationProblemCollection validationProblemCollection) {
    validationProblems.addAll(validationProblemCollection.validationProblems);
  }

  /**
   * Checks for the presence of validation errors.
   *
   * @return <code>true</code> iff there are any errors in this collection.
   */
  public boolean containsErrors() {
    return !errors().isEmpty();
  }

  /**
   * Check for the presence of validation warnings.
   *
   * @return <code>true</code> iff there are any warnings in this collection.
   */
  public boolean containsWarnings() {
    return !warnings().isEmpty();
  }

  /**
   * True only for ERROR_RULE_SET_NOT_FOUND problems; these also count as errors, so containsErrors
   * is then true as well.
   */
  public boolean containsMissingRuleSets() {
    return !missingRuleSets().isEmpty();
  }

  /**
   * Returns a sub-collection containing only the missing rule set problems in
   * this collection.
   *
   * @return A sub-collection containing only the missing rule set problems in
   * this collection.
   */
  public SortedSet<ValidationProblem> missingRuleSets() {
    return filterBySeverity(Severity.ERROR_RULE_SET_NOT_FOUND);
  }

  /**
   * Returns a sub-collection containing only the errors in this collection.
   *
   * @return a sub-collection containing only the errors in this collection.
   */
  public SortedSet<ValidationProblem> errors() {
    SortedSet<ValidationProblem> errors = filterBySeverity(Severity.ERROR);
    // Missing rule sets are errors too; both sets share the comparator, so the merged set stays in
    // one order.
    errors.addAll(missingRuleSets());
    return errors;
  }

  /**
   * Fail the transaction if any errors occurred during the current rule set
   * validation.
   *
   * @throws InformationalException A collection of <code>AppExceptions</code>, each
   * describing an error which occurred during rule set compilation.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public void failIfErrorsExist() throws InformationalException {

    if (containsErrors()){
        for (ValidationProblem validationProblem : errors()) {

          // Message text in the program locale of the current transaction.
          String errorMessage = validationProblem.appException().getMessage(
              TransactionInfo.getProgramLocale());

          // Get source location for this ValidationProblem.
          SourceLocation sourceLocation =
              validationProblem.getSourceLocation();
          int lineNumber;
          int columnNumber;
          String sourceIdentifier;

          // Only the problem's own location is used; a problem built from a rule item reports line
          // 0, column 0 and an empty identifier here even when its rule item has a location.
          if (sourceLocation == null) {
            // No source location found, so use defaults.
            lineNumber = 0;
            columnNumber = 0;
            sourceIdentifier = "";
          } else {
            // Populate values from source location object.
            lineNumber = sourceLocation.getLine();
            columnNumber = sourceLocation.getColumn();
            // Make NULL-safe in case it's not been set.
            sourceIdentifier = (sourceLocation.getSourceIdentifier() == null) ? "" :
                sourceLocation.getSourceIdentifier();
          }

          // Retrieve rule set name.
          RuleItem ruleItem = validationProblem.ruleItem();
          // Taken from the rule item's owning rule set, not from getRuleSetName, so problems built
          // from a source location report an empty name.
          RuleSet ruleSet = ruleItem == null ? null : ruleItem.owningRuleSet();
          String ruleSetName = ruleSet == null ? "" : ruleSet.name();

          // Wrap error in new type (i.e. Rule Set upload failure).
          AppException appException = CREOLEINFRASTRUCTUREExceptionCreator.ERR_RULE_SET_UPLOAD(
              validationProblem.severity().toString(),
              ruleSetName, sourceIdentifier,
              lineNumber, columnNumber, errorMessage);

          ValidationHelper.addValidationError(appException);
        }
    }
    // Reached even when this collection has no errors, so the outcome also depends on errors
    // ValidationHelper already holds.
    ValidationHelper.failIfErrorsExist();
  }

  /**
   * Returns a sub-collection containing only those problems which have the same
   * severity as <code>severity</code>.
   *
   * @param severity The severity which is to be matched.
   * @return a sub-collection containing only those problems which have the same
   * severity as <code>severity</code>.
   */
  private SortedSet<ValidationProblem> filterBySeverity(Severity severity) {
    // A fresh set each call, so callers such as errors may add to it without changing this
    // collection.
    SortedSet<ValidationProblem> errors =
        new TreeSet<ValidationProblem>(comparator);

    for (ValidationProblem validationProblem : validationProblems) {
      if (validationProblem.severity() == severity) {
        errors.add(validationProblem);
      }
    }
    return errors;
  }

  /**
   * Prints the textual description of errors in this collection to the supplied
   * output stream. This method is, of course, just a convenience.
   *
   * @param stream The output stream to write the description to.
   */
  public void printProblems(PrintStream stream) {
    // Prints every problem, warnings included, in comparator order.
    for (ValidationProblem validationProblem : validationProblems) {
      validationProblem.print(stream);
    }
  }

  /**
   * {@inheritDoc}
   */
  public String toString() {
    return validationProblems.toString();
  }

  /**
   * Returns a sub-collection containing only the warnings in this collection.
   *
   * @return A sub-collection containing only the warnings in this collection.
   */
  public SortedSet<ValidationProblem> warnings() {
    return filterBySeverity(Severity.WARNING);
  }

}
