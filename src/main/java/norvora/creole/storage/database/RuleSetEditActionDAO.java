package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.database.struct.SearchByUserNameKey;
import norvora.util.persistence.StandardDAO;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;
import java.util.SortedSet;

/** DAO for RuleSetEditAction. */
@AccessLevel(AccessLevelType.EXTERNAL)
@ImplementedBy(RuleSetEditActionDAOImpl.class)
public interface RuleSetEditActionDAO extends StandardDAO<RuleSetEditAction> {

  /**
   * Read all rule set edit actions.
   *
   * @return RuleSetEditActions.
   */
  public Set<RuleSetEditAction> readAll();

  /**
   * Read all of the RuleSetEditAction's for the given rule set ID.
   *
   * This method accesses the creole database layer
   *
   * @param ruleSetID The ID of the rule set whose EditActions to read.
   *
   * @return RuleSetEditActions defined for the given rule set ID.
   */
  public SortedSet<RuleSetEditAction> searchByRuleSetID(Long ruleSetID);

  /**
   * Read all of the RuleSetEditAction's for the given rule set.
   *
   * This method accesses the creole database layer
   *
   * @param RuleSetStorage The rule set whose EditActions to read.
   *
   * @return RuleSetEditActions defined for the given rule set.
   */
  public SortedSet<RuleSetEditAction> searchByRuleSetID(
    RuleSetStorage RuleSetStorage);

  /**
   * Read all Rule Set edit actions for the user.
   *
   * @param key The user name.
   *
   * @return Set of Rule Set edit actions.
   */
  public Set<RuleSetEditAction> searchByUserName(final SearchByUserNameKey key);
}
