/*
 * Storage manager for attribute values that reports the owning rule object and nothing else. Every
 * dependency query returns Collections.emptySet(), which is immutable, so callers see no stored
 * dependents, precedents or search dependencies and must not add to the returned sets.
 */
package norvora.creole.storage.database;

import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.StoredAttributeValueDependency;
import norvora.creole.execution.StoredSearchDependency;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collections;
import java.util.Set;

@AccessLevel(AccessLevelType.INTERNAL)
public class ConvertedAttributeValueStorageManager implements InternalAttributeValue.AttributeValueStorageManager {
  
  
  private final InternalRuleObject owningRuleObject;
  
  
  /**
   * The owning rule object is held as given and returned unchanged by getOwningRuleObject.
   */
  public ConvertedAttributeValueStorageManager(InternalRuleObject owningRuleObject) {
    this.owningRuleObject = owningRuleObject;
  }
  
  @Override
  public InternalRuleObject getOwningRuleObject() {
    return owningRuleObject;
  }
  
  /**
   * The attributeValue argument is ignored here and in the other queries, so every value under
   * this manager gets the same empty answer.
   */
  @Override
  public Set<StoredAttributeValueDependency> getStoredDependentDetails(InternalAttributeValue<?> attributeValue) {
    
    return Collections.emptySet();
  }
  
  @Override
  public Set<InternalAttributeValue<?>> getStoredDependents(InternalAttributeValue<?> attributeValue) {
    
    return Collections.emptySet();
  }
  
  @Override
  public Set<StoredAttributeValueDependency> getStoredPrecedentDetails(InternalAttributeValue<?> attributeValue) {
    
    return Collections.emptySet();
  }
  
  @Override
  public Set<StoredSearchDependency> getStoredSearchDependencies(InternalAttributeValue<?> attributeValue) {
    
    return Collections.emptySet();
  }
}
