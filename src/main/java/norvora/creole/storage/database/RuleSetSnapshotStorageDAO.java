/*
 * Declares the read queries for rule set snapshots: all snapshots, by action type, by rule set, by
 * rule set ID, and by rule set ID and version; only the two rule set searches return sorted sets.
 */
package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.database.struct.SearchByRuleSetIDAndVersionKey;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.util.persistence.ReaderDAO;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;
import java.util.SortedSet;

/**
 * DAO for rule set snapshots.
 * <p>
 */
@AccessLevel(AccessLevelType.INTERNAL)
@ImplementedBy(RuleSetSnapshotStorageDAOImpl.class)
public interface RuleSetSnapshotStorageDAO extends ReaderDAO<Long, RuleSetSnapshotStorage> {
  
  public Set<RuleSetSnapshotStorage> readAll();
  /**
   * In the implementation, results are ordered by descending rule set version, newest first.
   */
  public SortedSet<RuleSetSnapshotStorage> searchByRuleSet(RuleSetStorage ruleSetStorage);
  public Set<RuleSetSnapshotStorage> searchByActionType(CREOLE_RULESET_ACTION_TYPEEntry actionType);
  public SortedSet<RuleSetSnapshotStorage> searchByRuleSetID(Long ruleSetID);
  /**
   * The key carries both the rule set ID and the version.
   */
  public Set<RuleSetSnapshotStorage> searchByRuleSetIDAndVersion(SearchByRuleSetIDAndVersionKey key);

}
