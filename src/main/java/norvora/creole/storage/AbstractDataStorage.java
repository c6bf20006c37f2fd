/*
 * Searches stored rule objects by filtering a full read rather than querying for matches.
 * searchExternal reads every object of the sought rule class through readAllExternal, which a
 * subclass must supply. It keeps each object whose named attribute has an internal value equal to
 * the match value. The factory passed to the constructor is only held and handed back.
 */
package norvora.creole.storage;

import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.RuleObjectSearchCriteria;
import norvora.creole.execution.SingleAttributeMatch;
import norvora.creole.execution.session.RuleObjectFactory;
import norvora.creole.execution.session.Session;
import norvora.creole.expression.Equals;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class AbstractDataStorage implements DataStorage {
  
  private final RuleObjectFactory ruleObjectFactory;

  
  public AbstractDataStorage(RuleObjectFactory ruleObjectFactory) {
    this.ruleObjectFactory = ruleObjectFactory;
  }

  
  @Override
  public RuleObjectFactory ruleObjectFactory() {
    return ruleObjectFactory;
  }

  @Override
  public List<? extends RuleObject> searchExternal(
      Session session,
      RuleObjectSearchCriteria searchCriteria) {
    
    // The cast means only SingleAttributeMatch criteria are supported; any other
    // RuleObjectSearchCriteria type fails here with a ClassCastException before anything is read.
    SingleAttributeMatch singleAttributeMatch
    = (SingleAttributeMatch)searchCriteria;
    List<RuleObject> result = new ArrayList<RuleObject>();
    // Results keep the order returned by readAllExternal; if nothing matches, an empty list comes
    // back rather than null.
    for (RuleObject ruleObject
        : readAllExternal(session, singleAttributeMatch.ruleClass())) {
      InternalAttributeValue<?> attributeValue =
          (InternalAttributeValue<?>)ruleObject.getAttributeValue(
              singleAttributeMatch.ruleAttributeName());
      // The comparison uses the attribute's internal value, not the wrapper, so objects whose
      // attribute values are 1, 2 and 1 give the first and third objects for a match value of 1.
      Object retrievedValue = attributeValue.internalValue();
      if (Equals.calculate(retrievedValue, singleAttributeMatch.value())) {
        result.add(ruleObject);
      }
    }
    return result;
  }

}
