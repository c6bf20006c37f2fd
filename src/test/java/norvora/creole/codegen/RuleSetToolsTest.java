/*
 * Runs the rule-set tools through their main methods, with System.out and System.err replaced by
 * buffers before each test and restored after it. The tests check the printed reports and the
 * BuildException messages. Several rule-set files go in one -r argument, joined with
 * File.pathSeparator. The paths are absolute because validation messages print the file path
 * followed by "(line, column)", and the assertions match that exact prefix.
 */
package norvora.creole.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.apache.tools.ant.BuildException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rule-set tools run through their main methods, as a forked Ant task runs them.
 */
public class RuleSetToolsTest {

  static final String VALID = new File("examples/rulesets/Household.xml").getAbsolutePath();

  static final String BAD = new File("src/test/resources/rulesets/Bad.xml").getAbsolutePath();

  static final String WARNED = new File("src/test/resources/rulesets/Warned.xml").getAbsolutePath();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The out buffer is not reset between calls within a test, so a later check sees everything
   * printed so far.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  private final ByteArrayOutputStream err = new ByteArrayOutputStream();

  private PrintStream oldOut;

  private PrintStream oldErr;

  @Before
  public void capture() {
    oldOut = System.out;
    oldErr = System.err;
    // Autoflush is on, so everything main prints is in the buffers when it returns.
    System.setOut(new PrintStream(out, true));
    System.setErr(new PrintStream(err, true));
  }

  @After
  public void restore() {
    System.setOut(oldOut);
    System.setErr(oldErr);
  }

  @Test
  public void validSetPrintsNothingAndWarningsDoNotFailTheRun() throws Exception {
    // A valid set alone must print nothing at all.
    ValidateRuleSets.main(new String[] {"-r=" + VALID});
    assertEquals("", out.toString());
    // The first call printed nothing, so the startsWith check below sees only this call's
    // warnings. Warnings go to out, and nothing goes to err.
    ValidateRuleSets.main(new String[] {"-r=" + VALID + File.pathSeparator + WARNED});
    assertEquals("", err.toString());
    assertTrue(out.toString(), out.toString().startsWith("Validation warnings:"));
    assertTrue(out.toString(), out.toString().contains(WARNED + "(4, 28)\tThe name Size is discouraged"));
  }

  @Test
  public void errorsAreReportedWithTheirLocationAndFailTheRun() throws Exception {
    try {
      // Errors are printed to err with their locations before main throws, so the thrown message
      // is generic and the details are checked in the buffer.
      ValidateRuleSets.main(new String[] {"-r=" + VALID + File.pathSeparator + BAD});
      fail("validation errors must fail the run");
    } catch (BuildException e) {
      assertEquals("Cannot continue with validation errors", e.getMessage());
    }
    final String errors = err.toString();
    assertTrue(errors, errors.contains(BAD + "(11, 35)"));
    assertTrue(errors, errors.contains("Child expression String returns type java.lang.String, but type java.lang.Number is expected."));
    assertTrue(errors, errors.contains(BAD + "(13, 46)"));
    assertTrue(errors, errors.contains("Attribute missingOne not found on rule class Thing."));
  }

  @Test
  public void paramsFileNamesTheRuleSets() throws Exception {
    final File params = tmp.newFile("filelist.params");
    // The params file holds one line, a -r argument with a trailing separator. Passing it through
    // -rf must give the same result as passing that argument directly.
    Files.write(params.toPath(), Arrays.asList("-r=" + VALID + File.pathSeparator));
    ReportUnusedAttributes.main(new String[] {"-rf=" + params.getPath()});
    // Splitting on \R accepts any line terminator the tool prints.
    final List<String> lines = Arrays.asList(out.toString().split("\\R"));
    // Each unused attribute prints as "RuleSet:\tRuleSet.Class.attribute". totalIncome must not be
    // listed, while guestBand and incomePerAdult are.
    assertTrue(lines.toString(), lines.contains("Household:\tHousehold.Household.guestBand"));
    assertTrue(lines.toString(), lines.contains("Household:\tHousehold.Household.incomePerAdult"));
    assertTrue(lines.toString(), !lines.contains("Household:\tHousehold.Household.totalIncome"));
  }

  @Test
  public void missingRuleSetArgumentIsRefused() throws Exception {
    try {
      // The path is given without the "-r=" prefix, so main finds no rule-set argument.
      ValidateRuleSets.main(new String[] {VALID});
      fail();
    } catch (BuildException e) {
      assertEquals("Invalid input arguments.", e.getMessage());
    }
  }

  @Test
  public void assembledSchemaValidatesTheRuleSet() throws Exception {
    final File xsd = new File(tmp.getRoot(), "RuleSet.xsd");
    // The schema is written to the -f path. Validating Household.xml against it throws a
    // SAXException if the file does not conform, which fails the test.
    AssembleRuleSetSchema.main(new String[] {"-f=" + xsd.getPath()});
    final String schema = new String(Files.readAllBytes(xsd.toPath()), "UTF-8");
    assertTrue(schema.contains("name=\"arithmetic\""));
    assertTrue(schema.contains("name=\"Label\""));
    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd).newValidator()
        .validate(new StreamSource(new File(VALID)));
  }
}
