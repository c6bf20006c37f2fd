/*
 * Reads rule set edit actions through one static database adapter shared by every instance,
 * turning adapter rows into entities with the inherited newSet. Both searchByRuleSetID overloads
 * return actions newest first, using the inner comparator. readAll and searchByUserName return
 * unsorted sets.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.database.impl.CREOLERuleSetEditActionAdapter;
import norvora.creole.database.struct.CREOLERuleSetEditActionDtls;
import norvora.creole.database.struct.SearchByUserNameKey;
import norvora.util.persistence.StandardDAOImpl;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/** DAO for RuleSetEditAction. */
@AccessLevel(AccessLevelType.RESTRICTED)
@Singleton
final class RuleSetEditActionDAOImpl
    extends
      StandardDAOImpl<RuleSetEditAction, CREOLERuleSetEditActionDtls>
    implements RuleSetEditActionDAO {

  /**
   * Comparator to sort rule set edits by action time, from latest to oldest.
   */
  private class SortRuleSetEditActionByDate
      implements Comparator<RuleSetEditAction> {

    /**
     * The arguments are swapped so that later action times sort first.
     */
    @Override
    public int compare(final RuleSetEditAction o1,
      final RuleSetEditAction o2) {

      final int compareResult = o2.getActionDateTime()
        .compareTo(o1.getActionDateTime());

      // TreeSet drops elements that compare as equal, so ties need the ID to keep both actions;
      // for example two actions at the same time with IDs 5 and 9 sort as 9 then 5.
      if (compareResult == 0) {
        // Sort by ID - largest ID first.
        return ((Long) o2.getID()).compareTo((Long) o1.getID());
      }
      return compareResult;
    }
  }

  /** Adapter for database access. */
  private static CREOLERuleSetEditActionAdapter adapter = //
    new CREOLERuleSetEditActionAdapter();

  // Methods
  // ____________________________________________________________________________

  /** Constructor. */
  @Inject
  private RuleSetEditActionDAOImpl() {

    // The static adapter is set when the class loads, so it is ready before the superclass
    // receives it here.
    super(adapter, RuleSetEditAction.class);
  }

  @Override
  public Set<RuleSetEditAction> readAll() {

    return newSet(adapter.readAll());
  }

  @Override
  public SortedSet<RuleSetEditAction> searchByRuleSetID(final Long ruleSetID) {

    final SortedSet<RuleSetEditAction> sortedSet = //
      new TreeSet<>(new SortRuleSetEditActionByDate());

    final Set<RuleSetEditAction> unsortedSet = //
      newSet(adapter.searchByRuleSetID(ruleSetID));

    // Adding to the TreeSet puts each action in comparator order.
    for (final RuleSetEditAction ruleSetEditAction : unsortedSet) {
      sortedSet.add(ruleSetEditAction);
    }

    return sortedSet;
  }

  @Override
  public SortedSet<RuleSetEditAction> searchByRuleSetID(
    final RuleSetStorage ruleSetStorage) {

    final SortedSet<RuleSetEditAction> sortedSet = //
      new TreeSet<>(new SortRuleSetEditActionByDate());

    // The cast requires the storage ID to be a Long, and a null storage throws
    // NullPointerException.
    final Set<RuleSetEditAction> unsortedSet = //
      newSet(
        adapter.searchByRuleSetID((Long) ruleSetStorage.getID()));

    for (final RuleSetEditAction ruleSetEditAction : unsortedSet) {
      sortedSet.add(ruleSetEditAction);
    }

    return sortedSet;
  }

  @Override
  public Set<RuleSetEditAction> searchByUserName(
    final SearchByUserNameKey key) {

    // Only the key's userName field is used for the search.
    return newSet(adapter.searchByUserName(key.userName));
  }
}
