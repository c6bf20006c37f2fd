package norvora.creole.storage.database;

import norvora.creole.expression.Equals;
import norvora.creole.parser.ObjectHelper;
import norvora.dependency.message.DEPENDENCY;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Compound key described as follows:
 * <tt>dependentRuleSet</tt> depends on <tt>precedentRuleSet</tt>.
 * <p>
 * This class is immutable; it can be used safely across multiple threads.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleSetDependencyCompoundKey {

  // Instance fields
  // ____________________________________________________________________________

  /** The dependent rule set ID. */
  private final Long dependentRuleSetID;

  /** Pre-calculated <tt>hashCode</tt> value. */
  private final int hashCode;

  /** The precedent rule set ID. */
  private final Long precedentRuleSetID;

  // Constructors
  // ____________________________________________________________________________

  /**
   * Creates a rule set dependency compound key.
   *
   * @param dependentRuleSetID The dependent rule set ID.
   * @param precedentRuleSetID The precedent rule set ID.
   */
  RuleSetDependencyCompoundKey(final Long dependentRuleSetID,
      final Long precedentRuleSetID) {

    // The hash is the sum of the two ID hashes. Keys with swapped IDs therefore collide, yet
    // equals keeps them apart because it compares the IDs position by position.
    this.dependentRuleSetID = dependentRuleSetID;
    this.precedentRuleSetID = precedentRuleSetID;

    // Calculate hash code.
    hashCode = ObjectHelper.hashCode(dependentRuleSetID)
        + ObjectHelper.hashCode(precedentRuleSetID);
  }

  // Interface methods
  // ____________________________________________________________________________

  @Override
  public boolean equals(final Object obj) {

    // Instant win?
    if (this == obj) {
      return true;
    } else if (obj instanceof RuleSetDependencyCompoundKey) {
      final RuleSetDependencyCompoundKey ruleSetDependencyCompoundKey = (RuleSetDependencyCompoundKey) obj;

      // The dependent ID is compared with the dependent ID and the precedent ID with the precedent
      // ID, so the key is ordered.
      return Equals.calculate(ruleSetDependencyCompoundKey.dependentRuleSetID,
          dependentRuleSetID)
          && Equals.calculate(
              ruleSetDependencyCompoundKey.precedentRuleSetID,
              precedentRuleSetID);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {

    return hashCode;
  }

  @Override
  public String toString() {

    // Build a nice message.
    final LocalisableString dependencyString = new LocalisableString(
        DEPENDENCY.INF_RULE_SET_DEPENDENCY);

    // Dependent ID first, then precedent ID. toString is called on each, so a null ID throws
    // NullPointerException here even though hashing and equals accept it.
    dependencyString.arg(dependentRuleSetID.toString());
    dependencyString.arg(precedentRuleSetID.toString());

    return dependencyString.getMessage();
  }
}
