/*
 * Backs the rule set editing screens with edit action records: it creates, changes, discards,
 * deletes and publishes them, and it lists stored rule sets, deleted rule sets and snapshot
 * history for display. Edits are kept as RuleSetEditAction rows that hold a full XML definition,
 * an action type and an optional link to the snapshot they started from. publishChanges sorts
 * these rows into published, removed and restored sets and passes them to RuleSetManager.store in
 * one call. validateInEditRuleSets gathers the edited definitions, the stored definitions of rule
 * sets linked to them through dependency rows, and any stored rule set the reader reports as
 * missing, then checks them together with MultipleRuleSetXmlReader.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.database.fact.CREOLERuleSetDependencyFactory;
import norvora.creole.database.fact.CREOLERuleSetFactory;
import norvora.creole.database.intf.CREOLERuleSetDependency;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtls;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtlsList;
import norvora.creole.database.struct.CREOLERuleSetNarrowDtls;
import norvora.creole.database.struct.CREOLERuleSetNarrowDtlsList;
import norvora.creole.database.struct.RuleSetDescriptionDetails;
import norvora.creole.database.struct.RuleSetDetails;
import norvora.creole.database.struct.RuleSetForDisplayDetails;
import norvora.creole.database.struct.RuleSetForDisplayDetailsList;
import norvora.creole.database.struct.SearchByDependentRuleSetIDKey;
import norvora.creole.database.struct.SearchByPrecedentRuleSetIDKey;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.creole.message.RULESETXMLREADER;
import norvora.creole.message.impl.RULEITEMRULESETExceptionCreator;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleSetImpl;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblem;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.helper.EventDispatcherFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.xml.sax.InputSource;

/**
 * Provides methods to interact with rule set edit mode.
 */
