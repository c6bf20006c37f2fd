package norvora.creole.storage.database;

import norvora.creole.message.RULECLASS;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Represents an inheritance relationship between rule classes.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleClassInheritance {
  /**
   * The ancestor rule class in the relationship.
   */
  private final InternalRuleClass ancestorRuleClass;

  /**
   * The descendent rule class in the relationship.
   */
  private final InternalRuleClass descendentRuleClass;

  /**
   * Constructs a new instance with the properties supplied.
   * 
   * @param ancestorRuleClass The ancestor rule class in the relationship.
   * @param descendentRuleClass The descendent rule class in the
   * relationship.
   */
  RuleClassInheritance(InternalRuleClass ancestorRuleClass,
      InternalRuleClass descendentRuleClass) {
    // Neither argument is checked here, but toString dereferences both.
    this.ancestorRuleClass = ancestorRuleClass;
    this.descendentRuleClass = descendentRuleClass;
  }

  /**
   * The ancestor rule class in the relationship.
   * 
   * @return Value of the property.
   */
  public InternalRuleClass ancestorRuleClass() {
    // Returns the instance given at construction, not a copy.
    return ancestorRuleClass;
  }

  /**
   * The descendent rule class in the relationship.
   * 
   * @return Value of the property.
   */
  public InternalRuleClass descendentRuleClass() {
    return descendentRuleClass;
  }

  /**
   * Returns a string representation of the object. Provided for debugging
   * purposes only.
   * 
   * @return A human-readable representation of the object.
   */
  @Override
  public String toString() {
    // The ancestor is always passed as the first message argument and the descendent as the
    // second.
    LocalisableString ruleClassInheritanceString = new LocalisableString(
        RULECLASS.RULE_CLASS_IS_ANCESTOR_OF);
    ruleClassInheritanceString.arg(ancestorRuleClass.toString());
    ruleClassInheritanceString.arg(descendentRuleClass.toString());
    return ruleClassInheritanceString.getMessage();
  }
}
