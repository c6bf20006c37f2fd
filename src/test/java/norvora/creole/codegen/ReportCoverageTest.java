/*
 * Checks the coverage report tool end to end. The first test evaluates Shop gadgets while the
 * coverage log is on, then runs the ReportCoverage Ant task with a filter. It checks the row
 * colours in the generated Shop page and that the index lists only filtered rule sets before the
 * excluded ones. The second test checks that the command-line entry refuses a call without a
 * coverage file and that the task refuses a coverage file that is absent or empty. The class-wide
 * folder keeps the log for the whole class, while each test writes its report into its own folder.
 */
package norvora.creole.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.RecalculationsProhibited;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.storage.inmemory.InMemoryDataStorage;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rules computed with the coverage log on, then the coverage report, through the Ant task.
 */
public class ReportCoverageTest {

  /**
   * A class rule, so the log path set once in the BeforeClass method stays valid in every test of
   * the class.
   */
  @ClassRule
  public static TemporaryFolder logDir = new TemporaryFolder();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static File log;

  @BeforeClass
  public static void coverageLogOn() {
    // Read once, when the first expression class is loaded.
    log = new File(logDir.getRoot(), "coverage.log");
    // The log sits in the class-wide folder, so every evaluation in this JVM after the first
    // expression class loads is appended to this one file.
    System.setProperty("norvora.creole.coverage.logfile", log.getPath());
  }

  /**
   * Finds the first occurrence of the escaped source text, searches back from it to the nearest
   * "<TR" and returns that opening tag through its '>', for example "<TR bgcolor=\"Yellow\">". The
   * assertion needs a match after index 0, so text missing from the page fails with the text as
   * its message.
   */
  private static String rowOf(final String page, final String sourceText) {
    final int at = page.indexOf(sourceText);
    assertTrue(sourceText, at > 0);
    final int row = page.lastIndexOf("<TR", at);
    return page.substring(row, page.indexOf('>', row) + 1);
  }

  /**
   * Builds a task over Household.xml and Shop.xml from examples/rulesets, writing into this test's
   * folder. The task and the FileSet both get the project, because an Ant FileSet resolves its
   * directory through its project.
   */
  private ReportCoverage task(final Project project, final File coverageData) {
    final ReportCoverage task = new ReportCoverage();
    task.setProject(project);
    final FileSet ruleSets = new FileSet();
    ruleSets.setProject(project);
    ruleSets.setDir(new File("examples/rulesets"));
    ruleSets.setIncludes("Household.xml,Shop.xml");
    task.addConfiguredFileset(ruleSets);
    task.setOutputdir(tmp.getRoot());
    task.setCoverageDataFile(coverageData);
    return task;
  }

  @Test
  public void evaluatedLinesAreMarkedAndUnfilteredRuleSetsExcluded() throws Exception {
    final RuleClass gadget = new MultipleRuleSetXmlReader(new MultipleRuleSetXmlReader.WrappedInputSource(
      GenerateRuleDocTest.SHOP)).getRuleSetsMap().get("Shop").findClass("Gadget");
    final Session session = Session_Factory.getFactory().newInstance(new RecalculationsProhibited(),
      new InMemoryDataStorage(new InterpretedRuleObjectFactory()));
    // Two gadgets at price 200, neither on sale, so both derive a netPrice of 200 through the same
    // branch of the discount rate choice.
    for (final String code : new String[] {"G1", "G2"}) {
      final RuleObject notOnSale = session.createRuleObject(gadget, code, 200);
      notOnSale.getAttributeValue("onSale").specifyValue(false);
      assertEquals("200", notOnSale.getAttributeValue("netPrice").getValue().toString());
    }
    final String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    // Splitting with limit -1 keeps a trailing empty piece, so the piece count minus one is the
    // exact number of matches. The choose expression must appear once, even though two objects
    // evaluated it.
    assertEquals(logged, 1, logged.split("Shop.Gadget.discountRate\\(choose\\)", -1).length - 1);

    final Project project = new Project();
    final ReportCoverage task = task(project, log);
    // The filter names only the Shop file, so Household.xml, although in the task's file set, is
    // reported as excluded.
    final ReportCoverage.Filter filter = new ReportCoverage.Filter();
    final FileSet shopOnly = new FileSet();
    shopOnly.setProject(project);
    shopOnly.setFile(new File(GenerateRuleDocTest.SHOP));
    filter.addConfiguredFileset(shopOnly);
    task.addConfiguredFilter(filter);
    task.execute();

    final String shop = new String(Files.readAllBytes(new File(tmp.getRoot(), "Shop.html").toPath()),
      StandardCharsets.UTF_8);
    // The otherwise branch both gadgets took is GreenYellow, the when condition Yellow, and the
    // unreached 0.25 value and the Product message derivation Tomato. A type declaration row
    // carries no colour.
    assertEquals("<TR bgcolor=\"GreenYellow\">", rowOf(shop, "&lt;otherwise&gt;&lt;value&gt;&lt;Number value=\"0\""));
    assertEquals("<TR bgcolor=\"Yellow\">", rowOf(shop, "&lt;when&gt;"));
    assertEquals("<TR bgcolor=\"Tomato\">", rowOf(shop, "&lt;value&gt;&lt;Number value=\"0.25\""));
    assertEquals("<TR bgcolor=\"Tomato\">", rowOf(shop, "&lt;derivation&gt;&lt;XmlMessage&gt;Product"));
    assertEquals("<TR>", rowOf(shop, "&lt;type&gt;&lt;javaclass name=\"Boolean\""));

    final String index = new String(Files.readAllBytes(new File(tmp.getRoot(), "index.html").toPath()),
      StandardCharsets.UTF_8);
    final int excluded = index.indexOf("Excluded Rule Sets");
    // The Shop link must come before the "Excluded Rule Sets" heading and the Household link after
    // it.
    assertTrue(index, index.indexOf("./Shop.html") > 0 && index.indexOf("./Shop.html") < excluded
      && index.indexOf("./Household.html") > excluded);
  }

  @Test
  public void missingOrEmptyCoverageDataIsRefused() throws Exception {
    // System.err is swapped for a buffer so the usage text can be checked, and the finally block
    // puts the old stream back even when the assertion fails.
    final PrintStream oldErr = System.err;
    final ByteArrayOutputStream err = new ByteArrayOutputStream();
    System.setErr(new PrintStream(err, true));
    try {
      // Only -r and -o are given, with no -l for the coverage file, so main rejects the arguments.
      ReportCoverage.main(new String[] {"-r=" + GenerateRuleDocTest.SHOP, "-o=" + tmp.getRoot()});
      fail();
    } catch (BuildException e) {
      assertEquals("Invalid input arguments.", e.getMessage());
    } finally {
      System.setErr(oldErr);
    }
    assertTrue(err.toString(), err.toString().contains("in the format -l=<coverage file>"));

    final File empty = tmp.newFile("empty.log");
    // A path with no file and a zero-length file are both refused, and each message quotes the
    // canonical path followed by "' does not".
    for (final File coverageData : new File[] {new File(tmp.getRoot(), "none.log"), empty}) {
      try {
        task(new Project(), coverageData).execute();
        fail();
      } catch (BuildException e) {
        assertTrue(e.getMessage(), e.getMessage().contains(coverageData.getCanonicalPath() + "' does not"));
      }
    }
  }
}
