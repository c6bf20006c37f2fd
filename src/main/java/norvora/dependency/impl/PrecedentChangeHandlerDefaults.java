package norvora.dependency.impl;

import com.google.inject.ImplementedBy;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Special interface that provides default implementations of {@link PrecedentChangeHandler}
 * and {@link PrecedentChangeSetPreCommitAction} depending on the current active transaction type.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@ImplementedBy(PrecedentChangeHandlerDefaults.InternalDefaults.class)
/* package */interface PrecedentChangeHandlerDefaults {

  /**
   * Return the default change handler, based on the type of the current transaction.
   * @return The default change handler.
   */
  PrecedentChangeHandler getPrecedentChangeHandler();

  /**
   * Return the default change set pre-commit action.
   * @return The default pre-commit action.
   */
  PrecedentChangeSetPreCommitAction getPrecedentChangeSetPreCommitAction();

  /**
   * Implementation class.
   */
  @Singleton
  /* package */final class InternalDefaults implements PrecedentChangeHandlerDefaults {

    @Inject
    private PrecedentChangeHandlerImmediate precedentChangeHandlerImmediate;

    @Inject
    private PrecedentChangeHandlerIgnore precedentChangeHandlerIgnore;

    @Inject
    private ProcessPrecedentChangesAtPreCommit processPrecedentChangesAtPreCommit;

    @Inject
    private Provider<BatchPrecedentChangeSetIDFactory> batchPrecedentChangeSetIDFactoryProvider;

    @Inject
    private InternalDefaults() {
      super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PrecedentChangeHandler getPrecedentChangeHandler() {
      // Batch transactions get the handler that discards each change. All other transaction types
      // apply changes immediately.
      if (TransactionInfo.getTransactionType()
        .equals(TransactionInfo.TransactionType.kBatch)) {
        return precedentChangeHandlerIgnore;
      } else {
        return precedentChangeHandlerImmediate;
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PrecedentChangeSetPreCommitAction getPrecedentChangeSetPreCommitAction() {
      // Uses the same transaction-type test as getPrecedentChangeHandler, so the handler and the
      // pre-commit action chosen for one transaction match.
      if (TransactionInfo.getTransactionType()
        .equals(TransactionInfo.TransactionType.kBatch)) {
        return getBatchChangeSetPreCommitAction();
      } else {
        return processPrecedentChangesAtPreCommit;
      }
    }

    /**
     * Unlike the shared singletons used outside batch, a new action is built on every call, with
     * the ID factory fetched through its provider each time.
     */
    private PrecedentChangeSetPreCommitAction getBatchChangeSetPreCommitAction() {
      BatchPrecedentChangeSetIDFactory batchPrecedentChangeSetIDFactory =
        batchPrecedentChangeSetIDFactoryProvider.get();

      return new WritePrecedentChangeSetToDatabase(
        batchPrecedentChangeSetIDFactory);
    }
  }

}
