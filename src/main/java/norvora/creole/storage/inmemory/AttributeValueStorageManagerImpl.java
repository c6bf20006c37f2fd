/*
 * Answers an attribute value's dependency queries by passing them to the InMemoryDataStorage it
 * was built with, which scans the storage cache of the value's session on every call. The
 * dependent set is not kept separately: it is rebuilt from the dependency details each time. The
 * owning rule object is only held so that callers can read it back.
 */
package norvora.creole.storage.inmemory;

import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.StoredAttributeValueDependency;
import norvora.creole.execution.StoredSearchDependency;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.HashSet;
import java.util.Set;

/**
 * {@linkplain InternalAttributeValue.AttributeValueStorageManager}
 * implementation which looks up dependency details in an
 * {@link InMemoryDataStorage}.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class AttributeValueStorageManagerImpl implements
  InternalAttributeValue.AttributeValueStorageManager {

  private final InternalRuleObject owningRuleObject;
  private final InMemoryDataStorage inMemoryDataStorage;

  AttributeValueStorageManagerImpl(
      InMemoryDataStorage inMemoryDataStorage,
      InternalRuleObject owningRuleObject) {

    this.inMemoryDataStorage = inMemoryDataStorage;
    this.owningRuleObject = owningRuleObject;
  }

  @Override
  public InternalRuleObject getOwningRuleObject() {
    return this.owningRuleObject;
  }

  @Override
  public Set<StoredAttributeValueDependency> getStoredDependentDetails(
      final InternalAttributeValue<?> attributeValue) {

    // Returns the details whose precedent is this value, which are the links where other values
    // depend on it.
    return this.inMemoryDataStorage.getDependentDetails(attributeValue);
  }

  @Override
  public Set<InternalAttributeValue<?>> getStoredDependents(
      final InternalAttributeValue<?> attributeValue) {

    final Set<StoredAttributeValueDependency> storedDependentDetails =
      getStoredDependentDetails(attributeValue);

    // If several details name the same dependent, the set holds that dependent once, so the result
    // can be smaller than the detail set it was sized from.
    final Set<InternalAttributeValue<?>> storedDependents =
      new HashSet<InternalAttributeValue<?>>(storedDependentDetails
        .size());

    for (final StoredAttributeValueDependency storedAttributeValueDependency : storedDependentDetails) {
      storedDependents.add(storedAttributeValueDependency.getDependent());
    }

    return storedDependents;
  }

  @Override
  public Set<StoredAttributeValueDependency> getStoredPrecedentDetails(
      final InternalAttributeValue<?> attributeValue) {

    // The reverse of getStoredDependentDetails: this returns the details whose dependent is this
    // value, which are the links naming the values it depends on.
    return this.inMemoryDataStorage.getPrecedentDetails(attributeValue);
  }

  @Override
  public Set<StoredSearchDependency> getStoredSearchDependencies(
      InternalAttributeValue<?> attributeValue) {

    // Returns a fresh set of the search dependencies whose dependent is this value; an empty set
    // means none are recorded for its session.
    return this.inMemoryDataStorage.getSearchDependencies(attributeValue);
  }
}
