package norvora.dependency.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Change outdating condition, not reified to the database. This corresponds to
 * a transitory state that is being created within a transaction.
 */
@AccessLevel(AccessLevelType.INTERNAL)
final class TransactionOutdating implements Outdating {

  /**
   * Dependent.
   */
  private final Dependent dependent;

  /**
   * Contributing precedents of dependent.
   */
  private final SortedSet<Precedent> contributingPrecedents;

  /**
   * Creates a new instance of {@link TransactionOutdating}. Used internally
   * (non-persisted).
   *
   * @param dependent Dependent.
   * @param contributingPrecedents Contributing precedents.
   */
  TransactionOutdating(final Dependent dependent,
      final Set<? extends Precedent> contributingPrecedents) {

    super();
    // The copy re-sorts the precedents by their natural order, so they must be mutually
    // comparable. Duplicates by compareTo collapse to one, and a null set throws
    // NullPointerException.
    this.dependent = dependent;
    /*
     * Sorted defensive copy of the given set.
     */
    this.contributingPrecedents = new TreeSet<>(contributingPrecedents);
  }

  /**
   * Dependent.
   *
   * @return Dependent.
   */
  @Override
  public Dependent dependent() {

    return dependent;
  }

  /**
   * Contributing precedents of dependent, in sorted order.
   *
   * @return Contributing precedents of dependent.
   */
  @Override
  public Set<? extends Precedent> contributingPrecedents() {

    return contributingPrecedents;
  }

}
