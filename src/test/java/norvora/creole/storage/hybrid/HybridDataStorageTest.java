/*
 * Builds sessions whose storage is chosen per rule class: Employee objects go to the database and
 * every other class stays in memory. The single test creates an employee and a team and commits.
 * In a fresh session and transaction it then checks that the employee can be read back and the
 * team cannot, and that a new in-memory team still totals the stored employee's pay. The payroll
 * rule set is stored once, before the test.
 */
package norvora.creole.storage.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.ManualRecalculation;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.storage.database.DatabaseTestSupport;
import norvora.util.exception.AppRuntimeException;
import norvora.util.transaction.TransactionInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hybrid storage: employees kept in the database, teams in memory.
 */
public class HybridDataStorageTest {

  @BeforeClass
  public static void storeRuleSet() throws Exception {
    DatabaseTestSupport.storePayroll();
  }

  /**
   * Every call builds a new session, so in-memory objects from an earlier session cannot be seen
   * through it.
   */
  private static Session hybridSession() {
    return Session_Factory.getFactory().newInstance(new ManualRecalculation(),
      new HybridDataStorage(new InterpretedRuleObjectFactory(), ruleClass ->
        ruleClass.name().equals("Employee") ? DataStorageType.DATABASE : DataStorageType.IN_MEMORY));
  }

  @Test
  public void keepsOneClassInMemoryAndOneInTheDatabase() throws Exception {
    TransactionInfo transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    Session session = hybridSession();
    // pay is the sum of the last two arguments, 100 + 20 = 120, as the later assertions show.
    final long employee = DatabaseTestSupport.employee(session, "Gus", "Legal", 100, 20).id();
    final long team = session.createRuleObject(DatabaseTestSupport.payroll().findClass("Team"), "Legal").id();
    // The Legal team's payroll totals the pay of the employees in team Legal; the only one is Gus,
    // at 120.
    assertEquals("120", session.readRuleObject(team).getAttributeValue("payroll").getValue().toString());
    DatabaseTestSupport.commit(transaction);

    // The employee was stored and is found through the database; the team was not.
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    session = hybridSession();
    final RuleObject stored = session.readRuleObject(employee);
    assertEquals("120", stored.getAttributeValue("pay").getValue().toString());
    try {
      session.readRuleObject(team);
      fail("the team was kept in memory only");
    } catch (final AppRuntimeException e) {
      // The lookup of an object that was never stored fails with this exact message.
      assertEquals("Rule object " + team + " not found.", e.getMessage());
    }
    // A new in-memory team finds the stored employee.
    final RuleObject newTeam =
      session.createRuleObject(DatabaseTestSupport.payroll().findClass("Team"), "Legal");
    // The new team was created in memory and still reaches the employee stored in the database,
    // giving the same 120.
    assertEquals("120", newTeam.getAttributeValue("payroll").getValue().toString());
    // Rolling back discards the new team, so nothing from this transaction stays in the database.
    DatabaseTestSupport.rollback(transaction);
  }
}
