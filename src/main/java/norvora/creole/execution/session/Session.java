package norvora.creole.execution.session;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.RuleObjectSearchCriteria;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Session within which interpreted rules create, read and search rule
 * objects.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public interface Session {
  
  /**
   * Gets the context for this session.
   */
  public SessionContext getSessionContext();
  
  /**
   * Creates a new instance of a rule object with the specified initialisation
   * parameters.
   */
  public RuleObject createRuleObject(RuleClass ruleClass,
      Object... initializationArgumentsArray);
  
  /**
   * Takes the initialization parameters both as a name-keyed map and as a positional array for the
   * given rule class.
   */
  public RuleObject getPooledRuleObject(final RuleClass ruleClass,
      Map<String, Object> initializationParameters,
      final Object... initializationParametersArray);
  
  /**
   * Returns a set of all of the readable rule objects of the specified type.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public Set<? extends RuleObject> readAllRuleObjects(RuleClass ruleClass);
  
  /**
   * Reads the RuleObject with the given ID.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public RuleObject readRuleObject(long id);
  
  /**
   * A strongly typed variant of the {@code readRuleObject} method.
   * 
   * @see #readRuleObject(long)
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public <RULE_OBJECT extends RuleObject> RULE_OBJECT readRuleObject(long id,
      Class<RULE_OBJECT> ruleObjectClass);
  
  /**
   * Searches for rule objects based on the given search criteria.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public List<? extends RuleObject> searchRuleObjects(
      RuleObjectSearchCriteria searchCriteria);
  
  /**
   * A strongly typed variant of the {@code searchRuleObjects} method.
   * 
   * @see #searchRuleObjects(RuleObjectSearchCriteria)
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public <RULE_OBJECT extends RuleObject> List<? extends RULE_OBJECT> searchRuleObjects(
      RuleObjectSearchCriteria searchCriteria, Class<RULE_OBJECT> ruleObjectClass);
}
