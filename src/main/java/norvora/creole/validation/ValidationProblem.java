package norvora.creole.validation;

import norvora.creole.expression.Equals;
import norvora.creole.parser.ObjectHelper;
import norvora.creole.ruleitem.RuleItem;
import norvora.creole.xml.SourceLocation;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.PrintStream;
import java.util.Locale;

/**
 * Describes some information about a problem which is discovered during
 * rule set validation.
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class ValidationProblem {

  /**
   * A tab character which is used during printing of validation problems.
   */
  private static final String TAB = "\t";

  private final AppException appException;

  private final RuleItem ruleItem;

  /**
   * Stays null unless the rule-set-name constructor or setRuleSetName sets it; it plays no part in
   * equals or hashCode.
   */
  private String ruleSetName = null;

  // The severity of this validation problem.
  private final Severity severity;

  /**
   * Null for problems built from a rule item; it can be replaced later through setSourceLocation.
   */
  private SourceLocation sourceLocation;

  /**
   * Cache the computed hash code.
   */
  private Integer hashCode;

  /**
   * Constructor for {@link ValidationProblem}.
   *
   * @param ruleItem The rule item with which this problem is associated.
   * @param appException The exception which describes the problem.
   * @param severity The severity of the problem.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public ValidationProblem(RuleItem ruleItem, AppException appException,
      Severity severity) {
    // Problems built this way carry a rule item and no source location; the next constructor does
    // the reverse.
    this.ruleItem = ruleItem;
    this.sourceLocation = null;
    this.appException = appException;
    this.severity = severity;
  }

  /**
   * Constructor for {@link ValidationProblem}.
   *
   * @param sourceLocation The source location with which this problem is associated.
   * @param appException The exception which describes the problem.
   * @param severity The severity of the problem.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public ValidationProblem(SourceLocation sourceLocation,
      AppException appException, Severity severity) {
    this.ruleItem = null;
    this.sourceLocation = sourceLocation;
    this.appException = appException;
    this.severity = severity;
  }


  /**
   * Constructor for {@link ValidationProblem}.
   *
   * @param ruleItem The rule item with which this problem is associated.
   * @param ruleSetName name of the rule set in which the problem occurred
   * @param appException The exception which describes the problem.
   * @param severity The severity of the problem.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public ValidationProblem(RuleItem ruleItem, String ruleSetName, AppException appException,
      Severity severity) {
    // Runs before the final fields are assigned; it only writes ruleSetName, so it must not come
    // to read other fields.
    setRuleSetName(ruleSetName);
    this.ruleItem = ruleItem;
    this.sourceLocation = null;
    this.appException = appException;
    this.severity = severity;
  }

  /**
   * The exception which describes the problem.
   *
   * @return The exception which describes the problem.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public AppException appException() {
    return appException;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof ValidationProblem) {
      final ValidationProblem other = (ValidationProblem) obj;
      // Both problems must carry an exception, because its arguments are read with no null check.
      // Rule item and rule set name are not compared.
      return Equals.calculate(sourceLocation, other.sourceLocation)
          && Equals.calculate(appException, other.appException)
          && Equals.calculate(appException.getArguments(),
          other.appException.getArguments())
          && Equals.calculate(severity, other.severity);
    }

    return false;
  }

  /**
   * Returns the first source location (if any). This may not be available if
   * the problem relates to the entire rule set.
   *
   * @return The first source location
   */
  public SourceLocation getSourceLocation() {
    return sourceLocation;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @AccessLevel(AccessLevelType.RESTRICTED)
  public int hashCode() {
    if (hashCode == null) {
      // Computed once on first call and then reused. With part hashes 1, 2, 3 and 4 the sum is
      // 3 + 10 + 21 + 44 = 78; overflow simply wraps.
      hashCode =
          3 * ObjectHelper.hashCode(sourceLocation) + 5
          * ObjectHelper.hashCode(appException)
          + 7 * ObjectHelper.hashCode(appException.getArguments())
          + 11 * ObjectHelper.hashCode(severity);
    }
    return hashCode;
  }

  /**
   * Prints the textual description of this validation problem to the supplied
   * output stream. This method is, of course, just a convenience.
   *
   * @param stream
   *          The output stream to write the description to.
   */
  public void print(PrintStream stream) {
    stream.println(toString());
  }

  /**
   * Gets the rule item in which this problem occurred.
   *
   * @return The rule item in which this problem occurred.
   */
  public RuleItem ruleItem() {
    return ruleItem;
  }

  /**
   * Sets the first source location (if any).
   *
   * @param sourceLocation The first source location
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public void setSourceLocation(SourceLocation sourceLocation) {
    this.sourceLocation = sourceLocation;
  }

  /**
   * Gets the severity of this problem.
   *
   * @return The severity
   */
  public Severity severity() {
    return severity;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {

    StringBuilder stringBuilder = new StringBuilder();
    // Severity must be non-null. The result is tab separated: severity, the rule item's location,
    // this problem's location, then the message, each later part present only when known.
    stringBuilder.append(severity.toString());
    stringBuilder.append(TAB);

    if (ruleItem != null && ruleItem.getSourceLocation() != null) {
      stringBuilder.append(ruleItem.getSourceLocation().toString());
      stringBuilder.append(TAB);
    }

    if (sourceLocation != null) {
      stringBuilder.append(sourceLocation.toString()).append(TAB);
    }

    if (appException != null) {
      // Uses the JVM default locale, not the program locale that failIfErrorsExist uses for its
      // messages.
      stringBuilder.append(appException.toString(Locale.getDefault()));
    }

    return stringBuilder.toString();
  }

  /**
   * Adds the rule set name to this problem
   *
   * @param name of the rule set
   */
  public void setRuleSetName(final String name) {
    ruleSetName = name;
  }

  /**
   * Gets the name of the rule set in which the problem occurred.
   *
   * @return The name of the rule set
   */
  public String getRuleSetName() {
    return ruleSetName;
  }

}
