package norvora.creole.ruleitem;

import norvora.creole.type.Type;
import norvora.creole.type.TypeReturner;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;

/**
 * The public interface for a {@link RuleAttribute}.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public interface RuleAttribute extends InternalRuleItem, TypeReturner {

  // If the attribute has no derivation, derivation() returns null
  Expression<?> derivation();

  /**
   * Returns the initialization index of the attribute, or null. When the index
   * is non-null, the attribute is initialized rather than derived, and
   * derivation() returns an Expression_specified.
   */
  Integer initializationIndex();

  /**
   * True when the attribute has no derivation, matching derivation() returning null.
   */
  boolean isAbstract();

  String name();

  RuleAttribute overridesAttribute();

  RuleClass owningClass();

  /**
   * The owning class's qualified name, a dot, then the attribute name.
   */
  String qualifiedName();

  Set<Expression<?>> references();

  @Override
  Type returnType();
}
