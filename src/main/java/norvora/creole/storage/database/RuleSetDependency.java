package norvora.creole.storage.database;

import norvora.creole.ruleitem.RuleSet;
import norvora.dependency.message.DEPENDENCY;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Dependency described as follows:
 * <tt>dependentRuleSet</tt> depends on <tt>precedentRuleSet</tt>.
 * <p>
 * This class is immutable; it can be used safely across multiple threads.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleSetDependency {

  // Instance fields
  // ____________________________________________________________________________

  /** Dependent rule set. */
  private final RuleSet dependentRuleSet;

  /** Pre-calculated <tt>hashCode</tt> value. */
  private final int hashCode;

  /** Precedent rule set. */
  private final RuleSet precedentRuleSet;

  // Constructors
  // ____________________________________________________________________________

  RuleSetDependency(final RuleSet dependentRuleSet,
      final RuleSet precedentRuleSet) {

    // Both rule sets must be non-null, because the constructor takes their hash codes and equals
    // dereferences them.
    this.dependentRuleSet = dependentRuleSet;
    this.precedentRuleSet = precedentRuleSet;

    // Calculate hash code.
    hashCode = dependentRuleSet.hashCode() + precedentRuleSet.hashCode();
  }

  // Interface methods
  // ____________________________________________________________________________

  @Override
  public boolean equals(final Object obj) {

    // Instant win?
    if (this == obj) {
      return true;
    } else if (obj instanceof RuleSetDependency) {
      final RuleSetDependency ruleSetDependency = (RuleSetDependency) obj;

      // Direction matters: "A depends on B" is not equal to "B depends on A". Both still get the
      // same hash code, because the hash is a sum.
      return ruleSetDependency.dependentRuleSet.equals(dependentRuleSet)
          && ruleSetDependency.precedentRuleSet.equals(precedentRuleSet);
    } else {
      return false;
    }
  }

  // Public methods
  // ____________________________________________________________________________

  /**
   * Returns the dependent rule set.
   *
   * @return The dependent rule set.
   */
  public RuleSet dependentRuleSet() {

    return dependentRuleSet;
  }

  /**
   * The cached value matches equals only while neither rule set's hash code changes after
   * construction.
   */
  @Override
  public int hashCode() {

    return hashCode;
  }

  /**
   * Returns the precedent rule set.
   *
   * @return The precedent rule set.
   */
  public RuleSet precedentRuleSet() {

    return precedentRuleSet;
  }

  @Override
  public String toString() {

    // Build a nice message.
    final LocalisableString dependencyString = new LocalisableString(
        DEPENDENCY.INF_DEPENDS_ON);

    // The argument order follows the message: the dependent rule set first, then its precedent.
    dependencyString.arg(dependentRuleSet.toString());
    dependencyString.arg(precedentRuleSet.toString());

    return dependencyString.getMessage();
  }
}
