/*
 * Keeps a rule object's attribute values in memory, keyed by each value's attribute definition,
 * and reports itself as not persistable. Values are added, looked up and removed by attribute, and
 * the ID is fixed when the manager is built.
 */
package norvora.creole.storage.transients;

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
 * Map based, non-persistable storage of the attribute values of a rule
 * object.
 */

@AccessLevel(AccessLevelType.RESTRICTED)
final class TransientRuleObjectStorageManager
  implements
    InternalRuleObject.RuleObjectStorageManager {

  /**
   * Not final, since addAttributeValue rebuilds it when it is null.
   */
  private Map<RuleAttribute, InternalAttributeValue<?>> attributeValuesMap =
    new HashMap<RuleAttribute, InternalAttributeValue<?>>();

  private final long id;

  TransientRuleObjectStorageManager(
    long ruleObjectID) {

    id = ruleObjectID;
  }

  public void addAttributeValue(
    InternalAttributeValue<?> attributeValue) {

    if (attributeValuesMap == null) {
      attributeValuesMap = new HashMap<RuleAttribute, InternalAttributeValue<?>>();
    }
    // Keyed by definition(), so adding a second value for the same attribute replaces the first.
    attributeValuesMap.put(attributeValue.definition(), attributeValue);
  }

  public InternalAttributeValue<?> getAttributeValue(
    RuleAttribute attribute) {

    // Returns null when no value is stored for the attribute.
    return attributeValuesMap.get(attribute);
  }

  public Collection<? extends InternalAttributeValue<?>> getAttributeValues() {

    // Read-only live view: later adds and removals show through it, but callers cannot change the
    // map with it.
    return Collections.unmodifiableCollection(attributeValuesMap.values());
  }

  public long getID() {

    return id;
  }

  public boolean isPersistable() {

    return false;
  }

  public InternalAttributeValue<?> removeAttributeValue(
    RuleAttribute ruleAttribute) {

    return attributeValuesMap.remove(ruleAttribute);
  }

  public void ruleObjectRemoved(
    InternalRuleObject ruleObject) {

  }

}
