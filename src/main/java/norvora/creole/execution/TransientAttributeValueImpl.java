package norvora.creole.execution;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collections;
import java.util.Set;

/**
 * An attribute value storage manager for attribute values whose storage
 * records only need to exist for the duration of the current session. It
 * stores no dependency information.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class TransientAttributeValueImpl implements InternalAttributeValue.AttributeValueStorageManager {

  /** The rule object where the associated attribute value is located. */
  private InternalRuleObject owningRuleObject;

  /** {@inheritDoc} */
  @Override
  public InternalRuleObject getOwningRuleObject() {

    // Null until setOwningRuleObject is called.
    return owningRuleObject;

  }

  /**
   * No dependent details are stored, so this is always empty.
   *
   * @return an empty set.
   */
  @Override
  public Set<StoredAttributeValueDependency> getStoredDependentDetails(
    final InternalAttributeValue<?> attributeValue) {

    // Every dependency getter ignores its argument and returns the shared immutable empty set.
    // Callers must not add to the result, and no dependency recorded elsewhere is ever reported
    // from here.
    return Collections.emptySet();

  }

  /**
   * Obtain the attribute values dependent on this rule attribute value.
   *
   * @return an empty read-only set.
   */
  @Override
  public Set<InternalAttributeValue<?>> getStoredDependents(final InternalAttributeValue<?> dependent) {

    return Collections.emptySet();

  }

  /**
   * Obtain the set of proxy objects for the precedent attribute values for
   * this attribute value.
   *
   * @return an empty set.
   */
  @Override
  public Set<StoredAttributeValueDependency> getStoredPrecedentDetails(
    final InternalAttributeValue<?> dependentAttributeValue) {

    return Collections.emptySet();

  }

  /**
   * Obtain dependent details for search Criteria.
   *
   * @return an empty set.
   */
  @Override
  public Set<StoredSearchDependency> getStoredSearchDependencies(
    final InternalAttributeValue<?> attributeValue) {

    return Collections.emptySet();

  }

  /**
   * Sets the rule object where the associated attribute value is located.
   */
  public void setOwningRuleObject(final InternalRuleObject ruleObject) {

    this.owningRuleObject = ruleObject;

  }

}
