/*
 * Applies precedent changes as soon as one is reported. It drains the pending change items from
 * the change set tracker, finds the dependents recorded against each changed precedent, groups the
 * precedents per dependent, and asks the dependency manager to outdate each dependent once. Pre
 * and post processing events are fired around each batch through the event dispatcher, so other
 * listeners know a change set is being handled. The dependency lookup switches between a plain
 * query and a hash-assisted query depending on a manager-wide setting.
 */
package norvora.dependency.impl;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.dependency.fact.DependencyFactory;
import norvora.dependency.struct.DependentKey;
import norvora.dependency.struct.PrecedentAndDependentTypeKey;
import norvora.dependency.struct.PrecedentAndDependentTypeWithHashKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.helper.EventDispatcherFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Handler that deals with precedent changes, applying them immediately as they
 * are encountered.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@Singleton
final class PrecedentChangeHandlerImmediate implements PrecedentChangeHandler {

  @Inject
  private PrecedentChangeSetTracker precedentChangeSetTracker;

  @Inject
  private DependencyManager dependencyManager;

  @Inject
  private EventDispatcherFactory<PrecedentChangeEvents> dispatcher;

  @Inject
  private PrecedentChangeHandlerImmediate() {
    super();
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.dependency.impl.PrecedentChangeHandler#precedentChangeAdded
   * (norvora.dependency.impl.Precedent)
   */
  public void precedentChangeAdded(Precedent precedent)
    throws AppException, InformationalException {
    // Process the precedent change straight away
    Collection<? extends Precedent> precedentChangeItems =
      precedentChangeSetTracker.getPrecedentChangeItems();

    // Loop until the tracker returns no more change items
    while (precedentChangeItems != null) {
      // The precedent argument is not read here; the items come from the tracker. The loop ends
      // only when the tracker returns null, so any items it returns on later calls are processed
      // in further passes.
      processPrecedentChanges(precedentChangeItems);

      precedentChangeItems =
        precedentChangeSetTracker.getPrecedentChangeItems();
    }

  }

  /**
   * Each call handles one batch. A dependent hit by several precedents in the batch is outdated
   * once with all of them: for example, P1 and P2 both recorded against D give a single outdate
   * call for D with {P1, P2}.
   */
  void processPrecedentChanges(Collection<? extends Precedent> precedentChangeItems)
    throws AppException, InformationalException {

    // The post event is fired only if every lookup and outdate before it completes. An exception
    // from either leaves the post event unsent.
    PrecedentChangeEvents precedentChangeEvents =
      dispatcher.get(PrecedentChangeEvents.class);
    precedentChangeEvents.preProcessPrecedentChanges();

    // Map of all related dependents and their list of contributing precedents.
    SortedMap<Dependent, Set<Precedent>> dependentsMap =
      new TreeMap<Dependent, Set<Precedent>>();

    // Identify all dependents and their list of contributing precedents.
    for (Precedent precedentChangeItem : precedentChangeItems) {
      Collection<? extends Dependent> affectedDependents =
        identifyAffectedDependents(precedentChangeItem);

      for (Dependent affectedDependent : affectedDependents) {
        Set<Precedent> contributingPrecedents =
          dependentsMap.get(affectedDependent);
        // The first precedent seen for a dependent creates its set and later ones add to it. The
        // HashSet drops a precedent that is repeated in the items.
        if (contributingPrecedents == null) {
          contributingPrecedents = new HashSet<Precedent>();
          dependentsMap.put(affectedDependent, contributingPrecedents);
        }
        contributingPrecedents.add(precedentChangeItem);
      }
    }

    // The TreeMap iterates in Dependent order, type code then ID, so outdate calls follow that
    // order whatever order the lookups returned.
    for (Map.Entry<Dependent, Set<Precedent>> dependentsEntry : dependentsMap.entrySet()) {
      Dependent dependent = dependentsEntry.getKey();
      Set<Precedent> contributingPrecedents = dependentsEntry.getValue();
      Outdating outdating =
        new TransactionOutdating(dependent, contributingPrecedents);

      // Each outdating carries only the precedents from this batch that led to this dependent.
      dependencyManager.outdate(outdating);
    }

    precedentChangeEvents.postProcessPrecedentChanges();
  }

  /**
   * Collects the distinct dependents recorded against one precedent. A precedent with no recorded
   * dependents yields an empty collection.
   */
  private Collection<? extends Dependent> identifyAffectedDependents(Precedent precedent)
    throws AppException, InformationalException {
    final norvora.dependency.intf.Dependency dependencyObj =
      DependencyFactory.newInstance();

    // Need to use a collecting object to deal with the READMULTI ops.
    final Collection<Dependent> affectedDependents = new HashSet<Dependent>();
    // With hash codes disabled, the lookup keys on the precedent type code and ID alone. Otherwise
    // a hash of the ID is added to the key as well.
    if (DependencyManager.isDependencyHashCodesDisabled()) {

      // Query by precedent info only.
      final PrecedentAndDependentTypeKey precedentAndDependentTypeKey =
        new PrecedentAndDependentTypeKey();
      precedentAndDependentTypeKey.precedentType =
        precedent.precedentType().getCode();
      precedentAndDependentTypeKey.precedentID = precedent.precedentID();
      precedentAndDependentTypeKey.dependentType = "";
      if ((precedentAndDependentTypeKey.dependentType == "")
        || (precedentAndDependentTypeKey.dependentType == null)) {
        dependencyObj.searchDistinctDependentsByPrecedentAndDependentTypeIsNull(
          precedentAndDependentTypeKey, new ReadmultiOperation<DependentKey>() {

            public boolean operation(DependentKey dependentKey)
              throws AppException, InformationalException {
              // Each row's key is turned back into a Dependent by the manager and added to the
              // shared set, which removes duplicates across rows.
              Dependent dependent = dependencyManager.getDependent(dependentKey);
              affectedDependents.add(dependent);

              return true;
            }

          });
      } else {
        dependencyObj.searchDistinctDependentsByPrecedentAndDependentTypeIsNotNull(
          precedentAndDependentTypeKey, new ReadmultiOperation<DependentKey>() {

            public boolean operation(DependentKey dependentKey)
              throws AppException, InformationalException {
              Dependent dependent = dependencyManager.getDependent(dependentKey);
              affectedDependents.add(dependent);
              return true;
            }

          });
      }
    } else {
      // Query by precedent info only including hashcodes.
      final PrecedentAndDependentTypeWithHashKey precedentAndDependentTypeWithHashKey =
        new PrecedentAndDependentTypeWithHashKey();
      precedentAndDependentTypeWithHashKey.precedentType =
        precedent.precedentType().getCode();
      precedentAndDependentTypeWithHashKey.precedentID =
        precedent.precedentID();
      precedentAndDependentTypeWithHashKey.dependentType = "";
      // The hash is computed from the same ID string just stored in the key, so both fields
      // describe the same precedent.
      precedentAndDependentTypeWithHashKey.precedentIDHash =
        DependencyManager.getDependencyHashCode(
          precedentAndDependentTypeWithHashKey.precedentID);
      if ((precedentAndDependentTypeWithHashKey.dependentType == "")
        || (precedentAndDependentTypeWithHashKey.dependentType == null)) {
        dependencyObj.searchDistinctDependentsByPrecedentAndDependentTypeIsNullWithHash(
          precedentAndDependentTypeWithHashKey,
          new ReadmultiOperation<DependentKey>() {

            public boolean operation(DependentKey dependentKey)
              throws AppException, InformationalException {
              Dependent dependent = dependencyManager.getDependent(dependentKey);
              affectedDependents.add(dependent);

              return true;
            }

          });
      } else {
        dependencyObj.searchDistinctDependentsByPrecedentAndDependentTypeIsNotNullWithHash(
          precedentAndDependentTypeWithHashKey,
          new ReadmultiOperation<DependentKey>() {

            public boolean operation(DependentKey dependentKey)
              throws AppException, InformationalException {
              Dependent dependent = dependencyManager.getDependent(dependentKey);
              affectedDependents.add(dependent);
              return true;
            }

          });
      }
    }
    // Returned as a HashSet, so its order is arbitrary; the caller's TreeMap imposes the
    // processing order.
    return affectedDependents;
  }
}
