/*
 * Checks that rule objects written through the database storage keep their values and states
 * across transactions. Each test begins a transaction and works in a new database session from
 * DatabaseTestSupport. It commits, then reads the objects by id in a later transaction, rolling
 * back the last one. storeRuleSet makes sure the Payroll rule set is stored before any test runs.
 */
package norvora.creole.storage.database;

import static org.junit.Assert.assertEquals;

import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.Session;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rule objects stored in the database: created and computed in one transaction, read back
 * in the next, recalculated before commit after a change.
 */
public class DatabaseDataStorageTest {

  @BeforeClass
  public static void storeRuleSet() throws Exception {
    // Stores Payroll once per JVM if it is absent, so both tests and other database test classes
    // share it.
    DatabaseTestSupport.storePayroll();
  }

  /**
   * Compares the state, then the value's string form, so a stored 45000 matches whatever Number
   * type is read back.
   */
  private static void assertStored(final RuleObject ruleObject, final String attribute,
    final AttributeValueState state, final String value) {
    assertEquals(attribute, state, ruleObject.getAttributeValue(attribute).state());
    assertEquals(attribute, value, String.valueOf(ruleObject.getAttributeValue(attribute).getValue()));
  }

  @Test
  public void storedValuesAreReadBackAndRecalculatedBeforeCommit() throws Exception {
    TransactionInfo transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    Session session = DatabaseTestSupport.databaseSession();
    final RuleObject created = DatabaseTestSupport.employee(session, "Ann", "Design", 40000, 5000);
    // Only the id outlives the transaction; later sessions read the employee by it.
    final long ann = created.id();
    // Pay of 40000 + 5000 = 45000 does not make Ann a high earner.
    assertEquals(Boolean.FALSE, created.getAttributeValue("highEarner").getValue());
    final long team = session.createRuleObject(DatabaseTestSupport.payroll().findClass("Team"), "Design").id();
    // The team payroll covers its one member: 40000 + 5000 = 45000.
    assertEquals("45000", session.readRuleObject(team).getAttributeValue("payroll").getValue().toString());
    // The commit writes both objects with their computed values.
    DatabaseTestSupport.commit(transaction);

    // A new transaction reads the stored values as they are: nothing is recalculated.
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    session = DatabaseTestSupport.databaseSession();
    // Read in a new session, so the values come from storage.
    RuleObject employee = session.readRuleObject(ann);
    assertStored(employee, "bonus", AttributeValueState.SPECIFIED, "5000");
    // Salary 40000 plus bonus 5000, stored as CALCULATED.
    assertStored(employee, "pay", AttributeValueState.CALCULATED, "45000");
    assertStored(employee, "highEarner", AttributeValueState.CALCULATED, "false");

    // An online change outdates the stored dependents; they are recalculated before commit,
    // including the team's search over employees and a new member found by it.
    employee.getAttributeValue("bonus").specifyValue(15000);
    // Bob joins Design with 1000 salary and no bonus, so the team's search must now find two
    // employees.
    DatabaseTestSupport.employee(session, "Bob", "Design", 1000, 0);
    // The values outdated by the change and the new member are recalculated before this commit.
    DatabaseTestSupport.commit(transaction);

    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    session = DatabaseTestSupport.databaseSession();
    employee = session.readRuleObject(ann);
    // 40000 + 15000 = 55000, now a high earner; the payroll is 55000 + 1000 = 56000.
    assertStored(employee, "pay", AttributeValueState.CALCULATED, "55000");
    assertStored(employee, "highEarner", AttributeValueState.CALCULATED, "true");
    assertStored(session.readRuleObject(team), "payroll", AttributeValueState.CALCULATED, "56000");
    // The last transaction only reads, so it is rolled back.
    DatabaseTestSupport.rollback(transaction);
  }

  @Test
  public void valuesOfEveryKindAreStoredAndReadBackEqual() throws Exception {
    // The order matters: the first three are specified and the rest are calculated, as the check
    // on i < 3 below expects.
    final String[] names = { "startDate", "stamp", "note", "status", "frequency", "active",
      "description" };
    TransactionInfo transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    final RuleObject record = DatabaseTestSupport.databaseSession().createRuleObject(
      DatabaseTestSupport.payroll().findClass("Record"));
    // A leap day, checked for survival through storage.
    record.getAttributeValue("startDate").specifyValue(Date.fromISO8601("20240229"));
    record.getAttributeValue("stamp").specifyValue(DateTime.fromISO8601("20240229T103000"));
    // Longer than the value column and its first overflow record together; the spaces fall on
    // the record boundaries, where each segment is trimmed when written.
    record.getAttributeValue("note").specifyValue("a<&" + " ".repeat(8000) + "\u00e9z");
    // Reading every attribute here computes the calculated ones inside the first transaction,
    // before its commit.
    final Object[] values = new Object[names.length];
    for (int i = 0; i < names.length; i++) {
      values[i] = record.getAttributeValue(names[i]).getValue();
    }
    // The description is derived from the start date.
    assertEquals("Record from February 29, 2024", values[6].toString());
    DatabaseTestSupport.commit(transaction);

    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    // The record is read by the id it received in the committed transaction.
    final RuleObject read = DatabaseTestSupport.databaseSession().readRuleObject(record.id());
    for (int i = 0; i < names.length; i++) {
      assertEquals(names[i], i < 3 ? AttributeValueState.SPECIFIED : AttributeValueState.CALCULATED,
        read.getAttributeValue(names[i]).state());
      // Values must be equal as objects, so their types must match too, not just their text.
      assertEquals(names[i], values[i], read.getAttributeValue(names[i]).getValue());
    }
    DatabaseTestSupport.rollback(transaction);
  }
}
