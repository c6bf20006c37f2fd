/*
 * Holds the id of one external rule object and its attribute values in a map keyed by each value's
 * definition. InMemoryDataStorage creates one per external rule object with a new id. Adding,
 * looking up and removing values all use that key, and the manager reports itself as not
 * persistable.
 */
package norvora.creole.storage.inmemory;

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
 * In-memory {@linkplain InternalRuleObject.RuleObjectStorageManager}
 * implementation which keeps a rule object's attribute values in a map keyed
 * by rule attribute.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleObjectStorageManagerImpl implements
  InternalRuleObject.RuleObjectStorageManager {

  private final long ruleObjectID;

  /**
   * Keyed by the value's definition. Adding a second value with the same definition replaces the
   * first.
   */
  private Map<RuleAttribute, InternalAttributeValue<?>> attributeValuesMap =
    new HashMap<RuleAttribute, InternalAttributeValue<?>>();

  public RuleObjectStorageManagerImpl(final long ruleObjectID) {

    this.ruleObjectID = ruleObjectID;
  }

  @Override
  public void addAttributeValue(final InternalAttributeValue<?> attributeValue) {

    // Lookups and removals find this entry only when they pass a RuleAttribute equal to this
    // definition.
    this.attributeValuesMap.put(attributeValue.definition(), attributeValue);
  }

  @Override
  public InternalAttributeValue<?> getAttributeValue(
      final RuleAttribute attribute) {

    // Returns null when no value is stored for the attribute.
    return this.attributeValuesMap.get(attribute);
  }

  @Override
  public Collection<? extends InternalAttributeValue<?>> getAttributeValues() {

    // The view reflects later adds and removals, and its iteration order is whatever order the
    // HashMap gives.
    return Collections.unmodifiableCollection(this.attributeValuesMap.values());
  }

  @Override
  public long getID() {

    return this.ruleObjectID;
  }

  @Override
  public boolean isPersistable() {

    return false;
  }

  @Override
  public InternalAttributeValue<?> removeAttributeValue(
      final RuleAttribute ruleAttribute) {

    // Returns the removed value, or null if the attribute had no value stored.
    return this.attributeValuesMap.remove(ruleAttribute);
  }

  /**
   * The attribute values are left in the map; nothing is cleared when the object is removed.
   */
  @Override
  public void ruleObjectRemoved(final InternalRuleObject ruleObject) {

    // NO OP

  }
}
