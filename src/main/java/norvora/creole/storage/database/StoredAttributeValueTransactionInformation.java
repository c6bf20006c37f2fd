package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.ManualRecalculation;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.util.persistence.TransactionScope;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Holds transaction specific information for
 * {@link StoredAttributeValueManager}. This class is {@link Singleton}, and its
 * transaction scope is managed by Guice.
 */
@Singleton
@AccessLevel(AccessLevelType.INTERNAL)
final public class StoredAttributeValueTransactionInformation {

  /**
   * Holds the transaction specific information for
   * {@link StoredAttributeValueManager}.
   * 
   */
  @TransactionScope
  private static class TransactionInformation {

    TransactionInformation() {
    }

    private Session session;

    private Session overrideSession;

    /**
     * Drops only the lazily built session; an override set through setOverrideSession stays in
     * force.
     */
    void clearSession() {

      this.session = null;
    }

    Session getSession() {

      // An override wins even when a session has already been built; passing null to
      // setOverrideSession falls back to the built one.
      if (this.overrideSession != null) {

        return this.overrideSession;

      } else if (this.session == null) {

        // Built at most once per transaction, with manual recalculation over database storage, and
        // reused until clearSession is called.
        this.session =
          Session_Factory.getFactory()
            .newInstance(
              new ManualRecalculation(),
              new DatabaseDataStorage(new InterpretedRuleObjectFactory()));
      }

      return this.session;
    }

    void setOverrideSession(Session session) {

      this.overrideSession = session;
    }
  }

  /**
   * Gives access to the transaction specific information for
   * {@link StoredAttributeValueManager}.
   * 
   */
  @Inject
  private Provider<TransactionInformation> transactionInformationProvider;

  @Inject
  private StoredAttributeValueTransactionInformation() {

  }

  /**
   * Clears the current session.
   */
  void clearSession() {

    // The provider returns the instance bound to the current transaction, so each transaction
    // keeps its own sessions.
    transactionInformationProvider.get().clearSession();
  }

  /**
   * Returns the current session.
   */
  Session getSession() {

    return transactionInformationProvider.get().getSession();

  }

  /**
   * Sets the session to use in place of any other session.
   * 
   * @param session
   *          The session to use.
   */
  public void setOverrideSession(Session session) {

    this.transactionInformationProvider.get().setOverrideSession(session);

  }

}
