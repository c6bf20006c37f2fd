/*
 * Uploads rule sets Alpha and Beta into an in-memory H2 database, saves an in-edit version of
 * Alpha through the editing manager and stores property resources for both, then runs the
 * extractor's main several times and checks what it wrote. extract prepares an output folder and
 * calls main. rows parses a table's .dmx file into column maps, which column, sorted and
 * assertSameBytes compare with the expected values. All steps share one database in a fixed order,
 * so the extractions made before the ALTER TABLE do not see the two added columns.
 */
package norvora.creole.storage.database.dataextractor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import norvora.creole.codegen.UploadRuleSets;
import norvora.creole.storage.database.DatabaseTestSupport;
import norvora.creole.storage.database.RuleSetEditActionDetails;
import norvora.creole.storage.database.RuleSetEditingManager;
import norvora.creole.storage.database.RuleSetStorageDAO;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.transaction.DatabaseConnection;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Blob;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Uploaded rule sets, and an in-edit version made through the editing manager, extracted through
 * the extractor's main.
 */
public class RuleSetExtractorTest {

  /**
   * Test resources holding Alpha.xml, Beta.xml and AlphaEdit.xml, resolved against the working
   * directory.
   */
  private static final String DIR = "src/test/resources/extractor/";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void extractsStoredRowsAndDefinitions() throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after its last connection closes, so
    // data written by the upload, the edit and the inserts survives into each extraction's own
    // connection.
    System.setProperty("norvora.db.url", "jdbc:h2:mem:extractor;DB_CLOSE_DELAY=-1");
    // Both rule set files go in a single -r argument, joined by the platform path separator.
    UploadRuleSets.main(new String[] {"-r=" + DIR + "Alpha.xml" + File.pathSeparator + DIR + "Beta.xml"});
    // The edit has to be saved first because its generated ID names the properties resource stored
    // for it below.
    final long editActionID = editAlpha();
    // When Beta is extracted, this resource is expected back as blob/RULESET-Beta1.properties with
    // the same bytes.
    addProperties("RULESET-Beta1", "label=Beta\n");
    addProperties("RULESET-" + editActionID, "label=Alpha in edit\n");

    // The placeholder is passed unexpanded, and the assertion below shows that it selects every
    // stored rule set, RootRuleSet included, in the order RootRuleSet, Alpha, Beta.
    final File all = extract(tmp.newFolder(), "${creolerulesetname}", "false");
    assertEquals(Arrays.asList("RootRuleSet", "Alpha", "Beta"), column(rows(all, "CREOLERULESET"), "name"));
    // A stored definition is written byte for byte to blob/<name>-<version>.xml, here Alpha
    // version 1.
    assertSameBytes(DIR + "Alpha.xml", new File(all, "blob/Alpha-1.xml"));

    final File one = extract(tmp.newFolder(), "Beta", "false");
    final Map<String, String> beta = rows(one, "CREOLERULESET").get(0);
    assertEquals(1, rows(one, "CREOLERULESET").size());
    // The row refers to its definition by a path relative to the output folder.
    assertEquals("./blob/Beta-1.xml", beta.get("ruleSetDefinition"));
    assertEquals("1", beta.get("ruleSetVersion"));
    // File.list() returns names in no fixed order, so they are sorted first; exactly two files
    // shows that extracting Beta alone writes only Beta's definition and its properties.
    assertEquals(Arrays.asList("Beta-1.xml", "RULESET-Beta1.properties"), sorted(new File(one, "blob").list()));
    assertSameBytes(DIR + "Beta.xml", new File(one, "blob/Beta-1.xml"));
    assertEquals("label=Beta\n", new String(Files.readAllBytes(new File(one, "blob/RULESET-Beta1.properties").toPath())));

    // The in-edit version goes beside the stored one, without overwriting it.
    final File inEdit = extract(all, "Alpha", "true");
    // extract returns the folder it was given, so inEdit is the same folder as all: the in-edit
    // definition lands as Alpha-0.xml beside the stored Alpha-1.xml, which is checked as unchanged
    // below.
    final Map<String, String> edit = rows(inEdit, "CREOLERULESETEDITACTION").get(0);
    assertEquals(String.valueOf(editActionID), edit.get("creoleRuleSetEditActionID"));
    // After the edit was only saved, the edit action row holds "0" in pendingPublicationInd.
    assertEquals("0", edit.get("pendingPublicationInd"));
    assertSameBytes(DIR + "AlphaEdit.xml", new File(inEdit, "blob/Alpha-0.xml"));
    assertSameBytes(DIR + "Alpha.xml", new File(all, "blob/Alpha-1.xml"));
    assertEquals("label=Alpha in edit\n",
      new String(Files.readAllBytes(new File(inEdit, "blob/RULESET-" + editActionID + ".properties").toPath())));

