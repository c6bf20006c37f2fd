/*
 * Builds a Payroll employee and team in an in-memory session and writes the session's HTML
 * documentation into a temporary folder twice. The first write includes "used by" links, and the
 * second leaves them out. Pages are read back to check the index, the rule-set page listing each
 * object under RuleObjects/<id>.html, and each object's page with its values and links. The
 * SessionDoc is created before any object exists, yet its pages include objects created
 * afterwards.
 */
package norvora.creole.execution.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import norvora.creole.execution.RuleObject;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.inmemory.InMemoryDataStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Session documentation: HTML pages of a session's rule objects.
 */
public class SessionDocTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Pages are read as UTF-8 so the text can be searched with contains.
   */
  private static String read(final File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  @Test
  public void writesIndexRuleSetAndObjectPages() throws Exception {
    final RuleSet payroll = new MultipleRuleSetXmlReader(
      new MultipleRuleSetXmlReader.WrappedInputSource("src/test/resources/database/Payroll.xml"))
        .getRuleSetsMap().get("Payroll");
    final Session session = Session_Factory.getFactory().newInstance(new ManualRecalculation(),
      new InMemoryDataStorage(new InterpretedRuleObjectFactory()));
    final SessionDoc doc = new SessionDoc(session);
    final RuleObject employee =
      session.createRuleObject(payroll.findClass("Employee"), "Ida", "Audit");
    // Salary 10 and bonus 5 give the calculated 15 that the employee page must show.
    employee.getAttributeValue("salary").specifyValue(10);
    employee.getAttributeValue("bonus").specifyValue(5);
    final RuleObject team = session.createRuleObject(payroll.findClass("Team"), "Audit");

    final File out = tmp.getRoot();
    doc.write(out);
    assertTrue(read(new File(out, "index.html")).contains("<A href=\"Payroll.html\">Payroll</A>"));
    final String ruleSetPage = read(new File(out, "Payroll.html"));
    assertTrue(ruleSetPage, ruleSetPage.contains("RuleObjects/" + team.id() + ".html"));
    // Writing calculates every value; each page links to the values used and using it.
    final String page = read(new File(out, "RuleObjects/" + employee.id() + ".html"));
    assertTrue(page, page.contains("<TITLE>Employee Ida</TITLE>"));
    assertTrue(page, page.contains("<TD>CALCULATED</TD><TD>15</TD>"));
    // The link targets the payroll anchor on the team's page, next to the employee's page in the
    // same folder.
    assertTrue(page, page.contains("<A href=\"./" + team.id() + ".html#payroll\">"));

    // Without "used by" links.
    final File plain = tmp.newFolder("plain");
    // The second argument, false, leaves out the "Used by" links. The one-argument write above
    // includes them.
    doc.write(plain, false);
    final String plainPage = read(new File(plain, "RuleObjects/" + employee.id() + ".html"));
    assertTrue(plainPage, plainPage.contains("<TD>CALCULATED</TD><TD>15</TD>"));
    assertFalse(plainPage, plainPage.contains("Used by"));
  }
}
