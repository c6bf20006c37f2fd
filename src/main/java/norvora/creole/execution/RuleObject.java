package norvora.creole.execution;

import norvora.creole.ruleitem.RuleClass;
import norvora.creole.value.Message;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * <p>
 * Represents an <em>object</em> within a <em>world</em> (as defined by a
 * {@link RuleSet}). User-defined rule classes define the attributes that make
 * up a rule object. A rule object is associated with a {@link UniqueID}.
 * </p>
 * <p>
 * A rule object is composed of a finite set of {@link AttributeValue}s.
 * Conceptually the rule object will be one of several record type structures in
 * an overall hierarchy called a {@link RuleSet}, which uses the underlying
 * {@link RuleClass}s to define the allowable structure. <b>This means that two
 * {@link RuleObject}s of the same {@link RuleClass} type MAY NOT have the same
 * attributes within a session. The attribute set of a {@link RuleObject} MUST
 * contain only those in its associated {@link RuleClass}s.</b><br>
 * A rule object is responsible for populating itself from the physical storage
 * containing object definitions and creating {@link AttributeValue}s as
 * appropriate. Subsequently, it is responsible for saving the {@link ULOCase}
 * data row fields that change. *
 * </p>
 *
 * <p>
 * Version definition: <br>
 * A rule object can have several versions, identified by its UniqueID, within
 * the system. A version comes into existence when a new version is
 * created. Once created it is immutable. <br>
 * </p>
 *
 * <p>
 * Rule definition chaining: <br>
 * To support versioned rules, which allows developers to define
 * their own rules in a pre-defined product, we have added rule classes and rule
 * set chaining to the engine. This allows a directed acyclic graph of
 * dependencies to be created between versioned rule sets. *
 * </p>
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public interface RuleObject {

  /**
   * Retrieves the human readable description for this {@link RuleObject}. All
   * {@link RuleObject}s have descriptions.
   *
   * @return The {@link AttributeValue} representing the
   *         {@link RuleObject#description()} attribute. The value of the
   *         {@link AttributeValue} is a {@link Message}.
   */

  public abstract AttributeValue<? extends Message> description();

  /**
   * Retrieves the value of the {@link AttributeValue} associated with the
   * specified rule attribute reference (rule attribute name or alias).
   *
   * @param ruleAttributeAliasOrName
   *          The {@link RuleAttribute} alias or name for the required
   *          {@link AttributeValue}.
   *
   * @return The value of the attribute.
   *
   */
  public abstract AttributeValue getAttributeValue(
    String ruleAttributeAliasOrName);

  /**
   * Retrieves the rule class definition represented by this rule object.
   * <p>
   * This rule class will be the lowest available {@link RuleClass} in the 
   * {@link RuleClass} hierarchy.
   * </p>
   *
   * @return The lowest available rule class in the rule class hierarchy for
   * this rule object.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public abstract RuleClass getRuleClass();

  /**
   * Retrieves the identifier that uniquely identifies the {@link RuleObject}.
   * This identifier is generated when the {@link RuleObject} is created.
   *
   * @return the unique id
   *
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public abstract Long id();

  /**
   * Indicates if this {@link RuleObject} is an <em>external</em> object.
   * <p>
   * External {@link RuleObject}s exist within <em>foreign</em> and
   * <em>remote</em> {@link Session}s and can only be accessed via
   * {@link RuleObject}s within the current {@link Session}.
   * </p>
   *
   * @return {@code true} if this {@link RuleObject} is an external object,
   *         {@code false} otherwise.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public abstract boolean isExternal();

  /**
   * Removes this rule object from its {@link Session}.
   * <p>
   * The rule object can no longer be used after this call has returned.
   * Attempting to do so will result in an {@link AppRuntimeException} being
   * thrown.
   * </p>
   * <p>
   * A removed rule object can no longer be retrieved, sought, etc.
   * </p>
   *
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public abstract void remove();

}