    // With -inedit true the extractor accepts a single name, so the comma-separated pair must
    // raise a BuildException with this exact message.
    try {
      extract(tmp.newFolder(), "Alpha,Beta", "true");
      fail("two names with -inedit true must be refused");
    } catch (BuildException e) {
      assertEquals("More than one rule set name was given.", e.getMessage());
    }

    // A column that the DDL file does not list, and RID_TEMP, are written under their database names.
    try (Connection con = DatabaseConnection.getDatabaseConnection(); PreparedStatement alter = con.prepareStatement(
      "ALTER TABLE CREOLERuleSet ADD (note VARCHAR(10) DEFAULT 'new', RID_TEMP INTEGER DEFAULT 7)")) {
      // Both columns have defaults, so the existing Beta row gets 'new' and 7 without an update.
      alter.execute();
    }
    final Map<String, String> added = rows(extract(tmp.newFolder(), "Beta", "false"), "CREOLERULESET").get(0);
    // H2 stores unquoted identifiers in upper case, so the added column comes back as NOTE.
    assertEquals("new 7", added.get("NOTE") + " " + added.get("RID_TEMP"));
  }

  /** Runs the extractor's main into an output folder (making its blob folder) and returns it. */
  private File extract(final File out, final String names, final String inEdit) throws Exception {
    // The result of mkdir is ignored, because the folder may already exist when an output folder
    // is reused.
    new File(out, "blob").mkdir();
    RuleSetExtractor.main(new String[] {"-ddldir", "data/ddl/", "-outdir", out.getPath(),
      "-creolerulesetname", names, "-inedit", inEdit});
    return out;
  }

  /** Saves an in-edit version of rule set Alpha through the editing manager; returns its ID. */
  private static long editAlpha() throws Exception {
    // The edit is committed in its own batch transaction so that the extractor's later connection
    // reads it.
    final TransactionInfo ti = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kBatch);
    final RuleSetEditingManager manager = GuiceWrapper.getInjector().getInstance(RuleSetEditingManager.class);
    final RuleSetStorageDAO dao = GuiceWrapper.getInjector().getInstance(RuleSetStorageDAO.class);
    final RuleSetEditActionDetails details =
      manager.createInEditVersionFromRuleSet((Long) dao.readBy("Alpha").getID());
    details.setRuleSetDefinition(new Blob(Files.readAllBytes(new File(DIR + "AlphaEdit.xml").toPath())));
    manager.saveRuleSetEditAction(details);
    DatabaseTestSupport.commit(ti);
    return details.getRuleSetEditActionID();
  }

  private static void addProperties(final String name, final String content) throws Exception {
    try (Connection con = DatabaseConnection.getDatabaseConnection();
      PreparedStatement insert = con.prepareStatement("INSERT INTO APPRESOURCE (NAME, CONTENT) VALUES (?, ?)")) {
      insert.setString(1, name);
      insert.setBytes(2, content.getBytes("UTF-8"));
      insert.executeUpdate();
    }
  }

  /** The rows of a .dmx file, each as column name to value. */
  private static List<Map<String, String>> rows(final File out, final String table) throws Exception {
    // getElementsByTagName searches at any depth, so every row element in the file is collected,
    // whatever its nesting.
    final NodeList rowList = DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(new File(out, table + ".dmx")).getElementsByTagName("row");
    final List<Map<String, String>> rows = new ArrayList<>();
    for (int i = 0; i < rowList.getLength(); i++) {
      final NodeList attributes = ((Element) rowList.item(i)).getElementsByTagName("attribute");
      final Map<String, String> row = new LinkedHashMap<>();
      for (int j = 0; j < attributes.getLength(); j++) {
        final Element attribute = (Element) attributes.item(j);
        // Each attribute element maps its name attribute to the text of its first value element;
        // the LinkedHashMap keeps the column order of the file.
        row.put(attribute.getAttribute("name"), attribute.getElementsByTagName("value").item(0).getTextContent());
      }
      rows.add(row);
    }
    return rows;
  }

  private static List<String> column(final List<Map<String, String>> rows, final String name) {
    final List<String> values = new ArrayList<>();
    // A row without the column adds null, so the list keeps one entry per row.
    rows.forEach(row -> values.add(row.get(name)));
    return values;
  }

  private static List<String> sorted(final String[] names) {
    // Sorts the given array in place and returns a list view of it.
    Arrays.sort(names);
    return Arrays.asList(names);
  }

  private static void assertSameBytes(final String expected, final File actual) throws Exception {
    // Compares the whole contents, so any byte change or length difference fails.
    assertArrayEquals(Files.readAllBytes(new File(expected).toPath()), Files.readAllBytes(actual.toPath()));
  }
}
