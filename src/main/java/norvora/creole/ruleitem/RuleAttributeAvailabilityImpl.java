/*
 * Records that one attribute is available on one rule class, with a link to a superclass-level
 * record, and collects the read-all-match expressions that make the attribute available there. The
 * class, attribute and link are fixed at construction; only the expression set changes afterwards.
 */
package norvora.creole.ruleitem;

import norvora.creole.execution.session.UsuallyEmptySet;
import norvora.creole.message.ATTRIBUTECALCULATOR;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collections;
import java.util.Set;

@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleAttributeAvailabilityImpl implements
  InternalRuleAttributeAvailability {

  private final InternalRuleClass ruleClass;

  private final InternalRuleAttribute ruleAttribute;

  private final InternalRuleAttributeAvailability superRuleClassAttributeAvailability;

  RuleAttributeAvailabilityImpl(
    final InternalRuleClass ruleClass,
    final InternalRuleAttribute ruleAttribute,
    final InternalRuleAttributeAvailability superRuleClassAttributeAvailability) {

    this.ruleClass = ruleClass;
    this.ruleAttribute = ruleAttribute;
    this.superRuleClassAttributeAvailability =
      superRuleClassAttributeAvailability;
  }

  @Override
  public InternalRuleClass ruleClass() {
    return ruleClass;
  }

  @Override
  public InternalRuleAttribute ruleAttribute() {
    return ruleAttribute;
  }

  @Override
  public InternalRuleAttributeAvailability superRuleClassAttributeAvailability() {
    return superRuleClassAttributeAvailability;
  }

  /**
   * Starts empty, so hasReadallMatch is false until addReadAllMatchBy is first called; as a Set,
   * it keeps a repeated expression only once.
   */
  private Set<Expression<?>> readAllMatchBy = new UsuallyEmptySet<Expression<?>>();

  @Override
  public boolean hasReadallMatch() {
    return !readAllMatchBy.isEmpty();
  }

  /**
   * Returns the expressions through which this attribute is made available on
   * the rule class by a read-all match.
   */
  @Override
  public Set<Expression<?>> readAllMatchBy() {
    // A read-only view: callers must go through addReadAllMatchBy to change it, and the view
    // reflects later additions.
    return Collections.unmodifiableSet(readAllMatchBy);
  }

  @Override
  public void addReadAllMatchBy(final Expression<?> expression) {
    readAllMatchBy.add(expression);
  }

  @Override
  public String toString() {

    // Fills the localized message with the attribute first and the rule class second.
    final LocalisableString attributeAvailableString =
      new LocalisableString(
        ATTRIBUTECALCULATOR.ATTRIBUTE_AVAILABLE_ON_RULE_CLASS);
    attributeAvailableString.arg(ruleAttribute.toString());
    attributeAvailableString.arg(ruleClass.toString());
    return attributeAvailableString.getMessage();
  }
}
