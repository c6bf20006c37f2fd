package norvora.creole.execution;

import norvora.creole.execution.session.Session;
import norvora.creole.message.impl.EVALUATIONCONTEXTExceptionCreator;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Implements the context used in evaluation of a rule. The context consists of:
 * <ul>
 * <li>The current session
 * <li>The owning {@link RuleObject}
 * <li>The current values of the aliases that have been defined during the
 * execution of a rule.
 * </ul>
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class EvaluationContext<RULE_OBJECT extends RuleObject> {

  /**
   * The current, calculated values of the list items.
   */
  private final Map<String, Object> currentItems;

  /**
   * A calculated hashCode. This is calculated lazily. As long as any change to
   * the context results in a new instance of the context, this value persists
   * throughout the lifetime of a context instance.
   */
  private Integer hashCode;

  /**
   * The {@link RuleObject} that owns the rule being calculated.
   */
  private final RULE_OBJECT owningRuleObject;

  /**
   * The session used to retrieve {@link RuleObject}s.
   */
  private final Session session;

  /**
   * Creates a context for evaluation of one or more list item expressions as
   * part of a larger expression.
   *
   * @param evaluationContext
   *          The original evaluation context used.
   * @param listItem
   *          The value of the list item.
   * @param listItemAlias
   *          The alias given to the list item.
   */
  public EvaluationContext(
    final EvaluationContext<? extends RULE_OBJECT> evaluationContext,
    final Object listItem, final String listItemAlias) {

    this.owningRuleObject = evaluationContext.owningRuleObject;
    this.session = evaluationContext.session;
    // The parent's aliases are copied so that adding this alias leaves the parent context
    // untouched. The cached hashCode relies on no context's map changing after construction.
    this.currentItems = new HashMap<String, Object>(
      evaluationContext.currentItems);
    // An alias already bound in the parent is shadowed only in this context; the parent keeps its
    // own value.
    this.currentItems.put(listItemAlias, listItem);
  }

  /**
   * Creates a context with the given owning {@link RuleObject}.
   *
   * @param session
   *          The session to use to retrieve/search/etc for other
   *          {@link RuleObject}s during the evaluation process.
   * @param owningRuleObject
   *          The owning {@link RuleObject}.
   */
  public EvaluationContext(final Session session,
    final RULE_OBJECT owningRuleObject) {

    this.owningRuleObject = owningRuleObject;
    this.session = session;
    this.currentItems = new HashMap<String, Object>();
  }

  /**
   * Retrieves the current value associated with the list item alias.
   *
   * @param alias
   *          The alias name.
   *
   * @return The current value of the item associated with the alias.
   */
  public Object current(final String alias) {

    // containsKey separates an alias bound to null from an alias never bound; get alone would
    // return null for both.
    if (!this.currentItems.containsKey(alias)) {
      throw new AppRuntimeException(
        EVALUATIONCONTEXTExceptionCreator.LIST_ITEM_ALIAS_NOT_FOUND(alias));
    }

    return this.currentItems.get(alias);
  }

  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {

      return true;
    } else if (obj instanceof EvaluationContext) {
      final EvaluationContext<?> other = (EvaluationContext<?>) obj;

      // Session, owning rule object and alias map must all match. hashCode combines the same
      // three, so equal contexts hash alike.
      return other.session.equals(this.session)
        && other.owningRuleObject.equals(this.owningRuleObject)
        && other.currentItems.equals(this.currentItems);
    } else {

      return false;
    }
  }

  @Override
  public int hashCode() {

    // Computed once, on first use. Any field mutated after that would leave a stale hash in
    // hash-based collections.
    if (this.hashCode == null) {
      // int addition may overflow and wrap, which does no harm to a hash value.
      this.hashCode = this.session.hashCode() + this.owningRuleObject.hashCode()
        + this.currentItems.hashCode();
    }

    return this.hashCode;
  }

  /**
   * @return the owningRuleObject
   */
  public RULE_OBJECT owningRuleObject() {

    return this.owningRuleObject;
  }

  /**
   * @return the session
   */
  public Session session() {

    return this.session;
  }

}
