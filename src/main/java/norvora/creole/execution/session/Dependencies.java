package norvora.creole.execution.session;

import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.SearchCriteria;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Records what one attribute value's calculation read. Each getter returns the live collection,
 * not a copy, so changes made through it change this object.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class Dependencies {
  /* The attribute values on which this AttributeValue is calculated */
  private final Set<InternalAttributeValue<?>> precedents = new UsuallyEmptySet<>();
  
  /* The created rule objects on which this AttributeValue is calculated */
  private final Set<InternalRuleObject> createdRuleObjects = new UsuallyEmptySet<>();
  
  /* The read all dependencies on which this AttributeValue is calculated */
  private final Map<RuleClass, List<? extends InternalRuleObject>> readAllDependencies = new UsuallyEmptyMap<>();
  
  /* The search dependencies on which this AttributeValue is calculated */
  private final Map<SearchCriteria, List<? extends InternalRuleObject>> searchDependencies = new UsuallyEmptyMap<>();
  
  public Set<InternalRuleObject> createdRuleObjects() {
    return createdRuleObjects;
  }
  
  public Set<InternalAttributeValue<?>> precedents() {
    return precedents;
  }
  
  public Map<RuleClass, List<? extends InternalRuleObject>> readAllDependencies() {
    return readAllDependencies;
  }
  
  public Map<SearchCriteria, List<? extends InternalRuleObject>> searchDependencies() {
    return searchDependencies;
  }
}
