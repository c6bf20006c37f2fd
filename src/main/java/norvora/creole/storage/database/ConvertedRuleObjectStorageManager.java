package norvora.creole.storage.database;

import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A storage manager for a {@link InternalRuleObject} that keeps the
 * {@link AttributeValue}s in memory for as long as the manager itself lives.
 * It is never persistable.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class ConvertedRuleObjectStorageManager implements
  InternalRuleObject.RuleObjectStorageManager {

  /**
   * Convertable {@link RuleObject}s are never persistable.
   */
  @Override
  public boolean isPersistable() {
    // The answer never depends on which attribute values are held, so nothing stored here is ever
    // persisted.
    return false;
  }

  /** The mapping used for storing the {@link AttributeValue}s. */
  private Map<RuleAttribute, InternalAttributeValue<?>> attributeValuesMap;

  /** The unique ID which is managed for this location. */
  private final long id;

  /**
   * Constructs an instance of {@link ConvertedRuleObjectStorageManager} with
   * the given rule object ID.
   */
  ConvertedRuleObjectStorageManager(final long ruleObjectID) {
    attributeValuesMap = new HashMap<>();
    id = ruleObjectID;
  }

  @Override
  public void
    addAttributeValue(final InternalAttributeValue<?> attributeValue) {
    if (attributeValuesMap == null) {
      attributeValuesMap = new HashMap<>();
    }
    // Values are keyed by their attribute definition, so adding a second value for the same
    // attribute replaces the first.
    attributeValuesMap.put(attributeValue.definition(), attributeValue);
  }

  @Override
  public InternalAttributeValue<?> getAttributeValue(
    final RuleAttribute attribute) {
    // Returns null when no value has been added for the attribute, or when it has been removed.
    return attributeValuesMap.get(attribute);
  }

  @Override
  public Collection<? extends InternalAttributeValue<?>>
    getAttributeValues() {
    // This is a read-only view backed by the map. Later adds and removes show through it, but
    // callers cannot change the map through it.
    return Collections.unmodifiableCollection(attributeValuesMap.values());
  }

  @Override
  public long getID() {
    return id;
  }

  @Override
  public InternalAttributeValue<?> removeAttributeValue(
    final RuleAttribute ruleAttribute) {
    return attributeValuesMap.remove(ruleAttribute);
  }

  @Override
  public void ruleObjectRemoved(final InternalRuleObject ruleObject) {
    // Do nothing.
  }

}
