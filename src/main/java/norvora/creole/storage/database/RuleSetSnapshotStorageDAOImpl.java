/*
 * Reads rule set snapshots through one shared CREOLE snapshot adapter and wraps the adapter
 * results with newUnmodifiableSet from StandardDAOImpl. The two rule set searches then copy those
 * results into a TreeSet ordered by SortRuleSetSnapshotsByVersion, so callers get the newest
 * version first. The returned TreeSet is a new set, separate from the wrapped result. The other
 * queries return the wrapped results in the adapter's order.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.database.impl.CREOLERuleSetSnapshotAdapter;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtls;
import norvora.creole.database.struct.SearchByRuleSetIDAndVersionKey;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.util.persistence.StandardDAOImpl;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Implements {@link RuleSetSnapshotStorageDAO}.
 * 
 * <p>
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@Singleton
final class RuleSetSnapshotStorageDAOImpl extends StandardDAOImpl<RuleSetSnapshotStorage, CREOLERuleSetSnapshotDtls> implements RuleSetSnapshotStorageDAO {
  
  /** Version comparator for results. **/
  private class SortRuleSetSnapshotsByVersion implements Comparator<RuleSetSnapshotStorage> {

    @Override
    public int compare(RuleSetSnapshotStorage first, RuleSetSnapshotStorage second) {
      // Orders by descending version. For example, versions 1, 3 and 2 sort as 3, 2, 1. Distinct
      // snapshots with equal versions are ordered by identity, so a TreeSet using this keeps them.
      int result = second.getRuleSetVersion() - first.getRuleSetVersion();
      // When both arguments are the same object the versions are equal, so this returns 0 before
      // any identity comparison; TreeSet relies on that to treat the object as a single element.
      if (result != 0 || first == second) {
        return result;
      }
      return Integer.compare(System.identityHashCode(first), System.identityHashCode(second));
    }
    
  }
  
  /**
   * One adapter instance, created in the static initialiser, serves every query in this DAO.
   */
  private static CREOLERuleSetSnapshotAdapter adapter;

  static {
    adapter = new CREOLERuleSetSnapshotAdapter();
  }

  @Inject
  private RuleSetSnapshotStorageDAOImpl() {
    super(adapter, RuleSetSnapshotStorage.class);
  }
  
  @Override
  public Set<RuleSetSnapshotStorage> readAll() {
    return newUnmodifiableSet(adapter.readAll());
  }
  
  @Override
  public SortedSet<RuleSetSnapshotStorage> searchByRuleSet(RuleSetStorage ruleSetStorage) {
    SortedSet<RuleSetSnapshotStorage> sortedSet = 
        new TreeSet<RuleSetSnapshotStorage>(new SortRuleSetSnapshotsByVersion());
    // Uses the stored rule set's ID cast to Long, so this returns the same snapshots as
    // searchByRuleSetID for that ID.
    Set<RuleSetSnapshotStorage> unsortedSet = 
        newUnmodifiableSet(adapter.searchByRuleSetID((Long) ruleSetStorage.getID()));
    // Adding the elements to the TreeSet sorts them by descending version; for example, snapshots
    // of versions 2, 5 and 4 come back as 5, 4, 2.
    sortedSet.addAll(unsortedSet);
    return sortedSet;
  }
  
  @Override
  public Set<RuleSetSnapshotStorage> searchByActionType(CREOLE_RULESET_ACTION_TYPEEntry actionType) {
    // The adapter is queried by the entry's code, not by the entry itself.
    return newUnmodifiableSet(adapter.searchByActionType(actionType.getCode()));
  }
  
  @Override
  public SortedSet<RuleSetSnapshotStorage> searchByRuleSetID(Long ruleSetID) {
    SortedSet<RuleSetSnapshotStorage> sortedSet = 
        new TreeSet<RuleSetSnapshotStorage>(new SortRuleSetSnapshotsByVersion());
    Set<RuleSetSnapshotStorage> unsortedSet = newUnmodifiableSet(adapter.searchByRuleSetID(ruleSetID));
    sortedSet.addAll(unsortedSet);
    return sortedSet;
  }
  
  @Override
  public Set<RuleSetSnapshotStorage> searchByRuleSetIDAndVersion(SearchByRuleSetIDAndVersionKey key) {
    // The key's ID and version are boxed to Long and Integer for the adapter call.
    return newUnmodifiableSet(adapter.searchByRuleSetIDAndVersion(Long.valueOf(key.creoleRuleSetID), Integer.valueOf(key.ruleSetVersion)));
  }

}
