import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.database.DatabaseDataStorage;
import norvora.creole.storage.database.PreCommitRecalculationStrategy;
import norvora.creole.storage.database.RuleSetManager;
import norvora.creole.storage.database.StoredAttributeValueTransactionInformation;
import norvora.util.internal.BizTransaction;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.transaction.TransactionInfo;
import norvora.util.transaction.TransactionInfo.TransactionType;
import norvora.util.type.Date;

/** Keeps rule objects of the uploaded rule set Household in the database (norvora.db.url). */
public class StoredRules {

  static TransactionInfo begin(final TransactionType type) {
    final TransactionInfo transaction = TransactionInfo.setTransactionInfo(type, new BizTransaction() {
      public String getName() { return "StoredRules"; }
      public boolean transactional() { return true; }
    }, null, "en");
    transaction.begin();
    return transaction;
  }

  /** A session over the database, recalculating before commit what a change outdates. */
  static Session session() {
    final Session session = Session_Factory.getFactory().newInstance(
      GuiceWrapper.getInjector().getInstance(PreCommitRecalculationStrategy.class),
      new DatabaseDataStorage(new InterpretedRuleObjectFactory()));
    GuiceWrapper.getInjector().getInstance(StoredAttributeValueTransactionInformation.class)
      .setOverrideSession(session);
    return session;
  }

  static String show(final RuleObject object, final String attribute) {
    final AttributeValue<?> value = object.getAttributeValue(attribute);
    final String state = value.state().toString();   // before getValue(): as stored
    return attribute + "=" + value.getValue() + " (" + state + ")";
  }

  public static void main(final String[] args) {
    TransactionInfo transaction = begin(TransactionType.kOnline);
    final RuleSet ruleSet =
      GuiceWrapper.getInjector().getInstance(RuleSetManager.class).readRuleSet("Household");
    Session session = session();
    RuleObject bob = session.createRuleObject(ruleSet.findClass("Person"), "Bob");
    bob.getAttributeValue("dateOfBirth").specifyValue(Date.fromISO8601("20120101"));
    bob.getAttributeValue("income").specifyValue(500);
    final long bobID = bob.id();
    System.out.println("Created " + bobID + ": " + show(bob, "band"));
    transaction.commit();
    transaction.closeConnection();

    // Read back in a new transaction, then change an input: the stored values that depend on
    // it are outdated and recalculated before the commit.
    transaction = begin(TransactionType.kOnline);
    bob = session().readRuleObject(bobID);
    System.out.println("Read back: " + show(bob, "band"));
    bob.getAttributeValue("dateOfBirth").specifyValue(Date.fromISO8601("20000101"));
    transaction.commit();
    transaction.closeConnection();

    // In a batch transaction a change is written to the open precedent change set instead.
    transaction = begin(TransactionType.kBatch);
    bob = session().readRuleObject(bobID);
    System.out.println("After the online change: " + show(bob, "band"));
    bob.getAttributeValue("dateOfBirth").specifyValue(Date.fromISO8601("20150101"));
    transaction.commit();
    transaction.closeConnection();

    transaction = begin(TransactionType.kOnline);
    System.out.println("After the batch change: " + show(session().readRuleObject(bobID), "band"));
    transaction.rollback();
    transaction.closeConnection();
  }
}
