package norvora.creole.storage.database;

import com.google.inject.Inject;
import norvora.creole.database.fact.CREOLERuleClassFactory;
import norvora.creole.database.fact.CREOLERuleSetFactory;
import norvora.creole.database.fact.CREOLERuleSetSnapshotFactory;
import norvora.creole.database.intf.CREOLERuleClass;
import norvora.creole.database.intf.CREOLERuleSet;
import norvora.creole.database.intf.CREOLERuleSetSnapshot;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleClassKey;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtls;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.Session;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.creole.message.RULEITEMRULESET;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.DataStorage;
import norvora.dependency.impl.BatchOperationChecker;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.ValidationHelper;
import norvora.util.persistence.helper.EventDispatcherFactory;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Makes updates to the storage of rule set definitions.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetWriter {

  /**
   * Batch state is held on these factory instances. Each modify method sets the size, queues its
   * operations and executes them before returning.
   */
  private final CREOLERuleClass creoleRuleClassObj = CREOLERuleClassFactory.newInstance();

  private final CREOLERuleSet creoleRuleSetObj = CREOLERuleSetFactory.newInstance();

  private final CREOLERuleSetSnapshot creoleRuleSetSnapshotObj = CREOLERuleSetSnapshotFactory.newInstance();

  @Inject
  private EventDispatcherFactory<RuleSetStorage.RuleSetStorageEvents> dispatcher;

  /**
   * This starts empty.
   */
  private Collection<Listener> listeners = new ArrayList<>();

  @Inject
  private RuleSetStorageCreatorDAO ruleSetStorageCreatorDAO;

  /**
   * Update CREOLE rule classes in the database
   *
   * @param ruleSetTransactionalCache
   * @param ruleSetMigrationCollection
   * @param ruleClassMigrationCollection
   *
   * @throws AppException
   * @throws InformationalException
   */
  private void modifyCREOLERuleClasses(
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetTransactionalCache,
    final MetadataMigrationCollection<InternalRuleSet,CREOLERuleSetDtls> ruleSetMigrationCollection,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection)
    throws AppException, InformationalException {

    final Collection<MigrationPair<? extends InternalRuleClass , ? extends CREOLERuleClassDtls>> toModifyMigrationPairs = ruleClassMigrationCollection.toLogicallyModifyMigrationPairs();
    // The batch size is the count of all logically modified pairs. Only pairs whose name or owning
    // rule set changed are queued, so fewer operations may run than the size allows, and an empty
    // collection gives a size of zero.
    this.creoleRuleClassObj.batchmodify$setBatchSize(toModifyMigrationPairs.size());
    BatchOperationChecker batchOperationChecker = new BatchOperationChecker();

    for (final MigrationPair<? extends InternalRuleClass , ? extends CREOLERuleClassDtls> ruleClassDefinitionMigrationPair : toModifyMigrationPairs) {
      //Check if the rule class has changed properties. If it has not, spare the cost of a database modify operation
      final InternalRuleClass currentRuleClass = ruleClassDefinitionMigrationPair.currentLogicalItem();
      final InternalRuleClass toBeRuleClass = ruleClassDefinitionMigrationPair.toBeLogicalItem();
      final String oldName = currentRuleClass.name();
      final String newName = toBeRuleClass.name();
      final InternalRuleSet currentOwningRuleSet = currentRuleClass.owningRuleSet();
      final InternalRuleSet toBeOwningRuleSet = toBeRuleClass.owningRuleSet();
      final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> currentOwningRuleSetMigrationPair
        = ruleSetMigrationCollection.getByCurrentLogicalItem(currentOwningRuleSet);
      // A missing pair for either the current or the to-be owning rule set is treated as
      // unrecoverable. It is wrapped in an unchecked exception, which leaves the loop before the
      // queued batch is executed.
      if(null == currentOwningRuleSetMigrationPair) {
        final AppException ae
          = new AppException(RULEITEMRULESET.ERR_RULE_SET_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_SET);
        ae.arg(currentOwningRuleSet.toString());
        throw new AppRuntimeException(ae);
      }
      final long oldOwningRuleSetID = currentOwningRuleSetMigrationPair.databaseID();

      final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> toBeOwningRuleSetMigrationPair
        = ruleSetMigrationCollection.getByToBeLogicalItem(toBeOwningRuleSet);
      if(null == toBeOwningRuleSetMigrationPair) {
        final AppException ae
          = new AppException(RULEITEMRULESET.ERR_RULE_SET_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_SET);
        ae.arg(toBeOwningRuleSet.toString());
        throw new AppRuntimeException(ae);
      }
      final long newOwningRuleSetID = toBeOwningRuleSetMigrationPair.databaseID();

      // Only the name and the owning rule set ID are compared. A rule class whose other properties
      // changed, but whose name and owner did not, gets no database modify here.
      if(!newName.equals(oldName) || newOwningRuleSetID != oldOwningRuleSetID) {

        // Take the cached record and update only the name and owning rule set
        final CREOLERuleClassKey creoleRuleClassKey = new CREOLERuleClassKey();
        creoleRuleClassKey.creoleRuleClassID = ruleClassDefinitionMigrationPair.databaseID();

        // The cached record is changed in place, so name and creoleRuleSetID are the only fields
        // that differ from what was read.
        final CREOLERuleClassDtls creoleRuleClassDtls = ruleSetTransactionalCache.creoleRuleClassCache().getByID(creoleRuleClassKey.creoleRuleClassID);
        creoleRuleClassDtls.name = newName;
        creoleRuleClassDtls.creoleRuleSetID = newOwningRuleSetID;

        // Perform the modify
        this.creoleRuleClassObj.batchmodify(creoleRuleClassKey, creoleRuleClassDtls);
        batchOperationChecker.add(toBeRuleClass, creoleRuleClassKey, creoleRuleClassDtls);

        //Take care that we DON'T leave stale data behind.
        ruleSetTransactionalCache.creoleRuleClassCache().remove(creoleRuleClassKey.creoleRuleClassID);
        ruleSetTransactionalCache.creoleRuleClassCache().add(creoleRuleClassDtls);
      }
    }
    batchOperationChecker.checkBatchResultCodes(this.creoleRuleClassObj.batchmodify$execute());
  }

  /**
   * Update CREOLE rule sets in the database and insert a snapshot for each
   * modified rule set.
   *
   * @param ruleSetTransactionalCache
   * @param ruleSetMigrationCollection
   * @param explicitlyModifiedRuleSetNames
   *
   * @throws AppException
   * @throws InformationalException
   */
  private void modifyCREOLERuleSets(
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetTransactionalCache,
    final MetadataMigrationCollection<InternalRuleSet,CREOLERuleSetDtls> ruleSetMigrationCollection,
    final Set<String> explicitlyModifiedRuleSetNames)
    throws AppException, InformationalException {

    final Collection<MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls>> toModifyMigrationPairs = ruleSetMigrationCollection.toPhysicallyModifyMigrationPairs();
    this.creoleRuleSetObj.batchmodify$setBatchSize(toModifyMigrationPairs.size());
    BatchOperationChecker ruleSetBatchOperationChecker = new BatchOperationChecker();
    this.creoleRuleSetSnapshotObj.batchinsert$setBatchSize(toModifyMigrationPairs.size());
    BatchOperationChecker ruleSetSnapshotBatchOperationChecker = new BatchOperationChecker();

    for (final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetDefinitionMigrationPair : toModifyMigrationPairs) {
      final CREOLERuleSetDtls toBeRuleSetDtls = ruleSetDefinitionMigrationPair.toBePhysicalItem();
      final String newName = toBeRuleSetDtls.name;
      final Blob newDefinition = toBeRuleSetDtls.ruleSetDefinition;

      // Skip unchanged rule sets unless they were explicitly modified
      if (ruleSetDtlsEqual(ruleSetDefinitionMigrationPair.currentPhysicalItem(), toBeRuleSetDtls)
          && !explicitlyModifiedRuleSetNames.contains(newName)) {
        continue;
      }

      final CREOLERuleSetKey creoleRuleSetKey = new CREOLERuleSetKey();
      creoleRuleSetKey.creoleRuleSetID = ruleSetDefinitionMigrationPair.databaseID();

      final CREOLERuleSetDtls creoleRuleSetDtls = ruleSetTransactionalCache.creoleRuleSetCache().getByID(creoleRuleSetKey.creoleRuleSetID);
      creoleRuleSetDtls.name = newName;
      creoleRuleSetDtls.ruleSetDefinition = newDefinition;
      creoleRuleSetDtls.descriptionID = toBeRuleSetDtls.descriptionID;
      // The version number is bumped on the cached record before the snapshot is built, so the
      // snapshot captures the new name, definition, description and version number. The snapshot's
      // ruleSetVersion is then copied back, so both records carry the same value.
      creoleRuleSetDtls.versionNo++;

      final CREOLERuleSetSnapshotDtls creoleRuleSetSnapshotDtls = getSnapshotDtls(creoleRuleSetDtls,
          CREOLE_RULESET_ACTION_TYPEEntry.EDIT, TransactionInfo.getProgramUser());
      // The snapshot's ruleSetVersion is copied onto the rule set record before the modify is
      // queued.
      creoleRuleSetDtls.ruleSetVersion = creoleRuleSetSnapshotDtls.ruleSetVersion;

      this.creoleRuleSetSnapshotObj.batchinsert(creoleRuleSetSnapshotDtls);
      ruleSetSnapshotBatchOperationChecker.add(ruleSetDefinitionMigrationPair.toBeLogicalItem(),
          creoleRuleSetSnapshotDtls);

      // Perform the modify
      this.creoleRuleSetObj.batchmodify(creoleRuleSetKey, creoleRuleSetDtls);
      ruleSetBatchOperationChecker.add(ruleSetDefinitionMigrationPair.toBeLogicalItem(), creoleRuleSetKey,
          creoleRuleSetDtls);

      //Take care that we DON'T leave stale data behind.
      ruleSetTransactionalCache.creoleRuleSetCache().remove(creoleRuleSetKey.creoleRuleSetID);
      ruleSetTransactionalCache.creoleRuleSetCache().add(creoleRuleSetDtls);
      // The returned storage object is not used here. The call is made after the cache already
      // holds the updated record.
      this.ruleSetStorageCreatorDAO.get(creoleRuleSetDtls);

      // The persisted version values are copied back into the to-be item. raisePostEvents builds
      // its RuleSetStorage from this same item, so it sees the values that were written.
      toBeRuleSetDtls.ruleSetVersion = creoleRuleSetDtls.ruleSetVersion;
      toBeRuleSetDtls.versionNo = creoleRuleSetDtls.versionNo;
    }
    // Both batches are only queued inside the loop; nothing reaches the database until these
    // executes. The rule set modifies are checked before the snapshot inserts.
    ruleSetBatchOperationChecker.checkBatchResultCodes(this.creoleRuleSetObj.batchmodify$execute());
    ruleSetSnapshotBatchOperationChecker.checkBatchResultCodes(this.creoleRuleSetSnapshotObj.batchinsert$execute());
  }

  /**
   * Update the rule set, rule class and rule attribute records in the
   * database.
   *
   * @param ruleSetTransactionalCache
   * @param explicitlyModifiedRuleSetNames
   * @param ruleSetMigrationCollection
   * @param ruleClassMigrationCollection
   * @param ruleAttributeMigrationCollection
   *
   * @throws AppException
   * @throws InformationalException
   */
  private void modifyRuleSetStructureRecords(
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetTransactionalCache,
    final Set<String> explicitlyModifiedRuleSetNames,
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationCollection)
    throws AppException, InformationalException {

    // The order is rule sets, then rule classes, then rule attributes. The class step reads owning
    // rule set IDs from the rule set collection. The attribute step takes the class collection.
    modifyCREOLERuleSets(ruleSetTransactionalCache, ruleSetMigrationCollection, explicitlyModifiedRuleSetNames);
    modifyCREOLERuleClasses(ruleSetTransactionalCache, ruleSetMigrationCollection, ruleClassMigrationCollection);
    modifyCREOLERuleAttributes(ruleSetTransactionalCache, ruleClassMigrationCollection,
        ruleAttributeMigrationCollection);
  }

  /**
   * Outdate any attribute values associated to rule objects that are reachable
   * from the external session.
   *
   * @param session
   *          the session being inspected.
   * @param internalSession
   *          the session being inspected.
   * @param dataStorage
   * @param newSearchedAttributeAvailabilities
   * @param ruleAttributesWithChangedDerivations
   */
  private void outdateAttributeValues(final Session session,
    final InternalSession internalSession,
      final DataStorage dataStorage,
    final Collection<InternalRuleAttributeAvailability> newSearchedAttributeAvailabilities,
    final Collection<InternalRuleAttribute> ruleAttributesWithChangedDerivations) {

    // Values are not de-duplicated. A value gathered by more than one pass, or by the data
    // storage, has outdate() called once per occurrence.
    final Collection<InternalAttributeValue<?>> attributeValuesToOutdate = new LinkedList<>();
    for (final InternalRuleAttribute ruleAttributeWithChangedDerivation : ruleAttributesWithChangedDerivations) {
      // The reachable-object iterator is restarted for every changed attribute, so this pass costs
      // changed attributes times reachable objects.
      for (final Iterator<InternalRuleObject> reachableRuleObjectsIterator =
        internalSession.reachableRuleObjectsIterator(); reachableRuleObjectsIterator.hasNext();) {
        final InternalRuleObject reachableRuleObject =
          reachableRuleObjectsIterator.next();

        final InternalRuleClass ruleClass = reachableRuleObject.getRuleClass();
        // Unlike the second pass, this pass does not filter out removed or non-external rule
        // objects. It looks the value up by the attribute itself rather than by name.
        if (ruleClass.allAttributes().contains(ruleAttributeWithChangedDerivation)) {
          final InternalAttributeValue<?> attributeValue =
            reachableRuleObject.getAttributeValue(ruleAttributeWithChangedDerivation);
          // Every state other than NOT_YET_CALCULATED is outdated, so already calculated values
          // are recalculated against the changed derivation.
          switch(attributeValue.state()) {
          // If the value has not been calculated then no need to outdate it
          case NOT_YET_CALCULATED:
            break;
          default:
            attributeValuesToOutdate.add(attributeValue);
          }
        }
      }
    }
    for (final InternalRuleAttributeAvailability newSearchedAttributeAvailability :
    newSearchedAttributeAvailabilities) {

      final InternalRuleClass soughtRuleClass = newSearchedAttributeAvailability.ruleClass();
      final InternalRuleAttribute matchedRuleAttribute = newSearchedAttributeAvailability.ruleAttribute();
      for (final Iterator<InternalRuleObject> reachableRuleObjectsIterator =
        internalSession.reachableRuleObjectsIterator(); reachableRuleObjectsIterator.hasNext();) {
        final InternalRuleObject reachableRuleObject =
          reachableRuleObjectsIterator.next();
        // Only external rule objects that have not been removed are checked for newly searched
        // availabilities.
        if (!reachableRuleObject.isRemoved() && reachableRuleObject.isExternal()) {
          if (soughtRuleClass.isInstance(reachableRuleObject)) {
            final InternalAttributeValue<?> attributeValue =
                reachableRuleObject.getAttributeValue(matchedRuleAttribute.name());
              // This is the reverse of the first pass: only values not yet calculated are
              // collected here, and calculated ones are left alone.
              switch(attributeValue.state()) {
              // Only values not yet calculated are outdated here
              case NOT_YET_CALCULATED:
                attributeValuesToOutdate.add(attributeValue);
                break;
              default:
              }
            }
          }
        }
      }
    // Add the attribute values the data storage identifies for outdating and for initial calculation
    attributeValuesToOutdate.addAll(dataStorage.identifyAttributeValuesToOutdate(session,
        ruleAttributesWithChangedDerivations));
    attributeValuesToOutdate.addAll(dataStorage.identifyAttributeValuesForInitialCalculation(session,
        newSearchedAttributeAvailabilities));
    // Perform actual outdating
    for (final InternalAttributeValue<?> attributeValueToOutdate : attributeValuesToOutdate) {
      attributeValueToOutdate.outdate();
    }
  }

  /**
   * Fires postRemoveAvailableAttribute and postAddAvailableAttribute events.
   *
   * @param listeners
   * @param attributeAvailabilityMigrationCollection
   * @param ruleSetsNameMap
   */
  private void raiseAttributeAvailabilityEvents(final Collection<Listener> listeners,
      final MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection,
      // Use post migration world to get the correct data
      final Map<String, RuleSet> ruleSetsNameMap) {

    // All removal events are fired before any addition events. Each pair is sent to every listener
    // in turn.
    for (final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>
    attributeAvailabilityMigrationPair : attributeAvailabilityMigrationCollection.toLogicallyRemoveMigrationPairs()) {

      for (final Listener listener : listeners) {
        // The same item is read on every listener iteration; only the listener differs.
        final InternalRuleAttributeAvailability toRemoveAttributeAvailability = attributeAvailabilityMigrationPair.currentLogicalItem();
        listener.postRemoveAvailableAttribute(toRemoveAttributeAvailability.ruleAttribute(),
            toRemoveAttributeAvailability.ruleClass());
      }
    }

    for (final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>
    attributeAvailabilityMigrationPair : attributeAvailabilityMigrationCollection.toLogicallyAddMigrationPairs()) {
      for (final Listener listener : listeners) {
        final InternalRuleAttributeAvailability toAddAttributeAvailability = attributeAvailabilityMigrationPair.toBeLogicalItem();
        //postAddAvailableAttribute
        final RuleClass postMigrationRuleClass = ruleSetsNameMap.get(toAddAttributeAvailability.ruleClass().owningRuleSet().name())
            .findClass(toAddAttributeAvailability.ruleClass().name());
        final RuleAttribute postMigrationAvailableRuleAttribute = ruleSetsNameMap.get(toAddAttributeAvailability.ruleAttribute().owningRuleSet().name())
            .findClass(toAddAttributeAvailability.ruleAttribute().owningClass().name()).getAttribute(toAddAttributeAvailability.ruleAttribute().name());
        listener.postAddAvailableAttribute(postMigrationAvailableRuleAttribute, postMigrationRuleClass);
      }
    }
  }

  /**
   * Fires post insert and post modify events for rule sets with registered
   * listeners.
   *
   * @param ruleSetMigrationCollection
   * @param explicitlyModifiedRuleSetNames
   *
   * @throws InformationalException
   */
  private void raisePostEvents(
      final MetadataMigrationCollection<InternalRuleSet,CREOLERuleSetDtls> ruleSetMigrationCollection,
      final Set<String> explicitlyModifiedRuleSetNames) throws InformationalException {

    // The dispatcher returns a proxy typed by the requested class, so this cast matches the class
    // argument.
    final RuleSetStorage.RuleSetStorageEvents dispatcherInstance =
      (RuleSetStorage.RuleSetStorageEvents) this.dispatcher.get(RuleSetStorage.RuleSetStorageEvents.class);

    for (final MigrationPair<? extends InternalRuleSet,? extends CREOLERuleSetDtls> ruleSetMigrationPair : ruleSetMigrationCollection.allMigrationPairs()) {

      final CREOLERuleSetDtls toBeRuleSetDtls = ruleSetMigrationPair.toBePhysicalItem();
      // A null to-be item means the rule set is being removed. Removals get their event in
      // raisePreEvents, not here.
      if (toBeRuleSetDtls != null) {
        final RuleSetStorage ruleSetStorage = this.ruleSetStorageCreatorDAO.get(toBeRuleSetDtls);

        final CREOLERuleSetDtls currentRuleSetDtls = ruleSetMigrationPair.currentPhysicalItem();
        // A null current item means the rule set is new, so it gets postInsert and never
        // postModify.
        if (currentRuleSetDtls == null) {
          dispatcherInstance.postInsert(ruleSetStorage);
          continue;
        }
        if (ruleSetDtlsEqual(currentRuleSetDtls, toBeRuleSetDtls)
              && !explicitlyModifiedRuleSetNames.contains(toBeRuleSetDtls.name)) {
          continue;
        }
        dispatcherInstance.postModify(ruleSetStorage);
      }
    }
    // This is run once, after every event has fired, so errors recorded by listeners across all
    // rule sets are reported together.
    ValidationHelper.failIfErrorsExist();
  }

  /**
   * Fires pre modify and pre remove events for rule sets with registered
   * listeners.
   *
   * @param ruleSetMigrationCollection
   * @param explicitlyModifiedRuleSetNames
   * @throws InformationalException
   */
  private void raisePreEvents(
      final MetadataMigrationCollection<InternalRuleSet,CREOLERuleSetDtls> ruleSetMigrationCollection,
      final Set<String> explicitlyModifiedRuleSetNames) throws InformationalException {

    final RuleSetStorage.RuleSetStorageEvents dispatcherInstance = (RuleSetStorage.RuleSetStorageEvents) this.dispatcher
        .get(RuleSetStorage.RuleSetStorageEvents.class);

    for (final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair :
      ruleSetMigrationCollection.allMigrationPairs()) {
      final CREOLERuleSetDtls currentRuleSetDtls = ruleSetMigrationPair.currentPhysicalItem();
      // A null current item means the rule set is new. New rule sets get no pre event; their
      // postInsert comes from raisePostEvents.
      if (currentRuleSetDtls != null) {
        final RuleSetStorage ruleSetStorage = this.ruleSetStorageCreatorDAO.get(currentRuleSetDtls);
        final CREOLERuleSetDtls toBeRuleSetDtls = ruleSetMigrationPair.toBePhysicalItem();
        if (toBeRuleSetDtls == null) {
          dispatcherInstance.preRemove(ruleSetStorage);
          continue;
        }
        // This is the inverse of the skip rule in modifyCREOLERuleSets, so preModify fires exactly
        // for the rule sets that will be written.
        if (!ruleSetDtlsEqual(currentRuleSetDtls, toBeRuleSetDtls)
            || explicitlyModifiedRuleSetNames.contains(toBeRuleSetDtls.name)) {
          dispatcherInstance.preModify(ruleSetStorage);
        }
      }
    }
    // Errors recorded by pre-event listeners stop the migration here, once all pre events have
    // been dispatched.
    ValidationHelper.failIfErrorsExist();
  }

  /**
   * Fires postRemoveRuleClassAncestor and postAddRuleClassAncestor events.
   *
   * @param listeners
   * @param ruleClassInheritanceMigrationCollection
   * @param ruleSetsNameMap
   */
  private void raiseRuleClassInheritanceEvents(final Collection<Listener> listeners,
      final MetadataMigrationCollection<RuleClassInheritance, CREOLERuleClassInheritanceDtls> ruleClassInheritanceMigrationCollection,
      // Use post migration world to get the correct data
      final Map<String, RuleSet> ruleSetsNameMap) {

    // Removed inheritances are reported with the current logical classes. Added ones are resolved
    // by name from the post-migration rule sets, so every owning rule set name must be in
    // ruleSetsNameMap.
    for (final MigrationPair<? extends RuleClassInheritance, ? extends CREOLERuleClassInheritanceDtls>
    ruleClassInheritanceMigrationPair : ruleClassInheritanceMigrationCollection.toLogicallyRemoveMigrationPairs()) {
      for (final Listener listener : listeners) {
        final RuleClassInheritance toRemoveRuleClassInheritance = ruleClassInheritanceMigrationPair.currentLogicalItem();
        listener.postRemoveRuleClassAncestor(toRemoveRuleClassInheritance.descendentRuleClass(),
            toRemoveRuleClassInheritance.ancestorRuleClass());
      }
    }

    for (final MigrationPair<? extends RuleClassInheritance, ? extends CREOLERuleClassInheritanceDtls>
    ruleClassInheritanceMigrationPair : ruleClassInheritanceMigrationCollection.toLogicallyAddMigrationPairs()) {

      for (final Listener listener : listeners) {
        final RuleClassInheritance toAddRuleClassInheritance = ruleClassInheritanceMigrationPair.toBeLogicalItem();
        final RuleClass postMigrationDescendentRuleClass = ruleSetsNameMap.get(toAddRuleClassInheritance.descendentRuleClass().owningRuleSet().name())
            .findClass(toAddRuleClassInheritance.descendentRuleClass().name());
        final RuleClass postMigrationAncestorRuleClass = ruleSetsNameMap.get(toAddRuleClassInheritance.ancestorRuleClass().owningRuleSet().name())
            .findClass(toAddRuleClassInheritance.ancestorRuleClass().name());
        listener.postAddRuleClassAncestor(postMigrationDescendentRuleClass, postMigrationAncestorRuleClass);
      }
    }
  }

  /**
   * Logically remove the newly-removed rule classes and fire
   * postRemoveRuleClass events.
   *
   * @param listeners
   * @param ruleClassMigrationCollection
   */
  private void removeLogicalRuleClasses(final Collection<Listener> listeners,
      final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection) {

    // Remove the rule classes from their containing rule sets and fire
    // PostEvents.
    for (final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> toRemoveMigrationPair :
    ruleClassMigrationCollection.toLogicallyRemoveMigrationPairs()) {

      // The class is taken out of its owning rule set before listeners are told, so a listener
      // sees it already removed.
      final InternalRuleClass toRemoveRuleClass = toRemoveMigrationPair.currentLogicalItem();
      final InternalRuleSet ruleSet = toRemoveRuleClass.owningRuleSet();
      ruleSet.removeClass(toRemoveRuleClass);

      for (final Listener listener : listeners) {
        listener.postRemoveRuleClass(toRemoveRuleClass);
      }
    }
  }

  /**
   * Removes rule objects for rule classes that are becoming abstract.
   *
   * @param internalSession
   *          the internal session containing the rule objects
   * @param ruleClassesBecomingAbstract
   *          the rule classes becoming abstract
   */
  private void removeReachableRuleObjectsForRuleClassesBecomingAbstract(
    final InternalSession internalSession,
      final Collection<InternalRuleClass> ruleClassesBecomingAbstract) {
    // Nothing to do if there are no rule classes becoming abstract
    if(!ruleClassesBecomingAbstract.isEmpty()) {
      removeReachableRuleObjectsForRuleClassesNoLongerAvailable(internalSession,
          ruleClassesBecomingAbstract);
    }
  }
}
