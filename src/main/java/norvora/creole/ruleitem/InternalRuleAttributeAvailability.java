package norvora.creole.ruleitem;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;

/**
 * KNOWING about a {@link InternalRuleAttribute} instance's availability on a
 * {@link InternalRuleClass} retrieved from
 * {@link InternalRuleClass#getAttributeAvailability(String)}
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface InternalRuleAttributeAvailability {

  InternalRuleClass ruleClass();

  InternalRuleAttribute ruleAttribute();

  /**
   * The availability of the same attribute on the superclass, as supplied when the availability
   * was created.
   */
  InternalRuleAttributeAvailability superRuleClassAttributeAvailability();

  /**
   * True once at least one read-all match expression has been added for this attribute on this
   * class.
   */
  boolean hasReadallMatch();

  Set<Expression<?>> readAllMatchBy();

  void addReadAllMatchBy(Expression<?> expression);

}
