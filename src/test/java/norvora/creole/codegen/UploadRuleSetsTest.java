/*
 * Uploads rule-set files through UploadRuleSets.main into an in-memory H2 database and checks the
 * report lines printed to System.out. Between the two uploads it stores a Shop item, with price
 * and quantity, and a basket. The second upload of a changed Shop must report removed, added and
 * modified items, leave Household unmentioned, drop the Basket class and its stored object, and
 * keep the item with a newly derived total. Each upload and each session use the same named
 * database, so they all see the same stored data.
 */
package norvora.creole.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Set;

import norvora.creole.database.fact.CREOLERuleObjectFactory;
import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.ManualRecalculation;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.database.DatabaseDataStorage;
import norvora.creole.storage.database.DatabaseTestSupport;
import norvora.creole.storage.database.StoredRuleSetCache;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.transaction.TransactionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rule-set files uploaded through the tool's main, first added, then changed so that the stored
 * metadata and the stored values are migrated.
 */
public class UploadRuleSetsTest {

  static final String SHOP = new File("src/test/resources/storage/Shop.xml").getAbsolutePath();

  static final String SHOP_CHANGED =
    new File("src/test/resources/storage/ShopChanged.xml").getAbsolutePath();

  static final String HOUSEHOLD = new File("examples/rulesets/Household.xml").getAbsolutePath();

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  private PrintStream oldOut;

  @BeforeClass
  public static void useMemoryDatabase() {
    // With DB_CLOSE_DELAY=-1, H2 keeps the named in-memory database after its last connection
    // closes, so data outlives each upload and transaction.
    System.setProperty("norvora.db.url", "jdbc:h2:mem:uploadrulesets;DB_CLOSE_DELAY=-1");
  }

  @Before
  public void capture() {
    oldOut = System.out;
    System.setOut(new PrintStream(out, true));
  }

  @After
  public void restore() {
    System.setOut(oldOut);
  }

  @Test
  public void uploadAddsRuleSetsThenMigratesMetadataAndValues() throws Exception {
    // Both files go in one -r argument, so one run adds both rule sets.
    UploadRuleSets.main(new String[] {"-r=" + SHOP + File.pathSeparator + HOUSEHOLD});
    assertReported("INFORMATIONAL\tRule set Shop added.", "Rule set Household added.",
      "Rule class Shop.Basket added.", "Rule attribute quantity added to rule class Shop.Item.");

    // The Shop rule set comes from StoredRuleSetCache, the version held in the database, not from
    // the file.
    TransactionInfo transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kBatch);
    Session session = databaseSession();
    final RuleSet shop = GuiceWrapper.getInjector().getInstance(StoredRuleSetCache.class)
      .getRuleSet("Shop");
    final RuleObject pen = session.createRuleObject(shop.findClass("Item"), "pen");
    pen.getAttributeValue("price").specifyValue(3);
    pen.getAttributeValue("quantity").specifyValue(4);
    // Under the first version, total is price times quantity: 3 × 4 = 12.
    assertEquals("12", pen.getAttributeValue("total").getValue().toString());
    // A basket is stored only so that the second upload has stored data of the class it removes.
    session.createRuleObject(shop.findClass("Basket"));
    DatabaseTestSupport.commit(transaction);

    // Clearing the buffer makes the assertions below see only the second upload's report.
    out.reset();
    UploadRuleSets.main(new String[] {"-r=" + SHOP_CHANGED});
    assertReported("Rule class Shop.Basket removed.",
      "Rule attribute quantity removed from rule class Shop.Item.",
      "Rule attribute discount added to rule class Shop.Item.",
      "Derivation of rule attribute Shop.Item.total modified.");
    // Only the changed Shop file is uploaded, so Household must not appear in the report.
    assertTrue(out.toString(), !out.toString().contains("Household"));

    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kBatch);
    session = databaseSession();
    final RuleSet changed = GuiceWrapper.getInjector().getInstance(StoredRuleSetCache.class)
      .getRuleSet("Shop");
    // After the change, Item is the only class left in Shop.
    assertEquals(1, changed.classes().size());
    final Set<?> items = session.readAllRuleObjects(changed.findClass("Item"));
    assertEquals(1, items.size());
    final RuleObject item = (RuleObject) items.iterator().next();
    // The item's total is derived again under the modified derivation from its stored values.
    assertEquals("6", item.getAttributeValue("total").getValue().toString());
    // The newly added attribute has no stored value, so it is left uncalculated.
    assertEquals(AttributeValueState.NOT_YET_CALCULATED,
      item.getAttributeValue("discount").state());
    // Two objects were stored before the change and one remains, so the basket's object went with
    // its class.
    assertEquals(1, CREOLERuleObjectFactory.newInstance().countAll().count);
    // Rolling back leaves nothing from this transaction in the database.
    DatabaseTestSupport.rollback(transaction);
  }

  /**
   * Each expected line must be followed directly by a newline, so a longer line that merely begins
   * with the text does not match.
   */
  private void assertReported(final String... lines) {
    for (final String line : lines) {
      assertTrue(out.toString(), out.toString().contains(line + "\n"));
    }
  }

  /**
   * Each session uses database storage and manual recalculation, and is built inside a transaction
   * begun beforehand.
   */
  private static Session databaseSession() {
    return Session_Factory.getFactory().newInstance(new ManualRecalculation(),
      new DatabaseDataStorage(new InterpretedRuleObjectFactory()));
  }
}