@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleSetEditingManagerImpl implements RuleSetEditingManager {

  /**
   * Used only by prepareToPublish, which fetches the PublicationEvents listener through it after
   * every edit action has been prepared.
   */
  @Inject
  private EventDispatcherFactory<PublicationEvents> dispatcher;

  /** @see norvora.creole.storage.database.RuleSetEditActionDAO */
  @Inject
  private RuleSetEditActionDAO ruleSetEditActionDAO;

  /** @see norvora.creole.storage.database.RuleSetManager */
  @Inject
  private RuleSetManager ruleSetManager;

  /**
   * @see norvora.creole.storage.database.RuleSetSnapshotStorageDAO
   */
  @Inject
  private RuleSetSnapshotStorageDAO ruleSetSnapshotStorageDAO;

  /** @see norvora.creole.storage.database.RuleSetStorageDAO */
  @Inject
  private RuleSetStorageDAO ruleSetStorageDAO;

  /**
   * Sorts all rule sets alphabetically ignoring the case
   */
  private class SortAllRuleSetsAlphabetically
    implements Comparator<RuleSetListDisplayDetails> {

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(RuleSetListDisplayDetails o1,
      RuleSetListDisplayDetails o2) {

      // Names differing only in case sort together. Rows with equal names are told apart by rule
      // set ID and then edit action ID, so the set keeps each of them.
      int compare = o1.name.compareToIgnoreCase(o2.name);
      if (compare == 0) {
        compare = Long.compare(o1.creoleRuleSetID, o2.creoleRuleSetID);
      }
      if (compare == 0) {
        compare = Long.compare(o1.creoleRuleSetEditActionID, o2.creoleRuleSetEditActionID);
      }
      return compare;
    }
  }

  /**
   * Sorts the rule set versions by the version number in the reverse order
   */
  private class SortByVersionNumberDescending
    implements Comparator<RuleSetVersionDisplayDetails> {

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(RuleSetVersionDisplayDetails o1,
      RuleSetVersionDisplayDetails o2) {

      // Versions are ordered highest first: o1 with the lower version returns 1 and sorts after
      // o2, so versions 3, 1 and 2 come out as 3, 2, 1.
      if (o1.getRuleSetVersion() == o2.getRuleSetVersion()) {
        return 0;
      } else if (o1.getRuleSetVersion() < o2.getRuleSetVersion()) {
        return 1;
      } else {
        return -1;
      }
    }
  }

  /**
   * Sorts rule set edit actions by action date and rule set edit id
   * in the reverse order
   */
  private class SortRuleSetEditActionsByDateTime
    implements Comparator<RuleSetEditActionDetails> {

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(RuleSetEditActionDetails o1,
      RuleSetEditActionDetails o2) {

      // Newest action time first. On equal times, the higher edit action ID comes first, so
      // distinct edit actions never compare equal and a TreeSet keeps every one of them.
      final int compareResult =
        o2.getActionDateTime().compareTo(o1.getActionDateTime());
      if (compareResult == 0) {
        return new Long(o2.getRuleSetEditActionID())
          .compareTo(new Long(o1.getRuleSetEditActionID()));

      } else {
        return compareResult;
      }
    }
  }

  /**
   * Sorts rule set details alphabetically ignoring the case
   */
  private class SortRuleSetsAlphabetically
    implements Comparator<RuleSetDisplayDetails> {

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(RuleSetDisplayDetails o1, RuleSetDisplayDetails o2) {

      return o1.getName().compareToIgnoreCase(o2.getName());
    }

  }

  /**
   * Created once with the manager and shared by both dependency lookup helpers; it reads the
   * dependency rows that link dependent and precedent rule set IDs.
   */
  private final CREOLERuleSetDependency creoleRuleSetDependencyObj =
    CREOLERuleSetDependencyFactory.newInstance();

  /**
   * Constructor
   */
  @Inject
  private RuleSetEditingManagerImpl() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetEditActionDetails createInEditVersionFromRuleSet(
    final long ruleSetID) {

    // Wraps the snapshot that the stored rule set currently points to as an in-edit version;
    // nothing is written to the database.
    return new RuleSetEditActionDetails(ruleSetStorageDAO
      .get(ruleSetID).getRuleSetSnapshotStorage());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetEditActionDetails createInEditVersionFromSnapshot(
    final long ruleSetSnapshotID) {

    // Same as createInEditVersionFromRuleSet, but starts from any snapshot chosen by ID rather
    // than the rule set's current one; nothing is persisted.
    return new RuleSetEditActionDetails(ruleSetSnapshotStorageDAO
      .get(ruleSetSnapshotID));
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public RuleSetEditAction createRuleSet(RuleSetDetails details)
    throws InformationalException {

    // A new rule set exists only as a CREATE edit action with no snapshot until it is published.
    final RuleSetEditAction ruleSetEditAction =
      ruleSetEditActionDAO.newInstance();

    ruleSetEditAction.setActionType(CREOLE_RULESET_ACTION_TYPEEntry.CREATE);
    ruleSetEditAction.setDescription(details.descriptionID);

    // The starting definition holds only the name attribute; the name is escaped so that quotes,
    // ampersands or angle brackets in it still give well-formed XML.
    String ruleSetString =
      "<RuleSet name='" + escapeXmlAttribute(details.name) + "'/>";
    ruleSetEditAction.setRuleSetDefinition(new Blob(ruleSetString.getBytes()));

    // The action time, user name and version number returned to the caller are read from this
    // inserted record.
    ruleSetEditAction.insert();

    return ruleSetEditAction;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void modifyRuleSetDescription(RuleSetDescriptionDetails details)
    throws InformationalException {

    // When the rule set has no edit action, the method returns without changing anything and
    // creates no new edit action.
    final SortedSet<RuleSetEditAction> sortedEditActionSet =
      ruleSetEditActionDAO.searchByRuleSetID(details.creoleRuleSetID);

    if (!sortedEditActionSet.isEmpty()) {

      final RuleSetEditAction ruleSetEditAction = sortedEditActionSet.first();

      ruleSetEditAction.setDescription(details.descriptionID);
      // REMOVE and RESTORE keep their type so the pending delete or restore survives a description
      // change; any other type, CREATE included, becomes EDIT.
      if (!ruleSetEditAction.getActionType().equals(
        CREOLE_RULESET_ACTION_TYPEEntry.REMOVE)
        && !ruleSetEditAction.getActionType().equals(
          CREOLE_RULESET_ACTION_TYPEEntry.RESTORE)) {
        ruleSetEditAction.setActionType(CREOLE_RULESET_ACTION_TYPEEntry.EDIT);
      }
      // The caller's version number is passed to modify along with the changes.
      ruleSetEditAction.modify(details.versionNo);
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public RuleSetEditAction createNewBlankRuleSet(String ruleSetName)
    throws InformationalException {

    // Create a new RuleSetEditAction record.
    RuleSetEditAction ruleSetEditAction = ruleSetEditActionDAO.newInstance();

    // Unlike createRuleSet, no description is set on this edit action.
    ruleSetEditAction.setActionType(CREOLE_RULESET_ACTION_TYPEEntry.CREATE);

    /* Adds a basic skeleton of the rule set within the edit action's rule set
     * definition Blob. */
    String ruleSetString =
      "<RuleSet name='" + escapeXmlAttribute(ruleSetName) + "'/>";

    ruleSetEditAction.setRuleSetDefinition(new Blob(ruleSetString.getBytes()));

    // Insert the new record into the database.
    ruleSetEditAction.insert();

    return ruleSetEditAction;
  }

  /**
   * Escapes the characters that are not allowed in an XML attribute value.
   */
  private static String escapeXmlAttribute(final String value) {

    // "&" must be replaced first; otherwise the "&" inside the entities added later would be
    // escaped again, e.g. "<" would end up as "&amp;lt;". A null value becomes the text "null".
    return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
      .replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetEditActionDetails deleteRuleSet(long ruleSetID)
    throws AppException, InformationalException {

    // Takes the definition, description and snapshot ID from the rule set's current snapshot, so
    // the REMOVE action records exactly what is being deleted.
    final RuleSetEditActionDetails deleteDetails =
      createInEditVersionFromRuleSet(ruleSetID);

    final RuleSetEditAction ruleSetEditAction =
      ruleSetEditActionDAO.newInstance();

    ruleSetEditAction.setRuleSetDefinition(deleteDetails
      .getRuleSetDefinition());
    // The rule set itself stays in storage; publishChanges later passes its name to
    // RuleSetManager.store in the delete list.
    ruleSetEditAction.setActionType(CREOLE_RULESET_ACTION_TYPEEntry.REMOVE);

    ruleSetEditAction.setRuleSetSnapshot(ruleSetSnapshotStorageDAO
      .get(deleteDetails.getRuleSetSnapshotID()));
    ruleSetEditAction.setDescription(deleteDetails.getRuleSetDescriptionID());

    ruleSetEditAction.insert();

    return new RuleSetEditActionDetails(ruleSetEditAction);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void discardRuleSetEditAction(RuleSetEditActionDetails details)
    throws AppException, InformationalException {

    // Removes the edit action row using the version number the caller holds.
    final RuleSetEditAction ruleSetEditAction = ruleSetEditActionDAO.get(
      details.getRuleSetEditActionID());

    ruleSetEditAction.remove(details.getVersionNo());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SortedSet<RuleSetListDisplayDetails> listAllDeletedRuleSetsForDisplay() {

    final SortedSet<RuleSetListDisplayDetails> sortedSet = new TreeSet<>(
      new SortAllRuleSetsAlphabetically());

    // Each snapshot recorded with a REMOVE action type is a candidate; one whose rule set is still
    // in storage is skipped.
    final Set<RuleSetSnapshotStorage> removedSnapShotSet =
      ruleSetSnapshotStorageDAO
        .searchByActionType(CREOLE_RULESET_ACTION_TYPEEntry.REMOVE);

    for (RuleSetSnapshotStorage snapShotStorage : removedSnapShotSet) {
      RuleSetListDisplayDetails displayDetails =
        new RuleSetListDisplayDetails();

      final Long ruleSetID = snapShotStorage.getCreoleRuleSetID();

      // check if ruleset was deleted will not be present in rulesetstorage
      // table
      final RuleSetStorage ruleSetStorage =
        ruleSetStorageDAO.get(ruleSetID);

      if (ruleSetStorage != null) {
        displayDetails.descriptionID =
          ruleSetStorage.getDtls().descriptionID;
        continue;
      }

      final SortedSet<RuleSetEditAction> sortedEditActionSet =
        ruleSetEditActionDAO.searchByRuleSetID(ruleSetID);

      displayDetails.creoleRuleSetID = ruleSetID;

      // When the newest edit action for the rule set is a pending RESTORE, the row shows that edit
      // action and the snapshot it restores; otherwise it shows the REMOVE snapshot itself.
      if (!sortedEditActionSet.isEmpty() && sortedEditActionSet
        .first().getActionType()
        .equals(CREOLE_RULESET_ACTION_TYPEEntry.RESTORE)) {

        final RuleSetEditAction editAction =
          sortedEditActionSet.first();

        displayDetails.creoleRuleSetEditActionID =
          (Long) editAction.getID();
        displayDetails.username = editAction.getUserName();
        displayDetails.actionDateTimeStamp =
          editAction.getActionDateTime();
        displayDetails.editActionType =
          editAction.getActionType().getCode();

        displayDetails.creoleRuleSetSnapShot =
          (Long) editAction.getRuleSetSnapshot().getID();

        displayDetails.name =
          RuleSetWriteDetails.getRuleSetName(editAction.getRuleSetSnapshot()
            .getRuleSetDefinition().copyBytes());

        // Overwrites the edit action's user name set above, so the row shows who made the snapshot
        // being restored.
        displayDetails.username =
          editAction.getRuleSetSnapshot().getUserName();

        displayDetails.descriptionID =
          editAction.getRuleSetSnapshot().getDescriptionID();
      } else {

        displayDetails.actionDateTimeStamp =
          snapShotStorage.getSnapshotDateTime();

        displayDetails.creoleRuleSetSnapShot =
          (Long) snapShotStorage.getID();

        displayDetails.editActionType =
          snapShotStorage.getActionType().getCode();

        displayDetails.name =
          RuleSetWriteDetails.getRuleSetName(snapShotStorage
            .getRuleSetDefinition().copyBytes());

        displayDetails.username = snapShotStorage.getUserName();

        displayDetails.descriptionID =
          snapShotStorage.getDescriptionID();
      }
      sortedSet.add(displayDetails);
    }
    return sortedSet;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SortedSet<RuleSetEditActionDetails> listAllInEditVersions() {

    // Lists every edit action for every rule set, newest first.
    final Set<RuleSetEditAction> storageSet = ruleSetEditActionDAO.readAll();
    final SortedSet<RuleSetEditActionDetails> sortedDisplaySet =
      new TreeSet<>(new SortRuleSetEditActionsByDateTime());

    for (RuleSetEditAction ruleSetEditAction : storageSet) {

      sortedDisplaySet.add(new RuleSetEditActionDetails(ruleSetEditAction));
    }
    return sortedDisplaySet;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SortedSet<RuleSetEditActionDetails> listAllInEditVersionsForRuleSet(
    final long ruleSetID) {

    final RuleSetStorage ruleSetStorage =
      ruleSetStorageDAO.get(ruleSetID);

    // Edit actions are found through the stored rule set object, then re-sorted newest first by
    // the date comparator.
    final SortedSet<RuleSetEditAction> sortedStorageSet =
      ruleSetEditActionDAO.searchByRuleSetID(ruleSetStorage);
    final SortedSet<RuleSetEditActionDetails> sortedDisplaySet =
      new TreeSet<>(new SortRuleSetEditActionsByDateTime());

    for (RuleSetEditAction ruleSetEditAction : sortedStorageSet) {

      sortedDisplaySet.add(new RuleSetEditActionDetails(ruleSetEditAction));
    }
    return sortedDisplaySet;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SortedSet<RuleSetDisplayDetails> listAllRuleSets() {

    final SortedSet<RuleSetDisplayDetails> sortedSet =
      new TreeSet<>(new SortRuleSetsAlphabetically());

    // Any failure while reading is passed to the caller as a runtime exception.
    try {
      CREOLERuleSetNarrowDtlsList creoleRuleSetNarrowDtlsList =
        CREOLERuleSetFactory.newInstance().narrowReadAll();

      for (CREOLERuleSetNarrowDtls creoleRuleSetNarrowDtls : creoleRuleSetNarrowDtlsList.dtls) {
        sortedSet.add(new RuleSetDisplayDetails(creoleRuleSetNarrowDtls));
      }

    } catch (Exception e) {
      // Failures while reading the rule sets are passed to the caller
      throw new AppRuntimeException(e);
    }

    return sortedSet;
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * It returns the list of:
   *
   * <li>1. all rule sets read from the rule set table</li>
   * <li>2. all edit actions that have no rule set snapshot</li>
   */
  @Override
  public SortedSet<RuleSetListDisplayDetails> listAllRuleSetsForDisplay() {

    final SortedSet<RuleSetListDisplayDetails> sortedSet =
      new TreeSet<>(new SortAllRuleSetsAlphabetically());

    // Any failure here is passed to the caller, and no edit actions are added.
    try {
      RuleSetForDisplayDetailsList ruleSetForDisplayDetailsList =
        CREOLERuleSetFactory.newInstance().readAllRuleSetsForDisplay();

      for (RuleSetForDisplayDetails ruleSetForDisplayDetails : ruleSetForDisplayDetailsList.dtls) {
        RuleSetListDisplayDetails displayDetails =
          new RuleSetListDisplayDetails();

        displayDetails.creoleRuleSetID =
          ruleSetForDisplayDetails.creoleRuleSetID;
        displayDetails.ruleSetVersion =
          ruleSetForDisplayDetails.ruleSetVersion;
        displayDetails.name = ruleSetForDisplayDetails.name;
        displayDetails.descriptionID =
          ruleSetForDisplayDetails.descriptionID;
        displayDetails.creoleRuleSetSnapShot =
          ruleSetForDisplayDetails.creoleRuleSetSnapshotID;
        displayDetails.username = ruleSetForDisplayDetails.userName;
        displayDetails.editActionType =
          ruleSetForDisplayDetails.actionType;
        displayDetails.actionDateTimeStamp =
          ruleSetForDisplayDetails.actionDateTimeStamp;
        displayDetails.creoleRuleSetEditActionID =
          ruleSetForDisplayDetails.creoleRuleSetEditActionID;
        sortedSet.add(displayDetails);
      }

    } catch (Exception e) {
      // Failures while reading the rule sets are passed to the caller
      throw new AppRuntimeException(e);
    }

    final Set<RuleSetEditAction> editActionSet =
      ruleSetEditActionDAO.readAll();

    for (RuleSetEditAction editAction : editActionSet) {

      if (editAction.getRuleSetSnapshot() != null) {
        continue;
      }
      RuleSetListDisplayDetails displayDetails =
        new RuleSetListDisplayDetails();
      displayDetails.creoleRuleSetEditActionID = (Long) editAction.getID();
      displayDetails.actionDateTimeStamp = editAction.getActionDateTime();
      displayDetails.username = editAction.getUserName();
      displayDetails.name = RuleSetWriteDetails
        .getRuleSetName(editAction.getRuleSetDefinition().copyBytes());
      displayDetails.descriptionID = editAction.getDescription();

      sortedSet.add(displayDetails);
    }

    return sortedSet;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SortedSet<RuleSetVersionDisplayDetails> listRulesetVersionHistory(
    final long ruleSetID) {

    final RuleSetStorage ruleSetStorage =
      ruleSetStorageDAO.get(ruleSetID);

    // The version history is sorted by version number, highest first.
    final SortedSet<RuleSetVersionDisplayDetails> sortedDisplaySet =
      new TreeSet<>(new SortByVersionNumberDescending());

    // all versions of the rule set for all snapshots table for this rule set
    // identifier
    final SortedSet<RuleSetSnapshotStorage> sortedStorageSet =
      ruleSetStorage == null
        ? ruleSetSnapshotStorageDAO.searchByRuleSetID(ruleSetID)
        : ruleSetSnapshotStorageDAO.searchByRuleSet(ruleSetStorage);

    for (RuleSetSnapshotStorage ruleSetSnapshotStorage : sortedStorageSet) {

      sortedDisplaySet.add(
        new RuleSetVersionDisplayDetails(ruleSetSnapshotStorage));
    }
    return sortedDisplaySet;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void prepareToPublish(
    Collection<RuleSetEditAction> ruleSetEditActions) throws AppException,
      InformationalException {

    // Every edit action is prepared before any listener is told; listeners then get a fixed-size
    // copy that cannot be changed and is independent of the caller's collection.
    for (RuleSetEditAction ruleSetEditAction : ruleSetEditActions) {

      ruleSetEditAction.prepareToPublish();
    }

    dispatcher.get(PublicationEvents.class)
      .prepareToPublish(Collections
        .unmodifiableList(new ArrayList<>(ruleSetEditActions)));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void publishChanges(
    Collection<RuleSetEditAction> ruleSetEditActions) throws AppException,
      InformationalException {

    // If there are no rule sets being published, then return to the caller
    if (ruleSetEditActions.isEmpty()) {
      // With nothing to publish, RuleSetManager.store is never called.
      return;
    }

    // Initialise the collections for bulk publication.
    Map<Long, Blob> ruleSetsToRestore = new HashMap<>();

    List<RuleSetEditAction> ruleSetObjectsToPublish =
      new ArrayList<>();

    List<Blob> ruleSetsToPublish = new ArrayList<>();
    List<String> ruleSetsToDelete = new ArrayList<>();

    // Loop over each of the rule sets to publish.
    for (RuleSetEditAction ruleSetEditAction : ruleSetEditActions) {

      // The name is parsed from every definition, but only REMOVE actions use it.
      final String ruleSetName = RuleSetWriteDetails.getRuleSetName(
        ruleSetEditAction.getRuleSetDefinition().copyBytes());

      /*
       * Put the rule set in the appropriate collection, based on the action it
       * represents.
       */
      if (ruleSetEditAction.getActionType().equals(
        CREOLE_RULESET_ACTION_TYPEEntry.REMOVE)) {
        ruleSetsToDelete.add(ruleSetName);

      } else if (ruleSetEditAction.getActionType().equals(
        CREOLE_RULESET_ACTION_TYPEEntry.RESTORE)) {
        // Restores are keyed by the rule set ID of the snapshot they came from; two restores of
        // the same rule set leave only the one processed later in the map.
        ruleSetsToRestore.put(
          ruleSetEditAction.getRuleSetSnapshot().getCreoleRuleSetID(),
          ruleSetEditAction.getRuleSetDefinition());

      } else {
        // CREATE, EDIT and any other non-REMOVE, non-RESTORE action are stored as full edit action
        // objects.
        ruleSetObjectsToPublish.add(ruleSetEditAction);
        ruleSetsToPublish.add(ruleSetEditAction.getRuleSetDefinition());
      }
    }

    /*
     * Convert the collections to arrays.
     */
    RuleSetEditAction[] ruleSetObjectsToPublishArray =
      ruleSetObjectsToPublish
        .toArray(new RuleSetEditAction[0]);

    Blob[] ruleSetsToPublishArray =
      ruleSetsToPublish
        .toArray(new Blob[0]);
    // RuleSetManager.store gets the edit actions, the names to delete and the restore map in one
    // call.
    String[] ruleSetsToDeleteArray = ruleSetsToDelete.toArray(new String[0]);

    /*
     * Call the bulk store rule sets method on the external RuleSetManager which
     * will update the database with all necessary changes.
     */
    ruleSetManager.store(
      ruleSetObjectsToPublishArray,
      ruleSetsToDeleteArray, ruleSetsToRestore);

    /*
     * Set the published state on the RuleSetEditAction instances for the rule
     * sets that were published.
     */
    for (RuleSetEditAction ruleSetEditAction : ruleSetEditActions) {

      // Runs only after store returns; when store throws, no edit action is marked as published.
      ruleSetEditAction.publish(ruleSetEditAction.getVersionNo());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetDisplayDetails readRuleSet(long ruleSetID) {

    return new RuleSetDisplayDetails(ruleSetStorageDAO.get(ruleSetID));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetEditActionDetails readRuleSetEditAction(
    long ruleSetEditActionID) {

    return new RuleSetEditActionDetails(
      ruleSetEditActionDAO.get(ruleSetEditActionID));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetVersionDisplayDetails readRuleSetVersion(
    final long ruleSetSnapshotID) {

    return new RuleSetVersionDisplayDetails(ruleSetSnapshotStorageDAO
      .get(ruleSetSnapshotID));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetEditActionDetails saveRuleSetEditAction(
    RuleSetEditActionDetails details) throws AppException,
      InformationalException {

    RuleSetEditAction ruleSetEditAction = null;

    // For example, details with edit action ID 0 and snapshot ID 0 insert a new CREATE action,
    // while details with edit action ID 0 and snapshot ID 7 insert an action of the caller's type
    // linked to snapshot 7.
    if (details.getRuleSetEditActionID() == 0) {
      // A creoleRuleSetEditActionID key of zero means a new rule set edit
      // action has to be created from the values of the details object.

      // If a creoleRuleSetSnapshot key has been passed, the new edit action
      // takes the action type of the details, otherwise it is a create
      // action.
      ruleSetEditAction = (ruleSetEditActionDAO.newInstance());

      ruleSetEditAction.setRuleSetDefinition(details.getRuleSetDefinition());
      ruleSetEditAction.setDescription(details.getRuleSetDescriptionID());

      if (details.getRuleSetSnapshotID() != 0) {

        ruleSetEditAction.setActionType(details.getActionType());

        ruleSetEditAction.setRuleSetSnapshot(ruleSetSnapshotStorageDAO
          .get(details.getRuleSetSnapshotID()));
      } else {
        ruleSetEditAction.setActionType(
          CREOLE_RULESET_ACTION_TYPEEntry.CREATE);
      }
      ruleSetEditAction.insert();
      // The generated ID is written back to the details, so saving the same details again goes
      // through the modify branch and does not insert a second row.
      details.setRuleSetEditActionID((Long) ruleSetEditAction.getID());
      details.setActionType(ruleSetEditAction.getActionType());
    } else {

      // An existing edit action only has its definition replaced; its action type, snapshot and
      // description are left as they were.
      ruleSetEditAction =
        ruleSetEditActionDAO.get(details.getRuleSetEditActionID());
      ruleSetEditAction.setRuleSetDefinition(details.getRuleSetDefinition());

      ruleSetEditAction.modify(details.getVersionNo());
    }

    // These values are read back from the record after the insert or modify, so the caller's
    // details match the database row.
    details.setActionDateTime(ruleSetEditAction.getActionDateTime());
    details.setVersionNo(ruleSetEditAction.getVersionNo());
    details.setUserName(ruleSetEditAction.getUserName());

    return details;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ValidationProblemCollection validateInEditRuleSets(
    final List<RuleSetValidateVersion> validateVersionList) {

    Map<Long, InputSource> inputSources = new HashMap<>();
    Map<Long, InputSource> referenceInputSources = new HashMap<>();
    // The display list includes stored rule sets and unpublished CREATE actions; its comparator
    // keeps rows with equal names, so repeated names reach the check below.
    SortedSet<RuleSetListDisplayDetails> allRuleSets =
      listAllRuleSetsForDisplay();
    List<Long> inEditRuleSets = new ArrayList<>();
    CREOLERuleSetDependencyDtlsList dependentsList = null;

    Map<String, Long> ruleSetNameIDsMap = new HashMap<>();

    // The first pass checks for repeated names and records which rule set IDs are being edited; it
    // has to finish before the second pass, because the dependency helpers skip those IDs.
    for (RuleSetListDisplayDetails displayDetails : allRuleSets) {
      // Validate there is no duplicate rule set names
      if (!ruleSetNameIDsMap.containsKey(displayDetails.name)) {
        ruleSetNameIDsMap.put(displayDetails.name,
          displayDetails.creoleRuleSetID);
      } else {
        // The name map is case-sensitive, and the first repeated name returns a single error
        // before any rule set is parsed.
        return duplicateRuleSetNameProblem(displayDetails);
      }

      Iterator<RuleSetValidateVersion> versionIterator =
        validateVersionList.iterator();
      while (versionIterator.hasNext()) {
        RuleSetValidateVersion validateVersion = versionIterator.next();
        // An entry matches a row by a nonzero snapshot ID or a nonzero edit action ID, zero
        // meaning not given; for example, an entry with snapshot 0 and edit action 42 matches only
        // the row with edit action 42.
        if ((validateVersion.ruleSetSnapShotID ==
          displayDetails.creoleRuleSetSnapShot
          && validateVersion.ruleSetSnapShotID != 0) || (
          validateVersion.ruleSetEditActionID ==
            displayDetails.creoleRuleSetEditActionID
            && validateVersion.ruleSetEditActionID != 0)) {

          // An ID can be added more than once; the list is only ever checked for membership.
          inEditRuleSets.add(displayDetails.creoleRuleSetID);

        }
      }
    }

    for (RuleSetListDisplayDetails displayDetails : allRuleSets) {

      Iterator<RuleSetValidateVersion> versionIterator =
        validateVersionList.iterator();
      RuleSetValidateVersion overrideVersion = null;
      while (versionIterator.hasNext()) {
        RuleSetValidateVersion validateVersion = versionIterator.next();
        if ((validateVersion.ruleSetSnapShotID ==
          displayDetails.creoleRuleSetSnapShot
          && validateVersion.ruleSetSnapShotID != 0) || (
          validateVersion.ruleSetEditActionID ==
            displayDetails.creoleRuleSetEditActionID
            && validateVersion.ruleSetEditActionID != 0)) {
          // When several entries match a row, the last one in the request is used.
          overrideVersion = validateVersion;
        }
      }

      // Ignore it when there are no overrides for the ruleset
      if (overrideVersion == null) {
        continue;
      }

      // Special case when the rule set definition is passed in.
      if (overrideVersion.ruleSetDefinition != null) {

        // A definition passed in the request is used instead of the stored edit action and is
        // keyed by rule set ID.
        InputSource inputSource = new InputSource(new ByteArrayInputStream(
          overrideVersion.ruleSetDefinition
            .copyBytes()));

        inputSource.setPublicId(String.valueOf(displayDetails.creoleRuleSetID));
        inputSources.put(displayDetails.creoleRuleSetID, inputSource);

        // Dependents of the rule set are loaded from storage as input sources, and the precedents
        // of the rule set and of each dependent are added as references.
        dependentsList =
          updateInputSourcesWithDependentsForRuleSetID(
            inputSources, displayDetails.creoleRuleSetID, inEditRuleSets);

        updateReferenceInputSourcesForRuleSetID(referenceInputSources,
          displayDetails.creoleRuleSetID, inEditRuleSets);

        for (int i = 0; i < dependentsList.dtls.size(); i++) {

          updateReferenceInputSourcesForRuleSetID(referenceInputSources,
            dependentsList.dtls.item(i).dependentRuleSetID, inEditRuleSets);
        }
      } else {
        // rule Set is in edit mode and its corresponding definition value
        // needs to be read from database
        RuleSetEditAction editActionStorage =
          ruleSetEditActionDAO.get(overrideVersion.ruleSetEditActionID);

        /*
         * Ruleset is being removed, so only its dependent rulesets are
         * validated
         */
        if (editActionStorage.getActionType().equals(
          CREOLE_RULESET_ACTION_TYPEEntry.REMOVE)) {

          // The removed rule set adds no source of its own; because its ID is in inEditRuleSets,
          // the missing rule set pass never loads it back from storage either.
          dependentsList =
            updateInputSourcesWithDependentsForRuleSetID(
              inputSources, displayDetails.creoleRuleSetID, inEditRuleSets);

          for (int i = 0; i < dependentsList.dtls.size(); i++) {

            updateReferenceInputSourcesForRuleSetID(referenceInputSources,
              dependentsList.dtls.item(i).dependentRuleSetID, inEditRuleSets);
          }

        } else if (editActionStorage.getActionType().equals(
          CREOLE_RULESET_ACTION_TYPEEntry.CREATE)) {
          // A new rule set adds only its own definition, keyed by edit action ID; no dependents or
          // precedents are fetched for it.
          InputSource inputSource = new InputSource(new ByteArrayInputStream(
            editActionStorage.getRuleSetDefinition().copyBytes()));

          inputSource.setPublicId(
            String.valueOf(editActionStorage.getID()));
          inputSources.put(editActionStorage.getID(), inputSource);

        } else {

          // Edits other than REMOVE and CREATE add their own definition, keyed by edit action ID,
          // then gather dependents and precedents as in the passed-definition case.
          InputSource inputSource = new InputSource(new ByteArrayInputStream(
            editActionStorage.getRuleSetDefinition().copyBytes()));
          inputSource.setPublicId(
            String.valueOf(editActionStorage.getID()));

          inputSources.put(editActionStorage.getID(), inputSource);

          dependentsList =
            updateInputSourcesWithDependentsForRuleSetID(
              inputSources, displayDetails.creoleRuleSetID, inEditRuleSets);

          updateReferenceInputSourcesForRuleSetID(referenceInputSources,
            displayDetails.creoleRuleSetID, inEditRuleSets);

          for (int i = 0; i < dependentsList.dtls.size(); i++) {

            updateReferenceInputSourcesForRuleSetID(referenceInputSources,
              dependentsList.dtls.item(i).dependentRuleSetID, inEditRuleSets);
          }
        }
      }
    }

    // Now we take care of restores that aren't changing anything.
    Iterator<RuleSetValidateVersion> versionIterator =
      validateVersionList.iterator();
    // Every RESTORE edit action in the request without a passed definition is added here even if
    // it matched no row above. It is keyed by edit action ID, replacing any source already stored
    // under that key.
    while (versionIterator.hasNext()) {
      RuleSetValidateVersion validateVersion = versionIterator.next();

      if (validateVersion.ruleSetEditActionID != 0
        && validateVersion.ruleSetDefinition == null) {

        RuleSetEditAction editActionStorage = ruleSetEditActionDAO
          .get(validateVersion.ruleSetEditActionID);
        if (editActionStorage.getActionType()
          .equals(CREOLE_RULESET_ACTION_TYPEEntry.RESTORE)) {
          // restore with no changes...
          InputSource inputSource = new InputSource(
            new ByteArrayInputStream(
              editActionStorage.getRuleSetDefinition().copyBytes()));

          inputSource.setPublicId(String.valueOf(editActionStorage.getID()));
          inputSources.put(editActionStorage.getID(), inputSource);
        }
      }

    }

    // Both maps are keyed by ID, so a rule set added more than once appears only once; HashMap
    // gives no fixed order to the arrays.
    final MultipleRuleSetXmlReader multipleRuleSetXMLReader =
      new MultipleRuleSetXmlReader(ValidationLevel.PARTIAL,
        referenceInputSources.values()
          .toArray(new InputSource[referenceInputSources.size()]),
        inputSources.values()
          .toArray(new InputSource[inputSources.size()]));

    // Check for missing rule sets
    if (multipleRuleSetXMLReader.validationProblemCollection()
      .containsMissingRuleSets()) {
      // Only runs when the reader reports names that none of the given sources define.
      readMissingRuleSetsAndValidateCollection(ruleSetNameIDsMap,
        multipleRuleSetXMLReader, inEditRuleSets);
    }

    return multipleRuleSetXMLReader.validationProblemCollection();
  }

  /**
   * Wraps the repeated-name error in a problem collection whose rule set carries only the name,
   * and returns it in place of the reader's result.
   */
  private ValidationProblemCollection duplicateRuleSetNameProblem(
    final RuleSetListDisplayDetails displayDetails) {

    ValidationProblemCollection validationProblemCollection =
      new ValidationProblemCollection();

    AppException appException = RULEITEMRULESETExceptionCreator
        .MORE_THAN_ONE_RULE_SET_HAS_SAME_NAME(displayDetails.name);
    InternalRuleSet parsedRuleSet = new RuleSetImpl();
    parsedRuleSet.setName(displayDetails.name);
    validationProblemCollection.add(new ValidationProblem(parsedRuleSet,
      appException, Severity.ERROR));
    return validationProblemCollection;
  }

  private void readMissingRuleSetsAndValidateCollection(
    Map<String, Long> ruleSetNameIDsMap,
    MultipleRuleSetXmlReader multipleRuleSetXMLReader,
    List<Long> inEditRuleSets) {

    // Starts true and is only ever set to false, so once a pass meets a name that cannot be
    // loaded, the loop ends after that pass.
    boolean missingRuleSetOnDatabase = true;
    do {
      for (ValidationProblem missingRuleSetProblem : multipleRuleSetXMLReader
        .validationProblemCollection().missingRuleSets()) {
        final String ruleSetName =
          missingRuleSetProblem.getRuleSetName();
        // Missing problems are matched to stored rule sets by exact name through the map built
        // during the duplicate check.
        Long ruleSetID = ruleSetNameIDsMap.get(ruleSetName);

        if (ruleSetID == null) {
          missingRuleSetOnDatabase = false;
        } else {
          // A rule set being edited is never loaded from storage here.
          if (inEditRuleSets.contains(ruleSetID)) {
            missingRuleSetOnDatabase = false;
          } else {
            RuleSetStorage ruleSetStorage = ruleSetStorageDAO.get(ruleSetID);

            InputSource inputSource = new InputSource(
              new ByteArrayInputStream(
                ruleSetStorage.getRuleSetDefinition().copyBytes()));

            inputSource.setPublicId(String.valueOf(ruleSetStorage.getID()));

            try {
              // Each stored definition is added to the reader as a reference; a parse failure
              // stops validation with a runtime exception carrying the parse error message.
              multipleRuleSetXMLReader.parseReference(inputSource);
            } catch (Exception e) {
              e.printStackTrace();
              throw new AppRuntimeException(
                RULESETXMLREADER.ERROR_DURING_RULE_SET_PARSING, e);
            }
          }
        }
      }
      // Validation runs again after each pass, because newly added references can name further
      // rule sets; for example, if A needs B and B needs C, the first pass loads B and the second
      // loads C.
      multipleRuleSetXMLReader.validateRuleSetsCollection();
    } while (multipleRuleSetXMLReader.validationProblemCollection()
      .containsMissingRuleSets() && missingRuleSetOnDatabase);
  }

  /**
   * Finds the rule sets that list ruleSetID as their precedent and adds the stored definition of
   * each to the input sources, keyed by its stored ID.
   */
  private CREOLERuleSetDependencyDtlsList updateInputSourcesWithDependentsForRuleSetID(
    Map<Long, InputSource> inputSources, Long ruleSetID,
    List<Long> inEditRuleSets) {

    try {

      SearchByPrecedentRuleSetIDKey searchByPrecedentRuleSetIDKey =
        new SearchByPrecedentRuleSetIDKey();

      searchByPrecedentRuleSetIDKey.precedentRuleSetID = ruleSetID;

      CREOLERuleSetDependencyDtlsList dependentsList =
        creoleRuleSetDependencyObj
          .searchByPrecedentRuleSetID(searchByPrecedentRuleSetIDKey);

      // Put rule set which have current ruleset as their precedents
      for (int i = 0; i < dependentsList.dtls.size(); i++) {

        // Sets being edited are skipped because their edited definitions are added from their own
        // matching rows.
        Long dependentRuleSetID = dependentsList.dtls.item(i).dependentRuleSetID;

        /*
         * skip the current rule set itself and rule sets being edited
         */
        if (!(dependentRuleSetID.longValue() == ruleSetID.longValue()) &&
          !inEditRuleSets.contains(dependentRuleSetID)) {

          RuleSetStorage ruleSetStorage =
            ruleSetStorageDAO.get(dependentRuleSetID);

          InputSource dependentInputSource = new InputSource(
            new ByteArrayInputStream(ruleSetStorage
              .getRuleSetDefinition().copyBytes()));

          dependentInputSource.setPublicId(
            String.valueOf(ruleSetStorage.getID()));

          inputSources.put(ruleSetStorage.getID(),
            dependentInputSource);
        }

      }
      // Returns every dependency row, including skipped ones, so the caller gathers precedents for
      // every dependent.
      return dependentsList;

    } catch (AppException e) {
      // Checked exceptions from the lookup are rethrown as AppRuntimeException.
      throw new AppRuntimeException(e);
    } catch (InformationalException e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Finds the rule sets that list ruleSetID as their dependent and adds their stored definitions
   * as reference sources, skipping the set itself and any set being edited.
   */
  private void updateReferenceInputSourcesForRuleSetID(
    Map<Long, InputSource> referenceInputSources, Long ruleSetID,
    List<Long> inEditRuleSets) {
    try {
      SearchByDependentRuleSetIDKey searchByDependentRuleSetIDKey =
        new SearchByDependentRuleSetIDKey();
      searchByDependentRuleSetIDKey.dependentRuleSetID = ruleSetID;

      CREOLERuleSetDependencyDtlsList precedentsList =
        creoleRuleSetDependencyObj
          .searchByDependentRuleSetID(searchByDependentRuleSetIDKey);

      /*
       * Put Rule Sets which have current rule set as dependents
       */
      for (int i = 0; i < precedentsList.dtls.size(); i++) {

        Long precedentRuleSetID = precedentsList.dtls.item(i).precedentRuleSetID;

        /*
         * skip the current rule set itself and rule sets being edited
         */
        if (!(precedentRuleSetID.longValue() == ruleSetID.longValue()) &&
          !inEditRuleSets.contains(precedentRuleSetID)) {

          RuleSetStorage ruleSetStorage = ruleSetStorageDAO.get(
            precedentsList.dtls.item(i).precedentRuleSetID);

          InputSource precedentInputSource = new InputSource(
            new ByteArrayInputStream(ruleSetStorage
              .getRuleSetDefinition().copyBytes()));

          precedentInputSource.setPublicId(
            String.valueOf(ruleSetStorage.getID()));

          referenceInputSources.put(ruleSetStorage.getID(),
            precedentInputSource);
        }

      }

    } catch (AppException e) {
      // A failure is printed and not rethrown, so validation carries on with any references added
      // before it.
      e.printStackTrace();
    } catch (InformationalException e) {
      e.printStackTrace();
    }
  }

}
