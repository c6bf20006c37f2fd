package norvora.creole.ruleitem;

import norvora.creole.type.Type;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * Public interface for {@link RuleClass}.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public interface RuleClass extends InternalRuleItem, Type {

  /**
   * Returns all the attributes applicable to this class - ie all attributes
   * declared in this class with all inherited attributes. An equivalent way of
   * saying this is that any attribute legally accessible from an object of type
   * ThisClass will appear in this collection.
   */
  Set<? extends RuleAttribute> allAttributes();

  /**
   * Returns the attributes declared on this class.
   */
  List<? extends RuleAttribute> declaredAttributes();

  /**
   * Returns the attributes declared on this class, sorted.
   */
  SortedSet<RuleAttribute> declaredAttributesSorted();

  /**
   * Returns the direct subclasses of this class.
   */
  Set<RuleClass> directSubclasses();

  /**
   * Retrieves the {@link RuleAttribute} for the name passed.
   */
  RuleAttribute getAttribute(String attributeName);

  /**
   * Returns the attributes of this class that are initialized rather than
   * derived.
   */
  List<RuleAttribute> getInitializedAttributes();

  /**
   * Returns whether this class is abstract.
   */
  boolean isAbstract();

  /**
   * Redeclared from Type so that a rule class takes part in type-compatibility checks.
   */
  @Override
  boolean isAssignableFrom(Type type);

  @Override
  boolean isInstance(Object object);

  String location();

  /**
   * Returns the UNQUALIFIED name of a class.
   */
  @Override
  String name();

  /**
   * Unlike name(), this is qualified; attribute qualified names are built from it as this value, a
   * dot, then the attribute name.
   */
  String qualifiedName();

  /**
   * Accesses the superclass of this class, ancestry must be resolved before
   * calling.
   */
  RuleClass superclass();

  @Override
  String toJavaCode();
}
