/*
 * Represents an outdating that was already persisted, identified by a dependent and a precedent
 * change set ID. The contributing precedents are loaded only on first request: the dependent is
 * turned into a key through the injected dependency manager, combined with the change set ID, and
 * used to search the distinct precedent keys stored for that pair. Each key found is resolved back
 * to a precedent and collected into a sorted set. That set is cached as an unmodifiable view.
 * Which search runs depends on whether dependency hash codes are disabled.
 */
package norvora.dependency.impl;

import com.google.inject.Inject;

import norvora.dependency.fact.DependencyFactory;
import norvora.dependency.struct.DependentKey;
import norvora.dependency.struct.PrecedentChangeSetAndDependentKey;
import norvora.dependency.struct.PrecedentChangeSetAndDependentWithHashKey;
import norvora.dependency.struct.PrecedentKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collections;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A previously determined outdating, previously persisted. This corresponds to
 * a previously determined state.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RetrievedOutdating implements Outdating {

  /**
   * The dependent whose outdated precedents this object describes; its key supplies the dependent
   * type and ID used in the search.
   */
  private final Dependent dependent;

  /**
   * Selects which persisted precedent change set the contributing precedents are read from.
   */
  private final long precedentChangeSetID;

  /**
   * Dependency manager, injected on construction.
   */
  @Inject
  private DependencyManager dependencyManager;

  /**
   * Contributing precedents, retrieved from the database on first use.
   */
  private SortedSet<? extends Precedent> contributingPrecedents;

  /**
   * Creates a new instance of {@link RetrievedOutdating}.
   *
   * @param dependent Dependent whose precedents have been outdated
   *     (i.e. are contributing precedents).
   * @param precedentChangeSetID Precedent change set ID.
   */
  public RetrievedOutdating(final Dependent dependent,
      final long precedentChangeSetID) {

    super();
    // The constructor is not injectable, so dependencyManager is filled here instead; without this
    // call contributingPrecedents would dereference a null field.
    GuiceWrapper.getInjector().injectMembers(this);
    this.dependent = dependent;
    this.precedentChangeSetID = precedentChangeSetID;
  }

  /**
   * @return Dependent (unique for pair of (dependent type, dependent id)).
   */
  @Override
  public Dependent dependent() {

    return dependent;
  }

  /**
   * @return Contributing precedents specified by precedent change set
   * @throws AppException Exception while processing precedents.
   * @throws InformationalException Informational message while processing
   *     precedents.
   */
  @Override
  public Set<? extends Precedent> contributingPrecedents()
      throws AppException, InformationalException {

    // Null means not yet loaded; an empty search result still leaves a non-null empty set, so the
    // database is queried at most once per instance.
    if (contributingPrecedents == null) {
      final SortedSet<Precedent> precedents = new TreeSet<>();
      // The hashed branch differs only in also sending a hash of the dependent ID along with the
      // dependent type, dependent ID and change set ID.
      if (DependencyManager.isDependencyHashCodesDisabled()) {
        final PrecedentChangeSetAndDependentKey precedentChangeSetAndDependentKey =
          new PrecedentChangeSetAndDependentKey();
        final DependentKey dependentKey = dependencyManager.getDependentKey(
          dependent);
        precedentChangeSetAndDependentKey.dependentType =
          dependentKey.dependentType;
        precedentChangeSetAndDependentKey.dependentID =
          dependentKey.dependentID;
        precedentChangeSetAndDependentKey.precedentChangeSetID =
          precedentChangeSetID;
        DependencyFactory.newInstance().searchDistinctPrecedentsByDependentAndPrecedentChangeSet(
          precedentChangeSetAndDependentKey, new ReadmultiOperation<
              PrecedentKey>() {

            @Override
            public boolean operation(final PrecedentKey precedentKey)
                throws AppException, InformationalException {

              // Each precedent key from the search is resolved through the dependency manager, and
              // the tree set drops any precedent equal to one already added.
              final Precedent precedent = dependencyManager.getPrecedent(
                precedentKey);
              precedents.add(precedent);
              return true;
            }
          });
      } else {
        final PrecedentChangeSetAndDependentWithHashKey precedentChangeSetAndDependentWithHashKey =
          new PrecedentChangeSetAndDependentWithHashKey();
        final DependentKey dependentKey = dependencyManager.getDependentKey(
          dependent);
        precedentChangeSetAndDependentWithHashKey.dependentType =
          dependentKey.dependentType;
        precedentChangeSetAndDependentWithHashKey.dependentID =
          dependentKey.dependentID;
        precedentChangeSetAndDependentWithHashKey.precedentChangeSetID =
          precedentChangeSetID;
        // The hash is computed from the dependentID already copied into this key, so that
        // assignment must come first.
        precedentChangeSetAndDependentWithHashKey.dependentIDHash =
          DependencyManager.getDependencyHashCode(
            precedentChangeSetAndDependentWithHashKey.dependentID);
        DependencyFactory.newInstance().searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash(
          precedentChangeSetAndDependentWithHashKey,
          new ReadmultiOperation<PrecedentKey>() {

            @Override
            public boolean operation(final PrecedentKey precedentKey)
                throws AppException, InformationalException {

              final Precedent precedent = dependencyManager.getPrecedent(
                precedentKey);
              precedents.add(precedent);
              return true;
            }
          });
      }
      // Returned as an unmodifiable view so callers cannot alter the cached set that later calls
      // also return.
      contributingPrecedents = Collections.unmodifiableSortedSet(precedents);
    }
    return contributingPrecedents;
  }

}
