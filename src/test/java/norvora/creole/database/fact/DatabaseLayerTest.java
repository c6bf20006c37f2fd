package norvora.creole.database.fact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import norvora.creole.database.intf.CREOLERuleAttributeValue;
import norvora.creole.database.intf.CREOLERuleSet;
import norvora.creole.database.struct.CREOLERuleAttributeValueDtls;
import norvora.creole.database.struct.CREOLERuleAttributeValueKey;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.RuleSetNameKey;
import norvora.creole.storage.database.RuleSetStorageDAO;
import norvora.util.exception.DatabaseException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Blob;
import norvora.util.type.NotFoundIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The generated entity layer, through its factories and DAOs, against an in-memory H2 database:
 * each operation kind the database jobs rest on, inside a transaction that is rolled back.
 */
public class DatabaseLayerTest {

  private TransactionInfo transaction;

  @BeforeClass
  public static void useMemoryDatabase() {
    System.setProperty("norvora.db.url", "jdbc:h2:mem:databaselayer;DB_CLOSE_DELAY=-1");
  }

  @Before
  public void begin() {
    transaction = TransactionInfo.setTransactionInfo(TransactionInfo.TransactionType.kOnline,
      null, null, "en");
    transaction.begin();
  }

  @After
  public void rollback() {
    transaction.rollback();
    transaction.closeConnection();
  }

  @Test
  public void insertGeneratesTheKeyAndReadsThatFindNothingSaySo() throws Exception {
    final CREOLERuleAttributeValue values = CREOLERuleAttributeValueFactory.newInstance();
    final CREOLERuleAttributeValueDtls dtls = new CREOLERuleAttributeValueDtls();
    dtls.creoleRuleObjectID = 7;
    dtls.value = "<N>3</N>";
    values.insert(dtls);
    assertNotEquals(0, dtls.creoleRuleAttributeValueID);
    assertEquals(1, dtls.versionNo);

    final CREOLERuleAttributeValueKey key = new CREOLERuleAttributeValueKey();
    key.creoleRuleAttributeValueID = dtls.creoleRuleAttributeValueID;
    assertEquals("<N>3</N>", values.read(key).value);

    key.creoleRuleAttributeValueID++;
    final NotFoundIndicator notFound = new NotFoundIndicator();
    assertNull(values.read(notFound, key));
    assertTrue(notFound.isNotFound());
    try {
      values.read(key);
      fail("a missing row without a NotFoundIndicator must raise RecordNotFoundException");
    } catch (final RecordNotFoundException e) {
      // expected
    }
    final RuleSetStorageDAO dao = GuiceWrapper.getInjector().getInstance(RuleSetStorageDAO.class);
    assertNull(dao.readBy("NoSuchRuleSet"));
  }

  @Test
  public void batchInsertThenGivenSqlFindsTheRows() throws Exception {
    final CREOLERuleSet ruleSets = CREOLERuleSetFactory.newInstance();
    for (final String name : new String[] {"First", "Second"}) {
      ruleSets.batchinsert(ruleSet(name));
    }
    assertArrayEquals(new int[] {1, 1}, ruleSets.batchinsert$execute());

    final RuleSetNameKey name = new RuleSetNameKey();
    name.name = "Second";
    assertEquals(1, ruleSets.countByName(name).count);
    assertEquals("<RuleSet name='Second'/>",
      new String(ruleSets.readByName(name).ruleSetDefinition.copyBytes()));
    name.name = "Third";
    assertEquals(0, ruleSets.countByName(name).count);
  }

  @Test
  public void aStaleModifyFailsTheOptimisticLock() throws Exception {
    final CREOLERuleSet ruleSets = CREOLERuleSetFactory.newInstance();
    final CREOLERuleSetDtls dtls = ruleSet("Locked");
    ruleSets.insert(dtls);
    final CREOLERuleSetKey key = new CREOLERuleSetKey();
    key.creoleRuleSetID = dtls.creoleRuleSetID;
    final CREOLERuleSetDtls mine = ruleSets.read(key);
    final CREOLERuleSetDtls theirs = ruleSets.read(key);

    mine.ruleSetVersion = 2;
    ruleSets.modify(key, mine);
    assertEquals(2, mine.versionNo);
    theirs.ruleSetVersion = 3;
    try {
      ruleSets.modify(key, theirs);
      fail("a modify of a stale version must fail");
    } catch (final DatabaseException e) {
      assertEquals("40001", ((SQLException) e.getCause()).getSQLState());
    }
    assertEquals(2, ruleSets.read(key).ruleSetVersion);
  }

  @Test
  public void rollbackLeavesNoRow() throws Exception {
    final CREOLERuleSetDtls dtls = ruleSet("RolledBack");
    CREOLERuleSetFactory.newInstance().insert(dtls);
    transaction.rollback();
    final CREOLERuleSetKey key = new CREOLERuleSetKey();
    key.creoleRuleSetID = dtls.creoleRuleSetID;
    final NotFoundIndicator notFound = new NotFoundIndicator();
    CREOLERuleSetFactory.newInstance().read(notFound, key);
    assertTrue(notFound.isNotFound());
  }

  /**
   * A rule-set row with a new key.
   */
  private static CREOLERuleSetDtls ruleSet(final String name) {
    final CREOLERuleSetDtls dtls = new CREOLERuleSetDtls();
    dtls.creoleRuleSetID = norvora.util.type.UniqueID.nextUniqueID();
    dtls.name = name;
    dtls.ruleSetDefinition = new Blob(("<RuleSet name='" + name + "'/>").getBytes());
    dtls.ruleSetVersion = 1;
    return dtls;
  }
}
