package norvora.creole.storage.database;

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
import norvora.creole.database.struct.CREOLEAttributeAvailabilityKey;
import norvora.creole.database.struct.CREOLEAttributeInheritanceDtls;
import norvora.creole.database.struct.CREOLEAttributeInheritanceKey;
import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleAttributeKey;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceKey;
import norvora.creole.database.struct.CREOLERuleClassKey;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtls;
import norvora.creole.database.struct.CREOLERuleSetDependencyKey;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtls;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.dependency.impl.BatchOperationChecker;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import java.util.Collection;

/**
 * Update the database with the updated migration state.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetWriter {

  /**
   * Each metadata table has one data access object, created once per writer and used by both
   * methods. The setBatchSize, batch and execute calls for a table must all go through the same
   * field.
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
   * Sets the {@code migrationAction} of the rows marked as inserted to "",
   * for each migration collection that has items to physically add.
   *
   *
   * @param ruleSetMigrationCollection -RuleSet MigrationCollection
   * @param ruleSetDependencyMigrationCollection -RuleSetDependency MigrationCollection
   * @param ruleClassMigrationCollection -RuleClass MigrationCollection
   * @param ruleClassInheritanceMigrationCollection -RuleClassInheritance MigrationCollection
   * @param ruleAttributeMigrationCollection -RuleAttribute MigrationCollection
   * @param attributeAvailabilityMigrationCollection -AttributeAvailability MigrationCollection
   * @param attributeInheritanceMigrationCollection -AttributeInheritance MigrationCollection
   *
   * @throws InformationalException If an informational validation failed
   * @throws AppException Irrecoverable problem occurred
   */
  private void markInsertedRowsAsProcessed(
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
    final MetadataMigrationCollection<RuleSetDependency, CREOLERuleSetDependencyDtls> ruleSetDependencyMigrationCollection,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    final MetadataMigrationCollection<RuleClassInheritance, CREOLERuleClassInheritanceDtls> ruleClassInheritanceMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection,
    final MetadataMigrationCollection<AttributeInheritance, CREOLEAttributeInheritanceDtls> attributeInheritanceMigrationCollection)
    throws AppException,
      InformationalException {

    // The search key selects rows by their current migration action. The same two keys are passed
    // for every table, so neither may be changed between the calls.
    final MigrationActionKey searchMigrationActionKey =
      new MigrationActionKey();

    searchMigrationActionKey.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;

    final MigrationActionKey noActionMigrationActionKey =
      new MigrationActionKey();

    // An empty migration action marks a row as having no pending migration step.
    noActionMigrationActionKey.migrationAction = "";

    // This update covers the whole table. Every row whose action is INSERT is cleared, not only
    // the rows in this collection. A table whose collection has nothing to physically add is
    // skipped, so any INSERT rows it holds keep that action.
    if (!ruleSetMigrationCollection.toPhysicallyAddMigrationPairs().isEmpty()) {

      creoleRuleSetObj.modifyAllMigrationAction(searchMigrationActionKey,
        noActionMigrationActionKey);
    }

    if (!ruleSetDependencyMigrationCollection.toPhysicallyAddMigrationPairs()
      .isEmpty()) {

      creoleRuleSetDependencyObj.modifyAllMigrationAction(
        searchMigrationActionKey, noActionMigrationActionKey);
    }

    if (!ruleClassMigrationCollection.toPhysicallyAddMigrationPairs()
      .isEmpty()) {

      creoleRuleClassObj.modifyAllMigrationAction(searchMigrationActionKey,
        noActionMigrationActionKey);
    }

    if (!ruleClassInheritanceMigrationCollection
      .toPhysicallyAddMigrationPairs().isEmpty()) {

      creoleRuleClassInheritanceObj.modifyAllMigrationAction(
        searchMigrationActionKey, noActionMigrationActionKey);
    }

    if (!ruleAttributeMigrationCollection.toPhysicallyAddMigrationPairs()
      .isEmpty()) {

      creoleRuleAttributeObj.modifyAllMigrationAction(
        searchMigrationActionKey, noActionMigrationActionKey);
    }

    if (!attributeAvailabilityMigrationCollection
      .toPhysicallyAddMigrationPairs().isEmpty()) {

      creoleAttributeAvailabilityObj.modifyAllMigrationAction(
        searchMigrationActionKey, noActionMigrationActionKey);
    }

    if (!attributeInheritanceMigrationCollection
      .toPhysicallyAddMigrationPairs().isEmpty()) {

      creoleAttributeInheritanceObj.modifyAllMigrationAction(
        searchMigrationActionKey, noActionMigrationActionKey);
    }
  }

  /**
   * Marks the rule set, rule set dependency, rule class, rule class
   * inheritance, rule attribute, attribute availability and attribute
   * inheritance records for removal from the database, and inserts a
   * removal snapshot record for each removed rule set.
   * The corresponding rule model item is removed from the cache at each point.
   *
   * @param ruleSetTransactionalCache - The transaction cache
   * @param ruleSetMigrationCollection - RuleSet MigrationCollection
   * @param ruleSetDependencyMigrationCollection -RuleSetDependency MigrationCollection
   * @param ruleClassMigrationCollection -RuleClass MigrationCollection
   * @param ruleClassInheritanceMigrationCollection -RuleClassInheritance MigrationCollection
   * @param ruleAttributeMigrationCollection -RuleAttribute MigrationCollection
   * @param attributeAvailabilityMigrationCollection -AttributeAvailability MigrationCollection
   * @param attributeInheritanceMigrationCollection -AttributeInheritance MigrationCollection
   *
   * @throws InformationalException If a validation failed
   * @throws AppException Irrecoverable problem occurred
   */
  private void markRowsToBeRemoved(
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetTransactionalCache,
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
    final MetadataMigrationCollection<RuleSetDependency, CREOLERuleSetDependencyDtls> ruleSetDependencyMigrationCollection,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    final MetadataMigrationCollection<RuleClassInheritance, CREOLERuleClassInheritanceDtls> ruleClassInheritanceMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection,
    final MetadataMigrationCollection<AttributeInheritance, CREOLEAttributeInheritanceDtls> attributeInheritanceMigrationCollection)
    throws AppException,
      InformationalException {

    // Rows are not deleted here; each selected row has its migration action set to REMOVE. This
    // one key is shared by every table's batch below, so it must not be changed inside a loop.
    final MigrationActionKey deleteMigrationActionKey =
      new MigrationActionKey();

    deleteMigrationActionKey.migrationAction = CREOLE_MIGRATION_ACTION.REMOVE;

    // Rule sets are handled apart from the other tables because each removed rule set also gets a
    // snapshot row, so two batches are filled by the same loop.
    final Collection<MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls>> toRemoveMigrationPairs =
      ruleSetMigrationCollection.toPhysicallyRemoveMigrationPairs();

    // Set the batch size
    creoleRuleSetObj.batchmodifyMigrationAction$setBatchSize(
      toRemoveMigrationPairs.size());

    // Create a batch checker
    final BatchOperationChecker ruleSetBatchOperationChecker =
      new BatchOperationChecker();

    // Set the batch size
    creoleRuleSetSnapshotObj.batchinsert$setBatchSize(
      toRemoveMigrationPairs.size());

    // Create a batch checker
    final BatchOperationChecker ruleSetSnapshotBatchOperationChecker =
      new BatchOperationChecker();

    // Both batch sizes equal the number of pairs, which is the number of calls each batch gets
    // from this loop. With no pairs both sizes are zero, the loop does not run and both executes
    // still take place.
    for(final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> toRemoveMigrationPair:
        toRemoveMigrationPairs) {

      // The database ID comes from the physical item. The logical item is used only to label the
      // batch entries for the checkers.
      final long databaseID =
        toRemoveMigrationPair.currentPhysicalItem().creoleRuleSetID;

      final CREOLERuleSetKey creoleRuleSetKey = new CREOLERuleSetKey();

      creoleRuleSetKey.creoleRuleSetID = databaseID;

      // The stored row is taken from the transaction cache, not from the pair. It must be read
      // before this ID is removed from the cache at the end of this iteration.
      final CREOLERuleSetDtls creoleRuleSetDtls =
        ruleSetTransactionalCache.creoleRuleSetCache().getByID(databaseID);

      // The snapshot records a REMOVE action against the program user of the current transaction.
      final CREOLERuleSetSnapshotDtls creoleRuleSetSnapshotDtls =
        getSnapshotDtls(creoleRuleSetDtls,
          CREOLE_RULESET_ACTION_TYPEEntry.REMOVE,
          TransactionInfo.getProgramUser());

      // The snapshot is queued before the rule set's migration action is, but the two batches run
      // separately after the loop.
      creoleRuleSetSnapshotObj.batchinsert(creoleRuleSetSnapshotDtls);

      // Every batch call is paired with a checker entry in the same order. This lets the result
      // codes from execute be matched to the logical item that caused them.
      ruleSetSnapshotBatchOperationChecker.add(
        toRemoveMigrationPair.currentLogicalItem(), creoleRuleSetSnapshotDtls);

      // Add the item to the updateMigrationActionBatch.
      creoleRuleSetObj.batchmodifyMigrationAction(creoleRuleSetKey,
        deleteMigrationActionKey);

      // The cache entry is dropped while the batch is still only queued. The cache therefore
      // reflects the removal before the result codes are checked.
      ruleSetBatchOperationChecker.add(
        toRemoveMigrationPair.currentLogicalItem(), creoleRuleSetKey,
        deleteMigrationActionKey);

      // Update the cache
      ruleSetTransactionalCache.creoleRuleSetCache().remove(databaseID);
    }

    // The migration action batch is executed and checked before the snapshot batch. If this check
    // throws, the snapshot batch is never executed.
    ruleSetBatchOperationChecker.checkBatchResultCodes(
      creoleRuleSetObj.batchmodifyMigrationAction$execute());

    // Snapshot rows are inserted only for rule sets whose migration action batch passed its check.
    ruleSetSnapshotBatchOperationChecker.checkBatchResultCodes(
      creoleRuleSetSnapshotObj.batchinsert$execute());

    {

      // Each remaining table has its own block, so its pairs, checker and batch stay local to it.
      // Each table's batch is executed and checked before the next table starts. The order is rule
      // set dependency, rule class, rule class inheritance, rule attribute, attribute
      // availability, then attribute inheritance.
      final Collection<MigrationPair<? extends RuleSetDependency, ? extends CREOLERuleSetDependencyDtls>> ruleSetDependencyToRemoveMigrationPairs =
        ruleSetDependencyMigrationCollection.toPhysicallyRemoveMigrationPairs();

      // Set the batch size
      creoleRuleSetDependencyObj.batchmodifyMigrationAction$setBatchSize(
        ruleSetDependencyToRemoveMigrationPairs.size());

      // Create a batch checker
      final BatchOperationChecker ruleSetDependencyBatchOperationChecker =
        new BatchOperationChecker();

      // This follows the rule set pattern without a snapshot: queue the REMOVE action, record it
      // with the checker, then drop the cached row.
      for(final MigrationPair<? extends RuleSetDependency, ? extends CREOLERuleSetDependencyDtls> toRemoveMigrationPair:
          ruleSetDependencyToRemoveMigrationPairs) {

        final long databaseID =
          toRemoveMigrationPair.currentPhysicalItem().creoleRuleSetDependencyID;

        final CREOLERuleSetDependencyKey creoleRuleSetDependencyKey =
          new CREOLERuleSetDependencyKey();

        creoleRuleSetDependencyKey.creoleRuleSetDependencyID = databaseID;

        // Add the item to the batch.
        creoleRuleSetDependencyObj.batchmodifyMigrationAction(
          creoleRuleSetDependencyKey, deleteMigrationActionKey);

        ruleSetDependencyBatchOperationChecker.add(
          toRemoveMigrationPair.currentLogicalItem(), creoleRuleSetDependencyKey,
          deleteMigrationActionKey);

        // Update the cache
        ruleSetTransactionalCache.creoleRuleSetDependencyCache().remove(
          databaseID);
      }

      // If this check throws, no later table in this method has its rows marked.
      ruleSetDependencyBatchOperationChecker.checkBatchResultCodes(
        creoleRuleSetDependencyObj.batchmodifyMigrationAction$execute());

    }

    {

      // Rule classes are marked only after every rule set dependency batch result has passed its
      // check.
      final Collection<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> ruleClassToRemoveMigrationPairs =
        ruleClassMigrationCollection.toPhysicallyRemoveMigrationPairs();

      // Set the batch size
      creoleRuleClassObj.batchmodifyMigrationAction$setBatchSize(
        ruleClassToRemoveMigrationPairs.size());

      // Create a batch checker
      final BatchOperationChecker ruleClassBatchOperationChecker =
        new BatchOperationChecker();

      // The loop variable is typed with the wider rule model type. It needs only the physical ID
      // and the logical item for the checker.
      for(final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls> toRemoveMigrationPair:
          ruleClassToRemoveMigrationPairs) {

        final long databaseID =
          toRemoveMigrationPair.currentPhysicalItem().creoleRuleClassID;

        final CREOLERuleClassKey creoleRuleClassKey =
          new CREOLERuleClassKey();

        creoleRuleClassKey.creoleRuleClassID = databaseID;

        // Add to the batch.
        creoleRuleClassObj.batchmodifyMigrationAction(creoleRuleClassKey,
          deleteMigrationActionKey);

        ruleClassBatchOperationChecker.add(toRemoveMigrationPair.currentLogicalItem(),
          creoleRuleClassKey, deleteMigrationActionKey);

        // Update the cache
        ruleSetTransactionalCache.creoleRuleClassCache().remove(databaseID);
      }

      ruleClassBatchOperationChecker.checkBatchResultCodes(
        creoleRuleClassObj.batchmodifyMigrationAction$execute());

    }

    {

      // Rule class inheritance rows follow the same sequence: size the batch, queue one call per
      // pair, then execute and check.
      final Collection<MigrationPair<? extends RuleClassInheritance, ? extends CREOLERuleClassInheritanceDtls>> ruleClassInheritanceToRemoveMigrationPairs =
        ruleClassInheritanceMigrationCollection
          .toPhysicallyRemoveMigrationPairs();

      // Set the batch size
      creoleRuleClassInheritanceObj.batchmodifyMigrationAction$setBatchSize(
        ruleClassInheritanceToRemoveMigrationPairs.size());

      // Create a batch checker
      final BatchOperationChecker ruleClassInheritanceBatchOperationChecker =
        new BatchOperationChecker();

      for(final MigrationPair<? extends RuleClassInheritance, ? extends CREOLERuleClassInheritanceDtls> toRemoveMigrationPair:
          ruleClassInheritanceToRemoveMigrationPairs) {

        final long databaseID =
          toRemoveMigrationPair.currentPhysicalItem().creoleRuleClassInheritanceID;

        final CREOLERuleClassInheritanceKey creoleRuleClassInheritanceKey =
          new CREOLERuleClassInheritanceKey();

        creoleRuleClassInheritanceKey.creoleRuleClassInheritanceID =
          databaseID;

        // Add to the batch.
        creoleRuleClassInheritanceObj.batchmodifyMigrationAction(
          creoleRuleClassInheritanceKey, deleteMigrationActionKey);

        ruleClassInheritanceBatchOperationChecker.add(
          toRemoveMigrationPair.currentLogicalItem(), creoleRuleClassInheritanceKey,
          deleteMigrationActionKey);

        // Update the cache
        ruleSetTransactionalCache.creoleRuleClassInheritanceCache()
          .remove(databaseID);
      }

      ruleClassInheritanceBatchOperationChecker.checkBatchResultCodes(
        creoleRuleClassInheritanceObj.batchmodifyMigrationAction$execute());

    }

    {

      // Rule attributes are marked after rule class inheritance and before attribute availability
      // and attribute inheritance.
      final Collection<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>> ruleAttributeToRemoveMigrationPairs =
        ruleAttributeMigrationCollection.toPhysicallyRemoveMigrationPairs();

      // Set the batch size.
      creoleRuleAttributeObj.batchmodifyMigrationAction$setBatchSize(
        ruleAttributeToRemoveMigrationPairs.size());

      // Create a batch checker
      final BatchOperationChecker ruleAttributeBatchOperationChecker =
        new BatchOperationChecker();

      for(final MigrationPair<? extends RuleAttribute, ? extends CREOLERuleAttributeDtls> toRemoveMigrationPair:
          ruleAttributeToRemoveMigrationPairs) {

        final long databaseID =
          toRemoveMigrationPair.currentPhysicalItem().creoleRuleAttributeID;

        final CREOLERuleAttributeKey creoleRuleAttributeKey =
          new CREOLERuleAttributeKey();

        creoleRuleAttributeKey.creoleRuleAttributeID = databaseID;

        // Add to the batch.
        creoleRuleAttributeObj.batchmodifyMigrationAction(
          creoleRuleAttributeKey, deleteMigrationActionKey);

        ruleAttributeBatchOperationChecker.add(
          toRemoveMigrationPair.currentLogicalItem(), creoleRuleAttributeKey,
          deleteMigrationActionKey);

        // Update the cache
        ruleSetTransactionalCache.creoleRuleAttributeCache().remove(databaseID);
      }

      ruleAttributeBatchOperationChecker.checkBatchResultCodes(
        creoleRuleAttributeObj.batchmodifyMigrationAction$execute());

    }

    {

      // The availability batch size equals the pair count, and the loop below makes exactly one
      // batch call per pair.
      final Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> attributeAvailabilityToRemoveMigrationPairs =
        attributeAvailabilityMigrationCollection
          .toPhysicallyRemoveMigrationPairs();

      // Set the batch size
      creoleAttributeAvailabilityObj.batchmodifyMigrationAction$setBatchSize(
        attributeAvailabilityToRemoveMigrationPairs.size());

      // Create a batch checker
      final BatchOperationChecker attributeAvailabilityBatchOperationChecker =
        new BatchOperationChecker();

      for(final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> toRemoveMigrationPair:
          attributeAvailabilityToRemoveMigrationPairs) {

        final long databaseID =
          toRemoveMigrationPair.currentPhysicalItem()
            .creoleAttributeAvailabilityID;

        final CREOLEAttributeAvailabilityKey creoleAttributeAvailabilityKey =
          new CREOLEAttributeAvailabilityKey();

        creoleAttributeAvailabilityKey.creoleAttributeAvailabilityID =
          databaseID;

        // Add to the batch
        creoleAttributeAvailabilityObj.batchmodifyMigrationAction(
          creoleAttributeAvailabilityKey, deleteMigrationActionKey);

        attributeAvailabilityBatchOperationChecker.add(
          toRemoveMigrationPair.currentLogicalItem(), creoleAttributeAvailabilityKey,
          deleteMigrationActionKey);

        // Update the cache
        ruleSetTransactionalCache.creoleAttributeAvailabilityCache()
          .remove(databaseID);
      }

      attributeAvailabilityBatchOperationChecker.checkBatchResultCodes(
        creoleAttributeAvailabilityObj.batchmodifyMigrationAction$execute());

    }

    {

      // Attribute inheritance is the last table marked. A failed check on any earlier table means
      // this block never runs.
      final Collection<MigrationPair<? extends AttributeInheritance, ? extends CREOLEAttributeInheritanceDtls>> attributeInheritanceToRemoveMigrationPairs =
        attributeInheritanceMigrationCollection
          .toPhysicallyRemoveMigrationPairs();

      // Set the batch size
      creoleAttributeInheritanceObj.batchmodifyMigrationAction$setBatchSize(
        attributeInheritanceToRemoveMigrationPairs.size());

      // Create a batch checker
      final BatchOperationChecker attributeInheritanceBatchOperationChecker =
        new BatchOperationChecker();

      for(final MigrationPair<? extends AttributeInheritance, ? extends CREOLEAttributeInheritanceDtls> toRemoveMigrationPair:
          attributeInheritanceToRemoveMigrationPairs) {

        final long databaseID =
          toRemoveMigrationPair.currentPhysicalItem()
            .creoleAttributeInheritanceID;

        final CREOLEAttributeInheritanceKey creoleAttributeInheritanceKey =
          new CREOLEAttributeInheritanceKey();

        creoleAttributeInheritanceKey.creoleAttributeInheritanceID =
          databaseID;

        // Add to the batch.
        creoleAttributeInheritanceObj.batchmodifyMigrationAction(
          creoleAttributeInheritanceKey, deleteMigrationActionKey);

        attributeInheritanceBatchOperationChecker.add(
          toRemoveMigrationPair.currentLogicalItem(), creoleAttributeInheritanceKey,
          deleteMigrationActionKey);

        // Update the cache
        ruleSetTransactionalCache.creoleAttributeInheritanceCache()
          .remove(databaseID);
      }

      // Once this check passes, every table's REMOVE batch has been executed and checked. The
      // cache no longer holds any of the marked rows.
      attributeInheritanceBatchOperationChecker.checkBatchResultCodes(
        creoleAttributeInheritanceObj.batchmodifyMigrationAction$execute());
    }
  }

}
