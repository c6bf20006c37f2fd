/*
 * Storage manager for an attribute value that keeps only the rule object owning it. Every
 * dependency query, whether for dependents, precedents or search dependencies, answers with an
 * empty set for any argument, so no dependency information is held or reported.
 */
package norvora.creole.storage.transients;

import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.StoredAttributeValueDependency;
import norvora.creole.execution.StoredSearchDependency;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collections;
import java.util.Set;

@AccessLevel(AccessLevelType.RESTRICTED)
final class TransientAttributeValueStorageManager

  implements InternalAttributeValue.AttributeValueStorageManager {

  /**
   * Set once at construction and returned unchanged by getOwningRuleObject.
   */
  private final InternalRuleObject owningRuleObject;

  public TransientAttributeValueStorageManager(
    InternalRuleObject owningRuleObject) {

    this.owningRuleObject = owningRuleObject;
  }

  public InternalRuleObject getOwningRuleObject() {

    return owningRuleObject;
  }

  public Set<StoredAttributeValueDependency> getStoredDependentDetails(
    InternalAttributeValue<?> attributeValue) {

    // Collections.emptySet is immutable and shared, so callers must not add to the returned set;
    // the same holds for the other queries below.
    return Collections.emptySet();
  }

  public Set<InternalAttributeValue<?>> getStoredDependents(
    InternalAttributeValue<?> attributeValue) {

    return Collections.emptySet();
  }

  public Set<StoredAttributeValueDependency> getStoredPrecedentDetails(
    InternalAttributeValue<?> attributeValue) {

    return Collections.emptySet();
  }

  public Set<StoredSearchDependency> getStoredSearchDependencies(
    InternalAttributeValue<?> attributeValue) {

    return Collections.emptySet();
  }

}
