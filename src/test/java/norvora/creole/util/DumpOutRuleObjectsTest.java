/*
 * Stores five employees and a team through database sessions, then runs the dump's main into a
 * temporary folder and checks the HTML it wrote. The pages checked are the index, the rule set
 * page and one page for each rule object. A second test checks that main refuses to run without an
 * output directory argument, or when the path it is given is a plain file. The payroll rule set is
 * stored once for the class.
 */
package norvora.creole.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.Session;
import norvora.creole.storage.database.DatabaseTestSupport;
import norvora.util.exception.AppRuntimeException;
import norvora.util.transaction.TransactionInfo;

import org.apache.tools.ant.BuildException;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dump of stored rule objects through its main method.
 */
public class DumpOutRuleObjectsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void storeRuleSet() throws Exception {
    DatabaseTestSupport.storePayroll();
  }

  @Test
  public void writesIndexRuleSetAndObjectPages() throws Exception {
    TransactionInfo transaction =
      DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    final Session session = DatabaseTestSupport.databaseSession();
    // Fay's pay is 70000 + 7 = 70007, the figure expected on her page.
    final RuleObject employee = DatabaseTestSupport.employee(session, "Fay", "Sales", 70000, 7);
    // Four more Sales employees at 10000 + 1 = 10001 each raise the Sales total to 70007 + 4 ×
    // 10001 = 110011.
    for (final String name : new String[] {"Gus", "Hal", "Ida", "Jon"}) {
      DatabaseTestSupport.employee(session, name, "Sales", 10000, 1);
    }
    DatabaseTestSupport.commit(transaction);
    // The team reads its staff from the database in a later transaction.
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    // The team is created in a later transaction, after the employees are committed, so its staff
    // comes from the database.
    final RuleObject team = DatabaseTestSupport.databaseSession()
      .createRuleObject(DatabaseTestSupport.payroll().findClass("Team"), "Sales");
    // Reading staff and payroll calculates both values before the commit.
    team.getAttributeValue("staff").getValue();
    team.getAttributeValue("payroll").getValue();
    DatabaseTestSupport.commit(transaction);

    final File out = new File(tmp.getRoot(), "dump");
    DumpOutRuleObjects.main(new String[] {out.getPath()});
    final String index = new String(Files.readAllBytes(new File(out, "index.html").toPath()));
    // The index links each rule set's page by name.
    assertTrue(index, index.contains("<A href=\"Payroll.html\">Payroll</A>"));
    final String ruleSetPage = new String(Files.readAllBytes(new File(out, "Payroll.html").toPath()));
    // The rule set page links the stored employee's own page by rule object ID.
    assertTrue(ruleSetPage, ruleSetPage.contains("RuleObjects/" + employee.id() + ".html"));
    // The dump calculates every value of the stored objects.
    final String page = new String(Files.readAllBytes(
      new File(out, "RuleObjects/" + employee.id() + ".html").toPath()));
    assertTrue(page, page.contains("Employee Fay"));
    assertTrue(page, page.contains("70007"));
    // The team's page shows its staff in the order they are stored, and the sum of its members.
    final String teamPage = new String(Files.readAllBytes(
      new File(out, "RuleObjects/" + team.id() + ".html").toPath()));
    assertTrue(teamPage, teamPage.contains("110011"));
    // The page is cut at the staff attribute so the order check below looks only at what follows
    // it.
    final String staff = teamPage.substring(teamPage.indexOf("name=\"staff\""));
    // (?s) lets the dot match line breaks, so the five names only have to appear in this order
    // anywhere after the marker.
    assertTrue(staff, staff.matches("(?s).*Fay.*Gus.*Hal.*Ida.*Jon.*"));
  }

  @Test
  public void refusesAMissingOrUnusableOutputDirectory() throws Exception {
    try {
      // Without an argument, main throws an AppRuntimeException.
      DumpOutRuleObjects.main(new String[0]);
      fail("the output directory is required");
    } catch (final AppRuntimeException e) {
      assertEquals("The output directory must be given as the only argument.", e.getMessage());
    }
    try {
      // A path that exists but is a plain file is refused with a BuildException, and its message
      // names the path.
      DumpOutRuleObjects.main(new String[] {tmp.newFile("plain").getPath()});
      fail("a plain file is no output directory");
    } catch (final BuildException e) {
      assertEquals("Output directory " + new File(tmp.getRoot(), "plain").getPath()
        + " does not exist or is not a directory.", e.getMessage());
    }
  }
}
