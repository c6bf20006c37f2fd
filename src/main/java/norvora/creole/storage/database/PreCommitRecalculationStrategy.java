package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.CreoleLogger;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.session.AttributeValueRecalculator;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.RecalculationStrategy;
import norvora.creole.message.ATTRIBUTECALCULATOR;
import norvora.dependency.impl.PreCommitAction;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.TransactionScope;
import norvora.util.resources.Trace;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * A queue implementation for handling recalculation scheduled for pre-commit.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@Singleton
public final class PreCommitRecalculationStrategy implements
  RecalculationStrategy, PreCommitAction {

  /**
   * The transaction scope gives one queue per transaction. The provider therefore returns the
   * queue of the current transaction.
   */
  @TransactionScope
  private static class PendingRecalculations {

    /**
     * The {@link Comparator} used to order
     * {@link AttributeValueRecalculator}s. Each {@link AttributeValue} is
     * ranked according to the number of nested transient dependencies it
     * exhibits, so that values closer to stored values come first.
     *
     * <p>
     * Further, {@link RuleObject} ID secondary sorting is introduced in order
     * to ensure that all recalculations associated with a given
     * {@link RuleObject} happen in a single batch.
     * </p>
     *
     * <p>
     * Finally, in order to ensure complete consistency,the several
     * {@link AttributeValue}s with the same {@link RuleObject} owner are
     * alphabetically sorted by their {@link RuleClass} attribute name.
     * </p>
     */
    private static class AttributeValueDependencyComparator implements
      Comparator<AttributeValueRecalculator> {

      /**
       * The logical level (degrees of separation) above the lowest stored
       * attribute value.
       *
       * @param attributeValue
       *          The attribute value.
       * @return The logical level.
       */
      private static int getLogicalLevelAboveStoredAttributeValue(
        final InternalAttributeValue<?> attributeValue) {

        // If the attribute value is not transient
        if (!attributeValue.isTransient()) {
          // Then resolve to a 0 level
          return 0;
        }

        // A transient value is one more than its deepest precedent, and stored values are 0. For
        // example, transient Y depends only on stored S, so Y is 1. Transient X depends on S and
        // Y, so X is max(1, 1 + 1) = 2. A transient value with no precedents is 0.
        int maxDependencyLevel = 0;
        // For each of the attribute values on which this depends
        for (final InternalAttributeValue<?> precedent : attributeValue
          .getPrecedents()) {
          final int precedentDependencyLevel = 1
            + getLogicalLevelAboveStoredAttributeValue(precedent);
          if (precedentDependencyLevel > maxDependencyLevel) {
            maxDependencyLevel = precedentDependencyLevel;
          }
        }
        return maxDependencyLevel;
      }

      @Override
      public int compare(final AttributeValueRecalculator lhs,
        final AttributeValueRecalculator rhs) {
        final InternalAttributeValue<?> lhsAttributeValue = (InternalAttributeValue<?>) lhs
          .getAttributeValue();
        final InternalAttributeValue<?> rhsAttributeValue = (InternalAttributeValue<?>) rhs
          .getAttributeValue();

        final int lhsLogicalLevelAboveStoredAttributeValue = getLogicalLevelAboveStoredAttributeValue(lhsAttributeValue);
        final int rhsLogicalLevelAboveStoredAttributeValue = getLogicalLevelAboveStoredAttributeValue(rhsAttributeValue);

        // Levels are never negative, so the subtraction cannot overflow, and lower levels sort
        // first.
        final int logicalLevelAboveStoredAttributeValueDifference = lhsLogicalLevelAboveStoredAttributeValue
          - rhsLogicalLevelAboveStoredAttributeValue;
        if (logicalLevelAboveStoredAttributeValueDifference != 0) {
          return logicalLevelAboveStoredAttributeValueDifference;
        }

        // Ties on level are broken by owning rule object ID, so recalculations for one rule object
        // sit next to each other.
        final int ruleObjectIDDifference = lhsAttributeValue.owningRuleObject()
          .id().compareTo(rhsAttributeValue.owningRuleObject().id());
        if (ruleObjectIDDifference != 0) {
          return ruleObjectIDDifference;
        }

        // Two recalculators for the same rule object and attribute name compare as equal. The
        // TreeSet then keeps only the first one queued.
        return lhsAttributeValue.definition().name()
          .compareTo(rhsAttributeValue.definition().name());
      }
    }

    /** The queue of attribute values awaiting recalculation. */
    private Collection<AttributeValueRecalculator> pendingAttributeValueRecalculators;

    /**
     * Private constructor, used by injection.
     */
    @Inject
    private PendingRecalculations() {
      // The TreeSet orders entries and drops duplicates by the comparator alone, not by equals.
      pendingAttributeValueRecalculators = new TreeSet<>(
        new AttributeValueDependencyComparator());
    }

    /**
     * Returns the {@link Collection} of {@link AttributeValueRecalculator}s
     * which are queued for recalculation.
     *
     * @return A collection of attribute recalculators of 0 to many length.
     */
    Collection<AttributeValueRecalculator>
      pendingAttributeValueRecalculators() {
      // Returns the live set, so additions made through it go straight into the queue.
      return pendingAttributeValueRecalculators;
    }

  }

  /**
   * Listener class. This is bound against an {@link InternalSession} in order
   * to listen and process {@link InternalSessionEvent}s.
   */
  private final class SessionEventListeners implements
    InternalSession.AttributeValue_recalculationRequired {

    @Override
    public InternalSession.AttributeValueEventFilter getAttributeValueEventFilter() {
      return InternalSession.AttributeValueEventFilter.ACCEPT_ALL;
    }

    @Override
    public void recalculationRequired(
      final AttributeValueRecalculator attributeValueRecalculator) {
      // Every recalculation event from the session is queued on the outer strategy rather than
      // handled at once.
      PreCommitRecalculationStrategy.this
        .recalculationRequired(attributeValueRecalculator);
    }

  }

  private final SessionEventListeners sessionEventListeners = new SessionEventListeners();

  private final InternalSession.SessionListenerRegistrar sessionListenerRegistrar = new InternalSession.SessionListenerRegistrar.DefaultRegistrar() {

    @Override
    public InternalSession.AttributeValue_recalculationRequired
      allAttributeValues_recalculationRequiredListener() {
      return sessionEventListeners;
    }

  };

  @Inject
  private Provider<PendingRecalculations> pendingRecalculationQueueProvider;

  /**
   * Singleton constructor, used by injection.
   */
  @Inject
  private PreCommitRecalculationStrategy() {

  }

  /**
   * Recalculates all of the {@link AttributeValue}s that are registered to be
   * recalculated. This method will empty the pending recalculations queue.
   */
  public void recalculate() {
    final Collection<AttributeValueRecalculator> pendingAttributeValueRecalculators = pendingRecalculationQueueProvider
      .get().pendingAttributeValueRecalculators();
    // Each pass takes a fresh iterator and the current smallest entry. Entries added while a value
    // is calculated are still handled in order, and the loop ends only when the set is empty.
    while (!pendingAttributeValueRecalculators.isEmpty()) {
      final Iterator<AttributeValueRecalculator> iterator = pendingAttributeValueRecalculators
        .iterator();
      final AttributeValue<?> pendingCalculation = iterator.next()
        .getAttributeValue();
      // The entry is removed before it is calculated, so the same value can be queued again during
      // its own calculation.
      iterator.remove();
      if (Trace.atLeast(Trace.kTraceUltraVerbose)) {
        Trace.info(
          "Trace",
          ATTRIBUTECALCULATOR.RECALCULATING.getMessageText() + ":" + "\t"
            + pendingCalculation);
      }
      // Already calculated values are skipped. Every other known state is forced to a full
      // calculation.
      switch (pendingCalculation.state()) {
        case CALCULATED:
          // Already calculated; nothing to do.
          break;
        case AWAITING_RECALCULATION:
          // Fall through
        case ERROR:
          // Fall through
        case NOT_YET_CALCULATED:
          // Fall through
        case REMOVED:
          // Fall through
        case SPECIFIED:
          // Fall through
        case UNRETRIEVABLE: {

          /*
           * Fully calculate the state of the attribute and permit any error.
           */

          try {

            // Any exception is only logged, so one failing value does not stop the rest of the
            // queue from being recalculated.
            pendingCalculation.getValue();

          } catch (final Exception e) {

            CreoleLogger.info(
              ATTRIBUTECALCULATOR.ERR_RECALCULATING.getMessageText() + ":"
                + "\t" + pendingCalculation, e);

          }

        }
          break;
        default:
          // Reached only by a state value not listed above.
          throw new UnimplementedException();
      }
    }
  }

  /**
   * Called when a session-wide {@link AttributeValue} recalculation scope is
   * encountered. This queues the {@link AttributeValueRecalculator} for
   * later recalculation.
   *
   * @param attributeValueRecalculator
   *          The {@link AttributeValueRecalculator} to be remembered and
   *          recalculated before commit.
   */
  public void recalculationRequired(
    final AttributeValueRecalculator attributeValueRecalculator) {
    if (Trace.atLeast(Trace.kTraceUltraVerbose)) {
      Trace.info(
        "Trace",
        ATTRIBUTECALCULATOR.QUEUING_FOR_RECALCULATION.getMessageText() + ":"
          + "\t" + attributeValueRecalculator.getAttributeValue());
    }
    // An entry that compares equal to one already queued is not added again.
    pendingRecalculationQueueProvider.get().pendingAttributeValueRecalculators
      .add(attributeValueRecalculator);
  }

  @Override
  public InternalSession.SessionListenerRegistrar sessionListenerRegistrar() {
    return sessionListenerRegistrar;
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.dependency.impl.PreCommitAction#doActions()
   */
  @Override
  public boolean doActions() throws AppException, InformationalException {
    // Returns false when nothing is queued. Returns true only after the queue has been drained.
    if (pendingRecalculationQueueProvider.get()
      .pendingAttributeValueRecalculators().isEmpty()) {
      return false;
    }
    recalculate();
    return true;
  }

}
