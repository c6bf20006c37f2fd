package norvora.creole.storage.database;

import static norvora.util.type.AccessLevelType.INTERNAL;
import static norvora.util.type.AccessLevelType.RESTRICTED;

import com.google.inject.ImplementedBy;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.CREOLE_MIGRATION_ACTION;
import norvora.creole.database.fact.CREOLEAttributeAvailabilityFactory;
import norvora.creole.database.fact.CREOLERuleAttributeFactory;
import norvora.creole.database.fact.CREOLERuleAttributeValueFactory;
import norvora.creole.database.fact.CREOLERuleClassFactory;
import norvora.creole.database.fact.CREOLERuleObjectFactory;
import norvora.creole.database.fact.CREOLEValueOverflowFactory;
import norvora.creole.database.impl.CREOLERuleAttributeValueAdapter;
import norvora.creole.database.intf.CREOLEAttributeAvailability;
import norvora.creole.database.intf.CREOLERuleAttribute;
import norvora.creole.database.intf.CREOLERuleAttributeValue;
import norvora.creole.database.intf.CREOLERuleClass;
import norvora.creole.database.intf.CREOLERuleObject;
import norvora.creole.database.intf.CREOLEValueOverflow;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityKey;
import norvora.creole.database.struct.CREOLERuleAttributeKey;
import norvora.creole.database.struct.CREOLERuleAttributeValueDtls;
import norvora.creole.database.struct.CREOLERuleAttributeValueDtlsList;
import norvora.creole.database.struct.CREOLERuleClassKey;
import norvora.creole.database.struct.CREOLEValueOverflowDtls;
import norvora.creole.database.struct.CREOLEValueOverflowDtlsList;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.RuleObjectSearchCriteria;
import norvora.creole.execution.SingleAttributeMatch;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.RuleObjectFactory;
import norvora.creole.execution.session.Session;
import norvora.creole.impl.CREOLE_MIGRATION_ACTIONEntry;
import norvora.creole.message.ATTRIBUTECALCULATOR;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.storage.AbstractDataStorage;
import norvora.creole.storage.database.StoredRuleSetCacheImpl.RuleSetCache;
import norvora.creole.storage.transients.TransientDataStorage;
import norvora.dependency.codetable.impl.PRECEDENT_TYPEEntry;
import norvora.dependency.impl.BatchOperationChecker;
import norvora.dependency.impl.DependencyManager;
import norvora.dependency.impl.PreCommitActionController;
import norvora.dependency.impl.Precedent;
import norvora.util.dataaccess.DefaultTransactionCallback;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.persistence.TransactionScope;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Data storage that composes and delegates storage on a per rule object basis
 * to an appropriate storage strategy as per configuration.
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class DatabaseDataStorage extends AbstractDataStorage {

  /** Default RuleClassConverterMapper implementation */
  private static final class DefaultRuleClassMapperImpl
    implements RuleClassConverterMapper {
    @Override
    public RuleObjectConverter getRuleObjectConverter(
        final RuleClass ruleClass) {
      // Returning null for every class makes getRuleObjectConverter fall back to the default
      // converter.
      return null;
    }
  }

  /**
   * Injectable mapper that allows per rule class configuration of storage targets (converters)
   * for stored rule objects. If a rule class cant be mapped onto a converter, or a class that
   * implements this component isn't injectable, then a default rule class converter is used.
   *
   */
  @ImplementedBy(DefaultRuleClassMapperImpl.class)
  @AccessLevel(INTERNAL)
  public interface RuleClassConverterMapper {

    /**
     * Queries whether there exists a rule object converter that can convert objects belonging to the
     * provided rule class.
     * @param ruleClass rule class to map
     * @return rule object converter that maps to the rule class or null if none exists
     */
    RuleObjectConverter getRuleObjectConverter(RuleClass ruleClass);
  }

  /** Store AttributeValueStorageDAO.AttributeValueStorageCaches, RuleObjectStorageDAO.RuleObjectStorageCaches also
   * ValueOverflowStorageDAO.ValueOverflowStorageCaches
   * per Session object.
   * These caches are accessed often and have correct scoping for the life of the session. We don't want to contaminate
   * the DAO with caches (these are instance caches), so we manage them here.
   * */
  static final class StorageCache {
    @Inject
    private AttributeValueStorageDAO.AttributeValueStorageCaches attributeValueStorageCaches;

    AttributeValueStorageDAO.AttributeValueStorageCaches attributeValueStorageCaches() {
      return attributeValueStorageCaches;
    }

    @Inject
    private RuleObjectStorageDAO.RuleObjectStorageCaches ruleObjectStorageCaches;

    RuleObjectStorageDAO.RuleObjectStorageCaches ruleObjectStorageCaches() {
      return ruleObjectStorageCaches;
    }

    @Inject
    private ValueOverflowStorageDAO.ValueOverflowStorageCaches valueOverflowStorageCaches;

    ValueOverflowStorageDAO.ValueOverflowStorageCaches valueOverflowStorageCaches() {
      return valueOverflowStorageCaches;
    }

    @Inject
    private StorageCache() {
    }
  }

  /** Store StorageCache objects in transaction scope so we don't deal with non safe memory caches*/
  @TransactionScope
  static final class StorageCaches {
    @Inject
    private Provider<StorageCache> storageCacheProvider;

    /**
     * The map is keyed weakly by session, so an unreachable session's caches can be dropped. Since
     * the holder is transaction scoped, caches never outlive a transaction.
     */
    private final Map<Session, StorageCache> storageCaches = new WeakHashMap<Session, StorageCache>();

    StorageCache getStorageCache(final Session session) {
      // The first request for a session creates its cache; later requests in the same transaction
      // reuse it.
      StorageCache storageCache = storageCaches.get(session);
      if (storageCache == null) {
        storageCache = storageCacheProvider.get();
        storageCaches.put(session, storageCache);
      }
      return storageCache;
    }
  }

  /**
   * Common {@link DefaultTransactionCallback} implementation used by CREOLE.
   *
   */
  @AccessLevel(INTERNAL) //only accessible to other CREOLE classes
  public static class TransactionHandler extends DefaultTransactionCallback {

    /**
     * Transaction info property used to store whether pre commit action should not be
     * performed in this transaction.
     */
    private final static String TRANSACTION_INFO_DISABLE_PRECOMMIT = "norvora.creole.disable.precommit";

    /**
     * To be invoked (within the same transaction) to disable pre commit action in
     * this transaction.
     * <p/>
     * Useful where there is specific knowledge that there is no need to perform
     * pre commit actions.
     *
     * @see PreCommitActionController
     */
    public static void disablePrecommit() {
      // The flag is stored in facade scope, so it lasts only for the current transaction's facade
      // call.
      TransactionInfo.setFacadeScopeObject(
        TRANSACTION_INFO_DISABLE_PRECOMMIT, Boolean.TRUE);
    }

    /**
     * Pre commit action controller to be lazily injected.
     */
    @Inject
    private Provider<PreCommitActionController> preCommitActionControllerProvider;

    @Inject(optional = true)
    protected Set<CREOLEPreCommitProcessingHook> creolePreCommitProcessingEventListeners;

    /**
     * If the {@link TransactionHandler#TRANSACTION_INFO_DISABLE_PRECOMMIT} property has not been set to
     * <code>true</code> by a call to {@link TransactionHandler#disablePrecommit} the registered
     * pre commit actions of the {@link PreCommitActionController} are performed, followed by
     * the post CREOLE processing hooks and the delayed dependency deletions.
     * <p/>
     * If pre commit actions are disabled only the post CREOLE processing hooks are run.
     */
    @Override
    public void preCommit()  {
      final Boolean disablePrecommit = (Boolean) TransactionInfo
        .getFacadeScopeObject(TRANSACTION_INFO_DISABLE_PRECOMMIT);

      // A null flag means precommit was never disabled in this transaction. When the flag is true,
      // the hooks still run, but the controller actions and the delayed deletions are skipped.
      if (disablePrecommit != null && disablePrecommit) {
        postCreoleProcessing();
        return;
      }
      // The provider may be unset, for example when this handler was built without injection. The
      // injector is used here as a fallback, and the actions are skipped if it is still absent.
      if (preCommitActionControllerProvider == null) {
        final Injector injector = GuiceWrapper.getInjector();
        if (injector != null) {
          injector.injectMembers(this);
        }
      }
      if (preCommitActionControllerProvider !=  null) {
        try {
          preCommitActionControllerProvider.get().doActions();
        } catch (final AppRuntimeException e) {
          throw e;
        } catch (final Exception e) {

          // Wrap exception in AppRuntimeException
          throw new AppRuntimeException(e);
        }
      }

      // The order is controller actions, then hooks, then delayed deletions. A failure in an
      // earlier step prevents the later ones from running.
      postCreoleProcessing();
      try {
        DependencyManager.executeDelayedDeletions();
      } catch (AppException e) {
        throw new AppRuntimeException(e);
      } catch (InformationalException e) {
        throw new AppRuntimeException(e);
      }

    }

    private void postCreoleProcessing() {
      // Inject after the injector is constructed
      final Injector injector = GuiceWrapper.getInjector();
      // The members are injected on every call, because the handler may exist before the injector
      // does. Without an injector, the hooks set stays as it was.
      if (injector != null) {
        injector.injectMembers(this);
      }

      // The hooks are an optional injection, so the set can be null or empty. In either case
      // nothing runs.
      if (null != creolePreCommitProcessingEventListeners
          && creolePreCommitProcessingEventListeners.size() > 0) {
        for (final CREOLEPreCommitProcessingHook creolePreCommitProcessingEventListener : creolePreCommitProcessingEventListeners) {
          creolePreCommitProcessingEventListener.postCreoleProcessing();
        }
      }
    }
  }

  /**
   * CREOLERuleAttributeValue DTO instance to use for repository calls that can't be handled by the associated DAO.
   */
  private final CREOLERuleAttributeValue creoleAttributeValueObj = CREOLERuleAttributeValueFactory
    .newInstance();
  /**
   * CREOLERuleObject DTO instance to use for repository calls that can't be handled by the associated DAO.
   */
  private final CREOLERuleObject creoleRuleObjectObj = CREOLERuleObjectFactory
    .newInstance();
  /**
   * CREOLEValueOverflow DTO instance to use for repository calls that can't be handled by the associated DAO.
   */
  private final CREOLEValueOverflow creoleValueOverflowObj = CREOLEValueOverflowFactory
    .newInstance();

  @Inject
  private RuleObjectStorageDAO ruleObjectStorageDAO;
  @Inject
  private AttributeValueStorageDAO attributeValueStorageDAO;

  /** Rule object converter for converting the default transient rule object data storage to a database backing store. */
  @Singleton
  private static final class DefaultRuleObjectConverter
      implements RuleObjectConverter {

    @Inject
    private StoredRuleSetCache storedRuleSetCache;
    @Inject
    private RuleObjectStorageDAO ruleObjectStorageDAO;
    @Inject
    private AttributeValueStorageDAO attributeValueStorageDAO;

    @Override
    public InternalRuleObject.RuleObjectStorageManager
        newRuleObjectStorageManager(
            final InternalSession session,
            final InternalRuleObject ruleObject,
            final ConvertedRuleObjectDataStorage convertedRuleObjectDataStorage) {
      // The converted storage argument is not used. Every rule object here is backed by its
      // database record.
      final RuleObjectStorageDAO.RuleObjectStorage ruleObjectStorage =
          ruleObjectStorageDAO.newInstance(session, ruleObject);
      return ruleObjectStorage;
    }

    @Override
    public InternalAttributeValue.AttributeValueStorageManager newAttributeValueStorageManager(
        final InternalSession session,
        final InternalRuleObject owningRuleObject,
        final InternalAttributeValue<?> attributeValue,
        final ConvertedRuleObjectDataStorage convertedRuleObjectDataStorage) {

      // As with rule objects, the converted storage argument is ignored here.
      final AttributeValueStorageDAO.AttributeValueStorage attributeValueStorage =
          attributeValueStorageDAO.newInstance(
              session, owningRuleObject, attributeValue);
      return attributeValueStorage;
    }

    @Override
    public List<RuleObject> convert(
        final Session session, final RuleObjectSearchCriteria searchCriteria) {
      // Only SingleAttributeMatch criteria are supported. Any other criteria type raises
      // ClassCastException here.
      final SingleAttributeMatch singleAttributeMatch =
          (SingleAttributeMatch) searchCriteria;
      final RuleClass soughtRuleClass = singleAttributeMatch.ruleClass();
      final RuleAttribute matchedRuleAttribute = soughtRuleClass
          .getAttribute(singleAttributeMatch.ruleAttributeName());

      final RuleSetCache ruleSetCache =
          storedRuleSetCache.getRuleSetCache();

      final long soughtRuleClassID =
          ruleSetCache.getRuleClassID(soughtRuleClass);
      final long matchedRuleAttributeID =
          ruleSetCache.getRuleAttributeID(matchedRuleAttribute);

      final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls =
          storedRuleSetCache.getRuleSetCache().creoleAttributeAvailabilityCache()
              .getByRuleClassIDAndRuleAttributeID(
                  soughtRuleClassID, matchedRuleAttributeID);

      // The DAO search is keyed by the availability ID of the (class, attribute) pair, not by the
      // class and attribute IDs separately.
      final long attributeAvailabilityID =
          creoleAttributeAvailabilityDtls.creoleAttributeAvailabilityID;
      final List<RuleObjectStorageDAO.RuleObjectStorage> ruleObjectStorageItems =
          ruleObjectStorageDAO.searchByAncestorRuleClassMatchingAttributeValue(
              session,
              attributeAvailabilityID,
              matchedRuleAttribute,
              singleAttributeMatch.value());

      // The list is sized to the search result, one rule object per storage item, in the DAO's
      // order.
      final List<RuleObject> result =
          new ArrayList<RuleObject>(ruleObjectStorageItems.size());

      for (final RuleObjectStorageDAO.RuleObjectStorage ruleObjectStorageItem :
          ruleObjectStorageItems) {
        final RuleObject ruleObject = ruleObjectStorageItem.ruleObject();
        result.add(ruleObject);
      }
      return result;
    }

    @Override
    public List<RuleObject> convert(
        final Session session, final RuleClass ruleClass) {

      // The class ID is resolved from the cache. The DAO then returns the stored rule objects
      // found by searching on that class as ancestor.
      final long soughtRuleClassID =
          storedRuleSetCache.getRuleSetCache().getRuleClassID(ruleClass);
      final Set<RuleObjectStorageDAO.RuleObjectStorage> ruleObjectStorageItems =
          ruleObjectStorageDAO
              .searchByAncestorRuleClass(session, soughtRuleClassID);

      final List<RuleObject> result =
          new ArrayList<RuleObject>(ruleObjectStorageItems.size());

      for (final RuleObjectStorageDAO.RuleObjectStorage ruleObjectStorage :
          ruleObjectStorageItems) {
        final RuleObject ruleObject = ruleObjectStorage.ruleObject();
        result.add(ruleObject);
      }
      return result;
    }

    @Override
    public Collection<? extends String> getMappedRuleClassNames() {
      throw new UnimplementedException();
    }
  }

  @Inject
  private StoredRuleSetCache storedRuleSetCache;

  /**
   * Registrar for session listeners of this data storage.
   */
  private final InternalSession.SessionListenerRegistrar sessionListenerRegistrar =
    new InternalSession.SessionListenerRegistrar.DefaultRegistrar() {
  };

  private final TransientDataStorage transientDataStorage;
  private final ConvertedRuleObjectDataStorage convertedRuleObjectDataStorage;

  @Inject
  private ValueOverflowStorageDAO valueOverflowStorageDAO;
  
  public DatabaseDataStorage(
      RuleObjectFactory ruleObjectFactory) {
    super(ruleObjectFactory);
    
    // Inject the members first, the transient data storage needs the transaction ID manager.
    GuiceWrapper.getInjector().injectMembers(this);

    transientDataStorage =
        new TransientDataStorage(transactionIDManager.idManager());
    // The transient storage and the converted storage are built once per instance. They are reused
    // for every session that this storage serves.
    convertedRuleObjectDataStorage = new ConvertedRuleObjectDataStorage();
  }

  /**
   * {@inheritDoc}
   * <p/>
   * A new {@link CREOLERuleAttributeValue} entity, with state 'not_yet_calculated'
   * will be inserted for each attribute value identified for the newly available attributes.
   * <p/>
   * Attribute values will remain in their indeterminate state until such time as they are initially calculated
   * (fetched from database for first time).
   */
  @Override
  @AccessLevel(INTERNAL)
  public void createNewInstanceRecords(final Session session,
    final Collection<? extends InternalRuleAttributeAvailability> attributesBecomingAvailable)
    throws AppException, InformationalException {

    final MigrationActionKey
      insertAvailableAttributeMigrationActionKey = new MigrationActionKey();

    insertAvailableAttributeMigrationActionKey.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;

    final CREOLERuleAttributeValueDtlsList creoleRuleAttributeValueDtlsList = creoleAttributeValueObj
      .identifyAttributeValuesToCreateForNewAvailableAttributes(insertAvailableAttributeMigrationActionKey);

    for (final CREOLERuleAttributeValueDtls creoleRuleAttributeValueDtls : creoleRuleAttributeValueDtlsList.dtls) {
      // Every row identified under the INSERT marker is inserted with state NOT_YET_CALCULATED and
      // version 0. The session and the availabilities argument are not used here; the rows come
      // only from the marker.
      creoleRuleAttributeValueDtls.state = AttributeValueState.NOT_YET_CALCULATED.getCode();
      creoleRuleAttributeValueDtls.versionNo = 0;
      creoleRuleAttributeValueAdapter.insert(creoleRuleAttributeValueDtls);
    }

  }

  /**
   * One adapter is shared by all instances of this storage, because it is static.
   */
  private static final CREOLERuleAttributeValueAdapter
    creoleRuleAttributeValueAdapter = new CREOLERuleAttributeValueAdapter();

  /**
   * {@inheritDoc}
   * <p/>
   * The migration action attribute keeps track of which rule attribute availabilities have been set or unset in order to
   * determine on a realtime basis, which rule attribute values should be fetched from storage.
   * All given rule attribute availabilities are set to
   * {@link CREOLE_MIGRATION_ACTION#ATTRIBUTE_AVAILABLE_IN_NEW_SEARCH}
   * and then the rule attribute values for initial calculation are selected from storage,
   * after which the migration action is reset.
   */
  @Override
  @AccessLevel(INTERNAL)
  public Collection<? extends InternalAttributeValue<?>>
      identifyAttributeValuesForInitialCalculation(
          final Session session,
          final Collection<? extends InternalRuleAttributeAvailability> newSearchedAttributeAvailabilities) {

    // Returning early avoids a zero-size batch and the reset of every row carrying the marker when
    // there is nothing to mark.
    if (newSearchedAttributeAvailabilities.isEmpty()) {
      return Collections.emptyList();
    }

    final CREOLEAttributeAvailability creoleAttributeAvailabilityObj =
        CREOLEAttributeAvailabilityFactory.newInstance();

    try {

      final MigrationActionKey attributeAvailabilityInNewSearchMigrationActionKey =
          new MigrationActionKey();

      attributeAvailabilityInNewSearchMigrationActionKey.migrationAction =
          CREOLE_MIGRATION_ACTION.ATTRIBUTE_AVAILABLE_IN_NEW_SEARCH;

      // Make batch ops more efficient.
      creoleAttributeAvailabilityObj.
          batchmodifyMigrationAction$setBatchSize(
              newSearchedAttributeAvailabilities.size());

      final BatchOperationChecker
        batchOperationChecker = new BatchOperationChecker();

      final RuleSetCache ruleSetCache =
          storedRuleSetCache.getRuleSetCache();

      for (final InternalRuleAttributeAvailability newSearchedAttributeAvailability : newSearchedAttributeAvailabilities) {
        final long availableRuleAttributeID =
            ruleSetCache.getRuleAttributeID(
                newSearchedAttributeAvailability.ruleAttribute());
        final long ruleClassID =
            ruleSetCache.getRuleClassID(
                newSearchedAttributeAvailability.ruleClass());


        final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls =
            ruleSetCache.creoleAttributeAvailabilityCache()
                .getByRuleClassIDAndRuleAttributeID(
                    ruleClassID, availableRuleAttributeID);

        final CREOLEAttributeAvailabilityKey creoleAttributeAvailabilityKey =
            new CREOLEAttributeAvailabilityKey();

        creoleAttributeAvailabilityKey.creoleAttributeAvailabilityID =
            creoleAttributeAvailabilityDtls.creoleAttributeAvailabilityID;

        creoleAttributeAvailabilityObj.batchmodifyMigrationAction(
            creoleAttributeAvailabilityKey,
            attributeAvailabilityInNewSearchMigrationActionKey);
        batchOperationChecker.add(newSearchedAttributeAvailability,
            creoleAttributeAvailabilityKey,
            attributeAvailabilityInNewSearchMigrationActionKey);
      }

      final int[] batchResults =
        creoleAttributeAvailabilityObj.batchmodifyMigrationAction$execute();
      // This fails the whole call when the batch result codes do not check out against the queued
      // items, before any values are selected.
      batchOperationChecker.checkBatchResultCodes(batchResults);

      // The search must follow the batch execute and its result check, because it finds the values
      // through the availabilities marked above. Moving it earlier returns values for a stale or
      // empty set.
      final Collection<? extends AttributeValueStorageDAO.AttributeValueStorage> attributeValueStorageItems =
        attributeValueStorageDAO
          .searchForInitialCalculation(session);

      final Collection<InternalAttributeValue<?>> attributeValuesToInitiallyCalculate =
        new ArrayList<InternalAttributeValue<?>>(attributeValueStorageItems.size());

      for (final AttributeValueStorageDAO.AttributeValueStorage attributeValueStorageItem : attributeValueStorageItems) {
        attributeValuesToInitiallyCalculate.add(attributeValueStorageItem.attributeValue());
      }

      final MigrationActionKey replaceMigrationActionKey = new MigrationActionKey();
      replaceMigrationActionKey.migrationAction = "";
      // Every row still carrying the new-search marker is re-marked with
      // replaceMigrationActionKey. This runs only after the search above has read the marked rows.
      // Without it, the next call would select these availabilities' values again alongside its
      // own.
      creoleAttributeAvailabilityObj.modifyAllMigrationAction(attributeAvailabilityInNewSearchMigrationActionKey, replaceMigrationActionKey);
      
      return attributeValuesToInitiallyCalculate;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * {@inheritDoc}
   * <p/>
   * {@link CREOLERuleAttribute} instances whose derivation has changed have
   * their migration action attribute updated to '{@value CREOLE_MIGRATION_ACTIONEntry#ATTRIBUTE_DERIVATION_CHANGE}'.
   * <p/>
   * The stored attribute values of the changed rule attributes are then selected, and those which have
   * already been calculated are returned. Finally the migration action is reset.
   */
  @Override
  @AccessLevel(INTERNAL)
  public Collection<? extends InternalAttributeValue<?>>
      identifyAttributeValuesToOutdate(
          final Session session,
          final Collection<? extends RuleAttribute> ruleAttributesWithChangedDerivations) {

    // With no changed derivations, no rows are marked and the database is not touched.
    if (ruleAttributesWithChangedDerivations.isEmpty()) {
      return Collections.emptyList();
    }

    final CREOLERuleAttribute creoleRuleAttributeObj = CREOLERuleAttributeFactory
      .newInstance();
    try {
      final MigrationActionKey derivationChangeMigrationActionKey =
          new MigrationActionKey();
      derivationChangeMigrationActionKey.migrationAction =
          CREOLE_MIGRATION_ACTION.ATTRIBUTE_DERIVATION_CHANGE;

      // Make batch update more efficient.
      creoleRuleAttributeObj.
          batchmodifyMigrationAction$setBatchSize(ruleAttributesWithChangedDerivations.size());

      final BatchOperationChecker batchOperationChecker = new BatchOperationChecker();

      final RuleSetCache ruleSetCache =
          storedRuleSetCache.getRuleSetCache();

      for (final RuleAttribute ruleAttributeWithChangedDerivation : ruleAttributesWithChangedDerivations) {


        final CREOLERuleAttributeKey creoleRuleAttributeKey =
            new CREOLERuleAttributeKey();

        creoleRuleAttributeKey.creoleRuleAttributeID =
            ruleSetCache.getRuleAttributeID(ruleAttributeWithChangedDerivation);

        creoleRuleAttributeObj.batchmodifyMigrationAction(
            creoleRuleAttributeKey, derivationChangeMigrationActionKey);

        batchOperationChecker.add(ruleAttributeWithChangedDerivation,
            creoleRuleAttributeKey, derivationChangeMigrationActionKey);
      }

      final int[] batchResults =
        creoleRuleAttributeObj.batchmodifyMigrationAction$execute();
      batchOperationChecker.checkBatchResultCodes(batchResults);

      // This must follow the batch execute, because it selects values by the
      // ATTRIBUTE_DERIVATION_CHANGE marker that the batch has just written.
      final Collection<? extends AttributeValueStorageDAO.AttributeValueStorage> attributeValueStorageItems =
        attributeValueStorageDAO
          .searchByChangedAttributeDerivation(
              session,
              CREOLE_MIGRATION_ACTIONEntry.ATTRIBUTE_DERIVATION_CHANGE);

      Collection<InternalAttributeValue<?>> attributeValuesToOutdate =
        new ArrayList<InternalAttributeValue<?>>(attributeValueStorageItems.size());

      for (final AttributeValueStorageDAO.AttributeValueStorage attributeValueStorageItem : attributeValueStorageItems) {

        // A value that has never been calculated holds nothing that could be out of date, so only
        // calculated values are returned.
        switch (attributeValueStorageItem.attributeValue().state()) {
          case NOT_YET_CALCULATED:
            break;
          default:
            attributeValuesToOutdate.add(attributeValueStorageItem.attributeValue());
        }
      }

      final MigrationActionKey replaceMigrationActionKey = new MigrationActionKey();
      replaceMigrationActionKey.migrationAction = "";
      // The derivation-change marker is replaced only after the search above has used it.
      // Otherwise a later call would outdate values of attributes whose derivation did not change
      // that time.
      creoleRuleAttributeObj.modifyAllMigrationAction(derivationChangeMigrationActionKey, replaceMigrationActionKey);
      
      return attributeValuesToOutdate;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  @Override
  @AccessLevel(INTERNAL)
  public InternalAttributeValue.AttributeValueStorageManager newAttributeValueStorageManager(
      final InternalSession session,
      final InternalRuleObject owningRuleObject,
      final InternalAttributeValue<?> attributeValue) {
    // A transient value always stays in transient storage, whatever its owner. A stored value goes
    // through the converter mapped to its owner's rule class.
    if (attributeValue.isTransient()) {
      return transientDataStorage.newAttributeValueStorageManager(
          session, owningRuleObject, attributeValue);
    } else {
      return getRuleObjectConverter(owningRuleObject.getRuleClass()).newAttributeValueStorageManager(
          session,
          owningRuleObject,
          attributeValue,
          convertedRuleObjectDataStorage);
    }
  }

  @Override
  @AccessLevel(INTERNAL)
  public InternalRuleObject.RuleObjectStorageManager newRuleObjectStorageManager(
      final InternalSession session, final InternalRuleObject ruleObject) {
    // Only external rule objects reach a converter. Every other rule object is held in transient
    // storage.
    if (!ruleObject.isExternal()) {
      return transientDataStorage.newRuleObjectStorageManager(
          session, ruleObject);
    } else {
      return getRuleObjectConverter(ruleObject.getRuleClass())
          .newRuleObjectStorageManager(
              session, ruleObject, convertedRuleObjectDataStorage);
    }
  }

  @Override
  @AccessLevel(INTERNAL)
  public RuleObject read(final Session session, final long ruleObjectID) {
    try {
      final RuleObjectStorageDAO.RuleObjectStorage ruleObjectStorage =
        ruleObjectStorageDAO.get(session, ruleObjectID);
      // A missing record yields null, whether the DAO returns null or throws
      // RecordNotFoundException.
      if (null == ruleObjectStorage) {
        return null;
      } else {
        return ruleObjectStorage.ruleObject();
      }
    } catch (RecordNotFoundException e) {
      return null;
    }
  }

  /**
   * As a singleton, this factory creates the managers for converted rule objects and their
   * attribute values.
   */
  @Singleton
  private static class ConvertedRuleObjectStorageManagerFactoryImpl
      implements ConvertedDataStorage {

    @Inject
    private TransactionIDManager transactionIDManager;

    @Inject
    private ConvertedRuleObjectStorageManagerFactoryImpl() {
    }

    @Override
    public ConvertedRuleObjectStorageManager newRuleObjectStorageManager() {

      // Each manager takes the next ID from the transaction's ID manager, so two managers in one
      // transaction get different IDs.
      return new ConvertedRuleObjectStorageManager(
          transactionIDManager.idManager().nextID());
    }

    @Override
    public InternalAttributeValue.AttributeValueStorageManager newAttributeValueStorageManager(
        final InternalRuleObject owningRuleObject) {
      return new ConvertedAttributeValueStorageManager(owningRuleObject);
    }
  }

  @Override
  @AccessLevel(INTERNAL)
  public <T extends RuleObject> List<T> readAllExternal(
      final Session session, final RuleClass itemRuleClass) {

    final RuleObjectConverter ruleObjectConverter =
        getRuleObjectConverter(itemRuleClass);
    try {
      // The double cast is unchecked. The caller must ask for the element type of the given rule
      // class, or a ClassCastException surfaces later at the point of use.
      return (List<T>) (List) ruleObjectConverter.convert(session, itemRuleClass);
    } catch (AppException e) {
      throw new AppRuntimeException(e);
    } catch (InformationalException e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Remove the attribute value hash records for the migration action key
   * provided; currently nothing is removed.
   *
   * @param migrationActionKey
   *          The migration action (find records where this attribute is equal
   *          to this value)
   * @throws InformationalException
   * @throws AppException
   */
  private void removeAttributeValueHashInstances(
      final MigrationActionKey migrationActionKey) throws AppException, InformationalException {
  }

  /**
   * Remove all CREOLERuleAttributeValue records where the migration action
   * attribute is equal to the migration action key provided, together with
   * the CREOLEValueOverflow chains referenced by them.
   *
   * @param session
   *          The session used to access the value overflow storage
   * @param migrationActionKey
   *          The migration action (find records where this attribute is equal
   *          to this value)
   */
  private void removeAttributeValueInstances(final Session session, final MigrationActionKey migrationActionKey) throws InformationalException, AppException {

    // Prepare list of Overflow values to be removed before the attribute values
    final CREOLEValueOverflowDtlsList creoleValueOverflowDtlsList =
        creoleValueOverflowObj.searchByRemoveAttributeValueForRuleSetStructureChanges(migrationActionKey);

    // Remove attribute values
    try {
      // Finding no rows for the marker is a normal outcome, so an empty match is not an error
      // here.
      creoleAttributeValueObj
          .removeForRuleSetStructureChanges(migrationActionKey);
    } catch (RecordNotFoundException recordNotFoundException) {
      // do nothing
    }

    // Removing all the Overflow chunks
    for (final CREOLEValueOverflowDtls creoleValueOverflowDtls : creoleValueOverflowDtlsList.dtls) {
      // The overflow IDs were collected before the attribute values were removed, so this loop
      // still runs after their owning rows are gone.
      final long overflowID = creoleValueOverflowDtls.creoleValueOverflowID;
      final ValueOverflowStorageDAO.ValueOverflowStorage valueOverflowStorage = valueOverflowStorageDAO.get(session, null, overflowID);
      // This removes the whole chain starting at this overflow record, not just the single record.
      valueOverflowStorage.removeChain();
    }
  }

  /**
   * {@inheritDoc}
   * <p/>
   * All attribute value, value overflow and rule object records marked with the
   * remove migration action will be removed from storage.
   * <p/>
   */
  @Override
  @AccessLevel(INTERNAL)
  public void removeInstanceRecordsForRuleStructureChanges(Session session, final Collection<? extends InternalRuleClass> ruleClassesNoLongerAvailable,
    final Collection<? extends InternalRuleAttributeAvailability> attributesNoLongerAvailable) {

    final MigrationActionKey deleteMigrationActionKey =
        new MigrationActionKey();
    deleteMigrationActionKey.migrationAction = CREOLE_MIGRATION_ACTION.REMOVE;
    // Any failure during the three removals is rethrown unchecked, because the overridden method
    // declares no checked exceptions.
    try {
      removeAttributeValueHashInstances(deleteMigrationActionKey);
      // The hash step runs first, but its method body is empty.
      removeAttributeValueInstances(session, deleteMigrationActionKey);
      removeRuleObjectInstances(deleteMigrationActionKey);
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Remove rule object records.
   *
   * @param migrationActionKey
   * @throws InformationalException
   * @throws AppException
   */
  private void removeRuleObjectInstances(
      final MigrationActionKey migrationActionKey)
      throws AppException, InformationalException {

    try {
      // Finding no rule objects for the marker is a normal outcome and is ignored.
      creoleRuleObjectObj.removeForRuleSetStructureChanges(migrationActionKey);
    } catch (RecordNotFoundException recordNotFoundException) {
      // do nothing
    }
  }

  /**
   * {@inheritDoc}
   * <p/>
   * CREOLERuleAttributeValue entities associated to ruleClassesBecomingAbstract
   * will be removed.
   * <p/>
   * The following actions will be performed:
   * <ul>
   *   <li>migrationAction of the rule classes and their attribute availabilities is set to the
   *   rule class becoming abstract action</li>
   *   <li>attribute value and rule object instances are removed</li>
   *   <li>migrationAction is reset</li>
   * </ul>
   */
  @Override
  @AccessLevel(INTERNAL)
  public void removeRuleObjectsForRuleClassesBecomingAbstract(
      final Session session, final Collection<? extends InternalRuleClass> ruleClassesBecomingAbstract) {

    try {
      final MigrationActionKey ruleClassBecomingAbstractMigrationActionKey = new MigrationActionKey();
      ruleClassBecomingAbstractMigrationActionKey.migrationAction = CREOLE_MIGRATION_ACTION.RULE_CLASS_BECOMING_ABSTRACT;

      final RuleSetCache ruleSetCache =
          storedRuleSetCache.getRuleSetCache();

      final CREOLERuleClass creoleRuleClassObj = CREOLERuleClassFactory.newInstance();

      final Collection<InternalRuleAttributeAvailability> attributeAvailabilities = new LinkedList<InternalRuleAttributeAvailability>();

      // Make batch update more efficient.
      creoleRuleClassObj.
          batchmodifyMigrationAction$setBatchSize(ruleClassesBecomingAbstract.size());

      // The checker records each queued item together with its key and action, so the result codes
      // can be related back to those items.
      final BatchOperationChecker batchOperationChecker1 = new BatchOperationChecker();

      for (InternalRuleClass ruleClassBecomingAbstract : ruleClassesBecomingAbstract) {

          final long ruleClassID =
              ruleSetCache.getRuleClassID(
                      ruleClassBecomingAbstract);

          final CREOLERuleClassKey creoleRuleClassKey = new CREOLERuleClassKey();

          creoleRuleClassKey.creoleRuleClassID = ruleClassID;

          creoleRuleClassObj.batchmodifyMigrationAction(creoleRuleClassKey, ruleClassBecomingAbstractMigrationActionKey);

          batchOperationChecker1.add(ruleClassBecomingAbstract, creoleRuleClassKey, ruleClassBecomingAbstractMigrationActionKey);

          // The availabilities of each class are collected here for the second batch, so their
          // markers can be set after the rule-class batch has run.
          attributeAvailabilities.addAll(ruleClassBecomingAbstract.allAttributeAvailabilities());

      }

      final int[] batchResults =
          creoleRuleClassObj.batchmodifyMigrationAction$execute();
      batchOperationChecker1.checkBatchResultCodes(batchResults);

      final CREOLEAttributeAvailability creoleAvailableAttributeObj = CREOLEAttributeAvailabilityFactory
          .newInstance();

      // Make batch update more efficient.
      creoleAvailableAttributeObj.
          batchmodifyMigrationAction$setBatchSize(attributeAvailabilities.size());

      final BatchOperationChecker batchOperationChecker2 = new BatchOperationChecker();

      for (InternalRuleAttributeAvailability attributeAvailability : attributeAvailabilities) {

          // This looks up the stored availability ID from the cached rule class ID and rule
          // attribute ID, without a database read.
          final long creoleAttributeAvailabilityID =
                ruleSetCache.creoleAttributeAvailabilityCache()
                      .getByRuleClassIDAndRuleAttributeID(
                        ruleSetCache
                          .getRuleClassID(
                            attributeAvailability.ruleClass()),
                        ruleSetCache
                          .getRuleAttributeID(
                            attributeAvailability.ruleAttribute()))
                      .creoleAttributeAvailabilityID;


        final CREOLEAttributeAvailabilityKey creoleAttributeAvailabilityKey = new CREOLEAttributeAvailabilityKey();

        creoleAttributeAvailabilityKey.creoleAttributeAvailabilityID = creoleAttributeAvailabilityID;

        creoleAvailableAttributeObj.batchmodifyMigrationAction(creoleAttributeAvailabilityKey, ruleClassBecomingAbstractMigrationActionKey);

        batchOperationChecker2.add(attributeAvailability, creoleAttributeAvailabilityKey, ruleClassBecomingAbstractMigrationActionKey);
      }

      final int[]
          batchAttrAvailResults = creoleAvailableAttributeObj.
          batchmodifyMigrationAction$execute();

      batchOperationChecker2.checkBatchResultCodes(batchAttrAvailResults);

      // The order is hash records, then attribute values with their overflow chains, then rule
      // objects. The rule objects go last, after the values that belong to them.
      removeAttributeValueHashInstances(ruleClassBecomingAbstractMigrationActionKey);
      removeAttributeValueInstances(session, ruleClassBecomingAbstractMigrationActionKey);
      removeRuleObjectInstances(ruleClassBecomingAbstractMigrationActionKey);
      // re-set migration action attributes
      final MigrationActionKey noActionMigrationActionKey = new MigrationActionKey();
      noActionMigrationActionKey.migrationAction = "";
      // The rule-class marker is reset only after all three removals. Each removal selects rows by
      // this same marker.
      creoleRuleClassObj.modifyAllMigrationAction(
              ruleClassBecomingAbstractMigrationActionKey,
              noActionMigrationActionKey);
      // The availability batch is empty when no rule class has availabilities. In that case no
      // availability row got the marker and there is nothing to reset.
      if (attributeAvailabilities.size() > 0) {
        // perform only if necessary
        creoleAvailableAttributeObj.modifyAllMigrationAction(ruleClassBecomingAbstractMigrationActionKey, noActionMigrationActionKey);
      }
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

  }

  @Override
  @AccessLevel(INTERNAL)
  public List<? extends RuleObject> searchExternal(
      final Session session, final RuleObjectSearchCriteria searchCriteria) {

    // This cast is needed to pick the converter by rule class. Criteria of another type fail here
    // with ClassCastException.
    final SingleAttributeMatch singleAttributeMatch =
        (SingleAttributeMatch) searchCriteria;
    final RuleClass soughtRuleClass = singleAttributeMatch.ruleClass();
    final RuleObjectConverter ruleObjectConverter =
        getRuleObjectConverter(soughtRuleClass);
    try {
    return ruleObjectConverter.convert(session, searchCriteria);
    } catch (AppException e) {
      throw new AppRuntimeException(e);
    } catch (InformationalException e) {
      throw new AppRuntimeException(e);
    }
  }

  private RuleObjectConverter getRuleObjectConverter(
      final RuleClass ruleClass) {

    // A null from the mapper means no specific converter for this class, so the default database
    // converter is used. The default mapper always returns null.
    RuleObjectConverter ruleObjectConverter =
        ruleClassConverterMapper.getRuleObjectConverter(ruleClass);
    if (ruleObjectConverter == null) {
      ruleObjectConverter = defaultRuleObjectConverter;
    }
    return ruleObjectConverter;
  }

  @Inject
  private DefaultRuleObjectConverter defaultRuleObjectConverter;

  @Inject
  private RuleClassConverterMapper ruleClassConverterMapper;

  @Inject
  private TransactionIDManager transactionIDManager;

  @AccessLevel(INTERNAL)
  @Override
  public InternalSession.SessionListenerRegistrar sessionListenerRegistrar() {
    return sessionListenerRegistrar;
  }

  /**
   * Return whether the given attribute value is stored in the database
   *
   * @param attributeValue
   *          to check
   * @return true if stored in the database or false otherwise
   */
  @AccessLevel(INTERNAL)
  public static boolean isStored(
      final InternalAttributeValue<?> attributeValue) {

    // This is true only when the value's storage manager is the database-backed storage type.
    // Transient and converted managers give false.
    return attributeValue
      .getStorageManager() instanceof AttributeValueStorageDAO.AttributeValueStorage;
  }

  /**
   * Returns the ID of the stored attribute value.
   *
   * @param attributeValue
   * @return long ID as long as the attribute value is stored in the database
   * @throws <b>unchecked</b> AppRuntimeException referring to
   *           {@link ATTRIBUTECALCULATOR#ERR_ATTRIBUTE_VALUE_NOT_STORED_ON_DATABASE}
   */
  @AccessLevel(RESTRICTED)
  public static long getID(final AttributeValue<?> attributeValue) {

    // The value must be an InternalAttributeValue, or this cast throws ClassCastException.
    final InternalAttributeValue<?> internalAttributeValue =
        (InternalAttributeValue<?>) attributeValue;
    final InternalAttributeValue.AttributeValueStorageManager storageManager =
        internalAttributeValue.getStorageManager();
    if (storageManager instanceof AttributeValueStorageDAO.AttributeValueStorage) {
      final AttributeValueStorageDAO.AttributeValueStorage attributeValueStorage =
          (AttributeValueStorageDAO.AttributeValueStorage) storageManager;
      return attributeValueStorage.getID();
    } else {
      // Values not backed by a database record have no ID. The error is raised unchecked, with the
      // value and the entity name as arguments.
      final AppException ae =
          new AppException(ATTRIBUTECALCULATOR.ERR_ATTRIBUTE_VALUE_NOT_STORED_ON_DATABASE);
      ae.arg(attributeValue.toString());
      ae.arg(CREOLERuleAttributeValue.class.getSimpleName());
      throw new AppRuntimeException(ae);
    }
  }

  /**
   * Returns the ID of the rule attribute availability for the {@code ruleClass} and the rule attribute with name
   * {@code attributeName}.
   *
   * @param ruleClass
   * @param attributeName
   * @return long ID of the rule attribute availability
   */
  @AccessLevel(INTERNAL)
  public static long getAttributeAvailabilityID(
      final RuleClass ruleClass, final String attributeName) {

    // Being static, this method reads the rule set cache through the global injector rather than
    // an injected field.
    final RuleSetCache ruleSetCache = GuiceWrapper.getInjector()
      .getInstance(StoredRuleSetCache.class).getRuleSetCache();
    final long ruleClassID = ruleSetCache.getRuleClassID(ruleClass);
    final RuleAttribute ruleAttribute = ruleClass.getAttribute(attributeName);
    final long ruleAttributeID = ruleSetCache.getRuleAttributeID(ruleAttribute);

    final StoredRuleSetCacheImpl.CREOLEAttributeAvailabilityCache creoleAttributeAvailabilityCache = ruleSetCache
      .creoleAttributeAvailabilityCache();
    final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls = creoleAttributeAvailabilityCache
      .getByRuleClassIDAndRuleAttributeID(ruleClassID, ruleAttributeID);

    // The result is the ID of the availability row for this class and attribute pair, taken from
    // the cache.
    return creoleAttributeAvailabilityDtls.creoleAttributeAvailabilityID;
  }

  /**
   * Gives the precedent associated with the given {@code storedAttributeValue}.
   *
   * @param storedAttributeValue
   *          an {@link AttributeValue} which is stored, i.e. it has an ID.
   * @return Precedent containing the ID of the attribute value
   **/
  @AccessLevel(INTERNAL)
  public static Precedent getStoredAttributeValuePrecedent(
      final AttributeValue<?> storedAttributeValue) {

    // The precedent key is the decimal text of the stored ID; for example, ID 42 becomes "42". An
    // unstored value fails in getID before any precedent is built.
    final long storedAttributeValueID = getID(storedAttributeValue);
    final Precedent precedent =
        new Precedent(PRECEDENT_TYPEEntry.STORED_ATTRIBUTE_VALUE,
            String.valueOf(storedAttributeValueID));
    return precedent;
  }

  /**
   * Gives the precedent associated with the given {@link RuleClass}.
   *
   * @param soughtRuleClass
   * @return Precedent usable as a precedent association for a read all.
   **/
  @AccessLevel(INTERNAL)
  public static Precedent getReadAllPrecedent(
      final RuleClass soughtRuleClass) {

    return ReadAllPrecedentHandler.fromRuleClass(soughtRuleClass);
  }

  /**
   * Gives the precedent associated with the given {@link SingleAttributeMatch}.
   *
   * @param singleAttributeMatch a value of a rule attribute of a rule class
   * @return Precedent usable as a precedent association for a read all match.
   **/
  @AccessLevel(INTERNAL)
  public static Precedent getReadAllMatchPrecedent(
      final SingleAttributeMatch singleAttributeMatch) {
    final Precedent precedent =
        ReadAllMatchPrecedentHandler.fromSearchCriteria(singleAttributeMatch);
    return precedent;
  }

  /**
   * This is the injection point for the storage of converted rule objects. By default it is
   * implemented by the singleton factory.
   */
  @ImplementedBy(ConvertedRuleObjectStorageManagerFactoryImpl.class)
  @AccessLevel(INTERNAL)
  public interface ConvertedDataStorage {
    /**
     * Each call returns a new manager with a fresh ID from the transaction.
     */
    ConvertedRuleObjectStorageManager newRuleObjectStorageManager();

    InternalAttributeValue.AttributeValueStorageManager newAttributeValueStorageManager(
        InternalRuleObject owningRuleObject);
  }
}
