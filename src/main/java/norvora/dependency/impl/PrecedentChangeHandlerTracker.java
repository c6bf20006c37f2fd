/*
 * Keeps one precedent change handler per transaction. The singleton tracker fetches a
 * transaction-scoped record through its provider on each call and delegates to it. Until a handler
 * is set, the record lazily asks the defaults for one, chosen by transaction type, and caches it
 * for the rest of that transaction.
 */
package norvora.dependency.impl;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.util.persistence.TransactionScope;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Tracks the precedent change handler in use for the current transaction.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@Singleton
/* package */final class PrecedentChangeHandlerTracker {

  @Inject
  private Provider<TransactionInformation> transactionInformationProvider;

  /** Recorder to track the current PrecedentChangeHandler */
  @TransactionScope
  private static class TransactionInformation {

    private PrecedentChangeHandler currentChangeHandler;

    @Inject
    private PrecedentChangeHandlerDefaults precedentChangeHandlerDefaults;

    private PrecedentChangeHandler defaultPrecedentChangeHandler;

    @Inject
    private TransactionInformation() {}

    PrecedentChangeHandler currentChangeHandler() {
      // Passing null to setChangeHandler makes this fall back to the cached default again.
      return currentChangeHandler == null ? getDefaultPrecedentChangeHandler()
        : currentChangeHandler;
    }

    private PrecedentChangeHandler getDefaultPrecedentChangeHandler() {
      // Resolved once per transaction record, so the transaction type is read only at first use.
      if (defaultPrecedentChangeHandler == null) {
        defaultPrecedentChangeHandler =
          precedentChangeHandlerDefaults.getPrecedentChangeHandler();
      }

      return defaultPrecedentChangeHandler;
    }

    public void setChangeHandler(PrecedentChangeHandler precedentChangeHandler) {
      currentChangeHandler = precedentChangeHandler;
    }

  }

  @Inject
  private PrecedentChangeHandlerTracker() {}

  public PrecedentChangeHandler currentChangeHandler() {
    // The provider is called on every use, so each call sees the record of the transaction active
    // at that moment.
    return transactionInformationProvider.get().currentChangeHandler();
  }

  public void setChangeHandler(PrecedentChangeHandler precedentChangeHandler) {
    transactionInformationProvider.get().setChangeHandler(
      precedentChangeHandler);
  }

}
