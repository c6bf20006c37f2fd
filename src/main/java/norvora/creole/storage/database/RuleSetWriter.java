package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Provider;
import norvora.creole.database.fact.CREOLEAttributeAvailabilityFactory;
import norvora.creole.database.fact.CREOLEAttributeInheritanceFactory;
import norvora.creole.database.fact.CREOLERuleAttributeFactory;
import norvora.creole.database.fact.CREOLERuleClassFactory;
import norvora.creole.database.fact.CREOLERuleClassInheritanceFactory;
import norvora.creole.database.fact.CREOLERuleSetDependencyFactory;
import norvora.creole.database.fact.CREOLERuleSetFactory;
import norvora.creole.database.fact.CREOLERuleSetGroupFactory;
import norvora.creole.database.fact.CREOLERuleSetSnapshotFactory;
import norvora.creole.database.intf.CREOLEAttributeAvailability;
import norvora.creole.database.intf.CREOLEAttributeInheritance;
import norvora.creole.database.intf.CREOLERuleAttribute;
import norvora.creole.database.intf.CREOLERuleClass;
import norvora.creole.database.intf.CREOLERuleClassInheritance;
import norvora.creole.database.intf.CREOLERuleSet;
import norvora.creole.database.intf.CREOLERuleSetDependency;
import norvora.creole.database.intf.CREOLERuleSetGroup;
import norvora.creole.database.intf.CREOLERuleSetSnapshot;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.CREOLERuleSetGroupID;
import norvora.creole.database.struct.CREOLERuleSetGroupIDList;
import norvora.creole.database.struct.CREOLERuleSetIDAndName;
import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.CREOLERuleSetNarrowDtls;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtls;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.RecalculationsProhibited;
import norvora.creole.execution.session.RuleObjectsSnapshot;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.creole.message.RULEITEMRULESET;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleClassImpl;
import norvora.creole.ruleitem.RuleItemAnnotation;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.RuleSetsCollection;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.dependency.impl.BatchOperationChecker;
import norvora.dependency.impl.PrecedentChangeSetTracker;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.persistence.ValidationHelper;
import norvora.util.persistence.helper.EventDispatcherFactory;
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class allows migration of existing rule sets and storage of new rule
 * sets.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetWriter {

  /**
   * Collects the names of rule sets, and the IDs of rule set groups, that the reported changes
   * make out of date. Adding, moving, renaming or removing a class, and adding, moving or renaming
   * an attribute, fall through to DefaultListener and record nothing.
   */
  class RuleSetChangeListener extends RuleSetWriter.DefaultListener {

    private final List<String> ruleSetsToOutdate = new ArrayList<String>();

    private final Set<Long> ruleSetGroupsToOutdate = new HashSet<Long>();

    public List<String> getRuleSetList() {
      return ruleSetsToOutdate;
    }

    public Set<Long> getRuleSetGroupList() {
      return ruleSetGroupsToOutdate;
    }

    private void outdateRuleSet(final String ruleSetName) {

      // Each name is recorded once and keeps its first-seen order, so the group lookup runs at
      // most once per rule set name.
      if (!ruleSetsToOutdate.contains(ruleSetName)) {
        ruleSetsToOutdate.add(ruleSetName);
        // When this property is true, only rule set names are collected and ruleSetGroupsToOutdate
        // stays empty.
        if (!Configuration
            .getBooleanProperty("norvora.dependency.disable.ruleset.grouping")) {
          final CREOLERuleSetGroup ruleSetGroupObj =
            CREOLERuleSetGroupFactory.newInstance();
          final CREOLERuleSetIDAndName ruleSetKey =
            new CREOLERuleSetIDAndName();
          ruleSetKey.name = ruleSetName;
          // Any lookup failure is swallowed. The rule set name is already recorded, but its groups
          // may then be missing or only partly added.
          try {
            final CREOLERuleSetGroupIDList ruleSetGroups =
              ruleSetGroupObj.searchByRuleSet(ruleSetKey);
            for (CREOLERuleSetGroupID ruleSetGroup : ruleSetGroups.dtls) {
              ruleSetGroupsToOutdate.add(ruleSetGroup.groupID);
            }
          } catch (Exception e) {
            // errors ignored
          }
        }
      }
    }

    @Override
    public void postModifyRuleAttributeType(RuleAttribute ruleAttribute) {

      outdateRuleSet(ruleAttribute.owningRuleSet().name());
    }

    @Override
    public void postModifyRuleAttributeAnnotations(RuleAttribute ruleAttribute) {

      outdateRuleSet(ruleAttribute.owningRuleSet().name());
    }

    @Override
    public void postModifyRuleClassAnnotations(RuleClass ruleClass) {

      outdateRuleSet(ruleClass.owningRuleSet().name());
    }

    @Override
    public void postModifyRuleSetAnnotations(RuleSet ruleSet) {

      outdateRuleSet(ruleSet.name());
    }

    @Override
    public void postAddAvailableAttribute(RuleAttribute ruleAttribute,
      RuleClass ruleClass) {

      outdateRuleSet(ruleAttribute.owningRuleSet().name());
    }

    @Override
    public void postAddRuleAttribute(RuleAttribute ruleAttribute) {

      super.postAddRuleAttribute(ruleAttribute);
    }

    @Override
    public void postAddRuleClass(RuleClass ruleClass) {

      super.postAddRuleClass(ruleClass);
    }

    @Override
    public void postAddRuleClassAncestor(RuleClass descendantRuleClass,
      RuleClass ancestorRuleClass) {

      outdateRuleSet(descendantRuleClass.owningRuleSet().name());
    }

    @Override
    public void postAddRuleSet(RuleSet ruleSet) {

      super.postAddRuleSet(ruleSet);
    }

    @Override
    public void postModifyRuleAttributeDerivation(RuleAttribute ruleAttribute) {

      outdateRuleSet(ruleAttribute.owningRuleSet().name());
    }

    @Override
    public void postMoveRuleAttribute(RuleAttribute ruleAttribute,
      RuleClass oldRuleClass, RuleClass newRuleClass) {

      super.postMoveRuleAttribute(ruleAttribute, oldRuleClass, newRuleClass);
    }

    @Override
    public void postMoveRuleClass(RuleClass ruleClass, RuleSet oldRuleSet,
      RuleSet newRuleSet) {

      super.postMoveRuleClass(ruleClass, oldRuleSet, newRuleSet);
    }

    @Override
    public void postRemoveAvailableAttribute(RuleAttribute ruleAttribute,
      RuleClass ruleClass) {

      outdateRuleSet(ruleAttribute.owningRuleSet().name());
    }

    @Override
    public void postRemoveRuleAttribute(RuleAttribute ruleAttribute) {

      outdateRuleSet(ruleAttribute.owningRuleSet().name());
    }

    @Override
    public void postRemoveRuleClass(RuleClass ruleClass) {

      super.postRemoveRuleClass(ruleClass);
    }

    @Override
    public void postRemoveRuleClassAncestor(RuleClass descendantRuleClass,
      RuleClass ancestorRuleClass) {

      outdateRuleSet(descendantRuleClass.owningRuleSet().name());
    }

    @Override
    public void postRemoveRuleSet(RuleSet ruleSet) {

      super.postRemoveRuleSet(ruleSet);
    }

    @Override
    public void postRenameRuleAttribute(RuleAttribute ruleAttribute,
      String oldName, String newName) {

      super.postRenameRuleAttribute(ruleAttribute, oldName, newName);
    }

    @Override
    public void postRenameRuleClass(RuleClass ruleClass, String oldName,
      String newName) {

      super.postRenameRuleClass(ruleClass, oldName, newName);
    }

    @Override
    public void postRenameRuleSet(RuleSet ruleSet, String oldName,
      String newName) {

      // Both the old and the new name are outdated, because anything stored under either name now
      // refers to a different rule set.
      outdateRuleSet(oldName);
      outdateRuleSet(newName);
    }

    @Override
    public void postRuleClassBecomingAbstract(RuleClass ruleClass) {

      outdateRuleSet(ruleClass.owningRuleSet().name());
    }

    @Override
    public void postRuleClassBecomingConcrete(RuleClass ruleClass) {

      outdateRuleSet(ruleClass.owningRuleSet().name());
    }

  }

  /**
   * No-op implementations of every callback, so a subclass overrides only the events it cares
   * about.
   */
  public abstract static class DefaultListener implements Listener {

    @Override
    public void postModifyRuleAttributeType(RuleAttribute ruleAttribute) {

    }

    @Override
    public void postModifyRuleAttributeAnnotations(RuleAttribute ruleAttribute) {

    }

    @Override
    public void postModifyRuleClassAnnotations(RuleClass ruleClass) {

    }

    @Override
    public void postModifyRuleSetAnnotations(RuleSet ruleSet) {

    }

    @Override
    public void postAddAvailableAttribute(RuleAttribute ruleAttribute,
      RuleClass ruleClass) {

    }

    @Override
    public void postAddRuleAttribute(RuleAttribute ruleAttribute) {

    }

    @Override
    public void postAddRuleClass(RuleClass ruleClass) {

    }

    @Override
    public void postAddRuleClassAncestor(RuleClass descendantRuleClass,
      RuleClass ancestorRuleClass) {

    }

    @Override
    public void postAddRuleSet(RuleSet ruleSet) {

    }

    @Override
    public void postModifyRuleAttributeDerivation(RuleAttribute ruleAttribute) {

    }

    @Override
    public void postMoveRuleAttribute(RuleAttribute ruleAttribute,
      RuleClass oldRuleClass, RuleClass newRuleClass) {

    }

    @Override
    public void postMoveRuleClass(RuleClass ruleClass, RuleSet oldRuleSet,
      RuleSet newRuleSet) {

    }

    @Override
    public void postRemoveAvailableAttribute(RuleAttribute ruleAttribute,
      RuleClass ruleClass) {

    }

    @Override
    public void postRemoveRuleAttribute(RuleAttribute ruleAttribute) {

    }

    @Override
    public void postRemoveRuleClass(RuleClass ruleClass) {

    }

    @Override
    public void postRemoveRuleClassAncestor(RuleClass descendantRuleClass,
      RuleClass ancestorRuleClass) {

    }

    @Override
    public void postRemoveRuleSet(RuleSet ruleSet) {

    }

    @Override
    public void postRenameRuleAttribute(RuleAttribute ruleAttribute,
      String oldName, String newName) {

    }

    @Override
    public void postRenameRuleClass(RuleClass ruleClass, String oldName,
      String newName) {

    }

    @Override
    public void postRenameRuleSet(RuleSet ruleSet, String oldName,
      String newName) {

    }

    @Override
    public void postRuleClassBecomingAbstract(RuleClass ruleClass) {

    }

    @Override
    public void postRuleClassBecomingConcrete(RuleClass ruleClass) {

    }

  }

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

  @Inject
  private EventDispatcherFactory<RuleSetStorage.RuleSetStorageEvents> dispatcher;

  private Collection<Listener> listeners = new ArrayList<Listener>();

  @Inject
  private Provider<RuleObjectsSnapshot.TransactionInformation> ruleObjectsSnapshotTransactionInformation;

  @Inject
  private RuleSetStorageCreatorDAO ruleSetStorageCreatorDAO;

  @Inject
  private StoredRuleSetCache storedRuleSetCache;

  @Inject
  private PrecedentChangeSetTracker precedentChangeSetTracker;

  /**
   * Public constructor.
   */
  public RuleSetWriter() {

    // Fills the @Inject fields when the class is built with new. The factory-created fields above
    // are already set by their initializers before this runs.
    GuiceWrapper.getInjector().injectMembers(this);
  }

  /**
   * Adds a listener.
   *
   * @param listener
   *          The listener.
   */
  public void addListener(RuleSetWriter.Listener listener) {

    listeners.add(listener);
  }

  // Fill up postMigrationRuleClassesMap with new logical classes.
  private void addNewLogicalRuleClasses(Collection<Listener> listeners,
    MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
    MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    Map<MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>, InternalRuleSet> postMigrationRuleSetsMap,
    Map<MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>, InternalRuleClass> postMigrationRuleClassesMap) {

    // Cannot add a rule class without adding its owning rule set first.
    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> toAddMigrationPair : ruleClassMigrationCollection
      .toLogicallyAddMigrationPairs()) {

      // A class that is to be added will not have a migrated previous logical
      // item. Therefore it is talked of as "toBeLogicalItem".
      InternalRuleClass toBeRuleClass = toAddMigrationPair.toBeLogicalItem();

      // Fill out the data for the new rule class, and add that rule class to
      // postMigrationRuleClassesMap. Copied data is for:
      // internalId, annotations, isAbstract, extendsRuleClass, extendsRuleSet,
      // name
      InternalRuleSet toBeRuleSet = toBeRuleClass.owningRuleSet();
      // The owning rule set must already be in postMigrationRuleSetsMap. Otherwise owningRuleSet
      // is null and the next two calls throw NullPointerException, which is why rule sets are
      // added before their classes.
      MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair =
        ruleSetMigrationCollection.getByToBeLogicalItem(toBeRuleSet);
      InternalRuleSet owningRuleSet = postMigrationRuleSetsMap
        .get(ruleSetMigrationPair);
      InternalRuleClass postMigrationRuleClass = new RuleClassImpl();
      postMigrationRuleClass.setOwningRuleSet(owningRuleSet);
      owningRuleSet.addClass(postMigrationRuleClass);
      // The map holds this same object, so the fields set below are visible through the map as
      // well.
      postMigrationRuleClassesMap.put(toAddMigrationPair,
        postMigrationRuleClass);
      postMigrationRuleClass.setInternalID(toBeRuleClass.internalID());
      // Move the annotations to the new rule class in a list of its own.
      List<RuleItemAnnotation> annotations = new ArrayList<RuleItemAnnotation>(
        toBeRuleClass.annotations());
      postMigrationRuleClass.setAnnotations(annotations);
      toBeRuleClass.setAnnotations(new ArrayList<RuleItemAnnotation>(0));
      postMigrationRuleClass.setAbstract(toBeRuleClass.isAbstract());
      RuleClass toBeSuperClass = toBeRuleClass.superclass();
      // With no superclass, both extends fields become null. Otherwise the superclass is recorded
      // by its name and its owning rule set's name, not by object reference.
      String newSuperRuleClassName =
        toBeSuperClass == null ? null : toBeSuperClass.name();
      String newSuperRuleSetName = toBeSuperClass == null ? null
        : toBeSuperClass.owningRuleSet().name();
      postMigrationRuleClass.setExtendsRuleClass(newSuperRuleClassName);
      postMigrationRuleClass.setExtendsRuleSet(newSuperRuleSetName);
      postMigrationRuleClass.setName(toBeRuleClass.name());
      // Listeners are told only after every field is filled in, so they see the complete class.
      for (Listener listener : listeners) {
        listener.postAddRuleClass(postMigrationRuleClass);
      }
    }
  }

  // Validates the rule sets leniently and fails if any errors are found.
  private void buildPostMigrationLogicalMaps(
    RuleSetsCollection ruleSetsCollection) throws InformationalException {

    ValidationProblemCollection validationProblemCollection =
      ruleSetsCollection.validate(ValidationLevel.LAX);

    // Only errors stop the migration. Warnings under LAX validation pass silently.
    if (validationProblemCollection.containsErrors()) {

      AppException ae = new AppException(
        RULEITEMRULESET.ERR_RULE_SET_MIGRATION_VALIDATION_ERRORS);
      // The general migration error is registered before failIfErrorsExist raises the collected
      // problems. When there are no errors, nothing is registered and the method returns normally.
      ValidationHelper.addValidationError(ae);
      validationProblemCollection.failIfErrorsExist();
    }
  }

  /**
   * Checks if annotation lists are equal in any order.
   *
   * @return <code>true</code> if the annotation lists are equal in any order.
   */
  boolean areAnnotationListsEqual(
    final List<? extends RuleItemAnnotation> firstList,
    final List<? extends RuleItemAnnotation> secondList) {

    // Compares as sets using equals, ignoring order and repeat counts. For example, [a, a, b]
    // equals [a, b, b], and two empty lists are equal. Cost grows with the product of the two
    // sizes, and a null list throws.
    for (final RuleItemAnnotation annotation : firstList) {
      if (!secondList.contains(annotation)) {
        return false;
      }
    }
    for (final RuleItemAnnotation annotation : secondList) {
      if (!firstList.contains(annotation)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Creates the initial metadata for those rulesets which don't already have an
   * initial metadata snapshot.
   *
   * <br>
   * For each rule set:
   * <ul>
   * <li>A corresponding metadata snapshot is stored in the database.</li>
   * <li>The ruleset version from the snapshot is written to the
   * database.</li>
   * </ul>
   *
   * @param ruleSetCache
   *          The rule set cache.
   * @param unsnapshottedCREOLERuleSetDtlsCollection
   *          a list of CREOLERuleSetDtls objects of those rulesets which don't
   *          have an initial snapshot
   * @throws AppException
   *           Is thrown if application exception occurs.
   * @throws InformationalException
   *           Is thrown if informational exception occurs.
   */
  void createInitialMetadataForUnsnapshottedRuleSets(
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetCache,
    final Collection<CREOLERuleSetDtls> unsnapshottedCREOLERuleSetDtlsCollection)
    throws AppException, InformationalException {

    // Set up a session for migration from the database.
    final Session session = Session_Factory.getFactory().newInstance(
      new RecalculationsProhibited(),
      new DatabaseDataStorage(new InterpretedRuleObjectFactory()));
    // There are no rule set write details to add.
    final Collection<? extends RuleSetWriteDetails> ruleSetWriteDetailsCollection =
      Collections.emptyList();
    // Passes no write details and no listeners, so migrate runs against the stored rule sets
    // without reporting change events to anyone.
    final Collection<RuleSetWriter.Listener> listeners = Collections.emptyList();
    migrate(session, ruleSetCache, ruleSetWriteDetailsCollection, listeners);
    
    // Set up batch persist operations.
    creoleRuleSetObj
      .narrowBatchmodify$setBatchSize(
        unsnapshottedCREOLERuleSetDtlsCollection.size());
    final BatchOperationChecker ruleSetBatchOperationChecker =
      new BatchOperationChecker();
    creoleRuleSetSnapshotObj
      .batchinsert$setBatchSize(
        unsnapshottedCREOLERuleSetDtlsCollection.size());
    final BatchOperationChecker ruleSetSnapshotBatchOperationChecker =
      new BatchOperationChecker();

    for (final CREOLERuleSetDtls creoleRuleSetDtls : unsnapshottedCREOLERuleSetDtlsCollection) {
      // Each snapshot is recorded as a CREATE action with an empty string for the final argument.
      final CREOLERuleSetSnapshotDtls creoleRuleSetSnapshotDtls =
        getSnapshotDtls(creoleRuleSetDtls, CREOLE_RULESET_ACTION_TYPEEntry.CREATE, "");
      creoleRuleSetSnapshotObj.batchinsert(creoleRuleSetSnapshotDtls);
      ruleSetSnapshotBatchOperationChecker.add(creoleRuleSetDtls,
        creoleRuleSetSnapshotDtls);

      // Update and persist the CREOLERuleSetDtls with the new ruleset version.
      creoleRuleSetDtls.ruleSetVersion =
        creoleRuleSetSnapshotDtls.ruleSetVersion;
      final CREOLERuleSetKey creoleRuleSetKey = new CREOLERuleSetKey();
      creoleRuleSetKey.creoleRuleSetID = creoleRuleSetDtls.creoleRuleSetID;
      // Store in a narrowed dtls.
      final CREOLERuleSetNarrowDtls creoleRuleSetNarrowDtls =
        new CREOLERuleSetNarrowDtls();
      // The assignment is taken after the version update, so the narrowed row includes the new
      // ruleSetVersion.
      creoleRuleSetNarrowDtls.assign(creoleRuleSetDtls);
      creoleRuleSetObj.narrowBatchmodify(creoleRuleSetKey,
        creoleRuleSetNarrowDtls);
      // Each checker is fed rows in the same order as its batch, so the result codes line up with
      // the rows they describe.
      ruleSetBatchOperationChecker.add(null, creoleRuleSetKey,
        creoleRuleSetDtls);

      ruleSetStorageCreatorDAO.get(creoleRuleSetDtls);
    }
    // Batch persist CREOLERuleSets and their snapshots.
    final int[] ruleSetBatchResultCodes =
      creoleRuleSetObj.narrowBatchmodify$execute();
    ruleSetBatchOperationChecker.checkBatchResultCodes(ruleSetBatchResultCodes);
    final int[] ruleSetSnapshotBatchResultCodes =
      creoleRuleSetSnapshotObj.batchinsert$execute();
    ruleSetSnapshotBatchOperationChecker.checkBatchResultCodes(
      ruleSetSnapshotBatchResultCodes);
  }

}
