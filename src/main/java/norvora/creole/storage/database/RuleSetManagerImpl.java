/*
 * Builds a list of insert, modify and remove write details from stored, restored and removed rule
 * sets, then hands it to a RuleSetWriter inside a session supplied by a migration controller.
 * Reads go through the shared StoredRuleSetCache, while XML reads go straight to the storage DAO.
 * remove and the shorter Blob overloads all delegate to the three-argument Blob store; that method
 * and the edit-action store each run preStore, getSession, list building, writing and postStore in
 * that order. The nested controller ties one manual recalculation to a database-backed session, so
 * postStore recalculates what the writer changed.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.ManualRecalculation;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.message.RULEITEMRULESET;
import norvora.creole.ruleitem.RuleSet;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.persistence.ValidationHelper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Provides access to the underlying Rule Set storage for Creole.
 * 
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@Singleton
final class RuleSetManagerImpl implements RuleSetManager {

  /**
   * Each store call asks the provider for a controller once and uses that same instance for
   * preStore, getSession and postStore, so the session and the later recalculation share one
   * ManualRecalculation.
   */
  @Inject
  private Provider<RuleSetMigrationController> ruleSetMigrationControllerProvider;


  @Inject
  private RuleSetStorageDAO ruleSetStorageDAO;
  
  @Inject
  private RuleSetSnapshotStorageDAO ruleSetSnapshotStorageDAO;

  @Inject
  private StoredRuleSetCache storedRuleSetCache;

  static class RuleSetMigrationControllerImpl implements
      RuleSetMigrationController {

    /**
     * One recalculation per controller instance: getSession attaches it to every session it
     * creates, and postStore runs it, so postStore only covers writes made through a session from
     * this same controller.
     */
    final ManualRecalculation manualRecalculation = new ManualRecalculation();

    @Override
    public Session getSession() {

      // Create the data storage instance to be used and
      // associate it with the manual recalculation in a new session.

      DatabaseDataStorage databaseDataStorage =
          new DatabaseDataStorage(new InterpretedRuleObjectFactory());
      // The session pairs the manual recalculation with database storage, so writes made through
      // it are recalculated only when recalculate is called explicitly.
      Session session =
          Session_Factory.getFactory().newInstance(manualRecalculation,
              databaseDataStorage);

      return session;
    }

    @Override
    public void postStore() {
      manualRecalculation.recalculate();
    }

    @Override
    public void preStore() {
      // Nothing to do
    }
  }

  @Inject
  private RuleSetManagerImpl() {
    super();
  }

  @Override
  public Set<RuleSet> readAll() {
    // Copies the cache's values into a new HashSet, dropping the name keys and any order the map
    // had.
    final Map<String, RuleSet> allStoredRuleSetsMap =
        storedRuleSetCache.allStoredRuleSets();
    final Set<RuleSet> ruleSets = new HashSet<RuleSet>(
        allStoredRuleSetsMap.values());
    return ruleSets;
  }

  @Override
  public RuleSet readRuleSet(final String ruleSetName) {

    return storedRuleSetCache.getRuleSet(ruleSetName);
  }

  @Override
  public Blob readRuleSetXml(final String ruleSetName) {

    RuleSetStorage ruleSetStorage = ruleSetStorageDAO.readBy(ruleSetName);

    // Returns null when the DAO finds no row for the name; otherwise returns the stored definition
    // Blob.
    return (ruleSetStorage == null) ? null : ruleSetStorage.getRuleSetDefinition();
  }

  @Override
  public void remove(final String... ruleSetNames) throws InformationalException {

    // Passes empty definition and restore inputs, so only removal entries are built and written.
    store(new Blob[0], ruleSetNames, new HashMap<Long, Blob>());
  }

  @Override
  public void store(final Blob... ruleSetDefinitions)
      throws InformationalException {

    store(ruleSetDefinitions, new String[0], new HashMap<Long, Blob>());
  }

  @Override
  public void store(final Blob[] ruleSetDefinitionsToStore,
    final String[] ruleSetNamesToRemove) throws InformationalException {

    store(ruleSetDefinitionsToStore,
      ruleSetNamesToRemove,
      new HashMap<Long, Blob>());
  }

  @Override
  public void store(final Blob[] ruleSetDefinitionsToStore,
    final String[] ruleSetNamesToRemove,
    final Map<Long, Blob> ruleSetsToRestore) throws InformationalException {
    // Obtain a migration controller
    final RuleSetMigrationController ruleSetMigrationController =
        ruleSetMigrationControllerProvider.get();

    ruleSetMigrationController.preStore();

    // Now we have recalculation and storage, so we can call the actual
    // rule set writer to save the rule sets.
    final Session session = ruleSetMigrationController.getSession();
    // Capacity is the sum of all three inputs; a removal whose name is not found adds no entry, so
    // the list can end up shorter.
    final Collection<RuleSetWriteDetails> ruleSetWriteDetailsCollection = new ArrayList<RuleSetWriteDetails>(
      ruleSetDefinitionsToStore.length
          + ruleSetNamesToRemove.length + ruleSetsToRestore.size());

    // For each of the ruleSetDefinitions, find the ruleSet in storage
    int index = 0;
    for (final Blob ruleSetDefinition : ruleSetDefinitionsToStore) {
      final byte[] bytes = ruleSetDefinition.copyBytes();
      final String ruleSetName = RuleSetWriteDetails.getRuleSetName(bytes);
      // The name is read from the definition bytes; an existing stored row makes this a modify,
      // otherwise an insert whose IDs are left null for assignment.
      final RuleSetStorage ruleSetStorage = ruleSetStorageDAO.readBy(ruleSetName);
      final LocalisableString indexString = new LocalisableString(RULEITEMRULESET.INF_RULE_SET_INDEX);
      indexString.arg(index);
      final String ruleSetIdentifier = indexString.getMessage();
      final RuleSetWriteDetails ruleSetWriteDetails;
      if (ruleSetStorage == null) {
        ruleSetWriteDetails = new RuleSetInsertDetails(ruleSetDefinition,
          ruleSetIdentifier);
      } else {
        ruleSetWriteDetails = new RuleSetModifyDetails(ruleSetDefinition,
          ruleSetStorage, ruleSetIdentifier);
      }
      ruleSetWriteDetailsCollection.add(ruleSetWriteDetails);
      index++;
    }

    // Restores are always inserts that keep their known rule set ID, with description ID 0.
    for (final Long creoleRuleSetID : ruleSetsToRestore.keySet()) {
      final Blob ruleSetDefinition = ruleSetsToRestore.get(creoleRuleSetID);
      final LocalisableString ruleSetIndexString = new LocalisableString(RULEITEMRULESET.INF_RULE_SET_INDEX);
      ruleSetIndexString.arg(index);
      final String ruleSetIdentifier = ruleSetIndexString.getMessage();
      final RuleSetWriteDetails ruleSetWriteDetails = new RuleSetInsertDetails(
        ruleSetDefinition, ruleSetIdentifier, creoleRuleSetID.longValue(), 0);
      ruleSetWriteDetailsCollection.add(ruleSetWriteDetails);
      index++;
    }

    for (final String ruleSetName : ruleSetNamesToRemove) {

      // The error is recorded with ValidationHelper rather than thrown here, and the loop carries
      // on to the lookup, so a stored root rule set still gets a remove entry in this list.
      if (ruleSetName.equals("RootRuleSet")) {
        final AppException ae = new AppException(
          RULEITEMRULESET.ERR_ROOT_RULE_SET_CANNOT_BE_REMOVED);

        ValidationHelper.addValidationError(ae);
      }

      final RuleSetStorage ruleSetStorage = ruleSetStorageDAO.readBy(ruleSetName);

      // A missing name records a not-found error and adds no entry, but index still advances so
      // later labels keep their position.
      if (ruleSetStorage == null) {
        final AppException ae = new AppException(
          RULEITEMRULESET.RULE_SET_NOT_FOUND_ON_DATABASE);
        ae.arg(ruleSetName);
        ValidationHelper.addValidationError(ae);
      } else {
        final RuleSetWriteDetails ruleSetWriteDetails = new RuleSetRemoveDetails(
          ruleSetStorage);
        ruleSetWriteDetailsCollection.add(ruleSetWriteDetails);
      }

      index++;
    }

    final RuleSetWriter ruleSetWriter = new RuleSetWriter();
    final RuleSetWriterReporter ruleSetWriterReporter;

    // Report the writing progress to the console
    ruleSetWriterReporter = new RuleSetWriterReporter(new OutputStreamWriter(
        System.out));

    ruleSetWriter.addListener(ruleSetWriterReporter);
    ruleSetWriter.writeRuleSets(session, ruleSetWriteDetailsCollection);

    // Runs after writeRuleSets so the recalculation sees the rule sets just written.
    ruleSetMigrationController.postStore();
  }

  @Override
  public void store(final RuleSetEditAction[] ruleSetDefinitionsToStore,
      final String[] ruleSetNamesToRemove,
      final Map<Long, Blob> ruleSetsToRestore) throws InformationalException {

    // Obtain a migration controller
    final RuleSetMigrationController ruleSetMigrationController =
        ruleSetMigrationControllerProvider.get();

    ruleSetMigrationController.preStore();

    // Now we have recalculation and storage, so we can call the actual
    // rule set writer to save the rule sets.
    final Session session = ruleSetMigrationController.getSession();
    final Collection<RuleSetWriteDetails> ruleSetWriteDetailsCollection
        = new ArrayList<RuleSetWriteDetails>(
            ruleSetDefinitionsToStore.length
                + ruleSetNamesToRemove.length + ruleSetsToRestore.size());

    // For each of the ruleSetDefinitions, find the ruleSet in storage
    int index = 0;
    for (final RuleSetEditAction ruleSetDefinition : ruleSetDefinitionsToStore) {
      final Blob currentRuleSetDefinition = ruleSetDefinition.getRuleSetDefinition();
      final byte[] bytes = currentRuleSetDefinition.copyBytes();
      final String ruleSetName = RuleSetWriteDetails.getRuleSetName(bytes);
      final RuleSetStorage ruleSetStorage = ruleSetStorageDAO.readBy(ruleSetName);
      final LocalisableString indexString = new LocalisableString(RULEITEMRULESET.INF_RULE_SET_INDEX);
      indexString.arg(index);
      final String ruleSetIdentifier = indexString.getMessage();
      // The edit action's description ID is carried into both the insert and the modify details.
      final long descriptionID = ruleSetDefinition.getDescription();

      final RuleSetWriteDetails ruleSetWriteDetails;

      if (ruleSetStorage == null) {
        // Unlike the Blob overload, this uses the four-argument constructor, so creoleRuleSetID()
        // on this insert returns 0 rather than null.
        ruleSetWriteDetails = new RuleSetInsertDetails(currentRuleSetDefinition,
          ruleSetIdentifier, 0, descriptionID);
      } else {
        ruleSetWriteDetails = new RuleSetModifyDetails(
          currentRuleSetDefinition,
          ruleSetStorage,
          ruleSetIdentifier,
          descriptionID);
      }

      ruleSetWriteDetailsCollection.add(ruleSetWriteDetails);
      index++;
    }

    for (final Long creoleRuleSetID : ruleSetsToRestore.keySet()) {
      final Blob ruleSetDefinition = ruleSetsToRestore.get(creoleRuleSetID);

      // The first snapshot found for the rule set ID supplies the description, so a restored rule
      // set takes its snapshot's description instead of 0.
      final RuleSetSnapshotStorage ruleSetSnapshotStorage =
          ruleSetSnapshotStorageDAO.searchByRuleSetID(creoleRuleSetID)
          .first();

      final long descriptionID = ruleSetSnapshotStorage.getDescriptionID();

      final LocalisableString ruleSetIndexString = new LocalisableString(
          RULEITEMRULESET.INF_RULE_SET_INDEX);

      ruleSetIndexString.arg(index);
      final String ruleSetIdentifier = ruleSetIndexString.getMessage();

      final RuleSetWriteDetails ruleSetWriteDetails = new RuleSetInsertDetails(
          ruleSetDefinition, ruleSetIdentifier, creoleRuleSetID.longValue(),
          descriptionID);

      ruleSetWriteDetailsCollection.add(ruleSetWriteDetails);
      index++;
    }

    // Removals follow the same rules as the Blob overload: the root rule set and unknown names
    // record validation errors, and only names that are found get remove entries.
    for (final String ruleSetName : ruleSetNamesToRemove) {

      if (ruleSetName.equals("RootRuleSet")) {
        final AppException ae = new AppException(
            RULEITEMRULESET.ERR_ROOT_RULE_SET_CANNOT_BE_REMOVED);

        ValidationHelper.addValidationError(ae);
      }

      final RuleSetStorage ruleSetStorage
          = ruleSetStorageDAO.readBy(ruleSetName);

      if (ruleSetStorage == null) {
        final AppException ae = new AppException(
            RULEITEMRULESET.RULE_SET_NOT_FOUND_ON_DATABASE);
        ae.arg(ruleSetName);
        ValidationHelper.addValidationError(ae);
      } else {
        final RuleSetWriteDetails ruleSetWriteDetails
            = new RuleSetRemoveDetails(
                ruleSetStorage);
        ruleSetWriteDetailsCollection.add(ruleSetWriteDetails);
      }

      index++;
    }

    final RuleSetWriter ruleSetWriter = new RuleSetWriter();
    final RuleSetWriterReporter ruleSetWriterReporter;

    // Report the writing progress to the console
    ruleSetWriterReporter = new RuleSetWriterReporter(new OutputStreamWriter(
        System.out));

    ruleSetWriter.addListener(ruleSetWriterReporter);

    // Writes the inserts, then the restores, then the removals, in the order they were added to
    // the list.
    ruleSetWriter.writeRuleSets(session, ruleSetWriteDetailsCollection);

    ruleSetMigrationController.postStore();
  }
}
