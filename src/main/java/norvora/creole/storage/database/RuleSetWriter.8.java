package norvora.creole.storage.database;

import norvora.creole.CREOLE_MIGRATION_ACTION;
import norvora.creole.database.fact.CREOLEAttributeAvailabilityFactory;
import norvora.creole.database.intf.CREOLEAttributeAvailability;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityKey;
import norvora.creole.database.struct.CREOLEAttributeInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtls;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalAttributeValue_Factory;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.Session;
import norvora.creole.message.RULEITEMRULESET;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.ExpressionCreator;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleClassImpl;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.RuleSetsCollection;
import norvora.creole.storage.DataStorage;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.dependency.impl.BatchOperationChecker;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.ValidationHelper;
import norvora.util.transaction.SQLQueryCacheAdmin;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Writes rule set metadata to storage and migrates the rule set content.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetWriter {
  
  /**
   * Data access object for attribute availability records.
   */
  private final CREOLEAttributeAvailability creoleAttributeAvailabilityObj =
    CREOLEAttributeAvailabilityFactory.newInstance();

  /**
   * A list of listeners for local events raised by this rule set writer.
   */
  private Collection<Listener> listeners = new ArrayList<Listener>();
  
  /**
   * Migrates rule set data for a set of rule sets.
   * 
   * @param session
   * The session to use to make changes. Rule set data that this session holds
   * in memory is updated as well, so that the session can continue to be used
   * once this method returns.
   * 
   * @param ruleSetCache
   * An object holding cached rule set structure data.
   * 
   * @param ruleSetWriteDetailsCollection
   * The rule set data to write to the database.
   * 
   * @param listeners
   * A set of listeners for local events relating to the migration of rule set
   * data.
   * 
   * @throws InformationalException
   * Thrown if validation errors are found in the rule set data.
   * 
   * @throws AppException
   * Thrown if database faults occur while updating the rule set metadata.
   */
  void migrate(
    final Session session,
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetCache,
    final Collection<? extends RuleSetWriteDetails> ruleSetWriteDetailsCollection,
    final Collection<Listener> listeners)
  throws InformationalException, AppException {

    // Runs before any rule set data is read or changed, so every later step in this migration
    // happens after the lock is taken.
    lockControlRow();

    // The session must be an InternalSession, or this cast throws ClassCastException before
    // anything is written.
    final InternalSession internalSession = (InternalSession) session;
    final DataStorage dataStorage = internalSession.dataStorage();

    // Determine which rule sets are explicitly modified as part of this
    // migration and which are restored.
    final Set<String> explicitlyModifiedRuleSetNames =
      identifyExplicitlyModifiedRuleSetNames(ruleSetWriteDetailsCollection);
    // Worked out from the same write details as the explicitly modified names. It is passed both
    // to the rule set matching and to the creation of new structure records.
    final Map<String, Long> restoredRuleSetNamesMap =
      identifyRestoredRuleSets(ruleSetWriteDetailsCollection);
    
    // Calculates a mapping of which rule sets can be matched against those that
    // already exist.
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls>
      ruleSetMigrationCollection =
        identifyRuleSetMigrations(
          ruleSetCache.creoleRuleSetCache().values(),
          ruleSetCache.ruleSetsNameMap(), 
          ruleSetWriteDetailsCollection,
          restoredRuleSetNamesMap);
    
    // Raise the pre-migrate events before any structural changes take place.
    raisePreEvents(ruleSetMigrationCollection, explicitlyModifiedRuleSetNames);
    
    // Empty the caches of stored objects held for reachable rule objects.
    emptyCachesOfStoredObjectsForReachableRuleObjects(internalSession);

    // Calculates a mapping of which rule set dependencies can be matched
    // against those that already exist.
    final MetadataMigrationCollection<RuleSetDependency, CREOLERuleSetDependencyDtls>
      ruleSetDependencyMigrationCollection =
        identifyRuleSetDependencyMigrations(
          ruleSetMigrationCollection, ruleSetCache.creoleRuleSetDependencyCache().values());

    // Calculates a mapping of which rule classes can be matched against those
    // that already exist.
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls>
      ruleClassMigrationCollection =
        identifyRuleClassMigrations(
          ruleSetMigrationCollection,
          ruleSetCache.creoleRuleClassCache().values());

    // Calculates a mapping of which rule class inheritances can be matched
    // against those that already exist.
    final MetadataMigrationCollection<RuleClassInheritance, CREOLERuleClassInheritanceDtls>
      ruleClassInheritanceMigrationCollection =
        identifyRuleClassInheritanceMigrations(
          ruleClassMigrationCollection,
          ruleSetCache.creoleRuleClassInheritanceCache().values());
    
    // Calculates a mapping of which rule attributes can be matched against
    // those that already exist.
    final MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls>
      ruleAttributeMigrationCollection =
        identifyRuleAttributeMigrations(
          ruleSetMigrationCollection,
          ruleClassMigrationCollection,
          ruleSetCache.creoleRuleAttributeCache().values());

    // Calculates a mapping of which attribute availabilities can be matched
    // against those that already exist.
    final MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls>
      attributeAvailabilityMigrationCollection =
        identifyAttributeAvailabilityMigrations(
          ruleClassMigrationCollection,
          ruleAttributeMigrationCollection,
          ruleSetCache.creoleAttributeAvailabilityCache().values());

    // Calculates a mapping of which attribute inheritances can be matched
    // against those that already exist.
    final MetadataMigrationCollection<AttributeInheritance, CREOLEAttributeInheritanceDtls>
      attributeInheritanceMigrationCollection =
        identifyAttributeInheritanceMigrations(
          attributeAvailabilityMigrationCollection,
          ruleSetCache.creoleAttributeInheritanceCache().values());
    
    // Identify the newly searched attribute availabilities, whose attribute
    // values are outdated at the end of the migration.
    final Collection<InternalRuleAttributeAvailability> newSearchedAttributeAvailabilities =
      identifyNewSearchedAttributeAvailabilities(
        ruleClassMigrationCollection, attributeAvailabilityMigrationCollection);
    
    // Identify the attributes that are no longer available and which therefore
    // need to be collected together to remove any stored values for these.
    final Collection<InternalRuleAttributeAvailability> attributesNoLongerAvailable =
      identifyAttributesNoLongerAvailable(attributeAvailabilityMigrationCollection);
    
    // Identify the rule classes that are no longer available.
    final Collection<InternalRuleClass> ruleClassesNoLongerAvailable =
      identifyRuleClassesNoLongerAvailable(ruleClassMigrationCollection);
    
    // Remove reachable rule objects for rule classes which are no longer
    // available.
    removeReachableRuleObjectsForRuleClassesNoLongerAvailable(
      internalSession, ruleClassesNoLongerAvailable);
    
    // The rule sets as held in the cache, by name.
    final Map<String, RuleSet> ruleSetsNameMap = ruleSetCache.ruleSetsNameMap();

    // Create the records for the rule set structures being inserted.
    createRuleSetStructureRecords(ruleSetCache,
      ruleSetMigrationCollection,
      ruleSetDependencyMigrationCollection, 
      ruleClassMigrationCollection,
      ruleClassInheritanceMigrationCollection,
      ruleAttributeMigrationCollection,
      attributeAvailabilityMigrationCollection,
      attributeInheritanceMigrationCollection,
      restoredRuleSetNamesMap);
    
    // Mark the inserted rows as processed.
    markInsertedRowsAsProcessed(ruleSetMigrationCollection,
      ruleSetDependencyMigrationCollection,
      ruleClassMigrationCollection,
      ruleClassInheritanceMigrationCollection,
      ruleAttributeMigrationCollection,
      attributeAvailabilityMigrationCollection,
      attributeInheritanceMigrationCollection);

    // Modify the records of rule set structures that have been changed.
    modifyRuleSetStructureRecords(ruleSetCache,
      explicitlyModifiedRuleSetNames, ruleSetMigrationCollection,
      ruleClassMigrationCollection,
      ruleAttributeMigrationCollection);
    
    // Mark the rows of rule set structures that are to be removed.
    markRowsToBeRemoved(ruleSetCache,
      ruleSetMigrationCollection,
      ruleSetDependencyMigrationCollection, 
      ruleClassMigrationCollection,
      ruleClassInheritanceMigrationCollection,
      ruleAttributeMigrationCollection,
      attributeAvailabilityMigrationCollection,
      attributeInheritanceMigrationCollection); 
    
    // Remove any instance records in the database for rule classes and
    // attributes that are no longer available.
    dataStorage.removeInstanceRecordsForRuleStructureChanges(
      session,
      Collections.unmodifiableCollection(ruleClassesNoLongerAvailable),
      Collections.unmodifiableCollection(attributesNoLongerAvailable));
    
    // Remove the rule set structure rows marked for removal.
    removeRuleSetStructureRecords(ruleSetMigrationCollection,
      ruleSetDependencyMigrationCollection, 
      ruleClassMigrationCollection,
      ruleClassInheritanceMigrationCollection,
      ruleAttributeMigrationCollection,
      attributeAvailabilityMigrationCollection,
      attributeInheritanceMigrationCollection);
    
    // Migrate the logical rule set structures; derivations are migrated later.
    final Map<MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>, InternalRuleSet>
      postMigrationRuleSetsMap =
        migrateRuleSetLogicalStructures(
          listeners, ruleSetMigrationCollection, ruleSetsNameMap);
    
    // Migrate the logical rule classes, collecting those becoming abstract.
    final Collection<InternalRuleClass> ruleClassesBecomingAbstract =
      new LinkedList<InternalRuleClass>();
    // Fills ruleClassesBecomingAbstract as a side effect. That list drives the removal of
    // reachable and stored rule objects further down, so it must be complete before those steps
    // run.
    final Map<MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>, InternalRuleClass>
      postMigrationRuleClassesMap =
        migrateLogicalRuleClasses(
          listeners,
          ruleSetMigrationCollection,
          ruleClassMigrationCollection,
          postMigrationRuleSetsMap,
          ruleClassesBecomingAbstract);
    
    // Migrate the logical rule attributes.
    final Map<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>, InternalRuleAttribute>
      postMigrationRuleAttributesMap =
        migrateLogicalRuleAttributes(
          listeners, ruleClassMigrationCollection, ruleAttributeMigrationCollection, postMigrationRuleClassesMap);
    
    // Collect the post-migration rule sets and build their logical maps.
    final RuleSetsCollection ruleSetsCollection = new RuleSetsCollection();
    // Every post-migration rule set is added before the logical maps are built, so the maps are
    // built over the whole collection at once.
    for (final InternalRuleSet postMigrationRuleSet : postMigrationRuleSetsMap.values()) {
      ruleSetsCollection.addRuleSet(postMigrationRuleSet);
    }
    // Runs before derivations are moved and before validation, both of which work on this
    // collection.
    buildPostMigrationLogicalMaps(ruleSetsCollection);
    
    // Add and remove attribute values of reachable in-memory rule objects for
    // the attribute availabilities added or removed.
    migrateAttributeValuesForReachableMemoryObjects(
      ruleSetCache,
      internalSession,
      attributeAvailabilityMigrationCollection);
    
    // For all rule classes that have become abstract, remove any reachable
    // rule objects from the session.
    removeReachableRuleObjectsForRuleClassesBecomingAbstract(
      internalSession, ruleClassesBecomingAbstract);

    // For all rule classes that have become abstract, remove any stored rule
    // objects.
    removeStoredRuleObjectsForRuleClassesBecomingAbstract(
      session, dataStorage, ruleClassesBecomingAbstract);

    // Move the derivations to the post-migration rule attributes, noting the
    // rule attributes whose derivations changed.
    final Collection<InternalRuleAttribute> ruleAttributesWithChangedDerivations =
      migrateLogicalDerivations(ruleSetCache, listeners, postMigrationRuleAttributesMap);

    // Validate the rule sets as a collection
    validatePostMigrationRuleSets(ruleSetsCollection);
    
    // Raise the rule class inheritance and attribute availability events.
    raiseRuleClassInheritanceEvents(listeners,
        ruleClassInheritanceMigrationCollection, ruleSetsNameMap);
    // Raised after the post-migration rule sets have been validated and before the newly available
    // attributes are recorded in the database.
    raiseAttributeAvailabilityEvents(listeners,
        attributeAvailabilityMigrationCollection, ruleSetsNameMap);
    
    // Record the attribute availabilities being added and create their
    // instance records.
    migrateAttributeAvailabilitiesToAdd(session, ruleSetCache, dataStorage, attributeAvailabilityMigrationCollection);
      
    // Raise the post-migration events.
    raisePostEvents(ruleSetMigrationCollection,explicitlyModifiedRuleSetNames);
    
    // Outdate the attribute values affected by newly searched attribute
    // availabilities or by changed derivations.
    outdateAttributeValues(
      session,
      internalSession,
      dataStorage,
      newSearchedAttributeAvailabilities,
      ruleAttributesWithChangedDerivations);
    
    // Clear the SQL query cache so that no outdated results remain.
    SQLQueryCacheAdmin.clearSQLQueryCache();

  }
  
  /**
   * Records the rule attribute availabilities being added and creates the
   * instance records for them.
   * 
   * @param session Supplies the current session.
   * @param ruleSetCache Supplies the current rule classes and attributes cache.
   * @param dataStorage Supplies the data storage interface.
   * @param attributeAvailabilityMigrationCollection Supplies the attribute availabilities migration collection
   * @throws AppException If a database operation fails.
   * @throws InformationalException If a database operation fails.
   */
  private void migrateAttributeAvailabilitiesToAdd(
      final Session session,
      final StoredRuleSetCacheImpl.RuleSetCache ruleSetCache,
      final DataStorage dataStorage,
      final MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection)
  throws AppException, InformationalException {
    
    // Mark the rows of the attributes becoming available with the INSERT
    // migration action, then clear the action once their instance records
    // have been created.
    final Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>>
      attributeAvailabilitiesToAdd = attributeAvailabilityMigrationCollection.toLogicallyAddMigrationPairs();
    // With nothing to add, no batch is set up and no migration action rows are touched.
    if (!attributeAvailabilitiesToAdd.isEmpty()) {
    
      // Rows queued in this batch are tagged INSERT while their instance records are created. The
      // empty action on the next key is what clears the tag afterwards.
      final MigrationActionKey becomingAvailableMigrationActionKey = new MigrationActionKey();
      becomingAvailableMigrationActionKey.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;
      final MigrationActionKey noActionMigrationActionKey =  new MigrationActionKey();
      noActionMigrationActionKey.migrationAction = "";
      
      // The batch size equals the number of batchmodifyMigrationAction calls queued by the loop
      // below, one per pair.
      creoleAttributeAvailabilityObj.batchmodifyMigrationAction$setBatchSize(attributeAvailabilitiesToAdd.size());
      // Records each queued call in order so that the result codes returned by execute can be
      // checked against them.
      final BatchOperationChecker batchOperationChecker = new BatchOperationChecker();
      // The size is used only as the initial capacity, and it matches
      // attributeAvailabilitiesToAdd.
      final Collection<InternalRuleAttributeAvailability> attributesBecomingAvailable =
        new ArrayList<InternalRuleAttributeAvailability>(
          attributeAvailabilityMigrationCollection.toLogicallyAddMigrationPairs().size());
      for (final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>
        attributeAvailabilityMigrationPair : attributeAvailabilitiesToAdd) {
        
        // The to-be rule class is resolved through its ID to the cached rule class. The
        // availability collected below therefore belongs to the cached class, not to the to-be
        // item.
        final long ruleClassID = ruleSetCache.getRuleClassID(attributeAvailabilityMigrationPair.toBeLogicalItem().ruleClass());
        final InternalRuleClass ruleClass = (InternalRuleClass) ruleSetCache.getRuleClass(ruleClassID); 
        final InternalRuleAttributeAvailability attributeBecomingAvailable =
          ruleClass.getAttributeAvailability(attributeAvailabilityMigrationPair.toBeLogicalItem().ruleAttribute().name());
        attributesBecomingAvailable.add(attributeBecomingAvailable);
        final CREOLEAttributeAvailabilityKey creoleAttributeAvailabilityKey = new CREOLEAttributeAvailabilityKey();
        // The key is the database ID that the migration pair holds for the availability row.
        creoleAttributeAvailabilityKey.creoleAttributeAvailabilityID = attributeAvailabilityMigrationPair.databaseID();
        creoleAttributeAvailabilityObj.batchmodifyMigrationAction(creoleAttributeAvailabilityKey, becomingAvailableMigrationActionKey);
        batchOperationChecker.add(attributeAvailabilityMigrationPair.toBeLogicalItem(), 
          creoleAttributeAvailabilityKey, becomingAvailableMigrationActionKey);
      }
      // All queued updates run here in a single execute. The checker then checks the result code
      // of each one against what was recorded for it.
      batchOperationChecker.checkBatchResultCodes(creoleAttributeAvailabilityObj.batchmodifyMigrationAction$execute());
      
      // Create the instance records for the attributes becoming available.
      dataStorage.createNewInstanceRecords(session, attributesBecomingAvailable);
      
      // Moves every row still marked INSERT back to the empty action. This has to come after
      // createNewInstanceRecords, so the rows are still marked while their instance records are
      // created.
      creoleAttributeAvailabilityObj.modifyAllMigrationAction(becomingAvailableMigrationActionKey, noActionMigrationActionKey);
    }
  }

  /**
   * Adds and removes the attribute values of the reachable in-memory rule
   * objects of <code>internalSession</code> for the attribute availabilities
   * added or removed by this migration.
   * 
   * @param ruleSetCache Supplies the current rule classes and attributes cache.
   * @param internalSession The current session.
   * @param attributeAvailabilityMigrationCollection The attribute availabilities migration collection.
   */
  private void migrateAttributeValuesForReachableMemoryObjects(
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetCache,
    final InternalSession internalSession,
    final MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection) {

    // Build a map of the affected rule classes to the attribute availabilities
    // added to or removed from them.
    final Map<RuleClass, Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>>>
      affectedRuleClassesMap = new IdentityHashMap<RuleClass, Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>>>();
    // allMigrationPairs also holds pairs present both before and after. Those fall to the final
    // branch and are skipped.
    for (final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>
      attributeAvailabilityMigrationPair : attributeAvailabilityMigrationCollection.allMigrationPairs()) {

      final InternalRuleAttributeAvailability currentAttributeAvailability = attributeAvailabilityMigrationPair.currentLogicalItem();
      final InternalRuleAttributeAvailability toBeAttributeAvailability = attributeAvailabilityMigrationPair.toBeLogicalItem();
      final RuleClass ruleClassAffected;
      // A removed availability is keyed by its current rule class. An added one is keyed by the
      // cached rule class instead.
      if (currentAttributeAvailability != null && toBeAttributeAvailability == null) {
        // Attribute availability removed - for the current rule class
    	ruleClassAffected = currentAttributeAvailability.ruleClass();
      }
      else if (currentAttributeAvailability == null && toBeAttributeAvailability != null) {
        // Attribute availability added - for the cached rule class
        final InternalRuleClass toBeRuleClass = toBeAttributeAvailability.ruleClass();
        // The to-be rule class is swapped for the cached instance with the same ID. The identity
        // map lookup below compares instances, not equality.
        final long ruleClassID = ruleSetCache.getRuleClassID(toBeRuleClass);
        ruleClassAffected = ruleSetCache.getRuleClass(ruleClassID); 
      }
      else {
        // Neither added nor removed
        continue;
      }
      
      // The map is an IdentityHashMap. A rule object is affected only if getRuleClass returns the
      // very instance used as a key here.
      Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>>
        effectsForRuleClass = affectedRuleClassesMap.get(ruleClassAffected);
      if (effectsForRuleClass == null) {
        effectsForRuleClass = new LinkedList<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>>();
        affectedRuleClassesMap.put(ruleClassAffected, effectsForRuleClass);
      }
      effectsForRuleClass.add(attributeAvailabilityMigrationPair);
    }

    // Update the attribute values of the reachable rule objects of affected
    // rule classes, skipping external rule objects.
    final Iterator<InternalRuleObject> reachableRuleObjectsIterator = internalSession.reachableRuleObjectsIterator();
    // Only objects reachable from this session are updated. Stored objects are handled through
    // DataStorage elsewhere in migrate.
    while (reachableRuleObjectsIterator.hasNext()) {

      final InternalRuleObject reachableRuleObject = reachableRuleObjectsIterator.next();

      // External rule objects are left unchanged.
      if (!(reachableRuleObject.isExternal())) {
        
        final InternalRuleClass ruleClass = reachableRuleObject.getRuleClass();
        final Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>>
          effectsForRuleClass = affectedRuleClassesMap.get(ruleClass);
        if (effectsForRuleClass != null) {
          for (final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>
            attributeAvailabilityMigrationPair : effectsForRuleClass) {
            // Only added or removed pairs are in the map, so if the to-be item is null, the
            // current item is not null.
            if (attributeAvailabilityMigrationPair.toBeLogicalItem() == null) {
              // Remove the attribute value for an attribute no longer
              // available on this rule class
              final InternalRuleAttribute ruleAttribute = attributeAvailabilityMigrationPair.currentLogicalItem().ruleAttribute();
              // Drops the value for the attribute that this rule class no longer offers.
              reachableRuleObject.getStorageManager().removeAttributeValue(ruleAttribute);
            }
            else if (attributeAvailabilityMigrationPair.currentLogicalItem() == null) {
              // Reached only for an added availability.
              final InternalRuleAttributeAvailability toBeRuleAttributeAvailability =
                attributeAvailabilityMigrationPair.toBeLogicalItem();
              // The availability is looked up by attribute name on the object's own rule class,
              // not taken from the to-be item. The new value is bound to the class the object
              // already holds.
              final InternalRuleAttributeAvailability ruleAttributeAvailability =
                  ruleClass.getAttributeAvailability(toBeRuleAttributeAvailability.ruleAttribute().name());
              final InternalAttributeValue<?> internalAttributeValue =
                InternalAttributeValue_Factory.getFactory().newInstance(
                  internalSession, ruleAttributeAvailability, reachableRuleObject);
              // The value is created by the attribute value factory with the session, the
              // availability and the rule object.
              reachableRuleObject.getStorageManager().addAttributeValue(internalAttributeValue);
            }
          }
        }
      }
    }
  }
  
  /**
   * Moves the derivations of the to-be rule attributes onto the
   * post-migration rule attributes.
   * 
   * @param ruleSetCache Supplies the current rule classes and attributes cache.
   * @param listeners Supplies the listeners for the derivation modification
   * events.
   * @param postMigrationRuleAttributesMap Supplies the mapping of migrated
   * rule attributes to their new instances.
   * @return The existing rule attributes whose derivations have changed.
   * @throws InformationalException If a changed derivation fails revalidation.
   */
  private Collection<InternalRuleAttribute> migrateLogicalDerivations(
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetCache,
    final Collection<Listener> listeners,
    final Map<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>, InternalRuleAttribute> postMigrationRuleAttributesMap) 
  throws InformationalException {

    // Holds current (pre-migration) attributes only. Attributes new in this migration are never
    // added here.
    final Collection<InternalRuleAttribute> ruleAttributesWithChangedDerivations =
      new LinkedList<InternalRuleAttribute>();

    Expression<?> oldDerivation;
    Expression<?> newDerivation;
    InternalRuleAttribute postMigrationRuleAttribute;
    InternalRuleAttribute currentRuleAttribute;
    InternalRuleAttribute toBeRuleAttribute;
    for (final Map.Entry<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>, InternalRuleAttribute>
      entry : postMigrationRuleAttributesMap.entrySet()) {
      
      // Every entry is handled, including attributes with no current counterpart.
      final MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> ruleAttributeMigrationPair = entry.getKey();
      postMigrationRuleAttribute = entry.getValue();
      currentRuleAttribute = ruleAttributeMigrationPair.currentLogicalItem();
      toBeRuleAttribute = ruleAttributeMigrationPair.toBeLogicalItem();
      
      // Save the derivation expressions so these can be compared
      newDerivation = toBeRuleAttribute.derivation();
      // Detaches the derivation from the to-be attribute before it is given to the post-migration
      // attribute. Without this, one expression would be held by two attributes.
      toBeRuleAttribute.setDerivation(null);
      // Read before the next line overwrites it. This is the derivation the post-migration
      // attribute held until now.
      oldDerivation = postMigrationRuleAttribute.derivation();
      // A null derivation is also carried over, which clears any old one.
      postMigrationRuleAttribute.setDerivation(newDerivation);
      // Only a non-null derivation is re-parented. It must implement ExpressionCreator, or the
      // cast throws.
      if (newDerivation != null) {
        ((ExpressionCreator) newDerivation).setParent(postMigrationRuleAttribute);
      }
      
      // New attributes still take their derivation above, but nothing is compared, collected or
      // raised for them.
      if (currentRuleAttribute != null) {
        // Derivations are compared only for rule attributes that already
        // existed
        final boolean derivationChanged;
        // Null is handled in each branch before any equals call. Example: old null and new
        // non-null counts as changed, with no validation.
        if (oldDerivation == null && newDerivation == null) {
          // No derivation before or after
          derivationChanged = false;
        }
        else if (oldDerivation == null && newDerivation != null) {
          // Previously had no derivation but now has a derivation
          derivationChanged = true;
        }
        else if (oldDerivation != null && newDerivation == null) {
          // Previously had a derivation but now has no derivation
          derivationChanged = true;
        }
        else {
          // Revalidate the new derivation against the cached rule sets
          final ValidationProblemCollection validationProblemCollection =
            RuleClassImpl.validateDescendents(ruleSetCache.ruleSetsNameMap(), newDerivation);
          // Only errors are reported here. The error carries the current attribute's qualified
          // name. The old and new derivations are still compared after reporting.
          if (validationProblemCollection.containsErrors()) {
            // Created with the revalidation message and reported through ValidationHelper rather
            // than thrown at this point.
            final AppException ae = new AppException(
              RULEITEMRULESET.ERR_REVALIDATING_DERIVATION_FOR);
            ae.arg(currentRuleAttribute.qualifiedName());
            ValidationHelper.addValidationError(ae);
          }
          // Compare the old and new derivations
          derivationChanged = !(oldDerivation.equals(newDerivation));
        }
        // Example: an existing attribute whose derivation went from an expression to none is
        // recorded once and raises one event for each listener.
        if (derivationChanged) {
          ruleAttributesWithChangedDerivations.add(currentRuleAttribute);
          // Listeners receive the current attribute, not the post-migration one.
          for (final Listener listener : listeners) {
            listener.postModifyRuleAttributeDerivation(currentRuleAttribute);
          }
        }
      }
    }
    
    // Empty when no existing attribute's derivation changed, or when the map is empty.
    return ruleAttributesWithChangedDerivations;
    
  }
  
}
