/*
 * Declares the storage contract used by the rule engine. Through it the engine creates instance
 * records for attribute availabilities, picks attribute values that need initial calculation or
 * must be outdated, and reads and searches rule objects. It also supplies per-object and per-value
 * storage managers and a session listener registrar. Rule structure changes and classes becoming
 * abstract are handed to it so it can remove affected records. AbstractDataStorage implements the
 * search by reading all objects of a class and filtering them, so a subclass must make
 * readAllExternal return the complete set.
 */
package norvora.creole.storage;

import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.RuleObjectSearchCriteria;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.RuleObjectFactory;
import norvora.creole.execution.session.Session;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.List;

@AccessLevel(AccessLevelType.EXTERNAL)
public interface DataStorage {
  
  /**
   * Only this method declares the checked AppException and InformationalException, so callers of
   * record creation must handle failures that no other operation here reports.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  void createNewInstanceRecords(
      Session session,
      Collection<? extends InternalRuleAttributeAvailability> ruleAttributeAvailabilities)
  throws AppException, InformationalException;
  
  /**
   * Receives the same availability collection type as createNewInstanceRecords and returns the
   * attribute values those availabilities require to be calculated first.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
 public  Collection<? extends InternalAttributeValue<?>>
  identifyAttributeValuesForInitialCalculation(
      Session session,
      Collection<? extends InternalRuleAttributeAvailability> ruleAttributeAvailabilities);
  
  /**
   * Takes changed rule attributes and returns the stored values depending on them that are to be
   * marked out of date.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  Collection<? extends InternalAttributeValue<?>>
  identifyAttributeValuesToOutdate(
      Session session,
      Collection<? extends RuleAttribute> ruleAttributes);
  
  /**
   * Builds a storage manager for one attribute value of a given owning rule object within a
   * session; ConvertedAttributeValueStorageManager is one such manager.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  InternalAttributeValue.AttributeValueStorageManager
  newAttributeValueStorageManager(
      InternalSession session,
      InternalRuleObject owningRuleObject,
      InternalAttributeValue<?> attributeValue);
  
  
  
  @AccessLevel(AccessLevelType.RESTRICTED)
  InternalSession.SessionListenerRegistrar
  sessionListenerRegistrar();
  
  
  @AccessLevel(AccessLevelType.RESTRICTED)
  InternalRuleObject.RuleObjectStorageManager
  newRuleObjectStorageManager(
      InternalSession session,
      InternalRuleObject ruleObject);
  
  
  /**
   * The caller picks the element type RULE_OBJECT, so the returned list is typed to whatever the
   * call site expects.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  <RULE_OBJECT extends RuleObject> List<RULE_OBJECT>
  readAllExternal(
      Session session,
      RuleClass ruleClass);
  
  
  /**
   * The criteria type is left open here, but the shared implementation in AbstractDataStorage
   * accepts only SingleAttributeMatch.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  List<? extends RuleObject>
  searchExternal(
      Session session,
      RuleObjectSearchCriteria searchCriteria);
  
  
  @AccessLevel(AccessLevelType.RESTRICTED)
  RuleObject
  read(Session session, long ruleObjectID);
  
  
  
  
  @AccessLevel(AccessLevelType.RESTRICTED)
  RuleObjectFactory ruleObjectFactory();
  
  
  
  /**
   * Receives both changed rule classes and changed attribute availabilities in one call, so
   * removal can account for them together.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  void
  removeInstanceRecordsForRuleStructureChanges(
      Session session,
      Collection<? extends InternalRuleClass> changedRuleClasses,
      Collection<? extends InternalRuleAttributeAvailability>
  changedRuleAttributeAvailabilities);
  
  
  
  
  @AccessLevel(AccessLevelType.RESTRICTED)
  public void
  removeRuleObjectsForRuleClassesBecomingAbstract(
      Session session,
      Collection<? extends InternalRuleClass> haveGoneAbstract);
}
