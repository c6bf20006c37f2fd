package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Provider;

import norvora.creole.CREOLE_MIGRATION_ACTION;
import norvora.creole.database.fact.CREOLEAttributeAvailabilityFactory;
import norvora.creole.database.fact.CREOLEAttributeInheritanceFactory;
import norvora.creole.database.fact.CREOLERuleAttributeFactory;
import norvora.creole.database.fact.CREOLERuleClassFactory;
import norvora.creole.database.fact.CREOLERuleClassInheritanceFactory;
import norvora.creole.database.fact.CREOLERuleSetDependencyFactory;
import norvora.creole.database.fact.CREOLERuleSetFactory;
import norvora.creole.database.intf.CREOLEAttributeAvailability;
import norvora.creole.database.intf.CREOLEAttributeInheritance;
import norvora.creole.database.intf.CREOLERuleAttribute;
import norvora.creole.database.intf.CREOLERuleClass;
import norvora.creole.database.intf.CREOLERuleClassInheritance;
import norvora.creole.database.intf.CREOLERuleSet;
import norvora.creole.database.intf.CREOLERuleSetDependency;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.creole.database.struct.CREOLEAttributeInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtls;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.RuleObjectsSnapshot;
import norvora.creole.execution.session.Session;
import norvora.creole.message.RULEITEMRULESET;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.RuleSetsCollection;
import norvora.creole.storage.DataStorage;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.dependency.codetable.impl.PRECEDENT_TYPEEntry;
import norvora.dependency.impl.Precedent;
import norvora.dependency.impl.PrecedentChangeSetTracker;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.persistence.ValidationHelper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Applies rule set migrations to the CREOLE metadata tables and tells registered listeners about
 * each change; the precedents of changed rule sets and groups are then marked as outdated.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetWriter {

  /**
   * Entity handles are created once for each writer instance and reused for every removal below.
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

  private Collection<Listener> listeners = new ArrayList<>();

  /**
   * A Provider is used so that each get() returns the transaction information current at the time
   * of the call.
   */
  @Inject
  private Provider<RuleObjectsSnapshot.TransactionInformation> ruleObjectsSnapshotTransactionInformation;

  @Inject
  private StoredRuleSetCache storedRuleSetCache;

  @Inject
  private PrecedentChangeSetTracker precedentChangeSetTracker;

  /**
   * Every object reachable in the session whose rule class is in the given collection is removed
   * from the session.
   */
  private void removeReachableRuleObjectsForRuleClassesNoLongerAvailable(
    final InternalSession internalSession,
    final Collection<InternalRuleClass> ruleClassesNoLongerAvailable) {

    for (final InternalRuleClass ruleClassNoLongerAvailable : ruleClassesNoLongerAvailable) {

      // A fresh iterator is taken for each rule class, so the cost is classes times reachable
      // objects; for example, 3 classes and 1000 objects make 3000 checks.
      for (final Iterator<InternalRuleObject> reachableRuleObjectsIterator =
        internalSession.reachableRuleObjectsIterator(); reachableRuleObjectsIterator
          .hasNext();) {

        final InternalRuleObject reachableRuleObject =
          reachableRuleObjectsIterator.next();

        // Classes are matched by identity, so an object whose class is an equal but distinct
        // instance is kept.
        if (reachableRuleObject.getRuleClass() == ruleClassNoLongerAvailable) {

          reachableRuleObject.internalRemove();
        }
      }
    }
  }

  /**
   * Removes the given RuleSet from storage.
   *
   * @param session Current session.
   * @param ruleSetStorage Data to be stored.
   * @param versionNo The versionNo of the ruleset to be removed.
   *
   * @throws InformationalException Any informational validation errors encountered during writing of rules.
   */
  @Deprecated
  public void removeRuleSet(final Session session,
    final RuleSetStorage ruleSetStorage, final int versionNo)
    throws InformationalException {

    // Removal runs through the same path as any other write, as a single-element batch.
    final RuleSetRemoveDetails ruleSetRemoveDetails =
      new RuleSetRemoveDetails(ruleSetStorage);

    final Collection<RuleSetRemoveDetails> ruleSetWriteDetailsCollection =
      Collections.singleton(ruleSetRemoveDetails);

    writeRuleSets(session, ruleSetWriteDetailsCollection);
  }

  /**
   * Removes the RuleSet structure records according to the migration
   * collections.
   *
   * @param ruleSetMigrationCollection RuleSet structure records to be removed.
   * @param ruleSetDependencyMigrationCollection RuleSet structure records to
   *                                             be removed.
   * @param ruleClassMigrationCollection RuleClass structure records to be
   *                                     removed.
   * @param ruleClassInheritanceMigrationCollection RuleClass inheritance
   *                                                structure records to be
   *                                                removed.
   * @param ruleAttributeMigrationCollection RuleAttribute structure records to
   *                                         be removed.
   * @param attributeAvailabilityMigrationCollection AttributeAvailability
   *                                                 structure records to be
   *                                                 removed.
   * @param attributeInheritanceMigrationCollection AttributeInheritance
   *                                                structure records to be
   *                                                removed.
   *
   * @throws AppException If the operation fails with an unexpected error.
   */
  private void removeRuleSetStructureRecords(
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
    final MetadataMigrationCollection<RuleSetDependency, CREOLERuleSetDependencyDtls> ruleSetDependencyMigrationCollection,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    final MetadataMigrationCollection<RuleClassInheritance, CREOLERuleClassInheritanceDtls> ruleClassInheritanceMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection,
    final MetadataMigrationCollection<AttributeInheritance, CREOLEAttributeInheritanceDtls> attributeInheritanceMigrationCollection)
    throws AppException, InformationalException {

    // One key with the REMOVE action serves every table, so each call deletes all rows marked
    // REMOVE in that table, not only the rows in the given collection.
    final MigrationActionKey removeMigrationActionKey =
      new MigrationActionKey();

    removeMigrationActionKey.migrationAction = CREOLE_MIGRATION_ACTION.REMOVE;

    // The collection is only checked for being empty, to skip a needless delete; it does not limit
    // which rows go. Records that point at attributes and classes are removed before those
    // attributes and classes, and rule sets go last.
    if (!attributeInheritanceMigrationCollection
      .toPhysicallyRemoveMigrationPairs().isEmpty()) {

      try {

        creoleAttributeInheritanceObj
          .removeByMigrationAction(removeMigrationActionKey);

      } catch (final RecordNotFoundException rnfe) {

        // No matching records were found to remove, which is acceptable.
      }
    }

    // Ditto.
    if (!attributeAvailabilityMigrationCollection
      .toPhysicallyRemoveMigrationPairs().isEmpty()) {

      try {

        creoleAttributeAvailabilityObj
          .removeByMigrationAction(removeMigrationActionKey);

      } catch (final RecordNotFoundException rnfe) {

        // Ditto.
      }
    }

    // Ditto.
    if (!ruleAttributeMigrationCollection.toPhysicallyRemoveMigrationPairs()
      .isEmpty()) {

      try {

        creoleRuleAttributeObj.removeByMigrationAction(removeMigrationActionKey);

      } catch (final RecordNotFoundException rnfe) {

        // Ditto.
      }
    }

    // Ditto.
    if (!ruleClassInheritanceMigrationCollection
      .toPhysicallyRemoveMigrationPairs().isEmpty()) {

      try {

        creoleRuleClassInheritanceObj
          .removeByMigrationAction(removeMigrationActionKey);

      } catch (final RecordNotFoundException rnfe) {

        // Ditto.
      }
    }

    // Ditto.
    if (!ruleClassMigrationCollection.toPhysicallyRemoveMigrationPairs()
      .isEmpty()) {

      try {

        creoleRuleClassObj.removeByMigrationAction(removeMigrationActionKey);

      } catch (final RecordNotFoundException rnfe) {

        // Ditto.
      }
    }

    // Ditto.
    if (!ruleSetDependencyMigrationCollection.toPhysicallyRemoveMigrationPairs()
      .isEmpty()) {

      try {

        creoleRuleSetDependencyObj
          .removeByMigrationAction(removeMigrationActionKey);

      } catch (final RecordNotFoundException rnfe) {

        // Ditto.
      }
    }

    // Ditto.
    if (!ruleSetMigrationCollection.toPhysicallyRemoveMigrationPairs()
      .isEmpty()) {

      try {

        creoleRuleSetObj.removeByMigrationAction(removeMigrationActionKey);

      } catch (final RecordNotFoundException rnfe) {

        // Ditto.
      }
    }
  }

  /**
   * Removes stored rule objects of the classes that are becoming abstract.
   *
   * @param session Current session.
   * @param dataStorage Data storage.
   * @param ruleClassesBecomingAbstract The classes that are becoming abstract.
   */
  private void removeStoredRuleObjectsForRuleClassesBecomingAbstract(
    final Session session, final DataStorage dataStorage,
    final Collection<InternalRuleClass> ruleClassesBecomingAbstract) {

    // An empty collection skips the storage call entirely.
    if (!ruleClassesBecomingAbstract.isEmpty()) {

      dataStorage
        .removeRuleObjectsForRuleClassesBecomingAbstract(session, ruleClassesBecomingAbstract);
    }
  }

  private boolean ruleSetDtlsEqual(final CREOLERuleSetDtls currentRuleSetDtls,
    final CREOLERuleSetDtls toBeRuleSetDtls) {

    // Only the name and the definition are compared, and other fields are ignored. A null name on
    // the current record throws a NullPointerException.
    return currentRuleSetDtls.name.equals(toBeRuleSetDtls.name)
      && currentRuleSetDtls.ruleSetDefinition
        .equals(toBeRuleSetDtls.ruleSetDefinition);
  }

  private void validatePostMigrationRuleSets(
    final RuleSetsCollection ruleSetsCollection)
    throws InformationalException {

    // Only errors cause a failure; a result that has only warnings passes.
    final ValidationProblemCollection validationProblemCollection =
      ruleSetsCollection.validate(ValidationLevel.FULL);

    if (validationProblemCollection.containsErrors()) {

      // The general migration error is queued first, so it is reported together with the
      // individual problems.
      final AppException ae = new AppException(RULEITEMRULESET.ERR_RULE_SET_MIGRATION_VALIDATION_ERRORS);

      ValidationHelper.addValidationError(ae);
      // Throws for the queued general error and the collection's errors.
      validationProblemCollection.failIfErrorsExist();
    }
  }

  /**
   * Performs migration for all the given rule sets.
   *
   * @param session Current session.
   * @param ruleSetWriteDetailsCollection The details of the rule sets which need migration.
   * @throws InformationalException Any informational validation errors encountered during writing of rules.
   */
  public void writeRuleSets(final Session session,
      final Collection<? extends RuleSetWriteDetails> ruleSetWriteDetailsCollection)
      throws InformationalException {

    // Switch the rule set cache and the rule objects snapshot to their
    // transactional caches; the migration works on the transactional rule
    // set cache.
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetTransactionalCache = storedRuleSetCache
        .switchToTransactionalCache();

    // Both caches are switched before the migration starts, so every read and write during the
    // migration uses the transactional copies.
    ruleObjectsSnapshotTransactionInformation.get()
        .switchToTransactionalCache();

    try {
      // The change listener collects the rule sets and rule set groups
      // changed by the migration.
      final RuleSetChangeListener changeListener = new RuleSetChangeListener();
      // The listener has to be registered before the migration so that it records every changed
      // rule set and group.
      addListener(changeListener);
      // All registered listeners are passed in, including any added earlier as well as the change
      // listener.
      migrate(session, ruleSetTransactionalCache, ruleSetWriteDetailsCollection, listeners);

      // For all changed rule sets and rule set groups outdate their precedents
      for (final Long ruleSetGroupID : changeListener.getRuleSetGroupList()) {
        // Null entries are skipped inside this method.
        outdateRuleSetGroup(ruleSetGroupID);
      }

      for (final String ruleSetName : changeListener.getRuleSetList()) {
        // Null names are skipped inside this method.
        outdateRuleSetName(ruleSetName);
      }

    } catch (final AppException e) {
      // An AppException is turned into a validation error and thrown as an InformationalException.
      // Other runtime exceptions pass through unchanged.
      ValidationHelper.addValidationError(e);
      ValidationHelper.failIfErrorsExist();
    }

  }

  /**
   * Record the precedent outdate time stamp for a rule set group
   *
   * @param ruleSetGroupHash
   *          rule set group hash
   */
  private void outdateRuleSetGroup(final Long ruleSetGroupHash)
      throws AppException, InformationalException {

    // The precedent key is the decimal text of the value; for example, 42 becomes "42".
    if (ruleSetGroupHash != null) {
      final Precedent ruleSetGroupPrecedent = new Precedent(
          PRECEDENT_TYPEEntry.CREOLE_RULE_SET_GROUP,
          String.valueOf(ruleSetGroupHash));

      precedentChangeSetTracker.addChangedPrecedent(ruleSetGroupPrecedent);
    }
  }

  /**
   * Record the precedent outdate time stamp for a rule set
   *
   * @param ruleSetName rule set name
   */
  private void outdateRuleSetName(final String ruleSetName)
      throws AppException, InformationalException {

    // A null name records nothing.
    if (ruleSetName != null) {
      final Precedent ruleSetPrecedent = RuleSetDefinitionsPrecedentHandler
          .fromRuleSetName(ruleSetName);
      precedentChangeSetTracker.addChangedPrecedent(ruleSetPrecedent);
    }
  }

  /**
   * Pulls the lookup key out of an item, for example when matching current items against their
   * to-be counterparts.
   */
  private interface KeyGetter<KEY, ITEM> {

    KEY getKey(final ITEM object);
  }

  /**
   * Callbacks fire after each change has been applied. Each one receives the affected items as
   * they stand at that point.
   */
  public interface Listener {

    void postModifyRuleAttributeType(RuleAttribute ruleAttribute);

    void postModifyRuleAttributeAnnotations(RuleAttribute ruleAttribute);

    void postModifyRuleClassAnnotations(RuleClass ruleClass);

    void postModifyRuleSetAnnotations(RuleSet ruleSet);

    void postAddAvailableAttribute(RuleAttribute ruleAttribute, RuleClass concreteRuleClass);

    void postAddRuleAttribute(RuleAttribute ruleAttribute);

    void postAddRuleClass(RuleClass ruleClass);

    void postAddRuleClassAncestor(RuleClass ruleClass, RuleClass ancestorRuleClass);

    void postAddRuleSet(RuleSet ruleSet);

    /**
     * Receives the attribute as it was before the write.
     */
    void postModifyRuleAttributeDerivation(
      RuleAttribute ruleAttributeBeforeWrite);

    /**
     * Notify the listener that a rule attribute has been moved.
     *
     * @param ruleAttribute the moved rule attribute
     * @param oldContainingRuleClass the RuleClass that originally contained
     *                               the rule attribute
     * @param newContainingRuleClass the RuleClass that now contains the rule
     *                               attribute
     */
    void postMoveRuleAttribute(
      RuleAttribute ruleAttribute,
      RuleClass oldContainingRuleClass,
      RuleClass newContainingRuleClass);

    /**
     * Notifies the listener that a rule class has moved from one rule set to another.
     */
    void postMoveRuleClass(
      RuleClass ruleClass,
      RuleSet oldContainingRuleSet,
      RuleSet newContainingRuleSet);

    /**
     * Concrete rule class no longer offers this attribute.
     */
    void postRemoveAvailableAttribute(
      RuleAttribute ruleAttribute,
      RuleClass concreteRuleClass);

    void postRemoveRuleAttribute(RuleAttribute ruleAttribute);

    void postRemoveRuleClass(RuleClass ruleClass);

    /**
     * Ancestor has been removed from the rule class's inheritance.
     */
    void postRemoveRuleClassAncestor(
      RuleClass ruleClass,
      RuleClass ancestorRuleClass);

    void postRemoveRuleSet(RuleSet ruleSet);

    /**
     * Both the old and the new name are passed because the item already carries the new name.
     */
    void postRenameRuleAttribute(
      RuleAttribute ruleAttribute,
      String oldName,
      String newName);

    void postRenameRuleClass(
      RuleClass ruleClass,
      String oldName,
      String newName);

    void postRenameRuleSet(RuleSet ruleSet, String oldName, String newName);

    /**
     * Receives the rule class as it was before the migration; its stored rule objects are removed
     * separately.
     */
    void postRuleClassBecomingAbstract(RuleClass ruleClassPreMigration);

    /**
     * Receives the rule class as it was before the write.
     */
    void postRuleClassBecomingConcrete(RuleClass ruleClassBeforeWrite);
  }
}
