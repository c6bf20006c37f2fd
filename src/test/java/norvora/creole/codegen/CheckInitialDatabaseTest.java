package norvora.creole.codegen;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;

import norvora.creole.storage.database.DatabaseTestSupport;
import norvora.util.transaction.TransactionInfo;

import org.apache.tools.ant.BuildException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stored rule sets pass the check through the tool's main, and fail it, naming the rule
 * set, once a stored definition is given another name, made unparsable or blank.
 */
public class CheckInitialDatabaseTest {

  private final ByteArrayOutputStream err = new ByteArrayOutputStream();

  private PrintStream oldErr;

  @BeforeClass
  public static void uploadTheRuleSets() throws Exception {
    System.setProperty("norvora.db.url", "jdbc:h2:mem:checkinitialdatabase;DB_CLOSE_DELAY=-1");
    UploadRuleSets.main(new String[] {"-r=" + UploadRuleSetsTest.SHOP + File.pathSeparator
      + UploadRuleSetsTest.HOUSEHOLD});
  }

  /**
   * A check that fails with errors leaves the properties DatabaseTask set for it (only its
   * runtime-exception path restores them); later tests in the same JVM need the default modules.
   */
  @AfterClass
  public static void clearTaskProperties() {
    System.clearProperty("norvora.util.persistence.GuiceWrapper.ModuleClasses");
    System.clearProperty("norvora.disable.dynamic.properties");
  }

  @Before
  public void capture() {
    oldErr = System.err;
    System.setErr(new PrintStream(err, true));
  }

  @After
  public void restore() {
    System.setErr(oldErr);
  }

  @Test
  public void storedRuleSetsPassUntilADefinitionIsRenamedUnparsableOrBlank() throws Exception {
    CheckInitialDatabase.main(new String[0]);

    updateHousehold(new String(Files.readAllBytes(Paths.get(UploadRuleSetsTest.HOUSEHOLD)))
      .replace("name=\"Household\"", "name=\"Home\"").getBytes());
    try {
      CheckInitialDatabase.main(new String[0]);
      fail("a renamed definition must fail the check");
    } catch (final BuildException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("is named Household, but its "
        + "ruleSetDefinition names the rule set Home"));
    }

    updateHousehold("<RuleSet name=\"Household\"><Class".getBytes());
    err.reset();
    try {
      CheckInitialDatabase.main(new String[0]);
      fail("an unparsable definition must fail the check");
    } catch (final RuntimeException e) {
      // The validation errors are printed, located in the rule set by its ID.
      assertTrue(err.toString(), err.toString().matches(
        "(?s).*ERROR\t\\d+\\(1, \\d+\\)\tMalformed XML.*The rule sets contain validation errors.*"));
    }

    updateHousehold(null);
    try {
      CheckInitialDatabase.main(new String[0]);
      fail("a blank definition must fail the check");
    } catch (final BuildException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("has a blank ruleSetDefinition."));
    }
  }

  /**
   * Changes the stored definition of rule set Household with SQL.
   */
  private static void updateHousehold(final byte[] definition) throws Exception {
    final TransactionInfo transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kBatch);
    try (PreparedStatement sql = transaction.getInfoConnection().prepareStatement(
      "UPDATE CREOLERuleSet SET ruleSetDefinition = ? WHERE name = 'Household'")) {
      sql.setBytes(1, definition);
      sql.executeUpdate();
    }
    DatabaseTestSupport.commit(transaction);
  }
}
