/*
 * Stores an employee and a Stock team whose payroll is calculated, so that dependencies exist. It
 * then runs the dependency dump's main and captures what it prints to System.out. The checks look
 * for dependencies between stored values, dependencies on a rule set group, and dependencies on a
 * read of all rule objects.
 */
package norvora.dependency.impl;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.Session;
import norvora.creole.storage.database.DatabaseTestSupport;
import norvora.util.transaction.TransactionInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dependency dump through its main method.
 */
public class DumpOutDependenciesTest {

  @BeforeClass
  public static void storeRuleSet() throws Exception {
    DatabaseTestSupport.storePayroll();
  }

  @Test
  public void printsEachStoredDependency() throws Exception {
    final TransactionInfo transaction =
      DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    final Session session = DatabaseTestSupport.databaseSession();
    final RuleObject employee = DatabaseTestSupport.employee(session, "Eve", "Stock", 1, 2);
    final RuleObject team =
      session.createRuleObject(DatabaseTestSupport.payroll().findClass("Team"), "Stock");
    // Calculating payroll before the commit makes the team's members value depend on a read of all
    // rule objects, which the last assertion looks for.
    team.getAttributeValue("payroll").getValue();
    DatabaseTestSupport.commit(transaction);

    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final PrintStream oldOut = System.out;
    // System.out is swapped for a buffer with autoflush on, and the finally block restores it even
    // if main throws.
    System.setOut(new PrintStream(out, true));
    try {
      DumpOutDependencies.main(new String[0]);
    } finally {
      System.setOut(oldOut);
    }
    final String dump = out.toString();
    // The common prefix of each line in which pay is the dependent.
    final String pay = "Stored value of attribute pay on rule object " + employee.id()
      + " of rule class Payroll.Employee depends on ";
    assertTrue(dump, dump.startsWith("Stored dependencies:"));
    assertTrue(dump, dump.contains(pay + "Stored value of attribute bonus on rule object "
      + employee.id() + " of rule class Payroll.Employee"));
    // Rule-set groups and searches are precedents too.
    assertTrue(dump, dump.matches("(?s).*" + pay + "Group \\d+ of rule sets\n.*"));
    assertTrue(dump, dump.contains("Stored value of attribute members on rule object " + team.id()
      + " of rule class Payroll.Team depends on Read of all rule objects where "));
  }
}
