package norvora.creole.storage.database;

import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.RuleObjectSearchCriteria;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.Session;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.List;

/**
 * Interface for converters between CREOLE {@link RuleObject}s and their
 * counterpart representations.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface RuleObjectConverter {

  /**
   * Retrieves all instances of a given rule class and returns them as
   * {@link RuleObject}s.
   * 
   * @param session the session within which to transact with the converter
   * @param ruleClass the rule class of the records to retrieve
   * @return the list of counterpart {@link RuleObject}s
   * @throws AppException if any applications level exception is generated
   * @throws InformationalException thrown with informational messages to
   * return to the user interface.
   */
  public List<RuleObject> convert(Session session, RuleClass ruleClass)
      throws AppException, InformationalException;

  /**
   * Returns a list of {@link RuleObject}s that match the {@link RuleObjectSearchCriteria} as
   * counterpart objects.
   * 
   * @param session the session within which to transact with the converter
   * @param searchCriteria the criteria that the rule objects must match
   * @return the list of counterpart {@link RuleObject}s that match
   * @throws AppException if any applications level exception is generated
   * @throws InformationalException thrown with informational messages to
   * return to the user interface.
   */
  public List<RuleObject> convert(Session session, RuleObjectSearchCriteria searchCriteria) 
      throws AppException, InformationalException;

  /**
   * Create a new attribute value storage manager for the specified rule object
   * and attribute value
   * 
   * @param session the session in which to transact requests to the converter
   * @param ruleObject the rule object counterpart
   * @param attribute the attribute value
   * @param convertedDataStorage the converted rule object data storage from
   * which the attribute value data can be obtained.
   * @return an attribute value storage manager implementation.
   */
  public InternalAttributeValue.AttributeValueStorageManager newAttributeValueStorageManager(
      InternalSession session, InternalRuleObject ruleObject,
      InternalAttributeValue<?> attribute, ConvertedRuleObjectDataStorage convertedDataStorage);

  /**
   * Create a new rule object storage manager for the supplied rule object instance.
   * 
   * @param session the session within which to transact with the converter
   * @param ruleObject the rule object that is bound to the manager
   * @param convertedDataStorage the converted rule object data storage from
   * which the rule object data can be obtained.
   * @return a rule object storage manager implementation.
   */
  public InternalRuleObject.RuleObjectStorageManager newRuleObjectStorageManager(
      InternalSession session, InternalRuleObject ruleObject, ConvertedRuleObjectDataStorage convertedDataStorage);

  /**
   * Get the rule class names handled by the converter.
   * 
   * @return the rule class qualified names handled by this converter
   */
  public Collection<? extends String> getMappedRuleClassNames();
}
