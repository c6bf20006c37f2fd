/*
 * Walks a rule set through the database-backed managers, one committed step after another. begin
 * opens a transaction before each test and end rolls back what is still uncommitted. next commits
 * and begins again, so each step sees the previous one stored. The long test creates Fees, edits
 * and publishes it, rejects a duplicate name and a stale save, lists the history, deletes it and
 * restores it from a snapshot. amount computes a new Fee in memory to show which definition is
 * live.
 */
package norvora.creole.storage.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import norvora.creole.database.struct.RuleSetDescriptionDetails;
import norvora.creole.database.struct.RuleSetDetails;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.ManualRecalculation;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.inmemory.InMemoryDataStorage;
import norvora.util.exception.DatabaseException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Blob;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rule sets kept in the database, through the injected RuleSetManager and
 * RuleSetEditingManager, each step in its own transaction as a calling program makes them.
 */
public class RuleSetManagementTest {

  /**
   * These come from the injector when JUnit creates the test object for each test, which is after
   * useMemoryDatabase has run.
   */
  private final RuleSetManager ruleSetManager =
    GuiceWrapper.getInjector().getInstance(RuleSetManager.class);

  private final RuleSetEditingManager editingManager =
    GuiceWrapper.getInjector().getInstance(RuleSetEditingManager.class);

  private final RuleSetEditActionDAO editActionDAO =
    GuiceWrapper.getInjector().getInstance(RuleSetEditActionDAO.class);

  @BeforeClass
  public static void useMemoryDatabase() {
    // An H2 in-memory database kept open while the JVM lives; committed data from one test stays
    // visible to later ones.
    System.setProperty("norvora.db.url", "jdbc:h2:mem:rulesetmanagement;DB_CLOSE_DELAY=-1");
  }

  @Before
  public void begin() {
    // Each test starts inside an open transaction with no business transaction object and language
    // "en".
    TransactionInfo.setTransactionInfo(TransactionInfo.TransactionType.kOnline, null, null, "en")
      .begin();
  }

  @After
  public void end() {
    // Only work left uncommitted is discarded; steps committed through next stay in the database.
    TransactionInfo.getInfo().rollback();
    TransactionInfo.getInfo().closeConnection();
  }

  @Test
  public void storedRuleSetIsReadBack() throws Exception {
    final byte[] xml = Files.readAllBytes(Paths.get("src/test/resources/storage/Shop.xml"));
    ruleSetManager.store(new Blob(xml));
    // Commits the store so the reads below see it.
    next();
    final List<String> stored = new ArrayList<String>();
    for (final RuleSet ruleSet : ruleSetManager.readAll()) {
      stored.add(ruleSet.name());
    }
    assertTrue(stored.toString(), stored.contains("Shop"));

    // The stored XML is returned byte for byte as it was given.
    assertArrayEquals(xml, ruleSetManager.readRuleSetXml("Shop").copyBytes());
    // An unknown name gives null rather than an exception.
    assertNull(ruleSetManager.readRuleSet("NoSuchRuleSet"));
  }

