package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Provider;
import norvora.creole.CREOLE_MIGRATION_ACTION;
import norvora.creole.database.fact.CREOLEAttributeAvailabilityFactory;
import norvora.creole.database.fact.CREOLEAttributeInheritanceFactory;
import norvora.creole.database.fact.CREOLEMigrationControlFactory;
import norvora.creole.database.fact.CREOLERuleAttributeFactory;
import norvora.creole.database.fact.CREOLERuleClassFactory;
import norvora.creole.database.fact.CREOLERuleClassInheritanceFactory;
import norvora.creole.database.fact.CREOLERuleSetDependencyFactory;
import norvora.creole.database.fact.CREOLERuleSetFactory;
import norvora.creole.database.fact.CREOLERuleSetGroupFactory;
import norvora.creole.database.fact.CREOLERuleSetSnapshotFactory;
import norvora.creole.database.intf.CREOLEAttributeAvailability;
import norvora.creole.database.intf.CREOLEAttributeInheritance;
import norvora.creole.database.intf.CREOLEMigrationControl;
import norvora.creole.database.intf.CREOLERuleAttribute;
import norvora.creole.database.intf.CREOLERuleClass;
import norvora.creole.database.intf.CREOLERuleClassInheritance;
import norvora.creole.database.intf.CREOLERuleSet;
import norvora.creole.database.intf.CREOLERuleSetDependency;
import norvora.creole.database.intf.CREOLERuleSetGroup;
import norvora.creole.database.intf.CREOLERuleSetSnapshot;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityKey;
import norvora.creole.database.struct.CREOLEAttributeInheritanceDtls;
import norvora.creole.database.struct.CREOLEAttributeInheritanceKey;
import norvora.creole.database.struct.CREOLEMigrationControlDtls;
import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleAttributeKey;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceKey;
import norvora.creole.database.struct.CREOLERuleClassKey;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtls;
import norvora.creole.database.struct.CREOLERuleSetDependencyKey;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.CREOLERuleSetGroupID;
import norvora.creole.database.struct.CREOLERuleSetGroupIDList;
import norvora.creole.database.struct.CREOLERuleSetIDAndName;
import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.CREOLERuleSetNarrowDtls;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtls;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.RuleSetVersion;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalAttributeValue_Factory;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.RecalculationsProhibited;
import norvora.creole.execution.session.RuleObjectsSnapshot;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.creole.message.RULEITEMRULESET;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.ExpressionCreator;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RootRuleSet;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleAttributeImpl;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleClassImpl;
import norvora.creole.ruleitem.RuleItemAnnotation;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.RuleSetImpl;
import norvora.creole.ruleitem.RuleSetsCollection;
import norvora.creole.storage.DataStorage;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.dependency.codetable.impl.PRECEDENT_TYPEEntry;
import norvora.dependency.impl.BatchOperationChecker;
import norvora.dependency.impl.Precedent;
import norvora.dependency.impl.PrecedentChangeSetTracker;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.persistence.ValidationHelper;
import norvora.util.persistence.helper.EventDispatcherFactory;
import norvora.util.resources.Configuration;
import norvora.util.transaction.SQLQueryCacheAdmin;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import norvora.util.type.DateTime;
import norvora.util.type.UniqueID;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.xml.sax.InputSource;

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
      // Names restored with a rule set ID (0 marks a new insert) are given a RESTORE snapshot, and
      // all others a CREATE snapshot. A null map throws on the first rule set.
      final Long restoredRuleSetID = restoredRuleSetNamesMap.get(creoleRuleSetDtls.name);
      if(restoredRuleSetID != null && restoredRuleSetID != 0)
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

  /**
   * Pairs up each rule class's current and to-be attribute availabilities with their database
   * rows. For example, a class with current attributes {a, b} and to-be attributes {b, c} yields
   * three pairs: a is current-only (logical deletion), b is matched, and c is new with a fresh
   * row. Database rows that no attribute matched are added last as deletion-only pairs.
   */
  private MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> identifyAttributeAvailabilityMigrations(
      MetadataMigrationCollection<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationCollection,
      MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationCollection,
      Collection<CREOLEAttributeAvailabilityDtls> currentAttributeAvailabilityDtlsCollection)
      throws AppException {
    // Get a map of compound key to database entity
    final Map<AttributeAvailabilityCompoundKey, CREOLEAttributeAvailabilityDtls> attributeAvailabilityDatabaseDtlsCompoundKeyMap = getMap(
        currentAttributeAvailabilityDtlsCollection,
        new KeyGetter<AttributeAvailabilityCompoundKey, CREOLEAttributeAvailabilityDtls>() {

          // The key is (rule class ID, available attribute ID). Lookups further down must build it
          // from the same two values to find the row.
          @Override
          public AttributeAvailabilityCompoundKey getKey(CREOLEAttributeAvailabilityDtls item) {
            final long creoleRuleClassID = item.creoleRuleClassID;
            final long availableRuleAttributeID = item.availableRuleAttributeID;
            return new AttributeAvailabilityCompoundKey(creoleRuleClassID,
                availableRuleAttributeID);
          }
        });

    // Calculate attribute availability migration pairs on a per-rule class
    // basis by working out attribute availability migration pairs for all
    // rule classes that we know about in the rule class migration pairs
    final Collection<MigrationPair<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls>> attributeAvailabilityMigrationPairs = new LinkedList<>();
    // This covers every rule class pair, including classes that only exist on the current side or
    // only on the to-be side.
    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationPair : ruleClassMigrationCollection.allMigrationPairs()) {

      // rule class ID is nullable, but will be present
      Long ruleClassID = ruleClassMigrationPair.databaseID();

      // Rule classes may be deleted or newly added, but not both, so we need
      // to determine current and to be rule class attributes separately
      InternalRuleClass currentRuleClass = ruleClassMigrationPair.currentLogicalItem();
      InternalRuleClass toBeRuleClass = ruleClassMigrationPair.toBeLogicalItem();

      // Determine current rule class attribute availabilities

      final Set<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>> currentAttributeMigrationPairs;

      // A missing current class gives an empty set, so the matching loop below does nothing for it
      // and all of its to-be attributes are treated as new.
      if (currentRuleClass == null) {

        // Create an empty set if there isn't one

        currentAttributeMigrationPairs = new HashSet<>(0);
      } else {

        // Get the current description logical rule attributes

        final Set<? extends InternalRuleAttribute> currentAttributes = currentRuleClass
            .allAttributes();

        currentAttributeMigrationPairs = new HashSet<>(
            currentAttributes.size());

        for (final InternalRuleAttribute currentAttribute : currentAttributes) {
          // Get the current migration pair

          MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> currentAttributeMigrationPair = ruleAttributeMigrationCollection
              .getByCurrentLogicalItem(currentAttribute);

          // Every attribute of the current rule class must already have a pair in the attribute
          // migration collection. A missing one is wrapped in an unchecked AppRuntimeException
          // rather than thrown as the declared AppException.
          if (currentAttributeMigrationPair == null) {
            AppException ae = new AppException(
                RULEITEMRULESET.ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_CURRENT_RULE);
            ae.arg(currentAttribute.qualifiedName());
            throw new AppRuntimeException(ae);
          }
          // Because this is a set, an attribute pair reached twice is recorded only once.
          currentAttributeMigrationPairs.add(currentAttributeMigrationPair);
        }
      }

      // Determine to be attributes that are available (for this rule class)

      final Set<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>> toBeAttributeMigrationPairs;

      // A missing to-be class gives an empty set, so every current attribute of it becomes a
      // current-only pair.
      if (toBeRuleClass == null) {
        // Create an empty set if there isn't one
        toBeAttributeMigrationPairs = new HashSet<>(0);

      } else {
        // Get the to be description logical rule attributes
        final Set<? extends InternalRuleAttribute> toBeAttributes = toBeRuleClass
            .allAttributes();

        toBeAttributeMigrationPairs = new HashSet<>(toBeAttributes.size());

        for (final InternalRuleAttribute toBeAttribute : toBeAttributes) {
          // Get the to be migration pair
          MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> toBeAttributeMigrationPair = ruleAttributeMigrationCollection
              .getByToBeLogicalItem(toBeAttribute);

          // The same rule applies on the to-be side: an unpaired to-be attribute aborts the whole
          // calculation.
          if (toBeAttributeMigrationPair == null) {
            AppException ae = new AppException(
                RULEITEMRULESET.ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_TO_BE_RULE);
            ae.arg(toBeAttribute.qualifiedName());
            throw new AppRuntimeException(ae);
          }
          toBeAttributeMigrationPairs.add(toBeAttributeMigrationPair);
        }
      }

      // Now work out matching attribute availability pairs

      // Find corresponding to be rule class attribute availabilities

      // All deletions will be logical because identifying the correct
      // to be attributes is non-trivial
      for (final MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> currentAttributeMigrationPair : currentAttributeMigrationPairs) {

        // Try to obtain the corresponding to be attribute availability

        final InternalRuleAttribute currentAttribute = currentAttributeMigrationPair
            .currentLogicalItem();
        // currentRuleClass is non-null here, because the set being iterated is empty whenever
        // currentRuleClass is null.
        final InternalRuleAttributeAvailability currentAttributeAvailability = currentRuleClass
            .getAttributeAvailability(currentAttribute.name());

        final AttributeAvailabilityCompoundKey attributeAvailabilityCompoundKey = new AttributeAvailabilityCompoundKey(
            ruleClassID, currentAttributeMigrationPair.databaseID());
        // Removing the matched row from the map is what marks it as accounted for. Whatever is
        // still in the map after all rule classes are processed is emitted as a spurious row
        // below, so this removal must stay before that final loop.
        final CREOLEAttributeAvailabilityDtls currentAttributeAvailabilityDtls = attributeAvailabilityDatabaseDtlsCompoundKeyMap
            .remove(attributeAvailabilityCompoundKey);

        // Did we find a suitable to be attribute to compare against?
        final boolean matchingToBeAvailableAttributeExists = toBeAttributeMigrationPairs
            .remove(currentAttributeMigrationPair);

        // The earlier remove from the to-be set has a side effect. Matched attributes drop out of
        // that set, so only unmatched to-be attributes are left for the "new" loop below.
        MigrationPair<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationPair;
        if (matchingToBeAvailableAttributeExists) {

          final InternalRuleAttribute toBeAttribute = currentAttributeMigrationPair
              .toBeLogicalItem();
          // toBeRuleClass is non-null here, because a match means the to-be set was populated, and
          // that only happens when toBeRuleClass is non-null.
          final InternalRuleAttributeAvailability toBeAttributeAvailability = toBeRuleClass
              .getAttributeAvailability(toBeAttribute.name());
          final CREOLEAttributeAvailabilityDtls toBeAttributeAvailabilityDtls;
          // We found a corresponding pair
          if (currentAttributeAvailabilityDtls == null) {
            // Special handling because of the lack of an attribute
            // availability ID when inserting attributes
            toBeAttributeAvailabilityDtls = new CREOLEAttributeAvailabilityDtls();
            toBeAttributeAvailabilityDtls.creoleAttributeAvailabilityID = UniqueID
                .nextUniqueID();
            toBeAttributeAvailabilityDtls.creoleRuleClassID = ruleClassID;
            toBeAttributeAvailabilityDtls.availableRuleAttributeID = currentAttributeMigrationPair
                .databaseID();
            toBeAttributeAvailabilityDtls.migrationAction = "";
          } else {
            toBeAttributeAvailabilityDtls = currentAttributeAvailabilityDtls;
          }

          // The pair's ID is the to-be row's ID. That is either the existing row's ID or the one
          // just generated, so it is never null on this branch.
          attributeAvailabilityMigrationPair = new MigrationPairImpl<>(
              toBeAttributeAvailabilityDtls.creoleAttributeAvailabilityID,
              currentAttributeAvailability, currentAttributeAvailabilityDtls,
              toBeAttributeAvailability, toBeAttributeAvailabilityDtls);

        } else {
          // Only the current attribute exists
          final Long currentAttributeAvailabilityID = currentAttributeAvailabilityDtls == null
              ? null
              : Long.valueOf(currentAttributeAvailabilityDtls.creoleAttributeAvailabilityID);

          // The ID is null when no database row matched this attribute, so a current-only pair may
          // carry no ID.
          attributeAvailabilityMigrationPair = new MigrationPairImpl<>(
              currentAttributeAvailabilityID, currentAttributeAvailability,
              currentAttributeAvailabilityDtls, null, null);
        }

        attributeAvailabilityMigrationPairs
            .add(attributeAvailabilityMigrationPair);
      }

      // Find any remaining to be attribute availabilities that should be
      // added as this is the only missing match
      for (final MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> toBeAttributeMigrationPair : toBeAttributeMigrationPairs) {

        // Whatever happens, the to be attribute is new
        final InternalRuleAttribute toBeAttribute = toBeAttributeMigrationPair
            .toBeLogicalItem();
        // toBeRuleClass is non-null here for the same reason: the to-be set is only populated from
        // a non-null to-be rule class.
        final InternalRuleAttributeAvailability toBeAttributeAvailability = toBeRuleClass
            .getAttributeAvailability(toBeAttribute.name());

        // A to-be attribute that matched nothing always gets a new row with a fresh ID, even if a
        // row with the same class and attribute is still left in the map.
        final CREOLEAttributeAvailabilityDtls toBeAttributeAvailabilityDtls = new CREOLEAttributeAvailabilityDtls();
        toBeAttributeAvailabilityDtls.creoleAttributeAvailabilityID = UniqueID
            .nextUniqueID();
        toBeAttributeAvailabilityDtls.creoleRuleClassID = ruleClassID;
        toBeAttributeAvailabilityDtls.availableRuleAttributeID = toBeAttributeMigrationPair
            .databaseID();
        toBeAttributeAvailabilityDtls.migrationAction = "";

        // The pair has no current side, which marks it as an addition.
        final MigrationPairImpl<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationPair = new MigrationPairImpl<>(
            toBeAttributeAvailabilityDtls.creoleAttributeAvailabilityID,
            null, null, toBeAttributeAvailability, toBeAttributeAvailabilityDtls);

        // Add the new one to the collection
        attributeAvailabilityMigrationPairs
            .add(attributeAvailabilityMigrationPair);
      }
    }

    // Now process any spurious attribute availability rows still in the
    // database
    for (final CREOLEAttributeAvailabilityDtls spuriousAttributeAvailabilityDtls : attributeAvailabilityDatabaseDtlsCompoundKeyMap
        .values()) {

      // Create a migration pair for the deleted row
      final long databaseID = spuriousAttributeAvailabilityDtls.creoleAttributeAvailabilityID;

      // A leftover row has no current or to-be logical item, so this pair only describes removing
      // the database row.
      final MigrationPair<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> spuriousRowMigrationPair = new MigrationPairImpl<>(
          databaseID, null, spuriousAttributeAvailabilityDtls, null, null);

      // Store the migration pair
      attributeAvailabilityMigrationPairs.add(spuriousRowMigrationPair);
    }

    return new MetadataMigrationCollection<>(attributeAvailabilityMigrationPairs);
  }

  /**
   * Builds inheritance links for each availability by walking its ancestor chain on both the
   * current and the to-be side. Links present on both sides are matched, current-only links become
   * logical deletions, and to-be-only links get new rows. Database rows that no link matched
   * become deletion-only pairs.
   */
  private MetadataMigrationCollection<AttributeInheritance, CREOLEAttributeInheritanceDtls> identifyAttributeInheritanceMigrations(
      MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection,
      Collection<CREOLEAttributeInheritanceDtls> currentAttributeInheritanceDtlsCollection)
      throws AppException {

    // Get a modifiable map from the supplied collection so that we can track
    // what has been deleted from the database already
    final Map<AttributeInheritanceCompoundKey, CREOLEAttributeInheritanceDtls> attributeInheritanceDatabaseDtlsCompoundKeyMap = getMap(
        currentAttributeInheritanceDtlsCollection,
        new KeyGetter<AttributeInheritanceCompoundKey, CREOLEAttributeInheritanceDtls>() {

          // The key is (ancestor availability ID, descendant availability ID).
          @Override
          public AttributeInheritanceCompoundKey getKey(
              CREOLEAttributeInheritanceDtls item) {
            final long ancestorAttrAvailabilityID = item.ancestorAttrAvailabilityID;
            final long descendantAttrAvailabilityID = item.descendantAttrAvailabilityID;
            return new AttributeInheritanceCompoundKey(
                ancestorAttrAvailabilityID, descendantAttrAvailabilityID);
          }
        });

    // Calculate attribute inheritance migration pairs on a per-rule class
    // attribute availability basis by working out attribute availability
    // inheritance migration pairs for all attribute availabilities that we
    // know about in the attribute availability migration pairs
    final Collection<MigrationPair<AttributeInheritance, CREOLEAttributeInheritanceDtls>> attributeInheritanceMigrationPairs = new LinkedList<>();
    for (MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationPair : attributeAvailabilityMigrationCollection.allMigrationPairs()) {

      // Attribute availability ID is nullable, but will be present
      final Long attributeAvailabilityID = attributeAvailabilityMigrationPair
          .databaseID();

      // Attribute availabilities may be deleted or newly added, but not both
      final InternalRuleAttributeAvailability currentAttributeAvailability = attributeAvailabilityMigrationPair
          .currentLogicalItem();
      final InternalRuleAttributeAvailability toBeAttributeAvailability = attributeAvailabilityMigrationPair
          .toBeLogicalItem();

      // Determine current attribute inheritance links
      final Set<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> currentAttributeAvailabilityMigrationPairs;

      // A to-be-only availability has no current links, so all of its to-be links end up as new
      // rows.
      if (currentAttributeAvailability == null) {

        // Create an empty set if there isn't one
        currentAttributeAvailabilityMigrationPairs = new HashSet<>(0);
      } else {

        // Walk up the current attribute availability and its ancestors
        currentAttributeAvailabilityMigrationPairs = new HashSet<>(0);
        // The walk starts at the availability itself, so its own pair is in the set as well as
        // each ancestor's. For an availability X whose class extends B, which extends A, the set
        // holds the pairs for X and for X's availabilities in B and A, giving three links.
        InternalRuleAttributeAvailability ancestorAttributeAvailability = currentAttributeAvailability;
        // The walk ends only when superRuleClassAttributeAvailability returns null. Adding to the
        // set does not stop it.
        while (ancestorAttributeAvailability != null) {

          // Get the current migration pair
          MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> ancestorAttributeAvailabilityMigrationPair = attributeAvailabilityMigrationCollection
              .getByCurrentLogicalItem(ancestorAttributeAvailability);

          // Every ancestor on the current side must have a pair in the availability collection. If
          // one is missing, the failure is thrown unchecked despite the declared AppException.
          if (ancestorAttributeAvailabilityMigrationPair == null) {
            AppException ae = new AppException(
                RULEITEMRULESET.ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_CURRENT_ATTRIBUTE);
            // The message names the availability the walk started from, not the ancestor whose
            // pair was missing.
            ae.arg(currentAttributeAvailability.toString());
            throw new AppRuntimeException(ae);
          }
          currentAttributeAvailabilityMigrationPairs
              .add(ancestorAttributeAvailabilityMigrationPair);
          ancestorAttributeAvailability = ancestorAttributeAvailability
              .superRuleClassAttributeAvailability();
        }
      }

      // Determine to be attribute ancestors that exist
      final Set<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> toBeAttributeAvailabilityMigrationPairs;

      // A current-only availability has no to-be links, so every current link becomes a
      // current-only pair.
      if (toBeAttributeAvailability == null) {

        // Create an empty set if there isn't one

        toBeAttributeAvailabilityMigrationPairs = new HashSet<>(0);
      } else {

        // Walk up the to be attribute availability and its ancestors
        toBeAttributeAvailabilityMigrationPairs = new HashSet<>(0);
        InternalRuleAttributeAvailability ancestorAttributeAvailability = toBeAttributeAvailability;
        while (ancestorAttributeAvailability != null) {
          // Get the to be migration pair
          MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> ancestorAttributeAvailabilityMigrationPair = attributeAvailabilityMigrationCollection
              .getByToBeLogicalItem(ancestorAttributeAvailability);

          if (ancestorAttributeAvailabilityMigrationPair == null) {
            AppException ae = new AppException(
                RULEITEMRULESET.ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_TO_BE_ATTRIBUTE);
            ae.arg(toBeAttributeAvailability.toString());
            throw new AppRuntimeException(ae);
          }
          toBeAttributeAvailabilityMigrationPairs
              .add(ancestorAttributeAvailabilityMigrationPair);
          ancestorAttributeAvailability = ancestorAttributeAvailability
              .superRuleClassAttributeAvailability();
        }
      }

      // Now work out matching attribute inheritance links

      // Find corresponding to be attribute inheritance links

      // Work over current attributes to determine how to change inheritance
      // links. All deletions will be logical because identifying the correct
      // to be links is non-trivial
      for (final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> currentAttributeAvailabilityMigrationPair : currentAttributeAvailabilityMigrationPairs) {

        // Try to obtain the corresponding to be attribute inheritance link
        final AttributeInheritance currentAttributeInheritance = new AttributeInheritance(
            currentAttributeAvailability,
            currentAttributeAvailabilityMigrationPair.currentLogicalItem());

        final AttributeInheritanceCompoundKey attributeInheritanceCompoundKey = new AttributeInheritanceCompoundKey(
            attributeAvailabilityID,
            currentAttributeAvailabilityMigrationPair.databaseID());
        // As with availabilities, removing the matched row here keeps it out of the spurious-row
        // loop below.
        final CREOLEAttributeInheritanceDtls currentAttributeInheritanceDtls = attributeInheritanceDatabaseDtlsCompoundKeyMap
            .remove(attributeInheritanceCompoundKey);

        // Did we find a suitable to be attribute to compare against?
        final boolean matchingToBeAvailableAttributeExists = toBeAttributeAvailabilityMigrationPairs
            .remove(currentAttributeAvailabilityMigrationPair);

        MigrationPair<AttributeInheritance, CREOLEAttributeInheritanceDtls> attributeInheritanceMigrationPair;
        if (matchingToBeAvailableAttributeExists) {

          final AttributeInheritance toBeAttributeInheritance = new AttributeInheritance(
              toBeAttributeAvailability,
              currentAttributeAvailabilityMigrationPair.toBeLogicalItem());
          final CREOLEAttributeInheritanceDtls toBeAttributeInheritanceDtls;
          // We found a corresponding pair
          if (currentAttributeInheritanceDtls == null) {
            // Create a new attribute inheritance row for the link
            toBeAttributeInheritanceDtls = new CREOLEAttributeInheritanceDtls();
            // The new link row points from the ancestor availability's ID to the availability
            // being processed, which is the descendant.
            toBeAttributeInheritanceDtls.creoleAttributeInheritanceID = UniqueID
                .nextUniqueID();
            toBeAttributeInheritanceDtls.ancestorAttrAvailabilityID = currentAttributeAvailabilityMigrationPair
                .databaseID();
            toBeAttributeInheritanceDtls.descendantAttrAvailabilityID = attributeAvailabilityID;
            toBeAttributeInheritanceDtls.migrationAction = "";
          } else {
            toBeAttributeInheritanceDtls = currentAttributeInheritanceDtls;
          }

          attributeInheritanceMigrationPair = new MigrationPairImpl<>(
              toBeAttributeInheritanceDtls.creoleAttributeInheritanceID,
              currentAttributeInheritance, currentAttributeInheritanceDtls,
              toBeAttributeInheritance, toBeAttributeInheritanceDtls);
        } else {
          // Only the current attribute exists
          attributeInheritanceMigrationPair = new MigrationPairImpl<>(
              currentAttributeAvailabilityMigrationPair.databaseID(),
              currentAttributeInheritance, currentAttributeInheritanceDtls,
              null, null);
        }

        attributeInheritanceMigrationPairs.add(attributeInheritanceMigrationPair);
      }

      // Find any remaining to be attribute availabilities that should be
      // added as this is the only missing match
      for (final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> toBeAttributeAvailabilityMigrationPair : toBeAttributeAvailabilityMigrationPairs) {

        // Whatever happens, the to be attribute link is new

        final AttributeInheritance toBeAttributeInheritance = new AttributeInheritance(
            toBeAttributeAvailability,
            toBeAttributeAvailabilityMigrationPair.toBeLogicalItem());
        final CREOLEAttributeInheritanceDtls toBeAttributeInheritanceDtls = new CREOLEAttributeInheritanceDtls();
        toBeAttributeInheritanceDtls.creoleAttributeInheritanceID = UniqueID
            .nextUniqueID();
        toBeAttributeInheritanceDtls.ancestorAttrAvailabilityID = toBeAttributeAvailabilityMigrationPair
            .databaseID();
        toBeAttributeInheritanceDtls.descendantAttrAvailabilityID = attributeAvailabilityID;
        toBeAttributeInheritanceDtls.migrationAction = "";

        final MigrationPairImpl<AttributeInheritance, CREOLEAttributeInheritanceDtls> attributeInheritanceMigrationPair = new MigrationPairImpl<>(
            toBeAttributeAvailabilityMigrationPair.databaseID(), null, null,
            toBeAttributeInheritance, toBeAttributeInheritanceDtls);

        // Add the new one to the collection
        attributeInheritanceMigrationPairs.add(attributeInheritanceMigrationPair);
      }
    }

    // Now process any spurious attribute inheritance rows
    for (final CREOLEAttributeInheritanceDtls spuriousAttributeInheritanceDtls : attributeInheritanceDatabaseDtlsCompoundKeyMap
        .values()) {

      // Create a migration pair for the deleted row
      final long databaseID = spuriousAttributeInheritanceDtls.creoleAttributeInheritanceID;

      // Leftover inheritance rows likewise get pairs with no logical items on either side.
      final MigrationPair<AttributeInheritance, CREOLEAttributeInheritanceDtls> spuriousRowMigrationPair = new MigrationPairImpl<>(
          databaseID, null, spuriousAttributeInheritanceDtls, null, null);

      // Store the migration pair
      attributeInheritanceMigrationPairs.add(spuriousRowMigrationPair);
    }

    return new MetadataMigrationCollection<>(attributeInheritanceMigrationPairs);
  }

  /**
   * Returns the current logical item of each pair that the collection reports as to be logically
   * removed. The result is empty if there are none.
   */
  private Collection<InternalRuleAttributeAvailability> identifyAttributesNoLongerAvailable(
      MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection) {

    // Create an array list of the correct size for the
    // attributes no longer available
    final Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> toRemoveAttributeAvailabilityMigrationPairs = attributeAvailabilityMigrationCollection
        .toLogicallyRemoveMigrationPairs();
    // The list is sized to the number of pairs, since each pair contributes exactly one item.
    final Collection<InternalRuleAttributeAvailability> attributesNoLongerAvailable = new ArrayList<>(
        toRemoveAttributeAvailabilityMigrationPairs.size());

    // Add the current rule attribute availability to the collection
    for (MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> toRemoveAttributeAvailabilityMigrationPair : toRemoveAttributeAvailabilityMigrationPairs) {
      attributesNoLongerAvailable
          .add(toRemoveAttributeAvailabilityMigrationPair
              .currentLogicalItem());
    }

    return attributesNoLongerAvailable;
  }

  /**
   * Both rule classes must be non-null. Only a change in abstractness does anything. A class
   * becoming abstract is also added to ruleClassesBecomingAbstract, while one becoming concrete is
   * not tracked there.
   */
  private void identifyChangeInRuleClassAbstractStatus(
      Collection<Listener> listeners,
      Collection<InternalRuleClass> ruleClassesBecomingAbstract,
      InternalRuleClass postMigrationRuleClass,
      InternalRuleClass toBeRuleClass) {

    // Calculate the changes to the rule class abstractness
    if (!postMigrationRuleClass.isAbstract() && toBeRuleClass.isAbstract()) {
      // Class is becoming abstract. Update the post-migration CREOLE
      // definition ready for storage later on. Store a reference to a
      // class that is becoming abstract.
      postMigrationRuleClass.setAbstract(true);
      ruleClassesBecomingAbstract.add(postMigrationRuleClass);
      // Listeners are called after setAbstract, so they see the updated class.
      for (Listener listener : listeners) {
        listener.postRuleClassBecomingAbstract(postMigrationRuleClass);
      }
    } else if (postMigrationRuleClass.isAbstract()
        && !toBeRuleClass.isAbstract()) {
      // The class is becoming concrete; update the post-migration CREOLE
      // definition accordingly.
      postMigrationRuleClass.setAbstract(false);
      // Listeners are likewise called after the class has been made concrete.
      for (Listener listener : listeners) {
        listener.postRuleClassBecomingConcrete(postMigrationRuleClass);
      }
    }
  }

  /**
   * Calculates changes to the extends relationship between two rule classes.
   *
   * @param ruleClassMigrationCollection Collection which is used to
   * determine rule class migration pairs.
   * @param postMigrationRuleClass Current rule class representing the
   * "post migration" state of the metadata.
   * @param toBeRuleClass The to be rule class.
   */
  private void identifyChangeInRuleClassExtends(
      MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
      InternalRuleClass postMigrationRuleClass,
      InternalRuleClass toBeRuleClass) {

    // get current super rule class
    final InternalRuleClass currentSuperClass = postMigrationRuleClass
        .superclass();

    ruleClassMigrationCollection.getByCurrentLogicalItem(currentSuperClass);

    // get to be super rule class
    final InternalRuleClass toBeSuperClass = toBeRuleClass.superclass();

    ruleClassMigrationCollection.getByToBeLogicalItem(toBeSuperClass);

    String newSuperRuleClassName;
    String newSuperRuleSetName;
    // With no to-be superclass, both extends names are set to null, which clears the relationship
    // on the post-migration class.
    if (toBeSuperClass == null) {
      newSuperRuleClassName = null;
      newSuperRuleSetName = null;
    } else {
      newSuperRuleClassName = toBeSuperClass.name();
      // The rule set name comes from the superclass's owning rule set, so a superclass in another
      // rule set is recorded with that rule set's name.
      newSuperRuleSetName = toBeSuperClass.owningRuleSet().name();
    }

    // update post-migration rule class to reference the new extends
    // relationship
    postMigrationRuleClass.setExtendsRuleClass(newSuperRuleClassName);
    postMigrationRuleClass.setExtendsRuleSet(newSuperRuleSetName);
  }

  /**
   * Determines whether the name of a rule class has changed in the to-be
   * version of the metadata. If so, the post-migration rule class is renamed
   * and all listeners are notified of this change.
   *
   * @param listeners
   *          to be notified of changes to the rule-set metadata. Must not be
   *          <code>null</code>.
   * @param postMigrationRuleClass
   *          the in-memory representation of the rule class to be renamed.
   *          Must not be <code>null</code>.
   * @param toBeRuleClass
   *          the in-memory representation of the rule class from the to-be
   *          version of the metadata. Must not be <code>null</code>.
   */
  private void identifyChangeInRuleClassName(
    final Collection<Listener> listeners, final InternalRuleClass postMigrationRuleClass,
    final InternalRuleClass toBeRuleClass) {

    final String oldRuleClassName = postMigrationRuleClass.name();
    final String newRuleClassName = toBeRuleClass.name();

    // A rule class whose name is unchanged is left untouched and no listener is called.
    if (!newRuleClassName.equals(oldRuleClassName)) {

      // The rename happens before notification, so listeners receive the class already carrying
      // the new name, with the old name passed separately.
      postMigrationRuleClass.setName(toBeRuleClass.name());

      for (Listener listener : listeners) {

        listener.postRenameRuleClass(postMigrationRuleClass, oldRuleClassName,
          newRuleClassName);

      }

    }

  }

  /**
   * Identifies the names of those rule-sets whose write details hold both an
   * old rule-set name and a new rule-set name, i.e. whose entry indicates
   * neither an addition nor a removal.
   *
   * @param ruleSetWriteDetailsCollection
   *          the collection of {@link RuleSetWriteDetails} objects representing
   *          the migration details between two versions of metadata. Must not
   *          be <code>null</code>.
   *
   * @return the set of new names of all rule-sets that have been identified as
   *         explicitly modified.
   */
  private Set<String> identifyExplicitlyModifiedRuleSetNames(
    final Collection<? extends RuleSetWriteDetails> ruleSetWriteDetailsCollection) {

    // Sized to the input, since at most one name is added per entry.
    final Set<String> explicitlyModifiedRuleSetNames = new HashSet<>(
      ruleSetWriteDetailsCollection.size());

    for (RuleSetWriteDetails ruleSetWriteDetails : ruleSetWriteDetailsCollection) {

      // An entry with only a new name is an addition, and one with only an old name is a removal.
      // Neither counts. A renamed rule set is reported under its new name.
      if (ruleSetWriteDetails.oldRuleSetName != null
        && ruleSetWriteDetails.newRuleSetName != null) {

        explicitlyModifiedRuleSetNames
          .add(ruleSetWriteDetails.newRuleSetName);

      }

    }

    return explicitlyModifiedRuleSetNames;

  }

  /**
   * Identifies the {@link InternalRuleAttributeAvailability} objects of the
   * to-be version of the metadata that have a readall match there, but whose
   * migration pair had no readall match in the current version of the
   * metadata.
   *
   * @param ruleClassMigrationCollection
   *          the collection of rule class migration pairs between the two
   *          versions of the metadata. Must not be <code>null</code>.
   * @param attributeAvailabilityMigrationCollection
   *          the collection of attribute availability migration pairs between
   *          the two versions of the metadata. Must not be <code>null</code>.
   *
   * @return the newly-searched {@link InternalRuleAttributeAvailability}
   *         objects of the to-be version of the metadata.
   */
  private Collection<InternalRuleAttributeAvailability> identifyNewSearchedAttributeAvailabilities(
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection) {

    // These are hash sets of migration pairs, so the set difference below depends on MigrationPair
    // equality and hashing.
    Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> currentMatchedAttributeAvailabilities = new HashSet<>();

    Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> toBeMatchedAttributeAvailabilities = new HashSet<>();

    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationPair : ruleClassMigrationCollection.allMigrationPairs()) {

      final InternalRuleClass currentRuleClass = ruleClassMigrationPair.currentLogicalItem();
      final InternalRuleClass toBeRuleClass = ruleClassMigrationPair.toBeLogicalItem();

      if (currentRuleClass != null) {

        final Set<? extends InternalRuleAttributeAvailability> attributeAvailabilities = currentRuleClass
          .allAttributeAvailabilities();

        for (InternalRuleAttributeAvailability ruleAttributeAvailability : attributeAvailabilities) {

          if (ruleAttributeAvailability.hasReadallMatch()) {

            ruleAttributeAvailability.ruleAttribute();

            final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationPair = attributeAvailabilityMigrationCollection
              .getByCurrentLogicalItem(ruleAttributeAvailability);

            currentMatchedAttributeAvailabilities
              .add(attributeAvailabilityMigrationPair);

          }

        }

      }

      if (toBeRuleClass != null) {

        for (InternalRuleAttributeAvailability ruleAttributeAvailability : toBeRuleClass
          .allAttributeAvailabilities()) {

          if (ruleAttributeAvailability.hasReadallMatch()) {

            final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationPair = attributeAvailabilityMigrationCollection
              .getByToBeLogicalItem(ruleAttributeAvailability);

            toBeMatchedAttributeAvailabilities.add(attributeAvailabilityMigrationPair);

          }

        }

      }

    }

    // The new-searched attribute availabilities are those available in the
    // to-be version of the metadata and not in the current version of the
    // metadata.
    final Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> newSearchedAttributeAvailabilityMigrationPairs = new HashSet<>(
      toBeMatchedAttributeAvailabilities);

    // A pair whose current and to-be sides both had a readall match is removed here. What remains
    // had a match only in the to-be version, or had no current side at all.
    newSearchedAttributeAvailabilityMigrationPairs
      .removeAll(currentMatchedAttributeAvailabilities);

    final Collection<InternalRuleAttributeAvailability> newSearchedAttributeAvailabilities = new HashSet<>(
      newSearchedAttributeAvailabilityMigrationPairs.size());

    for (MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> newSearchedAttributeAvailabilityMigrationPair : newSearchedAttributeAvailabilityMigrationPairs) {

      // Only the to-be side is returned, since that is where the match now exists.
      newSearchedAttributeAvailabilities
        .add(newSearchedAttributeAvailabilityMigrationPair.toBeLogicalItem());

    }

    return newSearchedAttributeAvailabilities;

  }

  /**
   * Identifies those rule-sets being restored, i.e. those inserted with an
   * existing <code>CREOLERuleSet</code> database identifier.
   *
   * @param ruleSetWriteDetailsCollection
   *          the collection of {@link RuleSetWriteDetails} objects representing
   *          the migration details between two versions of metadata. Must not
   *          be <code>null</code>.
   *
   * @return the new rule-set names of the restored rule-sets, mapped to their
   *         <code>CREOLERuleSet</code> database identifiers.
   */
  private Map<String, Long> identifyRestoredRuleSets(
    final Collection<? extends RuleSetWriteDetails> ruleSetWriteDetailsCollection) {

    // Sized to the input, since at most one entry is added per write detail.
    final Map<String, Long> restoredRuleSets = new HashMap<>(
      ruleSetWriteDetailsCollection.size());

    for (RuleSetWriteDetails ruleSetWriteDetails : ruleSetWriteDetailsCollection) {

      // Only insert details can carry an existing database ID. A null ID means an ordinary insert,
      // not a restore. If two entries share a new name, the later one wins.
      if (ruleSetWriteDetails instanceof RuleSetInsertDetails) {

        final RuleSetInsertDetails ruleSetInsertDetails = (RuleSetInsertDetails) ruleSetWriteDetails;

        final Long creoleRuleSetID = ruleSetInsertDetails.creoleRuleSetID();

        if (creoleRuleSetID != null) {

          restoredRuleSets.put(ruleSetWriteDetails.newRuleSetName,
            creoleRuleSetID);

        }

      }

    }

    return restoredRuleSets;

  }

  /**
   * Identifies the migration pairs of the rule attributes declared by the rule
   * classes of the given rule class migration collection.
   * <p>
   * Each rule attribute of the current version of the metadata is paired off
   * with one of the following:
   * <ul>
   * <li>the rule attribute of the to-be version of the metadata that shares
   * its internal ID, where that internal ID is unique within each version;
   * or</li>
   * <li>the rule attribute of the to-be version of the metadata with the same
   * name and the same owning rule class migration pair; or</li>
   * <li>nothing, if no such rule attribute exists in the to-be version of the
   * metadata.</li>
   * </ul>
   * The database row of a current rule attribute is looked up by its qualified
   * name. Remaining to-be rule attributes are added with new database IDs, and
   * remaining database rows are added as spurious rows.
   * </p>
   *
   * @param ruleSetMigrationCollection
   *          the collection of rule-set migrations already resulting from the
   *          before- and after-metadata migration. Must not be <code>null</code>.
   * @param ruleClassMigrationCollection
   *          the collection of rule class migrations already resulting from the
   *          before- and after-metadata migration. Must not be <code>null</code>.
   * @param currentRuleAttributeDtlsCollection
   *          the collection of rule attributes as retrieved from the database
   *          prior to migration. Must not be <code>null</code>.
   *
   * @return the collection of rule attribute migration pairs.
   *
   * @throws AppException
   *           if an unexpected error occurs.
   */
  private MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls> identifyRuleAttributeMigrations(
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    final Collection<CREOLERuleAttributeDtls> currentRuleAttributeDtlsCollection)
    throws AppException {

    // Index the current rule attribute rows by their fully qualified name.
    final Map<String, CREOLERuleAttributeDtls> ruleAttributeDatabaseQualifiedNameMap = getMap(
      currentRuleAttributeDtlsCollection,
      new KeyGetter<String, CREOLERuleAttributeDtls>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public String getKey(CREOLERuleAttributeDtls item) {

          // Builds the key from the rows' current database names as ruleSet.ruleClass.attribute,
          // for example "RS.RC.amount". Every row's declaringRuleClassID must resolve to a pair
          // with a current physical row, and that row's rule set ID must do the same. Otherwise a
          // dereference below fails.
          final String ruleAttributeName = item.name;

          final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationPair = ruleClassMigrationCollection
            .getByDatabaseID(item.declaringRuleClassID);

          final CREOLERuleClassDtls creoleRuleClassDtls = ruleClassMigrationPair.currentPhysicalItem();

          final String ruleClassName = creoleRuleClassDtls.name;

          final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair = ruleSetMigrationCollection
            .getByDatabaseID(creoleRuleClassDtls.creoleRuleSetID);

          final String ruleSetName = ruleSetMigrationPair
            .currentPhysicalItem().name;

          return ruleSetName + '.' + ruleClassName + '.' + ruleAttributeName;

        }

      });

    /**
     * Indexes the rule attributes of one version of the metadata by their
     * owning rule class migration pair plus name, and by their internal ID.
     */
    final class IdentifiedRuleAttributes {

      /**
       * A key class that uniquely qualifies a rule attribute by its owning rule
       * class amidst other rule attributes in either the current or to-be
       * version of the metadata.
       */
      final class RuleAttributeOwnerMigrationAndName {

        /**
         * The hash code for the combination of the migration-qualified rule class and
         * rule attribute name.
         */
        private final int hashCode;

        /**
         * The name of the rule attribute to match.
         */
        private final String ruleAttributeName;

        /**
         * The migration-qualified rule class.
         */
        private final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationPair;

        /**
         * Initialises a {@code RuleAttributeOwnerMigrationAndName} object that
         * can be used to identify a rule attribute as part of an equality check.
         *
         * @param ruleClassMigrationPair
         *          the rule class migration pair. Must not be
         *          <code>null</code>.
         * @param ruleClassName
         *          the name of a rule attribute. Must not be <code>null</code>.
         */
        RuleAttributeOwnerMigrationAndName(
          final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationPair,
          final String ruleClassName) {

          this.ruleClassMigrationPair = ruleClassMigrationPair;

          // The second constructor argument holds the rule attribute's name and is stored as such.
          this.ruleAttributeName = ruleClassName;

          // Precomputed once because both fields are final. Combining both hashes stays consistent
          // with equals, which compares the same two fields.
          hashCode = ruleClassMigrationPair.hashCode()
            + ruleAttributeName.hashCode();

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object obj) {

          if (this == obj) {

            return true;

          } else if (obj instanceof RuleAttributeOwnerMigrationAndName) {

            final RuleAttributeOwnerMigrationAndName ruleAttributeOwnerMigrationAndName = (RuleAttributeOwnerMigrationAndName) obj;

            // Equality depends on the migration pair's own equals, so attributes of the same class
            // pair compare equal by name alone.
            return ruleAttributeOwnerMigrationAndName.ruleClassMigrationPair
              .equals(ruleClassMigrationPair) && ruleAttributeOwnerMigrationAndName.ruleAttributeName
                .equals(ruleAttributeName);

          } else {

            return false;

          }

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {

          return hashCode;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {

          return ruleClassMigrationPair.toString() + ':' + ruleAttributeName;
        }

      }

      /**
       * The internal IDs shared by two or more of the indexed rule attributes.
       */
      private final Set<String> duplicateInternalIDs = new HashSet<>();

      /**
       * The map of rule attributes, indexed by their internal IDs. Does not contain
       * any duplicate entries in regard to those internal IDs identified by one or
       * more other {@code InternalRuleAttribute} objects.
       */
      private final Map<String, InternalRuleAttribute> internalIDRuleAttributeMap = new HashMap<>();

      /**
       * The map of rule attributes, indexed by their owning rule class
       * migration pair and name.
       */
      private final Map<RuleAttributeOwnerMigrationAndName, InternalRuleAttribute> ownerMigrationAndNameRuleAttributeMap = new HashMap<>();

      /**
       * The indexed rule attributes, mapped by identity to the migration pair
       * of their owning rule class.
       */
      private final Map<InternalRuleAttribute, MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>> ruleAttributeOwnerMigrationMap = new IdentityHashMap<>();

      /**
       * Indexes one attribute under its owning rule class pair, its owner and name, and its
       * internal ID where that ID is unique.
       */
      public void add(
        final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls> owningRuleClassMigrationPair,
        final InternalRuleAttribute ruleAttribute) {

        // The owner is recorded by identity before the duplicate check. If the check throws, this
        // entry stays, and the new attribute has already replaced the earlier one under the same
        // owner and name.
        ruleAttributeOwnerMigrationMap.put(ruleAttribute, owningRuleClassMigrationPair);

        final RuleAttributeOwnerMigrationAndName ruleAttributeOwnerMigrationAndName = new RuleAttributeOwnerMigrationAndName(
          owningRuleClassMigrationPair, ruleAttribute.name());

        final RuleAttribute existingEntry = ownerMigrationAndNameRuleAttributeMap
          .put(ruleAttributeOwnerMigrationAndName, ruleAttribute);

        // Two attributes with the same name under the same owning rule class pair make name
        // matching ambiguous. This is reported as a runtime failure wrapping the application
        // message.
        if (existingEntry != null) {

          final AppException ae = new AppException(
            RULEITEMRULESET.ERR_EXISTING_ENTRY_FOUND_FOR_PAIR);

          ae.arg(owningRuleClassMigrationPair.toString());
          ae.arg(ruleAttribute.qualifiedName());

          throw new AppRuntimeException(ae);

        }

        final String internalID = ruleAttribute.internalID();

        // Index the rule attribute by its internal ID, unless that internal ID
        // is shared with another indexed rule attribute, in which case none of
        // them is indexed by it.
        for (;;) {

          // Attributes without an internal ID are never indexed by ID and can only be matched by
          // owner and name.
          if (internalID == null) {

            break;

          } else if (duplicateInternalIDs.contains(internalID)) {

            break;

          }

          final RuleAttribute existingRuleAttribute = internalIDRuleAttributeMap
            .remove(internalID);

          if (existingRuleAttribute != null) {

            duplicateInternalIDs.add(internalID);

            break;

          }

          internalIDRuleAttributeMap.put(internalID, ruleAttribute);

          break;

        }

      }

      /**
       * Removes and returns the attribute with this owner and name, or returns null if none is
       * indexed.
       */
      public InternalRuleAttribute remove(
        final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls> owningRuleClasMigrationPair,
        final String ruleAttributeName) {

        final RuleAttributeOwnerMigrationAndName ruleAttributeOwnerMigrationAndName = new RuleAttributeOwnerMigrationAndName(
          owningRuleClasMigrationPair, ruleAttributeName);

        InternalRuleAttribute ruleAttribute = ownerMigrationAndNameRuleAttributeMap
          .remove(ruleAttributeOwnerMigrationAndName);

        if (ruleAttribute != null) {

          // Removes the attribute from all three indexes. Otherwise a later pass could pair it
          // again by internal ID, or list it as unmatched.
          ruleAttributeOwnerMigrationMap.remove(ruleAttribute);

          // Removes the internal-ID entry that maps to this attribute, if it was indexed there.
          internalIDRuleAttributeMap.values().remove(ruleAttribute);

        }

        return ruleAttribute;

      }

      /**
       * Removes and returns the attribute with this unique internal ID. Returns null if the ID is
       * absent, null, or shared by several attributes.
       */
      public InternalRuleAttribute remove(
        final String internalID) {

        InternalRuleAttribute ruleAttribute = internalIDRuleAttributeMap
          .remove(internalID);

        if (ruleAttribute != null) {

          // Mirrors the owner-and-name removal, so the attribute leaves every index whichever key
          // found it.
          ruleAttributeOwnerMigrationMap.remove(ruleAttribute);

          ownerMigrationAndNameRuleAttributeMap.values().remove(ruleAttribute);

        }

        return ruleAttribute;

      }

    }

    final IdentifiedRuleAttributes currentRuleAttributes = new IdentifiedRuleAttributes();

    final IdentifiedRuleAttributes toBeRuleAttributes = new IdentifiedRuleAttributes();

    // Both versions' attributes are keyed by the same rule class migration pair. An attribute can
    // therefore match by name even when its rule class was renamed between versions. Attributes of
    // classes present on only one side are indexed only on that side.
    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ruleClassMigration : ruleClassMigrationCollection.allMigrationPairs()) {

      if (ruleClassMigration.currentLogicalItem() != null) {

        for (InternalRuleAttribute ruleAttribute : ruleClassMigration
          .currentLogicalItem().declaredAttributes()) {

          currentRuleAttributes.add(ruleClassMigration, ruleAttribute);

        }

      }

      if (ruleClassMigration.toBeLogicalItem() != null) {

        for (InternalRuleAttribute ruleAttribute : ruleClassMigration
          .toBeLogicalItem().declaredAttributes()) {

          toBeRuleAttributes.add(ruleClassMigration, ruleAttribute);

        }

      }

    }

    // Pre-allocate a buffer to house the state-specific variants of all rule
    // attributes.
    final Collection<MigrationPair<InternalRuleAttribute, CREOLERuleAttributeDtls>> ruleAttributeMigrationPairs = new ArrayList<>(
      currentRuleAttributes.ruleAttributeOwnerMigrationMap
        .size()
        + toBeRuleAttributes.ruleAttributeOwnerMigrationMap
          .size());

    /*
     * First match off as many rule attributes as possible by their unique
     * internal IDs.
     */
    final Set<InternalRuleAttribute> currentRuleAttributesWithUniqueInternalIDs = new HashSet<>(
      currentRuleAttributes.internalIDRuleAttributeMap.values());

    // Iterates a copy of the unique-ID index because the body removes entries from that index
    // through currentRuleAttributes.remove. Iterating the map's values directly would fail with a
    // ConcurrentModificationException.
    for (final InternalRuleAttribute currentRuleAttributeWithUniqueInternalID : currentRuleAttributesWithUniqueInternalIDs) {

      final String internalID = currentRuleAttributeWithUniqueInternalID
        .internalID();

      // Finds a match only if the internal ID is also unique on the to-be side. An ID that is
      // unique here but duplicated in the to-be version falls through to matching by owner and
      // name. Removing the match also drops it from the to-be name index, so it cannot be paired a
      // second time.
      final InternalRuleAttribute toBeRuleAttributeWithUniqueInternalID = toBeRuleAttributes
        .remove(internalID);

      if (toBeRuleAttributeWithUniqueInternalID != null) {

        // Immediately remove the same entry that was added for this pair to the
        // current rule attributes collection.
        currentRuleAttributes.remove(internalID);

        // Removing the row, rather than just reading it, leaves in the map only rows no current
        // attribute claims. The last loop adds those as spurious rows. A row is found only where
        // the current attribute's qualifiedName() equals the key built from the database names.
        final CREOLERuleAttributeDtls currentRuleAttributeDtls = ruleAttributeDatabaseQualifiedNameMap
          .remove(currentRuleAttributeWithUniqueInternalID.qualifiedName());

        final CREOLERuleAttributeDtls toBeRuleAttributeDtls = new CREOLERuleAttributeDtls();

        final long databaseID;
        {

          // Reusing the existing row's ID makes the pair refer to the same database row. A fresh
          // ID is drawn only when the current attribute had no row.
          if (currentRuleAttributeDtls == null) {

            databaseID = UniqueID.nextUniqueID();

          } else {

            databaseID = currentRuleAttributeDtls.creoleRuleAttributeID;

          }

        }

        toBeRuleAttributeDtls.creoleRuleAttributeID = databaseID;

        // The declaring class comes from the to-be owning class. An attribute matched by internal
        // ID may therefore be recorded under a different rule class than its current row names.
        toBeRuleAttributeDtls.declaringRuleClassID = ruleClassMigrationCollection
          .getByToBeLogicalItem(toBeRuleAttributeWithUniqueInternalID.owningClass())
          .databaseID();

        toBeRuleAttributeDtls.migrationAction = "";

        toBeRuleAttributeDtls.name = toBeRuleAttributeWithUniqueInternalID
          .name();

        final MigrationPair<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationPair = new MigrationPairImpl<>(
          databaseID,
          currentRuleAttributeWithUniqueInternalID,
          currentRuleAttributeDtls,
          toBeRuleAttributeWithUniqueInternalID,
          toBeRuleAttributeDtls);

        ruleAttributeMigrationPairs.add(ruleAttributeMigrationPair);

      }

    }

    // The current rule attributes not matched off by internal ID remain in
    // this map.
    final Set<Map.Entry<InternalRuleAttribute, MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>>> currentRuleAttributesWithoutUniqueInternalIDsEntries = currentRuleAttributes.ruleAttributeOwnerMigrationMap
      .entrySet();

    // Then add the remaining current rule attributes, each matched off by
    // owning rule class migration pair and name against a to-be rule
    // attribute where one exists.
    for (Map.Entry<InternalRuleAttribute, MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>> currentRuleAttributeWithoutUniqueInternalIDEntry : currentRuleAttributesWithoutUniqueInternalIDsEntries) {

      // This walks a live view of the current owner map. It now holds only the attributes not
      // removed by the internal-ID pass, including those with null or duplicate internal IDs.
      final InternalRuleAttribute currentRuleAttributeWithoutUniqueInternalID = currentRuleAttributeWithoutUniqueInternalIDEntry
        .getKey();

      final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls> owningRuleClassMigrationPair = currentRuleAttributeWithoutUniqueInternalIDEntry
        .getValue();

      // Matching by owner and name also removes the to-be attribute from its internal-ID index,
      // keeping the two to-be indexes consistent.
      final InternalRuleAttribute toBeRuleAttributeWithoutUniqueInternalID = toBeRuleAttributes
        .remove(owningRuleClassMigrationPair,
          currentRuleAttributeWithoutUniqueInternalID.name());

      final CREOLERuleAttributeDtls currentRuleAttributeDtls = ruleAttributeDatabaseQualifiedNameMap
        .remove(currentRuleAttributeWithoutUniqueInternalID
          .qualifiedName());

      // Stays null when the current attribute has no database row, so a removal-only pair may
      // carry no database ID.
      final Long currentRuleAttributeID;
      {

        if (currentRuleAttributeDtls == null) {

          currentRuleAttributeID = null;

        } else {

          currentRuleAttributeID = currentRuleAttributeDtls.creoleRuleAttributeID;

        }

      }

      final MigrationPair<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationPair;
      {

        // Without a to-be counterpart, the pair describes a removal. It holds only the current
        // attribute and its row, if any.
        if (toBeRuleAttributeWithoutUniqueInternalID == null) {

          ruleAttributeMigrationPair = new MigrationPairImpl<>(
            currentRuleAttributeID,
            currentRuleAttributeWithoutUniqueInternalID,
            currentRuleAttributeDtls, null, null);

        } else {

          final CREOLERuleAttributeDtls toBeRuleAttributeDtls = new CREOLERuleAttributeDtls();

          final long databaseID;
          {

            // Same rule as in the internal-ID pass: reuse the row's ID when one exists, otherwise
            // draw a new one.
            if (currentRuleAttributeDtls == null) {

              databaseID = UniqueID.nextUniqueID();

            } else {

              databaseID = currentRuleAttributeDtls.creoleRuleAttributeID;

            }

          }

          toBeRuleAttributeDtls.creoleRuleAttributeID = databaseID;

          // The declaring class ID is the database ID of the to-be owning class's migration pair.
          toBeRuleAttributeDtls.declaringRuleClassID = ruleClassMigrationCollection
            .getByToBeLogicalItem(toBeRuleAttributeWithoutUniqueInternalID.owningClass())
            .databaseID();

          toBeRuleAttributeDtls.migrationAction = "";

          toBeRuleAttributeDtls.name = toBeRuleAttributeWithoutUniqueInternalID
            .name();

          ruleAttributeMigrationPair = new MigrationPairImpl<>(
            databaseID,
            currentRuleAttributeWithoutUniqueInternalID,
            currentRuleAttributeDtls,
            toBeRuleAttributeWithoutUniqueInternalID,
            toBeRuleAttributeDtls);

        }

      }

      ruleAttributeMigrationPairs.add(ruleAttributeMigrationPair);

    }

    // Now add all entries in the to-be version of the metadata that have not
    // been matched off to current entries.
    for (InternalRuleAttribute toAddRuleAttribute : toBeRuleAttributes.ruleAttributeOwnerMigrationMap
      .keySet()) {

      // To-be attributes left unmatched always get a fresh database ID, even if a spurious row
      // exists under the same qualified name.
      final long databaseID = UniqueID.nextUniqueID();

      final CREOLERuleAttributeDtls toAddCREOLERuleAttributeDtls = new CREOLERuleAttributeDtls();

      toAddCREOLERuleAttributeDtls.creoleRuleAttributeID = databaseID;

      toAddCREOLERuleAttributeDtls.declaringRuleClassID = ruleClassMigrationCollection
        .getByToBeLogicalItem(toAddRuleAttribute.owningClass())
        .databaseID();

      toAddCREOLERuleAttributeDtls.migrationAction = "";

      toAddCREOLERuleAttributeDtls.name = toAddRuleAttribute.name();

      final MigrationPair<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationPair = new MigrationPairImpl<>(
        databaseID, null, null, toAddRuleAttribute,
        toAddCREOLERuleAttributeDtls);

      ruleAttributeMigrationPairs.add(ruleAttributeMigrationPair);

    }

    // Database rows not matched off by any current rule attribute are added
    // as spurious rows, carrying only their database ID and current row.
    for (CREOLERuleAttributeDtls spuriousRuleAttributeDtls : ruleAttributeDatabaseQualifiedNameMap
      .values()) {

      // A spurious row has no logical item on either side. It keeps its existing ID so it can
      // still be addressed.
      final long databaseID = spuriousRuleAttributeDtls.creoleRuleAttributeID;

      final MigrationPair<InternalRuleAttribute, CREOLERuleAttributeDtls> spuriousRowMigrationPair = new MigrationPairImpl<>(
        databaseID, null, spuriousRuleAttributeDtls, null, null);

      ruleAttributeMigrationPairs.add(spuriousRowMigrationPair);

    }

    // The result holds, in order, pairs matched by internal ID, the remaining current attributes,
    // unmatched to-be additions, and spurious rows.
    return new MetadataMigrationCollection<>(ruleAttributeMigrationPairs);

  }

  /**
   * Identifies the set of rule classes that are no longer present in the toBe
   * version of the metadata.
   *
   * @param ruleClassMigrationCollection
   *          the collection of rule class migration pairs between the two
   *          versions of the metadata. Must not be <code>null</code>.
   *
   * @return the set of rule classes that are no longer present in the toBe
   *         version of the metadata.
   */
  private Collection<InternalRuleClass> identifyRuleClassesNoLongerAvailable(
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection) {

    // Each returned pair's current logical item is collected below, so these pairs are expected to
    // have a current side.
    final Collection<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> toRemoveRuleClassMigrationPairs = ruleClassMigrationCollection
      .toLogicallyRemoveMigrationPairs();

    final Collection<InternalRuleClass> ruleClassesNoLongerAvailable = new ArrayList<>(
      toRemoveRuleClassMigrationPairs.size());

    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> toRemoveRuleClassMigrationPair : toRemoveRuleClassMigrationPairs) {

      ruleClassesNoLongerAvailable
        .add(toRemoveRuleClassMigrationPair.currentLogicalItem());

    }

    return ruleClassesNoLongerAvailable;

  }

  /**
   * Identifies all the RuleClassInheritance migrations required that will
   * transform the rule class migrations identified in the specified
   * {@link MetadataMigrationCollection} into a state consistent with the
   * current form of the corresponding Java logical items.
   *
   * @param ruleClassMigrationCollection The existing {@link RuleClass}
   * migration collection.
   * @param currentRuleClassInheritanceDtlsCollection  The collection of
   * RuleClassInheritance database details that are currently found in the
   * database.
   * @return The collection of RuleClassInheritance migration collections.
   *
   * @throws AppException If a runtime error occurs while generating the
   * default migration collection.
   * @throws InformationalException If an error occurs while generating the
   *           default migration collection.
   */
  private MetadataMigrationCollection<RuleClassInheritance, CREOLERuleClassInheritanceDtls> identifyRuleClassInheritanceMigrations(
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    final Collection<CREOLERuleClassInheritanceDtls> currentRuleClassInheritanceDtlsCollection)
    throws AppException, InformationalException {


    // Existing inheritance rows keyed by ancestor and descendant ID. Matched rows are removed as
    // they are found, so whatever is left after the main loop has no logical counterpart.
    final Map<RuleClassInheritanceCompoundKey, CREOLERuleClassInheritanceDtls> ruleClassInheritanceDatabaseDtlsCompoundKeyMap = getMap(
      currentRuleClassInheritanceDtlsCollection,
      new KeyGetter<RuleClassInheritanceCompoundKey, CREOLERuleClassInheritanceDtls>() {

        @Override
        public RuleClassInheritanceCompoundKey getKey(
          final CREOLERuleClassInheritanceDtls item) {
          final long ancestorRuleClassID = item.ancestorClassID;
          final long descendentRuleClassID = item.descendantClassID;
          return new RuleClassInheritanceCompoundKey(ancestorRuleClassID,
            descendentRuleClassID);
        }

      });
    final Collection<MigrationPair<RuleClassInheritance, CREOLERuleClassInheritanceDtls>> ruleClassInheritanceMigrationPairs = new LinkedList<MigrationPair<RuleClassInheritance, CREOLERuleClassInheritanceDtls>>();

    for (final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> descendentRuleClassMigrationPair : ruleClassMigrationCollection
      .allMigrationPairs()) {

      // This may be null for a current-only rule class that has no database row.
      final Long descendentRuleClassID = descendentRuleClassMigrationPair
        .databaseID();

      final InternalRuleClass currentDescendentRuleClass = descendentRuleClassMigrationPair
        .currentLogicalItem();

      final InternalRuleClass toBeDescendentRuleClass = descendentRuleClassMigrationPair
        .toBeLogicalItem();

      final Set<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> currentAncestorRuleClassMigrationPairs;

      /*
       * Without a current rule class there are no current ancestors, so the
       * set stays empty and the subsequent for-each loop does nothing.
       */
      if (currentDescendentRuleClass == null) {
        currentAncestorRuleClassMigrationPairs = new HashSet<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>>(
          0);
      } else {

        final Set<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> internalCurrentAncestorRuleClassMigrationPairs = new HashSet<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>>(
          0);
        currentAncestorRuleClassMigrationPairs = internalCurrentAncestorRuleClassMigrationPairs;
        // The walk starts at the class itself, so a class is always paired with itself as well as
        // with each superclass up to the root.
        for (InternalRuleClass ancestorRuleClass = currentDescendentRuleClass; ancestorRuleClass != null; ancestorRuleClass = ancestorRuleClass
          .superclass()) {

          final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ancestorRuleClassMigrationPair = ruleClassMigrationCollection
            .getByCurrentLogicalItem(ancestorRuleClass);

          // Every class in the hierarchy must have a rule class migration pair; otherwise an
          // unchecked AppRuntimeException wrapping the AppException is thrown.
          if (ancestorRuleClassMigrationPair == null) {
            final AppException ae = new AppException(
              RULEITEMRULESET.ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_CURRENT_RULE_CLASS);
            ae.arg(currentDescendentRuleClass.qualifiedName());

            throw new AppRuntimeException(ae);
          }
          internalCurrentAncestorRuleClassMigrationPairs
            .add(ancestorRuleClassMigrationPair);
        }
      }

      final Set<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> toBeAncestorRuleClassMigrationPairs;

      /*
       * Without a to-be rule class there are no to-be ancestors, so the set
       * stays empty and the subsequent for-each loop does nothing.
       */
      if (toBeDescendentRuleClass == null) {
        toBeAncestorRuleClassMigrationPairs = new HashSet<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>>(
          0);
      } else {

        final Set<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> internalToBeAncestorRuleClassMigrationPairs = new HashSet<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>>(
          0);
        toBeAncestorRuleClassMigrationPairs = internalToBeAncestorRuleClassMigrationPairs;
        for (InternalRuleClass ancestorRuleClass = toBeDescendentRuleClass; ancestorRuleClass != null; ancestorRuleClass = ancestorRuleClass
          .superclass()) {

          final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ancestorRuleClassMigrationPair = ruleClassMigrationCollection
            .getByToBeLogicalItem(ancestorRuleClass);

          if (ancestorRuleClassMigrationPair == null) {
            final AppException ae = new AppException(
              RULEITEMRULESET.ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_TO_BE_RULE_CLASS);
            ae.arg(toBeDescendentRuleClass.qualifiedName());

            throw new AppRuntimeException(ae);
          }
          internalToBeAncestorRuleClassMigrationPairs
            .add(ancestorRuleClassMigrationPair);
        }
      }

      for (final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> currentAncestorRuleClassMigrationPair : currentAncestorRuleClassMigrationPairs) {

        final RuleClassInheritance currentRuleClassInheritance = new RuleClassInheritance(
          currentAncestorRuleClassMigrationPair.currentLogicalItem(),
          currentDescendentRuleClass);

        final RuleClassInheritanceCompoundKey ruleClassInheritanceCompoundKey = new RuleClassInheritanceCompoundKey(
          currentAncestorRuleClassMigrationPair.databaseID(),
          descendentRuleClassID);

        final CREOLERuleClassInheritanceDtls currentRuleClassInheritanceDtls = ruleClassInheritanceDatabaseDtlsCompoundKeyMap
          .remove(ruleClassInheritanceCompoundKey);

        // This both tests whether the ancestor is also a to-be ancestor and removes it, so the
        // loop at the end of this iteration only sees ancestors new in the to-be form.
        final boolean matchingToBeRuleClassExists = toBeAncestorRuleClassMigrationPairs
          .remove(currentAncestorRuleClassMigrationPair);

        final MigrationPair<RuleClassInheritance, CREOLERuleClassInheritanceDtls> ruleClassInheritanceMigrationPair;

        if (matchingToBeRuleClassExists) {
          final RuleClassInheritance toBeRuleClassInheritance = new RuleClassInheritance(
            currentAncestorRuleClassMigrationPair.toBeLogicalItem(),
            toBeDescendentRuleClass);

          final CREOLERuleClassInheritanceDtls toBeRuleClassInheritanceDtls;

          // An existing row for the same ancestor and descendant is reused; otherwise a new row
          // gets a fresh ID.
          if (currentRuleClassInheritanceDtls == null) {
            toBeRuleClassInheritanceDtls = new CREOLERuleClassInheritanceDtls();
            toBeRuleClassInheritanceDtls.creoleRuleClassInheritanceID = UniqueID
              .nextUniqueID();
            toBeRuleClassInheritanceDtls.ancestorClassID = currentAncestorRuleClassMigrationPair
              .databaseID();
            toBeRuleClassInheritanceDtls.descendantClassID = descendentRuleClassID;
            toBeRuleClassInheritanceDtls.migrationAction = ""; //$NON-NLS-1$
          } else {

            toBeRuleClassInheritanceDtls = currentRuleClassInheritanceDtls;
          }
          ruleClassInheritanceMigrationPair = new MigrationPairImpl<RuleClassInheritance, CREOLERuleClassInheritanceDtls>(
            toBeRuleClassInheritanceDtls.creoleRuleClassInheritanceID,
            currentRuleClassInheritance, currentRuleClassInheritanceDtls,
            toBeRuleClassInheritance, toBeRuleClassInheritanceDtls);

        } else {

          ruleClassInheritanceMigrationPair = new MigrationPairImpl<RuleClassInheritance, CREOLERuleClassInheritanceDtls>(
            currentAncestorRuleClassMigrationPair.databaseID(),
            currentRuleClassInheritance, currentRuleClassInheritanceDtls,
            null, null);

        }
        ruleClassInheritanceMigrationPairs.add(ruleClassInheritanceMigrationPair);
      }

      // To-be ancestors left over were not current ancestors, so each gets a new row.
      for (final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> toBeRuleClassMigrationPair : toBeAncestorRuleClassMigrationPairs) {

        final RuleClassInheritance toBeRuleClassInheritance = new RuleClassInheritance(
          toBeRuleClassMigrationPair.toBeLogicalItem(),
          toBeDescendentRuleClass);

        final CREOLERuleClassInheritanceDtls toBeRuleClassInheritanceDtls = new CREOLERuleClassInheritanceDtls();
        toBeRuleClassInheritanceDtls.creoleRuleClassInheritanceID = UniqueID
          .nextUniqueID();
        toBeRuleClassInheritanceDtls.ancestorClassID = toBeRuleClassMigrationPair
          .databaseID();
        toBeRuleClassInheritanceDtls.descendantClassID = descendentRuleClassID;
        toBeRuleClassInheritanceDtls.migrationAction = ""; //$NON-NLS-1$

        final MigrationPairImpl<RuleClassInheritance, CREOLERuleClassInheritanceDtls> ruleClassInheritanceMigrationPair = new MigrationPairImpl<RuleClassInheritance, CREOLERuleClassInheritanceDtls>(
          toBeRuleClassMigrationPair.databaseID(), null, null,
          toBeRuleClassInheritance, toBeRuleClassInheritanceDtls);

        ruleClassInheritanceMigrationPairs.add(ruleClassInheritanceMigrationPair);
      }

    }

    // Rows never matched above have no current or to-be logical item and are carried with only
    // their physical details.
    for (final CREOLERuleClassInheritanceDtls spuriousRuleClassInheritanceDtls : ruleClassInheritanceDatabaseDtlsCompoundKeyMap
      .values()) {

      final long databaseID = spuriousRuleClassInheritanceDtls.creoleRuleClassInheritanceID;

      final MigrationPair<RuleClassInheritance, CREOLERuleClassInheritanceDtls> spuriousRowMigrationPair = new MigrationPairImpl<RuleClassInheritance, CREOLERuleClassInheritanceDtls>(
        databaseID, null, spuriousRuleClassInheritanceDtls, null, null);

      ruleClassInheritanceMigrationPairs.add(spuriousRowMigrationPair);
    }

    return new MetadataMigrationCollection<RuleClassInheritance, CREOLERuleClassInheritanceDtls>(
      ruleClassInheritanceMigrationPairs);
  }

  /**
   * Identifies all the RuleClass migrations required to transform the
   * specified {@link MetadataMigrationCollection} of {@link RuleSet}s into a
   * state consistent with the current corresponding Java logical items.
   *
   * @throws AppException If a runtime error occurs while generating the
   * default migration collection.
   *
   * @param ruleSetMigrationCollection The collection of migrations for
   * RuleSets which own the RuleClasses.
   * @param currentRuleClassDtlsCollection The collection of RuleClass details
   * currently in the database.
   * @return The collection of migrations for RuleClasses.
   */
  private MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> identifyRuleClassMigrations(
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
    final Collection<CREOLERuleClassDtls> currentRuleClassDtlsCollection)
    throws AppException {

    // Keys existing rows as "<rule set name>.<rule class name>", for example rule set "A" and
    // class "B" give "A.B". The rule set name is taken from the current physical item of the pair
    // for the row's creoleRuleSetID, so every row's rule set must have such a pair. The keys are
    // looked up with qualifiedName() below, so both forms must agree.
    final Map<String, CREOLERuleClassDtls> ruleClassDatabaseQualifiedNameMap = getMap(
      currentRuleClassDtlsCollection,
      new KeyGetter<String, CREOLERuleClassDtls>() {

        @Override
        public String getKey(final CREOLERuleClassDtls item) {
          final String ruleClassName = item.name;
          final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair = ruleSetMigrationCollection
            .getByDatabaseID(item.creoleRuleSetID);
          final String ruleSetName = ruleSetMigrationPair
            .currentPhysicalItem().name;

          return ruleSetName + "." + ruleClassName; //$NON-NLS-1$
        }
      });

    // Indexes the rule classes of one side, current or to-be, by owning rule set pair and name,
    // and by internal ID where that ID is unique on this side.
    final class IdentifiedRuleClasses {

      final class RuleClassOwnerMigrationAndName {

        /**
         * Cached because both fields are final. The hash is the sum of the rule set pair hash and
         * the name hash.
         */
        private final int hashCode;

        private final String ruleClassName;

        private final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair;

        RuleClassOwnerMigrationAndName(
          final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair,
          final String ruleClassName) {

          this.ruleSetMigrationPair = ruleSetMigrationPair;
          this.ruleClassName = ruleClassName;

          this.hashCode = ruleSetMigrationPair.hashCode()
            + ruleClassName.hashCode();

        }

        @Override
        public boolean equals(final Object obj) {
          if (this == obj) {
            return true;
          }
          if (obj instanceof RuleClassOwnerMigrationAndName) {
            final RuleClassOwnerMigrationAndName ruleClassOwnerMigrationAndName = (RuleClassOwnerMigrationAndName) obj;
            return ruleClassOwnerMigrationAndName.ruleSetMigrationPair
              .equals(ruleSetMigrationPair)
              && ruleClassOwnerMigrationAndName.ruleClassName
                .equals(ruleClassName);
          }
          return false;
        }

        @Override
        public int hashCode() {
          return this.hashCode;
        }

        @Override
        public String toString() {
          return this.ruleSetMigrationPair.toString() + ":" + ruleClassName; //$NON-NLS-1$
        }
      }

      /**
       * Once an internal ID has been seen twice it is dropped from internalIDRuleClassMap and
       * recorded here, so that a third class with it is not re-added as if it were unique. For IDs
       * x, x, x: the first is mapped, the second removes it and records x, and the third is
       * skipped.
       */
      private final Set<String> duplicateInternalIDs = new HashSet<String>();

      private final Map<String, InternalRuleClass> internalIDRuleClassMap = new HashMap<String, InternalRuleClass>();

      private final Map<RuleClassOwnerMigrationAndName, InternalRuleClass> ownerMigrationAndNameRuleClassMap = new HashMap<RuleClassOwnerMigrationAndName, InternalRuleClass>();

      /**
       * Keyed by object identity, so two rule classes that compare equal still keep separate
       * entries. What is left in this map after matching drives the later loops.
       */
      private final Map<InternalRuleClass, MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>> ruleClassOwnerMigrationMap = new IdentityHashMap<InternalRuleClass, MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>>();

      public void add(
        final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> owningRuleSetMigrationPair,
        final InternalRuleClass ruleClass) {

        ruleClassOwnerMigrationMap.put(ruleClass, owningRuleSetMigrationPair);

        final RuleClassOwnerMigrationAndName ruleClassOwnerMigrationAndName = new RuleClassOwnerMigrationAndName(
          owningRuleSetMigrationPair, ruleClass.name());

        final RuleClass existingEntry = ownerMigrationAndNameRuleClassMap
          .put(ruleClassOwnerMigrationAndName, ruleClass);

        // The same name twice within one owning rule set pair is rejected with an unchecked
        // exception.
        if (existingEntry != null) {
          final AppException ae = new AppException(
            RULEITEMRULESET.ERR_EXISTING_ENTRY_FOUND_FOR_PAIR);
          ae.arg(owningRuleSetMigrationPair.toString());
          ae.arg(ruleClass.qualifiedName());

          throw new AppRuntimeException(ae);

        }

        final String internalID = ruleClass.internalID();

        // Classes with a null internal ID are never indexed by ID, so they can only be matched by
        // owner and name.
        if (internalID != null && !duplicateInternalIDs.contains(internalID)) {
          final RuleClass existingRuleClass = internalIDRuleClassMap
            .remove(internalID);

          if (existingRuleClass != null) {
            duplicateInternalIDs.add(internalID);
          } else {
            internalIDRuleClassMap.put(internalID, ruleClass);
          }
        }

      }

      public InternalRuleClass remove(
        final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> owningRuleSetMigrationPair,
        final String ruleClassName) {

        final RuleClassOwnerMigrationAndName ruleClassOwnerMigrationAndName = new RuleClassOwnerMigrationAndName(
          owningRuleSetMigrationPair, ruleClassName);

        final InternalRuleClass ruleClass = ownerMigrationAndNameRuleClassMap
          .remove(ruleClassOwnerMigrationAndName);

        if (ruleClass != null) {
          ruleClassOwnerMigrationMap.remove(ruleClass);
          // The same class is also dropped from the other indexes, so it is not matched a second
          // time.
          internalIDRuleClassMap.values().remove(ruleClass);
        }
        return ruleClass;
      }

      public InternalRuleClass remove(final String internalID) {

        final InternalRuleClass ruleClass = internalIDRuleClassMap
          .remove(internalID);

        if (ruleClass != null) {
          ruleClassOwnerMigrationMap.remove(ruleClass);
          // Removing by value drops the entry for this class; by construction a class has at most
          // one entry here.
          ownerMigrationAndNameRuleClassMap.values().remove(ruleClass);
        }
        return ruleClass;
      }
    }

    final IdentifiedRuleClasses currentRuleClasses = new IdentifiedRuleClasses();
    final IdentifiedRuleClasses toBeRuleClasses = new IdentifiedRuleClasses();

    for (final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigration : ruleSetMigrationCollection
      .allMigrationPairs()) {

      if (ruleSetMigration.currentLogicalItem() != null) {
        for (final InternalRuleClass ruleClass : ruleSetMigration
          .currentLogicalItem().classes()) {
          currentRuleClasses.add(ruleSetMigration, ruleClass);
        }
      }
      if (ruleSetMigration.toBeLogicalItem() != null) {
        for (final InternalRuleClass ruleClass : ruleSetMigration
          .toBeLogicalItem().classes()) {
          toBeRuleClasses.add(ruleSetMigration, ruleClass);
        }
      }
    }

    // Capacity is the total class count on both sides, which no number of pairs can exceed.
    final Collection<MigrationPair<InternalRuleClass, CREOLERuleClassDtls>> ruleClassMigrationPairs = new ArrayList<MigrationPair<InternalRuleClass, CREOLERuleClassDtls>>(
      currentRuleClasses.ruleClassOwnerMigrationMap.size()
        + toBeRuleClasses.ruleClassOwnerMigrationMap.size());

    // The values are copied into a new set because the loop below calls
    // currentRuleClasses.remove(internalID), which changes internalIDRuleClassMap; iterating its
    // live values view while doing so would throw ConcurrentModificationException.
    final Set<InternalRuleClass> currentRuleClassesWithUniqueInternalIDs = new HashSet<InternalRuleClass>(
      currentRuleClasses.internalIDRuleClassMap.values());

    for (final InternalRuleClass currentRuleClassWithUniqueInternalID : currentRuleClassesWithUniqueInternalIDs) {

      final String internalID = currentRuleClassWithUniqueInternalID
        .internalID();

      // Matching by internal ID comes before matching by name and ignores the owning rule set, so
      // the to-be class may sit in a different rule set or carry a different name. Both sides drop
      // the matched classes, so the name pass and the new-class pass below never see them.
      final InternalRuleClass toBeRuleClassWithUniqueInternalID = toBeRuleClasses
        .remove(internalID);

      if (toBeRuleClassWithUniqueInternalID != null) {
        currentRuleClasses.remove(internalID);
      } else {
        // A current class whose internal ID has no to-be counterpart stays in currentRuleClasses
        // and is matched by owner and name in the next loop.
        continue;
      }

      // Removing the row means it is not reported as spurious at the end.
      final CREOLERuleClassDtls currentRuleClassDtls = ruleClassDatabaseQualifiedNameMap
        .remove(currentRuleClassWithUniqueInternalID.qualifiedName());

      final CREOLERuleClassDtls toBeRuleClassDtls = new CREOLERuleClassDtls();

      final long databaseID;

      // The existing row ID is kept when a row matches; otherwise a fresh ID is allocated.
      if (currentRuleClassDtls == null) {
        databaseID = UniqueID.nextUniqueID();
      } else {
        databaseID = currentRuleClassDtls.creoleRuleClassID;
      }

      toBeRuleClassDtls.creoleRuleClassID = databaseID;

      // The to-be class's owning rule set must have a to-be migration pair, or this dereference
      // fails.
      toBeRuleClassDtls.creoleRuleSetID = ruleSetMigrationCollection
        .getByToBeLogicalItem(toBeRuleClassWithUniqueInternalID.owningRuleSet())
        .databaseID();

      toBeRuleClassDtls.migrationAction = ""; //$NON-NLS-1$

      toBeRuleClassDtls.name = toBeRuleClassWithUniqueInternalID.name();

      final MigrationPair<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationPair = new MigrationPairImpl<InternalRuleClass, CREOLERuleClassDtls>(
        databaseID, currentRuleClassWithUniqueInternalID, currentRuleClassDtls,
        toBeRuleClassWithUniqueInternalID, toBeRuleClassDtls);

      ruleClassMigrationPairs.add(ruleClassMigrationPair);
    }

    // After the internal ID pass this map holds every current class not matched by internal ID,
    // including those whose ID is unique but unmatched.
    final Set<Map.Entry<InternalRuleClass, MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>>> currentRuleClassesWithoutUniqueInternalIDsEntries = currentRuleClasses.ruleClassOwnerMigrationMap
      .entrySet();

    for (final Map.Entry<InternalRuleClass, MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>> currentRuleClassWithoutUniqueInternalIDEntry : currentRuleClassesWithoutUniqueInternalIDsEntries) {

      final InternalRuleClass currentRuleClassWithoutUniqueInternalID = currentRuleClassWithoutUniqueInternalIDEntry
        .getKey();

      final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> owningRuleSetMigrationPair = currentRuleClassWithoutUniqueInternalIDEntry
        .getValue();

      // Name matching only pairs classes owned by the same rule set migration pair.
      final InternalRuleClass toBeRuleClassWithoutUniqueInternalID = toBeRuleClasses
        .remove(owningRuleSetMigrationPair,
          currentRuleClassWithoutUniqueInternalID.name());

      final CREOLERuleClassDtls currentRuleClassDtls = ruleClassDatabaseQualifiedNameMap
        .remove(currentRuleClassWithoutUniqueInternalID.qualifiedName());

      final Long currentRuleClassID;

      if (currentRuleClassDtls == null) {
        currentRuleClassID = null;
      } else {
        currentRuleClassID = currentRuleClassDtls.creoleRuleClassID;
      }

      final MigrationPair<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationPair;

      // A current class with no to-be counterpart becomes a current-only pair; its ID is null when
      // no row matched.
      if (toBeRuleClassWithoutUniqueInternalID == null) {

        ruleClassMigrationPair = new MigrationPairImpl<InternalRuleClass, CREOLERuleClassDtls>(
          currentRuleClassID, currentRuleClassWithoutUniqueInternalID,
          currentRuleClassDtls, null, null);
      } else {
        final CREOLERuleClassDtls toBeRuleClassDtls = new CREOLERuleClassDtls();

        final long databaseID;

        if (currentRuleClassDtls == null) {
          databaseID = UniqueID.nextUniqueID();
        } else {
          databaseID = currentRuleClassDtls.creoleRuleClassID;
        }

        toBeRuleClassDtls.creoleRuleClassID = databaseID;

        toBeRuleClassDtls.creoleRuleSetID = ruleSetMigrationCollection
          .getByToBeLogicalItem(
            toBeRuleClassWithoutUniqueInternalID.owningRuleSet())
          .databaseID();

        toBeRuleClassDtls.migrationAction = ""; //$NON-NLS-1$

        toBeRuleClassDtls.name = toBeRuleClassWithoutUniqueInternalID.name();

        ruleClassMigrationPair = new MigrationPairImpl<InternalRuleClass, CREOLERuleClassDtls>(
          databaseID, currentRuleClassWithoutUniqueInternalID,
          currentRuleClassDtls, toBeRuleClassWithoutUniqueInternalID,
          toBeRuleClassDtls);

      }

      ruleClassMigrationPairs.add(ruleClassMigrationPair);
    }

    // Remaining to-be classes matched nothing and always get a fresh ID. A leftover row with the
    // same qualified name is not reused here; it is reported as spurious below.
    for (final InternalRuleClass toAddRuleClass : toBeRuleClasses.ruleClassOwnerMigrationMap
      .keySet()) {

      final long databaseID = UniqueID.nextUniqueID();

      final CREOLERuleClassDtls toAddCREOLERuleClassDtls = new CREOLERuleClassDtls();
      toAddCREOLERuleClassDtls.creoleRuleClassID = databaseID;
      toAddCREOLERuleClassDtls.creoleRuleSetID = ruleSetMigrationCollection
        .getByToBeLogicalItem(toAddRuleClass.owningRuleSet()).databaseID();
      toAddCREOLERuleClassDtls.migrationAction = ""; //$NON-NLS-1$
      toAddCREOLERuleClassDtls.name = toAddRuleClass.name();

      final MigrationPair<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationPair = new MigrationPairImpl<InternalRuleClass, CREOLERuleClassDtls>(
        databaseID, null, null, toAddRuleClass,
        toAddCREOLERuleClassDtls);

      ruleClassMigrationPairs.add(ruleClassMigrationPair);
    }

    // Rows whose qualified name matched no current class have no logical item on either side.
    for (final CREOLERuleClassDtls spuriousRuleClassDtls : ruleClassDatabaseQualifiedNameMap
      .values()) {

      final long databaseID = spuriousRuleClassDtls.creoleRuleClassID;

      final MigrationPair<InternalRuleClass, CREOLERuleClassDtls> spuriousRowMigrationPair = new MigrationPairImpl<InternalRuleClass, CREOLERuleClassDtls>(
        databaseID, null, spuriousRuleClassDtls, null, null);

      ruleClassMigrationPairs.add(spuriousRowMigrationPair);
    }

    return new MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls>(
      ruleClassMigrationPairs);
  }

  /**
   * Given a list of rule set loader written details and the old rule sets
   * current details, will determine the rule set migrations.
   *
   * @param currentRuleSetDefinitions
   * @param currentRuleSetsNameMap
   * @param writeDetailsCollection
   * @param restoredRuleSetNamesMap
   * @return
   * @throws InformationalException
   */
  private MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> identifyRuleSetMigrations(
      Collection<CREOLERuleSetDtls> currentRuleSetDefinitions,
      Map<String, RuleSet> currentRuleSetsNameMap,
      Collection<? extends RuleSetWriteDetails> writeDetailsCollection,
      Map<String, Long> restoredRuleSetNamesMap)
          throws InformationalException, AppException {

    // Map rule set name to rule set details of current and new rule sets
    Map<String, CREOLERuleSetDtls> toBeItemsNameMap = getMap(
        currentRuleSetDefinitions,
        new KeyGetter<String, CREOLERuleSetDtls>() {

          @Override
          public String getKey(
              CREOLERuleSetDtls item) {

            return item.name;
          }
        });

    // Removed rule sets
    Collection<CREOLERuleSetDtls> toRemoveDefinitions = new LinkedList<>();

    // toModifyDefinitions map current rule set to to-be rule set
    Map<CREOLERuleSetDtls, CREOLERuleSetDtls> toModifyDefinitions = new IdentityHashMap<>(
        toBeItemsNameMap.size());

    // Add all the current rule sets to the map of to-be which will correspond
    // to unmodified rule sets
    for (CREOLERuleSetDtls creoleRuleSetDtls : toBeItemsNameMap.values()) {
      toModifyDefinitions.put(creoleRuleSetDtls, creoleRuleSetDtls);
    }

    // Identify modified and removed rule sets
    for (RuleSetWriteDetails ruleSetWriteDetails : writeDetailsCollection) {
      // Write details with an old name rename, modify or remove an existing rule set. Those
      // without one are handled as additions below.
      if (ruleSetWriteDetails.oldRuleSetName != null) {

        // Retrieve the rule set definition
        // Remove the current rule set write details item from the map of
        // rule set definitions, so remaining definitions are those to add
        CREOLERuleSetDtls currentRuleSetDtls = toBeItemsNameMap
            .remove(ruleSetWriteDetails.oldRuleSetName);

        // Each old name can be consumed only once. An unknown name, or the same old name given by
        // two write details, fails the whole migration here.
        if (currentRuleSetDtls == null) {
          AppException ae = new AppException(
              RULEITEMRULESET.ERR_CURRENT_RULE_SET_DETAILS_NOT_FOUND_FOR_RULE_SET);
          ae.arg(ruleSetWriteDetails.oldRuleSetName);
          throw new AppRuntimeException(ae);
        }

        // Remove the current rule set from the unmodified definitions
        // map, so it is not added as a to-be definition
        toModifyDefinitions.remove(currentRuleSetDtls);

        if (ruleSetWriteDetails.newRuleSetName == null) {

          // No new rule set name specified, remove rule set
          toRemoveDefinitions.add(currentRuleSetDtls);

        } else {

          // A new rule set name has been specified
          // Generate a to-be rule set definition
          CREOLERuleSetDtls toBeRuleSetDtls = new CREOLERuleSetDtls();
          // A modified or renamed rule set keeps its database ID, rule set version and versionNo.
          // Dependency rows keyed by that ID therefore still refer to it after a rename.
          toBeRuleSetDtls.creoleRuleSetID = currentRuleSetDtls.creoleRuleSetID;
          toBeRuleSetDtls.migrationAction = "";
          toBeRuleSetDtls.name = ruleSetWriteDetails.newRuleSetName;
          toBeRuleSetDtls.ruleSetDefinition = ruleSetWriteDetails.newRuleSetDefinition;
          toBeRuleSetDtls.ruleSetVersion = currentRuleSetDtls.ruleSetVersion;
          // Zero means no new description. For example, current 42 with written 0 gives 42, while
          // written 7 gives 7.
          toBeRuleSetDtls.descriptionID = (ruleSetWriteDetails.descriptionID == 0)
              ? currentRuleSetDtls.descriptionID
              : ruleSetWriteDetails.descriptionID;
          toBeRuleSetDtls.versionNo = currentRuleSetDtls.versionNo;
          // The entry is keyed by the new name. For a rename, the old name's entry has already
          // been removed above.
          toBeItemsNameMap.put(toBeRuleSetDtls.name, toBeRuleSetDtls);

          // Remap the current rule set definition to the new to-be rule set
          // definition
          toModifyDefinitions.put(currentRuleSetDtls, toBeRuleSetDtls);
        }
      }
    }

    // Write details without an old rule set name are new rule sets
    Collection<CREOLERuleSetDtls> toAddDefinitions = new LinkedList<>();

    // Additions are handled in a second pass so that every old name has already been removed from
    // the name map. A new rule set that reuses the name of a removed or renamed one is therefore
    // never consumed by an earlier removal.
    for (RuleSetWriteDetails ruleSetWriteDetails : writeDetailsCollection) {
      if (ruleSetWriteDetails.oldRuleSetName == null) {

        // Generate a to-be rule set definition
        CREOLERuleSetDtls toBeRuleSetDtls = new CREOLERuleSetDtls();

        // Case of restoring an existing rule set set creoleRuleSetID to old ID.
        int ruleSetVersion;
        long creoleRuleSetID;
        Long restoreCreoleRuleSetID = restoredRuleSetNamesMap
            .get(ruleSetWriteDetails.newRuleSetName);
        // A missing or zero ID in the restore map means a brand new rule set, with a fresh unique
        // ID and version 0.
        if ((restoreCreoleRuleSetID == null)
            || (restoreCreoleRuleSetID == 0)) {
          creoleRuleSetID = UniqueID.nextUniqueID();
          ruleSetVersion = 0;
        } else {
          // restore case
          creoleRuleSetID = restoreCreoleRuleSetID;
          // Retrieve the highest rule set version from the snapshot table
          CREOLERuleSetKey creoleRuleSetKey = new CREOLERuleSetKey();
          creoleRuleSetKey.creoleRuleSetID = creoleRuleSetID;
          try {
            // A restored rule set reuses its old ID and carries on from the highest version held
            // in the snapshot table.
            RuleSetVersion ruleSetVersionDetails = creoleRuleSetSnapshotObj
                .getHighestRuleSetVersionByRuleSetID(creoleRuleSetKey);
            ruleSetVersion = ruleSetVersionDetails.ruleSetVersion;
          } catch (RecordNotFoundException e) {
            // No record found, so 0 it is
            ruleSetVersion = 0;
          }
        }
        toBeRuleSetDtls.creoleRuleSetID = creoleRuleSetID;
        toBeRuleSetDtls.ruleSetVersion = ruleSetVersion;
        toBeRuleSetDtls.migrationAction = "";
        toBeRuleSetDtls.name = ruleSetWriteDetails.newRuleSetName;
        toBeRuleSetDtls.ruleSetDefinition = ruleSetWriteDetails.newRuleSetDefinition;
        toBeRuleSetDtls.descriptionID = ruleSetWriteDetails.descriptionID;
        // A new row starts at versionNo 0. A restored rule set also restarts at 0 here, while its
        // rule set version is carried on.
        toBeRuleSetDtls.versionNo = 0;

        toBeItemsNameMap.put(ruleSetWriteDetails.newRuleSetName,
            toBeRuleSetDtls);

        toAddDefinitions.add(toBeRuleSetDtls);
      }
    }

    // The root rule set must always be in the to-be set. If absent, it is added with the fixed ID
    // 1 and an explicit INSERT action, unlike the empty action given to the other generated rows.
    if (!toBeItemsNameMap.containsKey("RootRuleSet")) {
      // No definition in table, but the rule set requires it

      // Generate a new rule set definition, for the Root rule set
      CREOLERuleSetDtls insertRootRuleSetDefinition = new CREOLERuleSetDtls();
      insertRootRuleSetDefinition.creoleRuleSetID = 1;
      insertRootRuleSetDefinition.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;
      insertRootRuleSetDefinition.name = "RootRuleSet";
      insertRootRuleSetDefinition.ruleSetDefinition = RootRuleSet
          .getRootRuleSetDefinition();
      insertRootRuleSetDefinition.ruleSetVersion = 0;
      insertRootRuleSetDefinition.versionNo = 0;
      toBeItemsNameMap.put(insertRootRuleSetDefinition.name,
          insertRootRuleSetDefinition);
      toAddDefinitions.add(insertRootRuleSetDefinition);
    }

    // Every to-be rule set is parsed together: unchanged, modified and added. References between
    // rule sets can then be resolved and validated as one group. The public ID carries the rule
    // set name for each source.
    List<InputSource> toBeRuleSetInputSources = new ArrayList<>(
        toBeItemsNameMap.size());
    for (CREOLERuleSetDtls toBeItem : toBeItemsNameMap.values()) {
      byte[] blobBytes = toBeItem.ruleSetDefinition.copyBytes();
      InputStream inputStream = new ByteArrayInputStream(blobBytes);
      InputSource inputSource = new InputSource(inputStream);
      inputSource.setPublicId(toBeItem.name);
      toBeRuleSetInputSources.add(inputSource);
    }

    InputSource[] inputSources = toBeRuleSetInputSources
        .toArray(new InputSource[0]);
    MultipleRuleSetXmlReader multipleRuleSetXmlReader = new MultipleRuleSetXmlReader(
        ValidationLevel.FULL, inputSources);

    ValidationProblemCollection validationProblemCollection = multipleRuleSetXmlReader
        .validationProblemCollection();

    // A general migration error is recorded before the individual validation problems are raised,
    // and nothing is paired when the to-be rule sets are invalid.
    if (validationProblemCollection.containsErrors()) {

      ValidationHelper.addValidationError(
          RULEITEMRULESET.ERR_TO_BE_RULE_SET_MIGRATION_VALIDATION_ERRORS
              .getMessageText());

      validationProblemCollection.failIfErrorsExist();
    }

    Map<String, RuleSet> toBeRuleSetsNameMap = multipleRuleSetXmlReader
        .getRuleSetsMap();

    Collection<MigrationPair<InternalRuleSet, CREOLERuleSetDtls>> ruleSetMigrationPairs = new LinkedList<>();

    // A removal pair has a current side only. A definition row without a parsed current rule set
    // is an inconsistency and aborts the migration.
    for (CREOLERuleSetDtls creoleRuleSetDtls : toRemoveDefinitions) {

      RuleSet toRemoveRuleSet = currentRuleSetsNameMap
          .get(creoleRuleSetDtls.name);
      if (toRemoveRuleSet == null) {
        AppException ae = new AppException(
            RULEITEMRULESET.ERR_TO_REMOVE_RULE_SET_NOT_FOUND_FOR_RULE_SET);
        ae.arg(creoleRuleSetDtls.name);
        throw new AppRuntimeException(ae);
      }

      MigrationPair<InternalRuleSet, CREOLERuleSetDtls> removeRuleSetMigrationPair = new MigrationPairImpl<>(
          creoleRuleSetDtls.creoleRuleSetID, (InternalRuleSet) toRemoveRuleSet,
          creoleRuleSetDtls, null, null);

      ruleSetMigrationPairs.add(removeRuleSetMigrationPair);
    }

    Map<String, InternalRuleSet> result = new HashMap<>(
        multipleRuleSetXmlReader.getRuleSetsMap().size());

    for (Map.Entry<String, RuleSet> entry : multipleRuleSetXmlReader
        .getRuleSetsMap().entrySet()) {
      result.put(entry.getKey(), (InternalRuleSet) entry.getValue());
    }

    // An addition pair has a to-be side only. The root rule set added above goes through this loop
    // as well.
    for (CREOLERuleSetDtls creoleRuleSetDtls : toAddDefinitions) {

      RuleSet toAddRuleSet = toBeRuleSetsNameMap.get(creoleRuleSetDtls.name);
      if (toAddRuleSet == null) {
        AppException ae = new AppException(
            RULEITEMRULESET.ERR_TO_ADD_RULE_SET_NOT_FOUND_FOR_RULE_SET);
        ae.arg(creoleRuleSetDtls.name);
        throw new AppRuntimeException(ae);
      }

      MigrationPair<InternalRuleSet, CREOLERuleSetDtls> addRuleSetMigrationPair = new MigrationPairImpl<>(
          creoleRuleSetDtls.creoleRuleSetID, null, null,
          (InternalRuleSet) toAddRuleSet, creoleRuleSetDtls);

      ruleSetMigrationPairs.add(addRuleSetMigrationPair);
    }

    // This loop covers both unchanged rule sets, where the key and value are the same object, and
    // modified or renamed ones. Both sides must resolve to a parsed rule set.
    for (Map.Entry<CREOLERuleSetDtls, CREOLERuleSetDtls> toModifyEntry : toModifyDefinitions
        .entrySet()) {
      CREOLERuleSetDtls currentRuleSetDtls = toModifyEntry.getKey();
      CREOLERuleSetDtls toBeRuleSetDtls = toModifyEntry.getValue();

      RuleSet currentRuleSet = currentRuleSetsNameMap
          .get(currentRuleSetDtls.name);
      if (currentRuleSet == null) {
        AppException ae = new AppException(
            RULEITEMRULESET.ERR_CURRENT_RULE_SET_NOT_FOUND_FOR_RULE_SET);
        ae.arg(currentRuleSetDtls.name);
        throw new AppRuntimeException(ae);
      }

      RuleSet toBeRuleSet = toBeRuleSetsNameMap.get(toBeRuleSetDtls.name);
      if (toBeRuleSet == null) {
        AppException ae = new AppException(
            RULEITEMRULESET.ERR_TO_BE_RULE_SET_NOT_FOUND_FOR_RULE_SET);
        ae.arg(toBeRuleSetDtls.name);
        throw new AppRuntimeException(ae);
      }

      MigrationPair<InternalRuleSet, CREOLERuleSetDtls> modifyRuleSetMigrationPair = new MigrationPairImpl<>(
          currentRuleSetDtls.creoleRuleSetID, (InternalRuleSet) currentRuleSet,
          currentRuleSetDtls, (InternalRuleSet) toBeRuleSet, toBeRuleSetDtls);

      ruleSetMigrationPairs.add(modifyRuleSetMigrationPair);
    }

    return new MetadataMigrationCollection<>(ruleSetMigrationPairs);
  }

  /**
   * Given rule set database migration collection and the current rule set
   * dependency definitions in the database, identify the required rule set
   * dependency migrations.
   *
   * @param ruleSetMigrationCollection
   * @param ruleSetDependencyDatabaseDtlsRows
   * @return
   * @throws AppException
   */
  private MetadataMigrationCollection<RuleSetDependency, CREOLERuleSetDependencyDtls> identifyRuleSetDependencyMigrations(
      MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
      Collection<CREOLERuleSetDependencyDtls> ruleSetDependencyDatabaseDtlsRows)
          throws AppException {

    // Store them in a map with the rule set dependency foreign key columns as
    // the compound key
    Map<RuleSetDependencyCompoundKey, CREOLERuleSetDependencyDtls> ruleSetDependencyCompoundDatabaseDtlsKeyMap = getMap(
        ruleSetDependencyDatabaseDtlsRows,
        new KeyGetter<RuleSetDependencyCompoundKey, CREOLERuleSetDependencyDtls>() {

          @Override
          public RuleSetDependencyCompoundKey getKey(
              CREOLERuleSetDependencyDtls item) {

            return new RuleSetDependencyCompoundKey(item.dependentRuleSetID,
                item.precedentRuleSetID);
          }
        });

    Collection<MigrationPair<RuleSetDependency, CREOLERuleSetDependencyDtls>> ruleSetDependencyMigrationPairs = new LinkedList<>();

    for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair : ruleSetMigrationCollection
        .allMigrationPairs()) {

      // The rule set's database ID serves as the dependent ID of every dependency row built for
      // this pair.
      Long dependentRuleSetID = ruleSetMigrationPair.databaseID();

      InternalRuleSet currentRuleSet = ruleSetMigrationPair
          .currentLogicalItem();

      InternalRuleSet toBeRuleSet = ruleSetMigrationPair.toBeLogicalItem();

      Set<MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls>> currentPrecedentRuleSetMigrationPairs;

      // A rule set being added has no current precedents, so all of its to-be precedents end up as
      // new dependencies.
      if (currentRuleSet == null) {

        currentPrecedentRuleSetMigrationPairs = new HashSet<>(0);

      } else {

        Set<? extends InternalRuleSet> precedentRuleSets = currentRuleSet
            .precedentRuleSets();

        currentPrecedentRuleSetMigrationPairs = new HashSet<>(
            precedentRuleSets.size());

        for (InternalRuleSet precedentRuleSet : precedentRuleSets) {

          MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> currentPrecedentRuleSetMigrationPair = ruleSetMigrationCollection
              .getByCurrentLogicalItem(precedentRuleSet);

          // A current precedent with no migration pair is skipped rather than treated as an error.
          // This differs from the to-be side below.
          if (currentPrecedentRuleSetMigrationPair == null) {
            // migrated out
            continue;
          }

          currentPrecedentRuleSetMigrationPairs
              .add(currentPrecedentRuleSetMigrationPair);
        }
      }

      Set<MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls>> toBePrecedentRuleSetMigrationPairs;

      if (toBeRuleSet == null) {

        toBePrecedentRuleSetMigrationPairs = new HashSet<>(0);

      } else {

        Set<? extends InternalRuleSet> precedentRuleSets = toBeRuleSet
            .precedentRuleSets();

        toBePrecedentRuleSetMigrationPairs = new HashSet<>(
            precedentRuleSets.size());

        for (InternalRuleSet precedentRuleSet : precedentRuleSets) {

          MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> toBePrecedentRuleSetMigrationPair = ruleSetMigrationCollection
              .getByToBeLogicalItem(precedentRuleSet);

          // A to-be rule set must not depend on a rule set that is being removed. This aborts
          // rather than silently dropping the dependency.
          if (toBePrecedentRuleSetMigrationPair == null) {

            // Case of a rule item trying to reference a rule set that is being
            // migrated out
            AppException ae = new AppException(
                RULEITEMRULESET.ERR_RULE_SET_NOT_FOUND_FOR_TO_BE_RULE_SET);
            ae.arg(precedentRuleSet.name());
            throw new AppRuntimeException(ae);
          }

          toBePrecedentRuleSetMigrationPairs
              .add(toBePrecedentRuleSetMigrationPair);
        }
      }

      // Each current dependency consumes its database row and its to-be counterpart. This matching
      // relies on the collection returning the same pair object for a rule set's current and to-be
      // items.
      for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> currentPrecedentRuleSetMigrationPair : currentPrecedentRuleSetMigrationPairs) {

        RuleSetDependency currentRuleSetDependency = new RuleSetDependency(
            currentRuleSet, currentPrecedentRuleSetMigrationPair
                .currentLogicalItem());

        RuleSetDependencyCompoundKey ruleSetDependencyCompoundKey = new RuleSetDependencyCompoundKey(
            dependentRuleSetID, currentPrecedentRuleSetMigrationPair
                .databaseID());

        // Remove it from the map of rows read from the database, so the
        // remaining ones are known to be spurious at the end
        CREOLERuleSetDependencyDtls currentRuleSetDependencyDtls = ruleSetDependencyCompoundDatabaseDtlsKeyMap
            .remove(ruleSetDependencyCompoundKey);

        // Remove the matching to-be precedent, so the ones left in the
        // collection are those to be added
        boolean matchingToBeRuleSetDependencyExists = toBePrecedentRuleSetMigrationPairs
            .remove(currentPrecedentRuleSetMigrationPair);

        MigrationPairImpl<RuleSetDependency, CREOLERuleSetDependencyDtls> ruleSetDependencyMigrationPair;

        // The dependency survives the migration. An existing row is reused as it stands; otherwise
        // a row with a fresh ID is generated.
        if (matchingToBeRuleSetDependencyExists) {

          RuleSetDependency toBeRuleSetDependency = new RuleSetDependency(
              toBeRuleSet, currentPrecedentRuleSetMigrationPair
                  .toBeLogicalItem());

          CREOLERuleSetDependencyDtls toBeRuleSetDependencyDtls;

          if (currentRuleSetDependencyDtls == null) {

            toBeRuleSetDependencyDtls = new CREOLERuleSetDependencyDtls();
            toBeRuleSetDependencyDtls.creoleRuleSetDependencyID = UniqueID
                .nextUniqueID();
            toBeRuleSetDependencyDtls.dependentRuleSetID = dependentRuleSetID;
            toBeRuleSetDependencyDtls.precedentRuleSetID = currentPrecedentRuleSetMigrationPair
                .databaseID();
            toBeRuleSetDependencyDtls.migrationAction = "";

          } else {

            toBeRuleSetDependencyDtls = currentRuleSetDependencyDtls;
          }

          ruleSetDependencyMigrationPair = new MigrationPairImpl<>(
              toBeRuleSetDependencyDtls.creoleRuleSetDependencyID,
              currentRuleSetDependency, currentRuleSetDependencyDtls,
              toBeRuleSetDependency, toBeRuleSetDependencyDtls);

        } else {

          // The dependency is dropped. The database ID stays null when no row existed for it.
          Long currentRuleSetDependencyID = currentRuleSetDependencyDtls == null
              ? null
              : Long.valueOf(currentRuleSetDependencyDtls.creoleRuleSetDependencyID);

          ruleSetDependencyMigrationPair = new MigrationPairImpl<>(
              currentRuleSetDependencyID, currentRuleSetDependency,
              currentRuleSetDependencyDtls, null, null);
        }

        ruleSetDependencyMigrationPairs.add(ruleSetDependencyMigrationPair);
      }

      // To-be precedents left unmatched by the loop above are new dependencies, each given a new
      // row and unique ID.
      for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> toBePrecedentRuleSetMigrationPair : toBePrecedentRuleSetMigrationPairs) {

        RuleSetDependency toBeRuleSetDependency = new RuleSetDependency(
            toBeRuleSet, toBePrecedentRuleSetMigrationPair.toBeLogicalItem());

        CREOLERuleSetDependencyDtls toBeRuleSetDependencyDtls = new CREOLERuleSetDependencyDtls();

        toBeRuleSetDependencyDtls.creoleRuleSetDependencyID = UniqueID
            .nextUniqueID();
        toBeRuleSetDependencyDtls.dependentRuleSetID = dependentRuleSetID;
        toBeRuleSetDependencyDtls.precedentRuleSetID = toBePrecedentRuleSetMigrationPair
            .databaseID();
        toBeRuleSetDependencyDtls.migrationAction = "";

        MigrationPairImpl<RuleSetDependency, CREOLERuleSetDependencyDtls> ruleSetDependencyMigrationPair = new MigrationPairImpl<>(
            toBeRuleSetDependencyDtls.creoleRuleSetDependencyID, null, null,
            toBeRuleSetDependency, toBeRuleSetDependencyDtls);

        ruleSetDependencyMigrationPairs.add(ruleSetDependencyMigrationPair);
      }
    }

    // Rows never matched to a current dependency are paired with no logical item on either side,
    // so they only have a database side to migrate.
    for (CREOLERuleSetDependencyDtls spuriousRuleSetDependencyDtls : ruleSetDependencyCompoundDatabaseDtlsKeyMap
        .values()) {

      long databaseID = spuriousRuleSetDependencyDtls.creoleRuleSetDependencyID;

      MigrationPair<RuleSetDependency, CREOLERuleSetDependencyDtls> spuriousRowMigrationPair = new MigrationPairImpl<>(
          databaseID, null, spuriousRuleSetDependencyDtls, null, null);

      ruleSetDependencyMigrationPairs.add(spuriousRowMigrationPair);
    }

    return new MetadataMigrationCollection<>(ruleSetDependencyMigrationPairs);
  }

  /**
   * Reads the single control row with the lock flag set and writes it back. Concurrent migrations
   * therefore contend on this one row, and each one increments the count and records the time.
   */
  private void lockControlRow()
      throws AppException, InformationalException {

    CREOLEMigrationControl creoleMigrationControlObj = CREOLEMigrationControlFactory
        .newInstance();
    CREOLEMigrationControlDtls creoleMigrationControlDtls = creoleMigrationControlObj
        .readOne(true);

    creoleMigrationControlDtls.migrationCount++;
    creoleMigrationControlDtls.lastMigrationDateTime = DateTime
        .getCurrentDateTime();
    creoleMigrationControlObj.modifyAll(creoleMigrationControlDtls);
  }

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

  /**
   * Migrate the logical rule attributes using the provided migration collection.
   *
   * @param listeners The configured listeners.
   * @param ruleClassMigrationCollection The DTL-to-logical rule class
   *   migration information.
   * @param ruleAttributeMigrationCollection The DTL-to-logical rule attribute
   *   migration information.
   * @param postMigrationRuleClassesMap The post migration rule classes mapped
   *   by DTL data.
   *
   * @return The post migration rule attributes mapped by the corresponding
   *   migration pair.
   */
  private Map<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>, InternalRuleAttribute>
  migrateLogicalRuleAttributes(
    final Collection<Listener>
      listeners,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls>
      ruleClassMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls>
      ruleAttributeMigrationCollection,
    final Map<MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>, InternalRuleClass>
      postMigrationRuleClassesMap) {
    // Keyed by migration pair. Only modified and added attributes are entered; removed ones never
    // appear.
    final Map<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>, InternalRuleAttribute>
      postMigrationRuleAttributesMap =
      new HashMap<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>, InternalRuleAttribute>();
    // Rule attribute removals.
    for (MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> toRemoveMigrationPair : ruleAttributeMigrationCollection
      .toLogicallyRemoveMigrationPairs()) {
      // Removals run first and detach each attribute from its current owning class before
      // modifications and additions touch the class contents.
      final InternalRuleAttribute
        toRemoveRuleAttribute =
          toRemoveMigrationPair.currentLogicalItem();
      final InternalRuleClass
        ruleClass =
          toRemoveRuleAttribute.owningClass();
      ruleClass.removeAttribute(toRemoveRuleAttribute);
      for (Listener listener : listeners) {
        listener.postRemoveRuleAttribute(toRemoveRuleAttribute);
      }
    }
    // Rule attribute modifications.
    for (MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> toModifyMigrationPair : ruleAttributeMigrationCollection
      .toLogicallyModifyMigrationPairs()) {
      final InternalRuleAttribute
        postMigrationRuleAttribute =
          toModifyMigrationPair.currentLogicalItem();
      // A modified attribute keeps its current logical object. Only its fields are overwritten
      // from the to-be item, so existing references to it stay valid.
      postMigrationRuleAttributesMap.put(toModifyMigrationPair,
          postMigrationRuleAttribute);
      final InternalRuleAttribute
        toBeRuleAttribute =
          toModifyMigrationPair.toBeLogicalItem();
      postMigrationRuleAttribute.setInternalID(toBeRuleAttribute.internalID());
      // The list is copied before the to-be item's annotations are replaced with an empty list
      // below, so the post-migration item keeps its own list.
      final List<RuleItemAnnotation>
        annotations =
          new ArrayList<RuleItemAnnotation>(toBeRuleAttribute.annotations());
      if (!areAnnotationListsEqual(
        postMigrationRuleAttribute.annotations(), annotations)) {
        postMigrationRuleAttribute.setAnnotations(annotations);
        for (Listener listener : listeners) {
          listener.postModifyRuleAttributeAnnotations(
            postMigrationRuleAttribute);
        }
      }
      // The to-be rule attribute annotations are no longer needed.
      toBeRuleAttribute.setAnnotations(new ArrayList<RuleItemAnnotation>(0));
      final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>
        currentOwningRuleClassMigrationPair =
          ruleClassMigrationCollection.getByCurrentLogicalItem(
            postMigrationRuleAttribute.owningClass());
      final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>
        toBeOwningRuleClassMigrationPair =
          ruleClassMigrationCollection.getByToBeLogicalItem(
            toBeRuleAttribute.owningClass());
      // Migration pairs are compared by reference. This relies on the collection returning the
      // same pair object whether it is looked up by the current item or by the to-be item; unequal
      // pairs mean the attribute moved to another class.
      if (currentOwningRuleClassMigrationPair
          != toBeOwningRuleClassMigrationPair) {
        // Move the rule attribute to its new rule class.
        final InternalRuleClass
          oldRuleClass =
            currentOwningRuleClassMigrationPair.currentLogicalItem();
        oldRuleClass.removeAttribute(postMigrationRuleAttribute);
        final InternalRuleClass
          newRuleClass =
            postMigrationRuleClassesMap.get(
              toBeOwningRuleClassMigrationPair);
        // New classes come only from postMigrationRuleClassesMap, so class migration must run
        // before attribute migration. A to-be owner with no post-migration class aborts the whole
        // migration with a runtime exception.
        if (newRuleClass == null) {
          final AppException
            ae =
              new AppException(
                RULEITEMRULESET.ERR_NEW_RULE_CLASS_NOT_FOUND_FOR_MOVED_ATTRIBUTE);
          ae.arg(postMigrationRuleAttribute.qualifiedName());
          ae.arg(toBeRuleAttribute.qualifiedName());
          throw new AppRuntimeException(ae);
        }
        // Add the rule attribute to its new rule class.
        newRuleClass.addAttribute(postMigrationRuleAttribute);
        postMigrationRuleAttribute.setOwningRuleClass(newRuleClass);
        // Notify the listeners.
        for (Listener listener : listeners) {
          listener.postMoveRuleAttribute(
            postMigrationRuleAttribute, oldRuleClass, newRuleClass);
        }
      }
      // The initialization index and internal ID are copied unconditionally and raise no listener
      // event.
      postMigrationRuleAttribute.setInitializationIndex(toBeRuleAttribute.initializationIndex());
      // Listeners are told of a type change while the attribute still holds its old declared type;
      // setType follows on the next lines.
      if (!toBeRuleAttribute.declaredType().equals(
        postMigrationRuleAttribute.declaredType())) {
        for (Listener listener : listeners) {
          listener.postModifyRuleAttributeType(postMigrationRuleAttribute);
        }
      }
      postMigrationRuleAttribute.setType(toBeRuleAttribute.declaredType());
      // The old name is captured before setName so listeners receive both names. No rename event
      // fires when the names are equal.
      final String oldRuleAttributeName = postMigrationRuleAttribute.name();
      final String newRuleAttributeName = toBeRuleAttribute.name();
      if (!newRuleAttributeName.equals(oldRuleAttributeName)) {
        postMigrationRuleAttribute.setName(newRuleAttributeName);
        for (Listener listener : listeners) {
          listener.postRenameRuleAttribute(
            postMigrationRuleAttribute, oldRuleAttributeName,
            newRuleAttributeName);
        }
      }
    }
    // New rule attributes.
    for (MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> toAddMigrationPair : ruleAttributeMigrationCollection
      .toLogicallyAddMigrationPairs()) {
      final InternalRuleAttribute
        toBeRuleAttribute =
          toAddMigrationPair.toBeLogicalItem();
      final InternalRuleClass
        toBeRuleClass =
          toBeRuleAttribute.owningClass();
      final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>
        ruleClassMigrationPair =
          ruleClassMigrationCollection.getByToBeLogicalItem(
            toBeRuleClass);
      // Added attributes look their owner up by the to-be class's migration pair. The owning class
      // must already be in the map that class migration filled.
      final InternalRuleClass
        owningRuleClass =
          postMigrationRuleClassesMap.get(ruleClassMigrationPair);
      final InternalRuleAttribute
        postMigrationRuleAttribute =
          new RuleAttributeImpl();
      owningRuleClass.addAttribute(postMigrationRuleAttribute);
      // Let the rule attribute know who its owner is.
      postMigrationRuleAttribute.setOwningRuleClass(owningRuleClass);
      postMigrationRuleAttributesMap.put(toAddMigrationPair,
          postMigrationRuleAttribute);
      postMigrationRuleAttribute.setInternalID(toBeRuleAttribute.internalID());
      final List<RuleItemAnnotation>
        annotations =
          new ArrayList<RuleItemAnnotation>(toBeRuleAttribute.annotations());
      postMigrationRuleAttribute.setAnnotations(annotations);
      // The to-be rule attribute annotations are no longer needed.
      toBeRuleAttribute.setAnnotations(new ArrayList<RuleItemAnnotation>(0));
      postMigrationRuleAttribute.setInitializationIndex(toBeRuleAttribute.initializationIndex());
      postMigrationRuleAttribute.setType(toBeRuleAttribute.declaredType());
      postMigrationRuleAttribute.setName(toBeRuleAttribute.name());
      // Notify the listeners.
      for (Listener listener : listeners) {
        listener.postAddRuleAttribute(postMigrationRuleAttribute);
      }
    }
    return postMigrationRuleAttributesMap;
  }

  /**
   * Migrate the logical rule classes using the provided migration collection.
   *
   * @param listeners The configured listeners.
   * @param ruleSetMigrationCollection The DTL-to-logical rule set migration
   *   information.
   * @param ruleClassMigrationCollection The DTL-to-logical rule class
   *   migration information.
   * @param postMigrationRuleSetsMap The post migration rule sets mapped by DTL
   *   data.
   * @param ruleClassesBecomingAbstract Collects identified rule classes that
   *   become abstract.
   *
   * @return The post migration rule classes mapped by the corresponding
   *   migration pair.
   */
  private Map<MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>, InternalRuleClass>
  migrateLogicalRuleClasses(
    final Collection<Listener>
      listeners,
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls>
      ruleSetMigrationCollection,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls>
      ruleClassMigrationCollection,
    final Map<MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>, InternalRuleSet>
      postMigrationRuleSetsMap,
    Collection<InternalRuleClass>
      ruleClassesBecomingAbstract) {
    final Map<MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>, InternalRuleClass>
      postMigrationRuleClassesMap =
      new HashMap<MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>, InternalRuleClass>();
    // Step 1: Identify removals.
    removeLogicalRuleClasses(listeners, ruleClassMigrationCollection);
    // Step 2: Identify changes in rule class metadata. These are handled
    // before the added rule classes.
    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> toModifyMigrationPair : ruleClassMigrationCollection
      .toLogicallyModifyMigrationPairs()) {
      final InternalRuleClass
        postMigrationRuleClass =
          toModifyMigrationPair.currentLogicalItem();
      // Modified classes are entered in the map before additions run. addNewLogicalRuleClasses
      // receives the same map and adds entries to it.
      postMigrationRuleClassesMap.put(toModifyMigrationPair,
          postMigrationRuleClass);
      final InternalRuleClass
        toBeRuleClass =
          toModifyMigrationPair.toBeLogicalItem();
      postMigrationRuleClass.setInternalID(toBeRuleClass.internalID());
      final List<RuleItemAnnotation>
        annotations =
          new ArrayList<RuleItemAnnotation>(toBeRuleClass.annotations());
      if (!areAnnotationListsEqual(
        postMigrationRuleClass.annotations(), annotations)) {
        postMigrationRuleClass.setAnnotations(annotations);
        for (Listener listener : listeners) {
          listener.postModifyRuleClassAnnotations(postMigrationRuleClass);
        }
      }
      // The to-be rule class annotations are no longer needed.
      toBeRuleClass.setAnnotations(new ArrayList<RuleItemAnnotation>(0));
      final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls>
        currentOwningRuleSetMigrationPair =
          ruleSetMigrationCollection.getByCurrentLogicalItem(
            postMigrationRuleClass.owningRuleSet());
      // The to-be owner is looked up by the to-be rule set. A differing pair means the class moved
      // to another rule set.
      final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>
        toBeOwningRuleSetMigrationPair =
          ruleSetMigrationCollection.getByToBeLogicalItem(
            toBeRuleClass.owningRuleSet());
      // Determine if the identified rule classes have moved across rule sets.
      // If they did we need to add them to that rule set.
      if (currentOwningRuleSetMigrationPair
          != toBeOwningRuleSetMigrationPair) {
        // Move the rule class to its new rule set.
        final InternalRuleSet
          oldRuleSet = currentOwningRuleSetMigrationPair.currentLogicalItem();
        oldRuleSet.removeClass(postMigrationRuleClass);
        final InternalRuleSet
          newRuleSet =
            postMigrationRuleSetsMap.get(
              toBeOwningRuleSetMigrationPair);
        // The new rule set is looked up in postMigrationRuleSetsMap, so rule sets must be migrated
        // before rule classes. A miss aborts with a runtime exception.
        if (newRuleSet == null) {
          final AppException
            ae =
              new AppException(
                RULEITEMRULESET.ERR_NEW_RULE_SET_NOT_FOUND_FOR_MOVED_CLASS);
          ae.arg(postMigrationRuleClass.qualifiedName());
          ae.arg(toBeRuleClass.qualifiedName());
          throw new AppRuntimeException(ae);
        }
        // Add the rule class to its new rule set.
        newRuleSet.addClass(postMigrationRuleClass);
        postMigrationRuleClass.setOwningRuleSet(newRuleSet);
        // Notify the listeners.
        for (Listener listener : listeners) {
          listener.postMoveRuleClass(
            postMigrationRuleClass, oldRuleSet, newRuleSet);
        }
      }
      // Handle the status of the rule class (non abstract to abstract and
      // vice versa).
      identifyChangeInRuleClassAbstractStatus(listeners,
        ruleClassesBecomingAbstract, postMigrationRuleClass, toBeRuleClass);
      identifyChangeInRuleClassExtends(
        ruleClassMigrationCollection, postMigrationRuleClass, toBeRuleClass);
      // Handle a change in the rule class name.
      identifyChangeInRuleClassName(
        listeners, postMigrationRuleClass, toBeRuleClass);
    }
    // Step 3: Identify additions.
    addNewLogicalRuleClasses(listeners, ruleSetMigrationCollection,
      ruleClassMigrationCollection, postMigrationRuleSetsMap,
      postMigrationRuleClassesMap);
    return postMigrationRuleClassesMap;
  }

  /**
   * Migrate the logical rule sets using the provided migration collection.
   *
   * @param listeners The configured listeners.
   * @param ruleSetMigrationCollection The DTL-to-logical rule set migration
   *   information.
   * @param ruleSetsNameMap The rule sets mapped by name. Upon return, it
   *   contains post-migration data.
   *
   * @return The post migration rule sets mapped by the corresponding
   *   migration pair.
   */
  private Map<MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>, InternalRuleSet>
  migrateRuleSetLogicalStructures(
    final Collection<Listener>
      listeners,
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls>
      ruleSetMigrationCollection,
    final Map<String, RuleSet>
      ruleSetsNameMap) {
    final Map<MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>, InternalRuleSet>
      postMigrationRuleSetsMap =
      new HashMap<MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>, InternalRuleSet>();
    // Step 0: The name map is refilled with the post-migration rule sets.
    ruleSetsNameMap.clear();
    // Step 1: Identify removals.
    for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair : ruleSetMigrationCollection
      .toLogicallyRemoveMigrationPairs()) {
      // Notify the listeners.
      for (Listener listener : listeners) {
        // Removal only notifies listeners; no rule set object is detached or altered here.
        listener.postRemoveRuleSet(ruleSetMigrationPair.currentLogicalItem());
      }
    }
    // Step 2: Identify changes in rule set metadata.
    for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair : ruleSetMigrationCollection
      .toLogicallyModifyMigrationPairs()) {
      // Modify the existing rule set using the to-be data.
      final InternalRuleSet
        toBeRuleSet = ruleSetMigrationPair.toBeLogicalItem();
      final String
        toBeRuleSetName = toBeRuleSet.name();
      final InternalRuleSet
        postMigrationRuleSet =
          ruleSetMigrationPair.currentLogicalItem();
      postMigrationRuleSet.setInternalID(toBeRuleSet.internalID());
      final List<RuleItemAnnotation>
        annotations =
          new ArrayList<RuleItemAnnotation>(toBeRuleSet.annotations());
      if (!areAnnotationListsEqual(
        postMigrationRuleSet.annotations(), annotations)) {
        postMigrationRuleSet.setAnnotations(annotations);
        for (Listener listener : listeners) {
          listener.postModifyRuleSetAnnotations(postMigrationRuleSet);
        }
      }
      // The to-be rule set annotations are no longer needed.
      toBeRuleSet.setAnnotations(new ArrayList<RuleItemAnnotation>(0));
      final String
        oldRuleSetName = postMigrationRuleSet.name();
      final String
        newRuleSetName = toBeRuleSet.name();
      if (!newRuleSetName.equals(oldRuleSetName)) {
        postMigrationRuleSet.setName(toBeRuleSetName);
        // Notify the listeners.
        for (Listener listener : listeners) {
          listener.postRenameRuleSet(
            postMigrationRuleSet, oldRuleSetName, newRuleSetName);
        }
      }
      // The key is the post-rename name. If two rule sets end up with the same name, the later put
      // replaces the earlier entry.
      ruleSetsNameMap.put(postMigrationRuleSet.name(), postMigrationRuleSet);
      postMigrationRuleSetsMap.put(ruleSetMigrationPair, postMigrationRuleSet);
    }
    // Step 3: Identify additions.
    for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair : ruleSetMigrationCollection
      .toLogicallyAddMigrationPairs()) {
      // Create a new rule set and add it to the collection.
      final InternalRuleSet
        toBeRuleSet = ruleSetMigrationPair.toBeLogicalItem();
      final String
        toBeRuleSetName = toBeRuleSet.name();
      final InternalRuleSet
        postMigrationRuleSet =
          new RuleSetImpl();
      postMigrationRuleSet.setInternalID(toBeRuleSet.internalID());
      final List<RuleItemAnnotation>
        annotations =
          new ArrayList<RuleItemAnnotation>(toBeRuleSet.annotations());
      postMigrationRuleSet.setAnnotations(annotations);
      // The to-be rule set annotations are no longer needed.
      toBeRuleSet.setAnnotations(new ArrayList<RuleItemAnnotation>(0));
      postMigrationRuleSet.setName(toBeRuleSetName);
      // The name is set before this put, so the map key is the to-be name.
      ruleSetsNameMap.put(postMigrationRuleSet.name(), postMigrationRuleSet);
      postMigrationRuleSetsMap.put(ruleSetMigrationPair, postMigrationRuleSet);
      postMigrationRuleSet.setName(toBeRuleSetName);
      // Notify the listeners.
      for (Listener listener : listeners) {
        // Listeners see the new rule set only after it is in both maps.
        listener.postAddRuleSet(postMigrationRuleSet);
      }
    }
    return postMigrationRuleSetsMap;
  }

  /**
   * Write to the database all {@link CREOLERuleAttribute} changes of name or
   * owning rule class.
   *
   * @param ruleSetTransactionalCache The rule set transactional cache.
   * @param ruleClassMigrationCollection The map of rule class migrations.
   * @param ruleAttributeMigrationCollection The DTL-to-logical rule attribute
   *   migration information.
   *
   * @throws AppException Generic App Exception.
   * @throws InformationalException Generic Informational Exception.
   */
  private void modifyCREOLERuleAttributes(
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetTransactionalCache,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls>
      ruleClassMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls>
      ruleAttributeMigrationCollection)
  throws AppException, InformationalException {
    final Collection<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>>
      toModifyMigrationPairs =
        ruleAttributeMigrationCollection.toLogicallyModifyMigrationPairs();
    // The batch size is the count of all modify pairs, an upper bound. Only pairs whose name or
    // owner changed actually queue a modification below.
    creoleRuleAttributeObj.batchmodify$setBatchSize(
      toModifyMigrationPairs.size());
    final BatchOperationChecker batchOperationChecker =
      new BatchOperationChecker();
    for (MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> ruleAttributeDefinitionMigrationPair : toModifyMigrationPairs) {
      // Name and owner are read from the current logical item, which migrateLogicalRuleAttributes
      // overwrites with the to-be values. If that ran first, both comparisons below would match
      // and no row would be written.
      final InternalRuleAttribute
        currentRuleAttribute =
          ruleAttributeDefinitionMigrationPair.currentLogicalItem();
      final InternalRuleAttribute
        toBeRuleAttribute =
          ruleAttributeDefinitionMigrationPair.toBeLogicalItem();
      final String
        oldName =
          currentRuleAttribute.name();
      final String
        newName =
          toBeRuleAttribute.name();
      final InternalRuleClass
        currentOwningRuleClass =
          currentRuleAttribute.owningClass();
      final InternalRuleClass
        toBeOwningRuleClass =
          toBeRuleAttribute.owningClass();
      final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>
        currentOwningRuleClassMigrationPair =
          ruleClassMigrationCollection.getByCurrentLogicalItem(
            currentOwningRuleClass);
      // A current owner unknown to the class migration collection throws before the batch
      // executes, so modifications already queued in this call are never run.
      if (currentOwningRuleClassMigrationPair == null) {
        final AppException
          ae =
            new AppException(
              RULEITEMRULESET.ERR_RULE_CLASS_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_CLASS);
        ae.arg(currentOwningRuleClass.qualifiedName());
        throw new AppRuntimeException(ae);
      }
      // Owners are compared by stored database ID rather than by object, because the current and
      // to-be rule classes are distinct objects even when they describe the same class.
      final long
        oldOwningRuleClassID =
          currentOwningRuleClassMigrationPair.databaseID();
      final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>
        toBeOwningRuleClassMigrationPair =
          ruleClassMigrationCollection.getByToBeLogicalItem(
            toBeOwningRuleClass);
      // The same check applies to the to-be owner. The to-be class's qualified name is passed as
      // the message argument.
      if (toBeOwningRuleClassMigrationPair == null) {
        final AppException
          ae =
            new AppException(RULEITEMRULESET.ERR_RULE_CLASS_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_CLASS);
        ae.arg(toBeOwningRuleClass.qualifiedName());
        throw new AppRuntimeException(ae);
      }
      final long
        newOwningRuleClassID =
          toBeOwningRuleClassMigrationPair.databaseID();
      // Write out the rule attribute if its name has changed or the new owning
      // rule class is different from the old one.
      if (!newName.equals(oldName)
          || newOwningRuleClassID != oldOwningRuleClassID) {
        // Get the DTL from the transactional cache.
        final CREOLERuleAttributeKey creoleRuleAttributeKey =
          new CREOLERuleAttributeKey();
        creoleRuleAttributeKey.creoleRuleAttributeID =
          ruleAttributeDefinitionMigrationPair.databaseID();
        // The cached details object is updated in place with the new name and owning class ID, and
        // the same object is queued for the batch modify.
        final CREOLERuleAttributeDtls
          creoleRuleAttributeDtls =
          ruleSetTransactionalCache.creoleRuleAttributeCache().getByID(
            creoleRuleAttributeKey.creoleRuleAttributeID);
        creoleRuleAttributeDtls.name = newName;
        creoleRuleAttributeDtls.declaringRuleClassID = newOwningRuleClassID;
        // Issue a batch modification request.
        creoleRuleAttributeObj.batchmodify(creoleRuleAttributeKey,
          creoleRuleAttributeDtls);
        // Add the operation to the checker.
        batchOperationChecker.add(
          ruleAttributeDefinitionMigrationPair.toBeLogicalItem(),
          creoleRuleAttributeKey, creoleRuleAttributeDtls);
        // Also replace the cached attribute.
        ruleSetTransactionalCache.creoleRuleAttributeCache().remove(
          creoleRuleAttributeKey.creoleRuleAttributeID);
        ruleSetTransactionalCache.creoleRuleAttributeCache().add(
          creoleRuleAttributeDtls);
      }
    }
    // Execute and check the results.
    batchOperationChecker.checkBatchResultCodes(
      creoleRuleAttributeObj.batchmodify$execute());
  }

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
      try {
        migrate(session, ruleSetTransactionalCache, ruleSetWriteDetailsCollection, listeners);
      } finally {
        listeners.remove(changeListener);
      }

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
