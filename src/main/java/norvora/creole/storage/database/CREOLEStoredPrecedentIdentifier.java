/*
 * Finds what a stored attribute value depends on by walking its precedent graph depth-first from
 * the dependent value. Stored precedents end the walk. Non-stored ones are pushed and explored, so
 * their read-all, search and rule set dependencies also count. Read-all and search dependencies
 * become precedents only for rule classes without a rule object converter. Rule set precedents are
 * either added one by one or, by default, gathered into a sorted set and replaced by a single rule
 * set group precedent. Which path is taken depends on the
 * norvora.dependency.disable.ruleset.grouping property, read in two places that must agree.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.CREOLEPrecedentIdentifier;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.SearchCriteria;
import norvora.creole.execution.SingleAttributeMatch;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.dependency.codetable.impl.PRECEDENT_TYPEEntry;
import norvora.dependency.impl.Precedent;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
final class CREOLEStoredPrecedentIdentifier
implements CREOLEPrecedentIdentifier{
  
  
  @Inject
  private DatabaseDataStorage.RuleClassConverterMapper
  ruleClassConverterMapper;
  
  
  
  @Inject
  private
  CREOLEStoredPrecedentIdentifier() {
    
  }
  
  
  
  
  @Override
  public Set<Precedent> identifyPrecedents(AttributeValue<?>
      dependentAttributeValue) throws AppException, InformationalException {
    Set<Precedent> newPrecedents = new HashSet<Precedent>();
    // A TreeSet iterates in sorted order whatever order the walk visits rule sets, so the same
    // rule sets always form the same group contents. This requires Precedent to be comparable.
    Set<Precedent> ruleSetPrecedents = new TreeSet<Precedent>();
    
    
    // Values reachable by several paths, or through a cycle, are processed only once.
    Set<InternalAttributeValue<?>> visitedPrecedents
    = new HashSet<InternalAttributeValue<?>>();
    
    
    Stack<InternalAttributeValue<?>> stack
    = new Stack<InternalAttributeValue<?>>();
    // The starting value is cast, so it must be an InternalAttributeValue. It is itself visited,
    // so its own read-all, search and rule set dependencies are included.
    stack.push(
        (InternalAttributeValue<?>)dependentAttributeValue);
    InternalAttributeValue<?> currentAttributeValue = null;
    
    
    while (!stack.empty()) {
      currentAttributeValue = stack.pop();
      // add returns false for a value already seen. If A has precedents B and C, and both have
      // non-stored precedent D, then D is pushed twice but processed once.
      if (visitedPrecedents.add(currentAttributeValue)) {
        visitReadAllDependencies(
            currentAttributeValue,
            newPrecedents);
        visitReadAllMatchDependencies(
            currentAttributeValue,
            newPrecedents);
        visitRuleSetDefinitionDependencies(
            currentAttributeValue,
            newPrecedents,
            ruleSetPrecedents);
        for (InternalAttributeValue<?> nextAttributeValue
            : currentAttributeValue.getPrecedents()) {
          
          
          
          // non-stored precedents are traversed further; stored ones end the walk
          if (!DatabaseDataStorage.isStored(nextAttributeValue)) {
            
            stack.push(nextAttributeValue);
            continue;
          }
          
          
          // The stored value's own precedents are not followed, because it carries its own
          // recorded dependencies.
          final Precedent precedent =
              DatabaseDataStorage.getStoredAttributeValuePrecedent(
                  nextAttributeValue);
          newPrecedents.add(precedent);
        }
      }
    }
    
    // When grouping is on, the group always has at least one member, because every visited value,
    // including the starting one, adds its owning rule set's precedent.
    if (!Configuration.getBooleanProperty(
        "norvora.dependency.disable.ruleset.grouping")) {
      createRuleSetGroupPrecedent(newPrecedents, ruleSetPrecedents);
    }
    return newPrecedents;
  }
  
  
  private void createRuleSetGroupPrecedent(Set<Precedent> newPrecedents,
      Set<Precedent> ruleSetPrecedents)
  throws AppException, InformationalException {
    // An existing group with the same rule set members is reused; otherwise a new group is
    // inserted and its returned ID is used.
    RuleSetGroup cachedGroup =
        RuleSetGroupHelper.getCachedGroup(ruleSetPrecedents);
    Long groupID;
    if (cachedGroup == null) {
      
      groupID = RuleSetGroupHelper.insertNewRuleSetGroup(ruleSetPrecedents);
    } else {
      
      groupID = cachedGroup.getGroupID();
    }
    // The precedent key is the group ID as text, so group 42 gives a CREOLE_RULE_SET_GROUP
    // precedent with key "42".
    Precedent ruleSetGroup = new Precedent(
        PRECEDENT_TYPEEntry.CREOLE_RULE_SET_GROUP, String.valueOf(groupID));
    newPrecedents.add(ruleSetGroup);
  }
  
  
  /**
   * Adds a read-all precedent for each rule class this value read all instances of, skipping
   * classes that have a rule object converter.
   */
  private void visitReadAllDependencies(
      InternalAttributeValue<?> currentPrecedent,
      Set<Precedent> newPrecedents) {
    
    Map<? extends RuleClass, ? extends List<? extends InternalRuleObject>>
    readAllDependencies = currentPrecedent.getReadAllDependencies();
    
    
    for (Map.Entry<? extends RuleClass, ? extends
        List<? extends InternalRuleObject>> readAllDependency
        : readAllDependencies.entrySet()) {
      
      RuleClass soughtRuleClass = readAllDependency.getKey();
      
      RuleObjectConverter ruleObjectConverter =
          ruleClassConverterMapper.getRuleObjectConverter(soughtRuleClass);
      
      
      
      
      
      
      
      // A class with a converter contributes no read-all precedent at all, so changes to its
      // objects do not reach this value through that path.
      if (ruleObjectConverter == null) {
        
        
        Precedent precedent = DatabaseDataStorage.getReadAllPrecedent(
            soughtRuleClass);
        newPrecedents.add(precedent);
      }
    }
  }
  
  
  /**
   * Adds a read-all-match precedent for each search this value performed, again only for rule
   * classes without a converter.
   */
  private void visitReadAllMatchDependencies(
      InternalAttributeValue<?> currentPrecedent,
      Set<Precedent> newPrecedents) {
    
    Map<? extends SearchCriteria,
    ? extends List<? extends InternalRuleObject>> searchDependencies =
    currentPrecedent.getSearchDependencies();
    
    
    for (Map.Entry<? extends SearchCriteria,
        ? extends List<? extends InternalRuleObject>> searchDependency
        : searchDependencies.entrySet()) {
      
      SearchCriteria searchCriteria = searchDependency.getKey();
      
      RuleClass soughtRuleClass = searchCriteria.soughtRuleClass();
      
      RuleObjectConverter ruleObjectConverter =
          ruleClassConverterMapper.getRuleObjectConverter(soughtRuleClass);
      
      
      
      
      if (ruleObjectConverter == null) {
        
        
        // Each search is reduced to its class, attribute name and value. This is the same
        // SingleAttributeMatch form that AbstractDataStorage.searchExternal accepts.
        SingleAttributeMatch singleAttributeMatch =
            new SingleAttributeMatch(
                searchCriteria.soughtRuleClass(),
                searchCriteria.matchingAttributeName(),
                searchCriteria.matchingValue());
        Precedent precedent =
            DatabaseDataStorage.getReadAllMatchPrecedent(
                singleAttributeMatch);
        newPrecedents.add(precedent);
      }
    }
    
    
  }
  
  
  /**
   * Records the precedent for the rule set owning this value's definition. Which set it goes into
   * depends on the grouping property.
   */
  private void visitRuleSetDefinitionDependencies(
      InternalAttributeValue<?> currentPrecedent,
      Set<Precedent> newPrecedents,
      Set<Precedent> ruleSetPrecedents) {
    
    // This dereferences the definition and its owning rule set, so every visited value must have
    // both.
    RuleSet ruleSet =
        currentPrecedent.definition().owningRuleSet();
    
    Precedent precedent =
        RuleSetDefinitionsPrecedentHandler.fromRuleSetName(ruleSet.name());
    
    // with grouping disabled each rule set is a precedent of its own
    if (Configuration.getBooleanProperty(
        "norvora.dependency.disable.ruleset.grouping")) {
      
      
      newPrecedents.add(precedent);
    } else {
      
      
      
      
      
      
      ruleSetPrecedents.add(precedent);
    }
  }
}
