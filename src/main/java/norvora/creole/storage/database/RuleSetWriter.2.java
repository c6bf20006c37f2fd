package norvora.creole.storage.database;

import com.google.inject.Inject;

import norvora.creole.CREOLE_MIGRATION_ACTION;
import norvora.creole.database.fact.CREOLEAttributeAvailabilityFactory;
import norvora.creole.database.fact.CREOLEAttributeInheritanceFactory;
import norvora.creole.database.fact.CREOLERuleAttributeFactory;
import norvora.creole.database.fact.CREOLERuleClassFactory;
import norvora.creole.database.fact.CREOLERuleClassInheritanceFactory;
import norvora.creole.database.fact.CREOLERuleSetDependencyFactory;
import norvora.creole.database.fact.CREOLERuleSetFactory;
import norvora.creole.database.fact.CREOLERuleSetSnapshotFactory;
import norvora.creole.database.intf.CREOLEAttributeAvailability;
import norvora.creole.database.intf.CREOLEAttributeInheritance;
import norvora.creole.database.intf.CREOLERuleAttribute;
import norvora.creole.database.intf.CREOLERuleClass;
import norvora.creole.database.intf.CREOLERuleClassInheritance;
import norvora.creole.database.intf.CREOLERuleSet;
import norvora.creole.database.intf.CREOLERuleSetDependency;
import norvora.creole.database.intf.CREOLERuleSetSnapshot;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.creole.database.struct.CREOLEAttributeInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtls;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtls;
import norvora.creole.database.struct.RuleSetVersion;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.dependency.impl.BatchOperationChecker;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;
import norvora.util.type.UniqueID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This handles the maintenance (update/create/delete) of RuleSet objects.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetWriter {

  /**
   * Each of these objects holds its table's pending batch between setBatchSize and execute. One
   * writer must not build two batches on the same table at once.
   */
  private final CREOLEAttributeAvailability creoleAttributeAvailabilityObj =
    CREOLEAttributeAvailabilityFactory.newInstance();
  private final CREOLEAttributeInheritance creoleAttributeInheritanceObj =
    CREOLEAttributeInheritanceFactory.newInstance();
  private final CREOLERuleAttribute creoleRuleAttributeObj =
    CREOLERuleAttributeFactory.newInstance();
  private final CREOLERuleClassInheritance creoleRuleClassInheritanceObj =
    CREOLERuleClassInheritanceFactory.newInstance();
  private final CREOLERuleClass creoleRuleClassObj =
    CREOLERuleClassFactory.newInstance();
  private final CREOLERuleSetDependency creoleRuleSetDependencyObj =
    CREOLERuleSetDependencyFactory.newInstance();
  private final CREOLERuleSet creoleRuleSetObj =
    CREOLERuleSetFactory.newInstance();
  private final CREOLERuleSetSnapshot creoleRuleSetSnapshotObj =
    CREOLERuleSetSnapshotFactory.newInstance();

  /**
   * This is set by injection. It is null until the writer has been injected.
   */
  @Inject
  private RuleSetStorageCreatorDAO ruleSetStorageCreatorDAO;

  /**
   * Interface to parameterize the mapping method to get a key from the objects
   * in the collection.
   */
  private static interface KeyGetter<KEY, ITEM> {

    /**
     * Get key from collection item.
     * @param item collection item
     * @return key of type KEY
     */
    public KEY getKey(ITEM item);
  }

  /**
   * Batch-inserts the rule set, snapshot, dependency, rule class, rule class
   * inheritance, attribute, attribute availability and attribute inheritance
   * records that are to be physically added, and adds them to the
   * transactional cache.
   */
  private void createRuleSetStructureRecords(
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetTransactionalCache,
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
    final MetadataMigrationCollection<RuleSetDependency, CREOLERuleSetDependencyDtls> ruleSetDependencyMigrationCollection,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    final MetadataMigrationCollection<RuleClassInheritance, CREOLERuleClassInheritanceDtls> ruleClassInheritanceMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection,
    final MetadataMigrationCollection<AttributeInheritance, CREOLEAttributeInheritanceDtls> attributeInheritanceMigrationCollection,
    Map<String, Long> restoredRuleSetNamesMap)
    throws AppException, InformationalException {

    final Collection<MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls>> toAddMigrationPairs =
      ruleSetMigrationCollection.toPhysicallyAddMigrationPairs();

    // Each batch is sized to the number of pairs to add. When there are none, the size is 0, the
    // loop does nothing and the batch is still executed.
    creoleRuleSetObj.batchinsert$setBatchSize(toAddMigrationPairs.size());
    BatchOperationChecker ruleSetBatchOperationChecker =
      new BatchOperationChecker();

    // Exactly one snapshot is queued per rule set, so this batch has the same size as the rule set
    // batch.
    creoleRuleSetSnapshotObj.batchinsert$setBatchSize(toAddMigrationPairs.size());
    BatchOperationChecker ruleSetSnapshotBatchOperationChecker =
      new BatchOperationChecker();

    Collection<RuleSetStorage> ruleSetStorageItems =
      new ArrayList<RuleSetStorage>(toAddMigrationPairs.size());

    for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> toAddMigrationPair : toAddMigrationPairs) {

      final CREOLERuleSetDtls creoleRuleSetDtls =
        toAddMigrationPair.toBePhysicalItem();
      // INSERT is set before the snapshot is built and the record is queued.
      creoleRuleSetDtls.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;

      CREOLE_RULESET_ACTION_TYPEEntry ruleSetActionType;
      // Names found in the restored map are given a RESTORE snapshot, and all others a CREATE
      // snapshot. Only the map's keys are read here. A null map throws on the first rule set.
      if(restoredRuleSetNamesMap.containsKey(creoleRuleSetDtls.name)
        )
      {
        ruleSetActionType =
          CREOLE_RULESET_ACTION_TYPEEntry.RESTORE;
      }
      else
      {
        ruleSetActionType =
          CREOLE_RULESET_ACTION_TYPEEntry.CREATE;
      }

      // Snapshots queued in this loop are not executed until after the loop. Each version lookup
      // therefore reads only snapshots already stored, not ones queued earlier in the same loop.
      CREOLERuleSetSnapshotDtls creoleRuleSetSnapshotDtls =
        getSnapshotDtls(
          creoleRuleSetDtls,
          ruleSetActionType,
          TransactionInfo.getProgramUser());

      // The rule set row takes the version of the snapshot built for it, so both rows carry the
      // same number. If the highest stored version is 3, both get 4.
      creoleRuleSetDtls.ruleSetVersion =
        creoleRuleSetSnapshotDtls.ruleSetVersion;

      // Every rule set inserted here starts at version number 1.
      creoleRuleSetDtls.versionNo = 1;
      creoleRuleSetObj.batchinsert(creoleRuleSetDtls);
      ruleSetBatchOperationChecker.add(toAddMigrationPair.toBeLogicalItem(),
        creoleRuleSetDtls);

      creoleRuleSetSnapshotObj.batchinsert(creoleRuleSetSnapshotDtls);
      ruleSetSnapshotBatchOperationChecker.add(
        toAddMigrationPair.toBeLogicalItem(),
        creoleRuleSetSnapshotDtls);

      // The migration action is INSERT only while the record is being queued. It is cleared before
      // the record goes into the transactional cache.
      creoleRuleSetDtls.migrationAction = "";
      ruleSetTransactionalCache.creoleRuleSetCache().add(creoleRuleSetDtls);

      RuleSetStorage ruleSetStorage =
        ruleSetStorageCreatorDAO.get(creoleRuleSetDtls);

      ruleSetStorageItems.add(ruleSetStorage);
    }

    // Result codes are checked only after the whole batch has executed. They are checked against
    // the logical items recorded with add for that batch.
    ruleSetBatchOperationChecker.checkBatchResultCodes(creoleRuleSetObj.batchinsert$execute());
    // The snapshot batch is executed after the rule set batch. The rule set rows for this call are
    // therefore written before their snapshots.
    ruleSetSnapshotBatchOperationChecker.checkBatchResultCodes(creoleRuleSetSnapshotObj.batchinsert$execute());

    // Each table's batch is built, executed and checked before the next one starts. The order is
    // rule sets and snapshots, then dependencies, classes, class inheritance, attributes,
    // availability and attribute inheritance.
    final Collection<MigrationPair<? extends RuleSetDependency, ? extends CREOLERuleSetDependencyDtls>> toAddDependencyMigrationPairs =
      ruleSetDependencyMigrationCollection.toPhysicallyAddMigrationPairs();

    creoleRuleSetDependencyObj.batchinsert$setBatchSize(toAddDependencyMigrationPairs.size());
    BatchOperationChecker ruleSetDependencyBatchOperationChecker =
      new BatchOperationChecker();

    for (MigrationPair<? extends RuleSetDependency, ? extends CREOLERuleSetDependencyDtls> toAddMigrationPair : toAddDependencyMigrationPairs) {

      final CREOLERuleSetDependencyDtls creoleRuleSetDependencyDtls =
        toAddMigrationPair.toBePhysicalItem();
      // INSERT is set before the record is queued and cleared after it is cached. The same pattern
      // repeats for each child table below.
      creoleRuleSetDependencyDtls.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;
      creoleRuleSetDependencyObj.batchinsert(creoleRuleSetDependencyDtls);
      ruleSetDependencyBatchOperationChecker.add(toAddMigrationPair.toBeLogicalItem(),
        creoleRuleSetDependencyDtls);

      ruleSetTransactionalCache.creoleRuleSetDependencyCache().add(creoleRuleSetDependencyDtls);
      creoleRuleSetDependencyDtls.migrationAction = "";
    }

    ruleSetDependencyBatchOperationChecker.checkBatchResultCodes(creoleRuleSetDependencyObj.batchinsert$execute());

    final Collection<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> toAddRuleClassMigrationPairs =
      ruleClassMigrationCollection.toPhysicallyAddMigrationPairs();

    creoleRuleClassObj.batchinsert$setBatchSize(toAddRuleClassMigrationPairs.size());
    BatchOperationChecker ruleClassBatchOperationChecker =
      new BatchOperationChecker();

    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> toAddMigrationPair : toAddRuleClassMigrationPairs) {

      final CREOLERuleClassDtls creoleRuleClassDtls =
        toAddMigrationPair.toBePhysicalItem();
      creoleRuleClassDtls.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;
      creoleRuleClassObj.batchinsert(creoleRuleClassDtls);
      ruleClassBatchOperationChecker.add(toAddMigrationPair.toBeLogicalItem(),
        creoleRuleClassDtls);

      ruleSetTransactionalCache.creoleRuleClassCache().add(creoleRuleClassDtls);
      creoleRuleClassDtls.migrationAction = "";
    }

    ruleClassBatchOperationChecker.checkBatchResultCodes(creoleRuleClassObj.batchinsert$execute());

    final Collection<MigrationPair<? extends RuleClassInheritance, ? extends CREOLERuleClassInheritanceDtls>> toAddRuleClassInheritanceMigrationPairs =
      ruleClassInheritanceMigrationCollection.toPhysicallyAddMigrationPairs();

    creoleRuleClassInheritanceObj.batchinsert$setBatchSize(toAddRuleClassInheritanceMigrationPairs.size());
    BatchOperationChecker ruleClassInheritanceBatchOperationChecker =
      new BatchOperationChecker();

    for (MigrationPair<? extends RuleClassInheritance, ? extends CREOLERuleClassInheritanceDtls> toAddMigrationPair : toAddRuleClassInheritanceMigrationPairs) {

      final CREOLERuleClassInheritanceDtls creoleRuleClassInheritanceDtls =
        toAddMigrationPair.toBePhysicalItem();
      creoleRuleClassInheritanceDtls.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;
      creoleRuleClassInheritanceObj.batchinsert(creoleRuleClassInheritanceDtls);
      ruleClassInheritanceBatchOperationChecker.add(toAddMigrationPair.toBeLogicalItem(),
        creoleRuleClassInheritanceDtls);

      ruleSetTransactionalCache.creoleRuleClassInheritanceCache().add(creoleRuleClassInheritanceDtls);
      creoleRuleClassInheritanceDtls.migrationAction = "";
    }

    ruleClassInheritanceBatchOperationChecker.checkBatchResultCodes(creoleRuleClassInheritanceObj.batchinsert$execute());

    final Collection<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>> toAddRuleAttributeMigrationPairs =
      ruleAttributeMigrationCollection.toPhysicallyAddMigrationPairs();

    creoleRuleAttributeObj.batchinsert$setBatchSize(toAddRuleAttributeMigrationPairs.size());
    BatchOperationChecker ruleAttributeBatchOperationChecker =
      new BatchOperationChecker();

    for (MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> toAddMigrationPair : toAddRuleAttributeMigrationPairs) {

      final CREOLERuleAttributeDtls creoleRuleAttributeDtls =
        toAddMigrationPair.toBePhysicalItem();
      creoleRuleAttributeDtls.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;
      creoleRuleAttributeObj.batchinsert(creoleRuleAttributeDtls);
      ruleAttributeBatchOperationChecker.add(toAddMigrationPair.toBeLogicalItem(),
        creoleRuleAttributeDtls);

      ruleSetTransactionalCache.creoleRuleAttributeCache().add(creoleRuleAttributeDtls);
      creoleRuleAttributeDtls.migrationAction = "";
    }

    ruleAttributeBatchOperationChecker.checkBatchResultCodes(creoleRuleAttributeObj.batchinsert$execute());

    final Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> toAddAttributeAvailabilityMigrationPairs =
      attributeAvailabilityMigrationCollection.toPhysicallyAddMigrationPairs();

    creoleAttributeAvailabilityObj.batchinsert$setBatchSize(toAddAttributeAvailabilityMigrationPairs.size());
    BatchOperationChecker attributeAvailabilityBatchOperationChecker =
      new BatchOperationChecker();

    for (MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> toAddMigrationPair : toAddAttributeAvailabilityMigrationPairs) {

      final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls =
        toAddMigrationPair.toBePhysicalItem();
      creoleAttributeAvailabilityDtls.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;
      creoleAttributeAvailabilityObj.batchinsert(creoleAttributeAvailabilityDtls);
      attributeAvailabilityBatchOperationChecker.add(
        toAddMigrationPair.toBeLogicalItem(), creoleAttributeAvailabilityDtls);

      ruleSetTransactionalCache.creoleAttributeAvailabilityCache().add(creoleAttributeAvailabilityDtls);
      creoleAttributeAvailabilityDtls.migrationAction = "";
    }

    attributeAvailabilityBatchOperationChecker.checkBatchResultCodes(creoleAttributeAvailabilityObj.batchinsert$execute());

    final Collection<MigrationPair<? extends AttributeInheritance, ? extends CREOLEAttributeInheritanceDtls>> toAddAttributeInheritanceMigrationPairs =
      attributeInheritanceMigrationCollection.toPhysicallyAddMigrationPairs();

    creoleAttributeInheritanceObj.batchinsert$setBatchSize(toAddAttributeInheritanceMigrationPairs.size());
    BatchOperationChecker attributeInheritanceBatchOperationChecker =
      new BatchOperationChecker();

    for (MigrationPair<? extends AttributeInheritance, ? extends CREOLEAttributeInheritanceDtls> toAddMigrationPair : toAddAttributeInheritanceMigrationPairs) {

      final CREOLEAttributeInheritanceDtls creoleAttributeInheritanceDtls =
        toAddMigrationPair.toBePhysicalItem();
      creoleAttributeInheritanceDtls.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;
      creoleAttributeInheritanceObj.batchinsert(creoleAttributeInheritanceDtls);
      attributeInheritanceBatchOperationChecker.add(toAddMigrationPair.toBeLogicalItem(),
        creoleAttributeInheritanceDtls);

      ruleSetTransactionalCache.creoleAttributeInheritanceCache().add(creoleAttributeInheritanceDtls);
      creoleAttributeInheritanceDtls.migrationAction = "";
    }

    attributeInheritanceBatchOperationChecker.checkBatchResultCodes(creoleAttributeInheritanceObj.batchinsert$execute());
  }

  /**
   * Every attribute value of each rule object reachable from the session drops its cached stored
   * precedent and dependent details. Unreachable objects are left unchanged.
   */
  private void emptyCachesOfStoredObjectsForReachableRuleObjects(
    final InternalSession internalSession) {
    final Iterator<InternalRuleObject> reachableRuleObjectsIterator =
      internalSession.reachableRuleObjectsIterator();
    while (reachableRuleObjectsIterator.hasNext()) {
      final InternalRuleObject reachableRuleObject =
        reachableRuleObjectsIterator.next();
      // All attributes of the rule class are visited, so each value fetched here must be non-null.
      for (InternalRuleAttribute internalRuleAttribute : reachableRuleObject.getRuleClass().allAttributes()) {
        InternalAttributeValue<?> attributeValue =
          reachableRuleObject.getAttributeValue(internalRuleAttribute);
        attributeValue.clearCachedStoredPrecedentAndDependentDetails();
      }
    }
  }

  /**
   * This builds a map keyed by keyGetter. When two items share a key, the later item replaces the
   * earlier one. An empty collection gives an empty map.
   */
  private <KEY, VALUE> Map<KEY, VALUE> getMap(Collection<? extends VALUE> items,
    KeyGetter<? extends KEY, VALUE> keyGetter) {
    // The item count is used as the initial capacity.
    Map<KEY, VALUE> map =
      new HashMap<KEY, VALUE>(items.size());
    for (VALUE item : items) {
      KEY key = keyGetter.getKey(item);
      map.put(key, item);
    }
    return map;
  }

  /**
   * Get/Create a snapshot details structure for the particular
   * {@link CREOLERuleSetDtls} and creation action type.
   *
   * @param  creoleRuleSetDtls Rule Set details structure which needs to have
   *    a snapshot created from it.
   *
   * @param  actionTypeEntry Codetable entry containing details of the action
   *    that occured.
   *
   * @param  userName User name of the currently logged in user when the action
   *    occured.
   *
   * @return snapshot details structure.
   *
   * @throws AppException declared for callers; a failure reading the highest
   *    stored version is rethrown as an {@link AppRuntimeException}.
   */
  private CREOLERuleSetSnapshotDtls getSnapshotDtls(
    CREOLERuleSetDtls creoleRuleSetDtls,
    CREOLE_RULESET_ACTION_TYPEEntry actionTypeEntry,
    String userName)
    throws AppException {

    // The read goes through its own instance, not the field instance that holds the queued
    // snapshot batch.
    CREOLERuleSetSnapshot snapshotsObj =
      CREOLERuleSetSnapshotFactory.newInstance();
    CREOLERuleSetKey rulesetKey = new CREOLERuleSetKey();
    rulesetKey.creoleRuleSetID = creoleRuleSetDtls.creoleRuleSetID;

    RuleSetVersion ruleSetVersion;
    // InformationalException is not declared by this method, so it must be wrapped. AppException
    // is wrapped as well, so a failed lookup never leaves here as a checked exception.
    try {
      ruleSetVersion =
        snapshotsObj.getHighestRuleSetVersionByRuleSetID(rulesetKey);
    } catch (AppException e) {
      throw new AppRuntimeException(e);
    } catch (InformationalException e) {
      throw new AppRuntimeException(e);
    }

    CREOLERuleSetSnapshotDtls creoleRuleSetSnapshotDtls =
      new CREOLERuleSetSnapshotDtls();

    creoleRuleSetSnapshotDtls.actionType = actionTypeEntry.getCode();
    // The time is read once per snapshot, so snapshots queued in one batch can carry different
    // times.
    creoleRuleSetSnapshotDtls.snapshotDateTime = DateTime.getCurrentDateTime();
    creoleRuleSetSnapshotDtls.creoleRuleSetID = creoleRuleSetDtls.creoleRuleSetID;

    // The new snapshot's version follows the highest stored one
    creoleRuleSetSnapshotDtls.ruleSetVersion =
      ruleSetVersion.ruleSetVersion + 1;
    // The snapshot keeps the definition and description ID the rule set has at this point.
    creoleRuleSetSnapshotDtls.ruleSetDefinition = creoleRuleSetDtls.ruleSetDefinition;
    // Every snapshot gets a fresh unique ID, even when several belong to the same rule set in one
    // transaction.
    creoleRuleSetSnapshotDtls.creoleRuleSetSnapshotID = UniqueID.nextUniqueID();
    creoleRuleSetSnapshotDtls.descriptionID = creoleRuleSetDtls.descriptionID;
    creoleRuleSetSnapshotDtls.userName = userName;

    return creoleRuleSetSnapshotDtls;
  }

}
