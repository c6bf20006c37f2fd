package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.execution.IDManager;
import norvora.util.persistence.TransactionScope;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Provides an {@link IDManager} scoped to the current transaction.
 * 
 */
@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
public final class TransactionIDManager {

  /**
   * Holds the per-transaction state of this class.
   * 
   */
  @TransactionScope
  private static class TransactionInformation {

    TransactionInformation() {

    }

    /**
     * Created along with the transaction information, so each transaction starts with a fresh
     * IDManager.
     */
    IDManager idManager = new IDManager();

  }

  /**
   * Manages the transaction specific state of the enclosing class.
   */
  @Inject
  Provider<TransactionInformation> transactionInformationProvider;

  @Inject
  private TransactionIDManager() {

  }

  /**
   * @return The {@link IDManager} in transactional scope.
   */
  public IDManager idManager() {

    // Calls within one transaction return the same IDManager; another transaction gets a different
    // one.
    return this.transactionInformationProvider.get().idManager;

  }

}
