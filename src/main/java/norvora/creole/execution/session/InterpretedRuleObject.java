/*
 * A rule object that receives its initialized attribute values as positional arguments at
 * creation. initializeNew assigns the arguments before the base initialization runs, so they are
 * already in place if that initialization calls back into specifyInitializedAttributeValues. That
 * method checks the count, specifies each value by attribute name, and then drops the arguments.
 */
package norvora.creole.execution.session;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.RuleObjectBase;
import norvora.creole.message.impl.INTERPRETEDRULEOBJECTExceptionCreator;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * Rule object whose initialized attributes are specified from the
 * initialization argument values given on creation.
 * 
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class InterpretedRuleObject extends RuleObjectBase implements RuleObject {
  
  /**
   * Holds the arguments only between initializeNew and specifyInitializedAttributeValues. It is
   * null afterwards, so the values can be specified at most once per initializeNew.
   */
  private Object[] initializationArgumentValues;
  
  public void initializeNew(final InternalSession session,
      final RuleClass ruleClass, final Object... initializationArgumentValues) {
    this.initializationArgumentValues = initializationArgumentValues;
    super.initializeNew(session, ruleClass);
  }
  
  @Override
  protected void specifyInitializedAttributeValues() {
    
    final RuleClass ruleClass = getRuleClass();
    
    final List<RuleAttribute> initializedAttributes = ruleClass.getInitializedAttributes();
    
    // The argument count must equal the number of initialized attributes. For example, a class
    // with 3 initialized attributes created with 2 arguments throws, naming the class and both
    // counts, before any value is specified.
    if (initializedAttributes.size() != initializationArgumentValues.length) {
      final AppException appException = INTERPRETEDRULEOBJECTExceptionCreator.RULES_CLASS_MUST_BE_INITIALIZED_WITH_THE_CORRECT_NUMBER_OF_ATTRIBUTE_VALUES(
          ruleClass.name(), Integer.valueOf(initializedAttributes.size()),
          Integer.valueOf(initializationArgumentValues.length));
      throw new AppRuntimeException(appException);
    }
    
    // The i-th argument goes to the i-th entry of getInitializedAttributes, so the argument order
    // must follow that list.
    for (int i = 0; i < initializationArgumentValues.length; i++) {
      final RuleAttribute initializedAttribute = initializedAttributes.get(i);
      final Object initializationArgumentValue = initializationArgumentValues[i];
      specifyInitializedAttributeValue(initializedAttribute.name(),
          initializationArgumentValue);
    }
    
    // The argument values are no longer needed.
    initializationArgumentValues = null;
  }
}
