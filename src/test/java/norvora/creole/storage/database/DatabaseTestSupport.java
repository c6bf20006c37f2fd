package norvora.creole.storage.database;

import java.nio.file.Files;
import java.nio.file.Paths;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.ruleitem.RuleSet;
import norvora.util.internal.BizTransaction;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Blob;

/**
 * Shared set-up of the database tests: one in-memory database per JVM holding the test rule set
 * src/test/resources/database/Payroll.xml, transactions, and sessions as a calling program makes
 * them.
 */
public final class DatabaseTestSupport {

  private DatabaseTestSupport() {
  }

  /**
   * Points the program at the test database and stores the Payroll rule set, unless stored.
   */
  public static void storePayroll() throws Exception {
    System.setProperty("norvora.db.url", "jdbc:h2:mem:databasetests;DB_CLOSE_DELAY=-1");
    final TransactionInfo transaction = begin(TransactionInfo.TransactionType.kOnline);
    final RuleSetManager ruleSetManager =
      GuiceWrapper.getInjector().getInstance(RuleSetManager.class);
    if (ruleSetManager.readRuleSetXml("Payroll") == null) {
      ruleSetManager.store(
        new Blob(Files.readAllBytes(Paths.get("src/test/resources/database/Payroll.xml"))));
    }
    commit(transaction);
  }

  /**
   * Starts a transaction of the given kind on this thread.
   */
  public static TransactionInfo begin(final TransactionInfo.TransactionType type) {
    final TransactionInfo transaction =
      TransactionInfo.setTransactionInfo(type, new BizTransaction() {
        public String getName() {
          return "database test";
        }

        public boolean transactional() {
          return true;
        }
      }, null, "en");
    transaction.begin();
    return transaction;
  }

  /**
   * Commits the transaction and closes its connection.
   */
  public static void commit(final TransactionInfo transaction) {
    transaction.commit();
    transaction.closeConnection();
  }

  /**
   * Rolls the transaction back and closes its connection.
   */
  public static void rollback(final TransactionInfo transaction) {
    transaction.rollback();
    transaction.closeConnection();
  }

  /**
   * The stored Payroll rule set.
   */
  public static RuleSet payroll() {
    return GuiceWrapper.getInjector().getInstance(RuleSetManager.class).readRuleSet("Payroll");
  }

  /**
   * A session over the database whose changes are recalculated before commit: the session also
   * takes the outdating of stored dependents, so they are queued on its strategy.
   */
  public static Session databaseSession() {
    final Session session = Session_Factory.getFactory().newInstance(
      GuiceWrapper.getInjector().getInstance(PreCommitRecalculationStrategy.class),
      new DatabaseDataStorage(new InterpretedRuleObjectFactory()));
    GuiceWrapper.getInjector().getInstance(StoredAttributeValueTransactionInformation.class)
      .setOverrideSession(session);
    return session;
  }

  /**
   * Creates an employee with salary and bonus in the session.
   */
  public static RuleObject employee(final Session session, final String name, final String team,
    final int salary, final int bonus) {
    final RuleObject employee =
      session.createRuleObject(payroll().findClass("Employee"), name, team);
    employee.getAttributeValue("salary").specifyValue(salary);
    employee.getAttributeValue("bonus").specifyValue(bonus);
    return employee;
  }
}