  @Test
  public void ruleSetIsCreatedEditedPublishedDeletedAndRestored() throws Exception {
    final RuleSetDetails details = new RuleSetDetails();
    details.name = "Fees";
    // The returned ID is an Object, cast to Long.
    final long created = (Long) editingManager.createRuleSet(details).getID();
    next();
    final RuleSetEditActionDetails edit = editingManager.readRuleSetEditAction(created);
    // The edit now holds the definition with amount 5.
    edit.setRuleSetDefinition(fees(5));
    editingManager.saveRuleSetEditAction(edit);
    next();
    // Fees is pending with action code CRAT0001; after publishing, nothing is pending.
    assertEquals("[Fees CRAT0001]", inEdit());
    publish(created);
    assertEquals("[]", inEdit());
    final long feesID = ruleSetID("Fees");

    // A second rule set created with a stored rule set's name fails validation.
    final RuleSetValidateVersion twin = new RuleSetValidateVersion();
    // A new edit action with the same name, Fees, to be validated against the stored one.
    twin.ruleSetEditActionID = (Long) editingManager.createRuleSet(details).getID();
    final String problems =
      editingManager.validateInEditRuleSets(Collections.singletonList(twin)).toString();
    assertTrue(problems, problems.contains("More than one rule set has the name Fees."));
    // Rolls back the duplicate so it is not left pending.
    TransactionInfo.getInfo().rollback();

    // Two callers edit the same version; the second save is stale.
    final RuleSetEditActionDetails mine = editingManager.createInEditVersionFromRuleSet(feesID);
    editingManager.saveRuleSetEditAction(mine);
    next();
    // Read after mine's first save, so both copies hold the same version.
    final RuleSetEditActionDetails theirs =
      editingManager.readRuleSetEditAction(mine.getRuleSetEditActionID());
    mine.setRuleSetDefinition(fees(7));
    editingManager.saveRuleSetEditAction(mine);
    next();
    try {
      // theirs still carries the version that mine's second save replaced.
      editingManager.saveRuleSetEditAction(theirs);
      fail("saving a stale version must fail the optimistic lock");
    } catch (final DatabaseException e) {
      // SQLState 40001 is the SQL-standard serialization failure.
      assertEquals("40001", ((SQLException) e.getCause()).getSQLState());
    }
    // Discards the failed transaction's work before mine is published.
    TransactionInfo.getInfo().rollback();
    publish(mine.getRuleSetEditActionID());

    final List<String> history = new ArrayList<String>();
    long firstVersion = 0;
    for (final RuleSetVersionDisplayDetails version : editingManager.listRulesetVersionHistory(
      feesID)) {
      history.add(version.getRuleSetVersion() + " " + version.getActionType().getCode());
      firstVersion = version.getSnapshotID(); // newest first: the last one is version 1
    }
    // Newest first: version 2 with CRAT0002, then version 1 with CRAT0001.
    assertEquals("[2 CRAT0002, 1 CRAT0001]", history.toString());
    // The published definition now gives amount 7.
    assertEquals("7", amount());

    // A new description on a pending delete leaves it a delete.
    final RuleSetEditActionDetails delete = editingManager.deleteRuleSet(feesID);
    final RuleSetDescriptionDetails description = new RuleSetDescriptionDetails();
    description.creoleRuleSetID = feesID;
    description.descriptionID = delete.getRuleSetDescriptionID();
    description.versionNo = delete.getVersionNo();
    // The description is changed while the delete is pending, carrying the delete's description ID
    // and version number.
    editingManager.modifyRuleSetDescription(description);
    next();
    publish(delete.getRuleSetEditActionID());
    // After the delete, the name neither reads nor lists; ruleSetID gives 0.
    assertNull(ruleSetManager.readRuleSet("Fees"));
    assertEquals(0, ruleSetID("Fees"));

    // A deleted rule set is restored from the snapshot of one of its versions.
    final RuleSetEditActionDetails restore =
      editingManager.createInEditVersionFromSnapshot(firstVersion);
    // The action type is set to RESTORE before saving.
    restore.setActionType(CREOLE_RULESET_ACTION_TYPEEntry.RESTORE);
    editingManager.saveRuleSetEditAction(restore);
    next();
    publish(restore.getRuleSetEditActionID());
    assertEquals("5", amount());
    // The restored rule set keeps the ID it had before the delete.
    assertEquals(feesID, ruleSetID("Fees"));
  }

  /**
   * The amount a new Fee computes with the stored rule set Fees.
   */
  private String amount() {
    // A fresh in-memory session with manual recalculation; only the rule set comes from the
    // database.
    final Session session = Session_Factory.getFactory().newInstance(new ManualRecalculation(),
      new InMemoryDataStorage(new InterpretedRuleObjectFactory()));
    // Fails with a NullPointerException if no rule set named Fees is stored.
    return session.createRuleObject(ruleSetManager.readRuleSet("Fees").findClass("Fee"))
      .getAttributeValue("amount").getValue().toString();
  }

  /**
   * Commits the current transaction and begins the next.
   */
  private static void next() {
    // Commit and begin act on the same TransactionInfo of this thread.
    TransactionInfo.getInfo().commit();
    TransactionInfo.getInfo().begin();
  }

  private void publish(final long editActionID) throws Exception {
    final List<RuleSetEditAction> editActions =
      Collections.singletonList(editActionDAO.get(editActionID));
    // The edit action is prepared, then published, and the result is committed by next.
    editingManager.prepareToPublish(editActions);
    editingManager.publishChanges(editActions);
    next();
  }

  private String inEdit() {
    final List<String> names = new ArrayList<String>();
    for (final RuleSetEditActionDetails edit : editingManager.listAllInEditVersions()) {
      names.add(edit.getRuleSetName() + " " + edit.getActionType().getCode());
    }
    return names.toString();
  }

  private long ruleSetID(final String name) {
    for (final RuleSetDisplayDetails ruleSet : editingManager.listAllRuleSets()) {
      if (ruleSet.getName().equals(name)) {
        return ruleSet.getRuleSetID();
      }
    }
    // Returns 0 when no listed rule set has the name; the tests use this to show Fees is gone.
    return 0;
  }

  private static Blob fees(final int amount) {
    // The definition is built as text with the amount inserted as a Number literal; getBytes uses
    // the platform default charset.
    return new Blob(("<RuleSet name='Fees'><Class name='Fee'><Attribute name='amount'>"
      + "<type><javaclass name='Number'/></type><derivation><Number value='" + amount
      + "'/></derivation></Attribute></Class></RuleSet>").getBytes());
  }
}
