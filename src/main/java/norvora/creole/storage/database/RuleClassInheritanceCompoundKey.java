package norvora.creole.storage.database;

import norvora.creole.expression.Equals;
import norvora.creole.message.RULECLASS;
import norvora.creole.parser.ObjectHelper;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Represents the unique key for an inheritance relationship between a rule
 * class and another rule class.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleClassInheritanceCompoundKey {

  /**
   * The ID of the ancestor rule class in the relationship.
   */
  private final Long ancestorRuleClassID;
  /**
   * The ID of the descendent rule class in the relationship.
   */
  private final Long descendentRuleClassID;
  /**
   * Cached to avoid unnecessary recalculation.
   */
  private final int hashCode;

  /**
   * Constructs a new instance with the properties supplied.
   * 
   * @param ancestorRuleClassID The ID of the ancestor rule class in the
   * relationship.
   * @param descendentRuleClassID The ID of the descendent rule class in the
   * relationship.
   */
  RuleClassInheritanceCompoundKey(Long ancestorRuleClassID,
      Long descendentRuleClassID) {
    this.ancestorRuleClassID = ancestorRuleClassID;
    this.descendentRuleClassID = descendentRuleClassID;

    // The fields are final, so the hash is computed once. Because it is a sum, (1, 2) and (2, 1)
    // hash alike. equals still compares by position, so those two keys are not equal.
    this.hashCode = ObjectHelper.hashCode(ancestorRuleClassID) +
        ObjectHelper.hashCode(descendentRuleClassID);
  }

  /**
   * Checks whether two objects are referentially the same or have the same
   * value.
   * 
   * @param obj The object to check against.
   * @return `true` if the other object is referentially the same or has the
   * same value.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof RuleClassInheritanceCompoundKey) {
      RuleClassInheritanceCompoundKey ruleClassInheritanceCompoundKey =
          (RuleClassInheritanceCompoundKey) obj;
      // Ancestor is compared with ancestor and descendent with descendent. Keys equal here have
      // the same IDs in each position and therefore the same cached sum.
      return Equals.calculate(
          ruleClassInheritanceCompoundKey.ancestorRuleClassID,
          this.ancestorRuleClassID) &&
          Equals.calculate(
              ruleClassInheritanceCompoundKey.descendentRuleClassID,
              this.descendentRuleClassID);
    }
    // Also reached for null, because instanceof is false for null.
    return false;
  }

  /**
   * Returns a hashcode for the object that is consistent with the
   * `equals()` override.
   * 
   * @return The hashcode value.
   */
  @Override
  public int hashCode() {
    return this.hashCode;
  }

  /**
   * Returns a string representation of the object. Provided for debugging
   * purposes only.
   * 
   * @return A human-readable representation of the object.
   */
  @Override
  public String toString() {
    LocalisableString ruleClassInheritanceString = new LocalisableString(
        RULECLASS.ANCESTOR_DESCENDENT);
    // Both IDs are dereferenced, so this throws NullPointerException when either is null.
    ruleClassInheritanceString.arg(ancestorRuleClassID.toString());
    ruleClassInheritanceString.arg(descendentRuleClassID.toString());
    return ruleClassInheritanceString.getMessage();
  }
}
