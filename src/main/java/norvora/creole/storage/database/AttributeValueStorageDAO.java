/*
 * Persists CREOLE attribute values as attribute value rows through one shared adapter, and keeps
 * each session's loaded rows in weakly referenced caches keyed by record ID and by rule object
 * plus attribute. The outer singleton builds storage objects in two ways: from rows read by ID, by
 * rule object and attribute, or by search, or from a new in-memory value, which it inserts at
 * once. Each storage object attaches a listener to its attribute value, and every state or value
 * change rewrites the row through modify. modify compares the new XML, hash code and state with
 * those last written, and splits XML longer than the value column into an overflow record. The
 * listener also stores and removes dependency records and reports changed precedents. Dependency
 * queries turn stored dependency keys back into attribute values loaded through this DAO.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.CREOLE_MIGRATION_ACTION;
import norvora.creole.CREOLE_VALUE_STATE;
import norvora.creole.database.impl.CREOLERuleAttributeValueAdapter;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.creole.database.struct.CREOLERuleAttributeValueDtls;
import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.ErrorValue;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalAttributeValue_Factory;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.SearchCriteria;
import norvora.creole.execution.StoredAttributeValueDependency;
import norvora.creole.execution.StoredSearchDependency;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.typehandler.TypeHandlerRegistry;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.execution.typehandler.plugin.String_TypeHandler;
import norvora.creole.impl.CREOLE_MIGRATION_ACTIONEntry;
import norvora.creole.message.impl.ATTRIBUTEVALUESTORAGEDAOExceptionCreator;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleTreeCreator;
import norvora.dependency.codetable.DEPENDENT_TYPE;
import norvora.dependency.codetable.PRECEDENT_TYPE;
import norvora.dependency.fact.DependencyFactory;
import norvora.dependency.impl.DependencyManager;
import norvora.dependency.impl.Dependent;
import norvora.dependency.impl.Precedent;
import norvora.dependency.impl.PrecedentChangeSetTracker;
import norvora.dependency.message.DEPENDENCY;
import norvora.dependency.struct.DependentAndPrecedentTypeKey;
import norvora.dependency.struct.DependentAndPrecedentTypeWithHashKey;
import norvora.dependency.struct.DependentKey;
import norvora.dependency.struct.DependentKeyList;
import norvora.dependency.struct.PrecedentAndDependentTypeKey;
import norvora.dependency.struct.PrecedentAndDependentTypeWithHashKey;
import norvora.dependency.struct.PrecedentKey;
import norvora.dependency.struct.PrecedentKeyList;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.LocalisableString;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.resources.Configuration;
import norvora.util.resources.Trace;
import norvora.util.resources.XMLParserCache;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.StringReader;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;

/**
 * Only the adapter is static; the injected rule set cache and cache provider make every lookup
 * resolve against the storage cache of the session passed in.
 */
@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
final class AttributeValueStorageDAO {

  /**
   * Couples one attribute value row with its live attribute value. The value is either given at
   * creation or built lazily from the row by attributeValue(); in both cases setAttributeValue
   * attaches the listener that keeps the row in step with the value.
   */
  static final class AttributeValueStorage implements
      InternalAttributeValue.AttributeValueStorageManager {

    /*
     * This class holds the details about the state and value of a stored
     * attribute value: this state and value is recorded in order to determine
     * whether the associated database record needs to be modified at a given
     * point
     */
    private static class StorageDetails {

      private final AttributeValueState attributeValueState;

      /**
       * Hash code from the type handler of the value actually stored; a change in this alone is
       * enough for modify to rewrite the row.
       */
      private final long storageHashcode;

      private final String valueXml;

      StorageDetails(final String pValueXml, final long pStorageHashcode,
          final AttributeValueState pAttributeValueState) {

        valueXml = pValueXml;
        storageHashcode = pStorageHashcode;
        attributeValueState = pAttributeValueState;

      }

      /**
       * Equal only when hash code, state and XML all match, and modify relies on this to skip the
       * write when nothing stored would change. A null argument fails the instanceof test and
       * gives false, so a modify made before any details are recorded always writes.
       */
      @Override
      public boolean equals(final Object obj) {
        if (this == obj) {
          return true;
        } else if (obj instanceof StorageDetails) {
          final StorageDetails od = (StorageDetails) obj;
          return od.storageHashcode == storageHashcode
              && od.attributeValueState.equals(attributeValueState)
              && od.valueXml.equals(valueXml);
        } else {
          return false;
        }
      }

    };

    /* This is the CREOLE attribute value that this storage object relates to */
    private InternalAttributeValue<?> attributeValue;

    /* This listener listens to changes to the attribute value object */

    @AccessLevel(AccessLevelType.RESTRICTED)
    private final class AttributeValueListenerImpl extends
        InternalAttributeValue.AttributeValueListener.DefaultListener<Object> {

      /**
       * Store the dependencies proving the calculated value
       */
      @Override
      public void dependencyAnalysisComplete(final AttributeValue av,
          final AttributeValueState previousState) {

        // The dependent key comes from this storage object and the precedents from the analysed
        // value, so the dependency manager records them against this row.
        final Dependent dependent = StoredAttributeValueHandler
            .dependentFromAttributeValueStorage(AttributeValueStorage.this);

        final Set<Precedent> precedents = creoleDependencyUtility
            .identifyCREOLEPrecedents(av);

        // AppRuntimeException passes through as is; any other exception, checked or unchecked, is
        // wrapped in one.
        try {
          dependencyManager.storeDependencies(dependent, precedents);
        } catch (AppRuntimeException are) {
          throw are;
        } catch (Exception e) {
          throw new AppRuntimeException(e);
        }

      }

      /**
       * Runs after the value has changed. It rewrites the row first. For old states that held a
       * value, an error or a removal, it then reports this row as a changed precedent. Last, it
       * outdates search dependents for the new value.
       */
      @Override
      @SuppressWarnings("synthetic-access")
      public void postValueChange(
          final InternalAttributeValue<Object> attributeValue,
          final AttributeValueState oldState, final Object oldValue,
          final Object newValue) {

        // any modification should cause the object to be resaved
        setDirty();

        // The switch is on the old state: the two states that break out early record no precedent
        // change, and a state not listed here throws UnimplementedException.
        switch (oldState) {

        case ERROR:
        case SPECIFIED:
        case CALCULATED:
        case AWAITING_RECALCULATION:
        case REMOVED:

          final Precedent precedent = StoredAttributeValueHandler
              .precedentFromAttributeValueStorage(AttributeValueStorage.this);

          /*
           * Rethrow unchecked exceptions and wrap checked ones so that the
           * error reaches the relevant session and execution can be aborted
           */
          try {
            /*
             * The precedent will have a non-zero ID at this point if it has
             * been saved in the DB. If this is not the case, a warning is
             * logged and the precedent change is not stored.
             */
            if (getID() != 0) {
              precedentChangeSetTracker.addChangedPrecedent(precedent);
            } else {
              // The warning is written only when the norvora.dependency.monitor.log property is
              // true. Otherwise the unsaved precedent is dropped silently.
              if (Configuration
                  .getBooleanProperty("norvora.dependency.monitor.log"))
                Trace.warn(
                  "Trace",
                  new LocalisableString(
                      DEPENDENCY.WARN_PRECEDENT_WITH_ZERO_ID_NOT_STORED)
                      .arg(precedent.precedentType().getCodeTableItemIdentifier())
                      .arg(precedent.precedentID())
                      .getMessage());
            }

          } catch (AppRuntimeException are) {
            throw are;
          } catch (Exception e) {
            throw new AppRuntimeException(e);
          }
          break;

        case UNRETRIEVABLE:
          break;

        case NOT_YET_CALCULATED:
          break;

        default:
          throw new UnimplementedException();

        }

        /*
         * Even if the state is unretrievable or not yet calculated, we still
         * need to outdate any search dependents.
         */
        dependencyStorerUtility.outdateSearchDependents(attributeValue(), newValue);
      }

      /**
       * Outdates search dependents against the old value before it is replaced; postValueChange
       * does the same for the new value, so searches matching either value are outdated.
       * attributeValue() here is the storage object's method, not the parameter.
       */
      @Override
      public void preValueChange(final AttributeValue<Object> attributeValue,
          final AttributeValueState oldState,
          final AttributeValueState newState, final Object oldValue,
          final Object newValue) {

        dependencyStorerUtility.outdateSearchDependents(attributeValue(), oldValue);
      }

      /**
       * Order matters: dependency rows go first, then the row and its overflow chain through
       * remove(), and search dependents are outdated last using the value held at removal.
       */
      @Override
      @SuppressWarnings("synthetic-access")
      public void removed(final InternalAttributeValue<Object> attributeValue,
          final AttributeValueState internalState, final Object value) {

        // Remove this object's dependencies
        final Dependent dependent = StoredAttributeValueHandler
            .dependentFromAttributeValueStorage(AttributeValueStorage.this);

        try {
          dependencyManager.removeDependencies(dependent);
        } catch (AppRuntimeException e1) {
          // Don't wrap unchecked exceptions
          throw e1;
        } catch (Exception e1) {
          throw new AppRuntimeException(e1);
        }

        // Remove storage via the removal method
        remove();

        dependencyStorerUtility.outdateSearchDependents(attributeValue(), value);
      }

      /**
       * A state change on its own also rewrites the row, though modify writes only if the
       * recomputed details differ from those last written.
       */
      @Override
      public void stateChanged(
          final InternalAttributeValue<Object> attributeValue,
          final AttributeValueState oldState,
          final AttributeValueState newState) {

        // any modification should cause the object to be resaved
        setDirty();

      }

    };

    private static final String NORVORA_DEPENDENCY_MONITOR_LOG = "norvora.dependency.monitor.log";

    /**
     * Lookup from stored state code to state, built on first use. REMOVED is left out, so a code
     * for REMOVED or an unknown code maps to null.
     */
    private static Map<String, AttributeValueState> retrievableStatesMap;

    // The storage details last written to the database for this attribute value
    private StorageDetails databaseStorageDetails;

    /**
     * Built once under the class lock. Every state except REMOVED is added, and a state this
     * switch does not list throws UnimplementedException, so a new enum constant needs a case
     * here.
     */
    private static synchronized Map<String, AttributeValueState> retrievableStatesMap() {
      if (retrievableStatesMap == null) {
        retrievableStatesMap = new HashMap<String, AttributeValueState>();

        synchronized (retrievableStatesMap) {
          for (final AttributeValueState avs : AttributeValueState.values()) {
            switch (avs) {
              case NOT_YET_CALCULATED:
              case UNRETRIEVABLE:
              case SPECIFIED:
              case CALCULATED:
              case ERROR:
              case AWAITING_RECALCULATION:
                retrievableStatesMap.put(avs.getCode(), avs);
                break;
              case REMOVED:
                break;
              default:
                throw new UnimplementedException();
            }
          }
        }
      }
      return retrievableStatesMap;
    }

    /*
     * This is the transfer object that is stored in the database for this
     * attribute value
     */
    private final CREOLERuleAttributeValueDtls dtls;

    /* The session that this attribute value is part of */
    private final InternalSession session;

    /**
     * These fields are filled by injectMembers in each constructor rather than by constructor
     * injection, because the DAO creates storage objects with new.
     */
    @Inject
    private PrecedentChangeSetTracker precedentChangeSetTracker;

    @Inject
    private CREOLEDependencyUtility creoleDependencyUtility;

    @Inject
    private DependencyStorerUtility dependencyStorerUtility;

    @Inject
    private DependencyManager dependencyManager;

    @Inject
    private AttributeValueStorageDAO attributeValueStorageDAO;

    @Inject
    private TypeHandlerRegistry typeHandlerRegistry;

    @Inject
    private StoredRuleSetCache storedRuleSetCache;

    @Inject
    private Provider<DatabaseDataStorage.StorageCaches> storageCachesProvider;

    @Inject
    private ValueOverflowStorageDAO valueOverflowStorageDAO;

    // Called when creating an instance from the db
    AttributeValueStorage(final CREOLERuleAttributeValueDtls dtls,
        final Session session) {

      // Members are injected first; the attribute value is not built here but on the first
      // attributeValue() call.
      GuiceWrapper.getInjector().injectMembers(this);
      this.dtls = dtls;
      this.session = (InternalSession) session;
    }

    // Called when creating an instance for storage in the db
    AttributeValueStorage(final Session session,
        final InternalRuleObject owningRuleObject,
        final InternalAttributeValue<?> attributeValue) {

      // Injection comes before setAttributeValue, which needs the rule set cache to find the
      // availability ID.
      GuiceWrapper.getInjector().injectMembers(this);
      this.session = (InternalSession) session;

      // The row is filled here but not inserted; newInstance inserts it and then records
      // databaseStorageDetails.
      dtls = new CREOLERuleAttributeValueDtls();
      dtls.creoleRuleObjectID = owningRuleObject.id();

      this.setAttributeValue(attributeValue);

      // Record the storage details in the transfer object
      final StorageDetails storageDetails = getStorageDetails(attributeValue);

      dtls.state = storageDetails.attributeValueState.getCode();
      dtls.hashcode = storageDetails.storageHashcode;

      /*
       * The value is stored directly in the value column, without overflow.
       */
      dtls.value = storageDetails.valueXml;

    }

    /**
     * Builds the attribute value from the row on first use and returns the same instance after
     * that. The row's availability ID leads through the rule set cache to the rule attribute and
     * rule class, and the class gives the availability used to build the value. The XML is read
     * back with any overflow text and decoded by the type handler chosen from its root element.
     */
    InternalAttributeValue<?> attributeValue() {

      if (this.attributeValue == null) {

        final StoredRuleSetCacheImpl.RuleSetCache ruleSetCache =
          storedRuleSetCache.getRuleSetCache();

        final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls =
          ruleSetCache
              .creoleAttributeAvailabilityCache()
              .getByID(
                dtls.creoleAttributeAvailabilityID);

        final RuleAttribute ruleAttribute = ruleSetCache.getRuleAttribute(
          creoleAttributeAvailabilityDtls.availableRuleAttributeID);

        final InternalRuleClass ruleClass = (InternalRuleClass) ruleSetCache
            .getRuleClass(
              creoleAttributeAvailabilityDtls.creoleRuleClassID);

        final InternalRuleAttributeAvailability ruleAttributeAvailability =
          ruleClass
              .getAttributeAvailability(ruleAttribute.name());

        // Read before the state is examined, so a row in any state fetches its overflow record if
        // it has one.
        final String valueXml = getOverflowValue();

        // The stored XML is parsed only for states that hold a value. An empty string gives a null
        // element rather than a parse.

        AttributeValueState attributeValueState =
          AttributeValueStorage.retrievableStatesMap()
              .get(dtls.state);

        Object value;

        boolean reSave = false;

        // States that carry no usable value get the shared ErrorValue without parsing; ERROR rows
        // are not parsed even when XML was written for them.
        switch (attributeValueState) {
          case NOT_YET_CALCULATED:
          case UNRETRIEVABLE:
          case ERROR:
            value = ErrorValue.getInstance();
            break;
          case SPECIFIED:
          case CALCULATED:
          case REMOVED:
          case AWAITING_RECALCULATION:

            // A value that cannot be parsed does not fail the read. It is logged with the record
            // ID and downgraded to ERROR with ErrorValue, and the row is flagged to be rewritten
            // in that state.
            try {
              final XmlElementHandler xmlElementHandler =
                this.getXmlElementHandler(valueXml);
              value = xmlElementHandler.readFromXml();
            } catch (final RuntimeException e) {

              Trace.error("Trace",
                ATTRIBUTEVALUESTORAGEDAOExceptionCreator.
                ERR_RETRIEVING_ATTRIBUTE(Long.valueOf(getID()))
                .getLocalizedMessage(),
                e);

              // Mark the object for resaving
              reSave = true;

              // If unable to retrieve provide a default value for error output
              attributeValueState = AttributeValueState.ERROR;
              value = ErrorValue.getInstance();

            }

            break;
          default:
            throw new UnimplementedException();
        }

        // This storage object is passed as the value's storage manager; the dependency queries
        // below cast it back to read the record ID.
        this.attributeValue = InternalAttributeValue_Factory.getFactory()
            .getInstance(this.session, ruleAttributeAvailability, value,
              attributeValueState, this);

        // setAttributeValue attaches the listener and recomputes the availability ID from the
        // value's own rule class and attribute.
        this.setAttributeValue(this.attributeValue);

        // modify runs here before databaseStorageDetails has been set, so it compares against null
        // and always writes the ERROR details; the line after the block then records them as last
        // written.
        if (reSave) {
          /*
           * instance will be stored corresponding to the error state
           */
          modify();
        }

        /*
         * Since we are only interested in storage differences, store details
         * for the read attribute value instance instead.
         */
        this.databaseStorageDetails = getStorageDetails(this.attributeValue);

      }

      return this.attributeValue;
    }

    /**
     * Uses this storage object's own session, as the DAO method of the same name does for a given
     * session.
     */
    private AttributeValueStorageCaches getAttributeValueStorageCaches() {

      return storageCachesProvider.get().getStorageCache(session)
          .attributeValueStorageCaches();

    }

    /**
     * Read straight from the transfer object; postValueChange treats 0 as a row not yet saved.
     */
    long getID() {
      return dtls.creoleRuleAttributeValueID;
    }

    /**
     * An overflow ID of 0 means there is no overflow record, so no lookup is made; setOverflow
     * writes 0 for the same case.
     */
    private ValueOverflowStorageDAO.ValueOverflowStorage getOverflow() {

      final long overflowID = dtls.overflowID;

      return overflowID == 0 ? null : valueOverflowStorageDAO
          .get(session, this, Long.valueOf(overflowID));

    }

    /**
     * With an overflow record, the value column is padded with spaces to its full width before the
     * overflow text is appended. The overflow text therefore always starts at position
     * kMaxLength_value, which is where modify cut the XML.
     */
    private String getOverflowValue() {

      final ValueOverflowStorageDAO.ValueOverflowStorage overflow = getOverflow();

      if (overflow == null) {
        return dtls.value;
      } else {
        return pad(dtls.value) + overflow.getOverflowValue();
      }

    }

    /**
     * Resolves the owning rule object through the session from the stored ID instead of holding a
     * reference to it.
     */
    @Override
    public InternalRuleObject getOwningRuleObject() {
      return (InternalRuleObject) session.readRuleObject(dtls.creoleRuleObjectID);
    }

    public long getRuleObjectID() {
      return dtls.creoleRuleObjectID;
    }

    /**
     * Derives what would be written for a value. Not yet calculated and unretrievable values get
     * empty XML; other states get the handler's database XML and the value's internal state. The
     * hash code comes from the handler for the value actually stored, which is ErrorValue whenever
     * the XML is forced empty. The value handler is taken from the field, not the parameter; every
     * caller in this class passes that same field.
     */
    private StorageDetails getStorageDetails(
        final InternalAttributeValue<?> attributeValue) {

      final ValueHandler<?> valueHandler = getValueHandler();

      String valueXml;

      AttributeValueState attributeValueState;

      Object storedValue;

      AttributeValueState underlyingState =
        attributeValue.underlyingState();

      /*
       * If the underlying state is unrecognised, treat it as though it
       * hasn't been calculated yet.
       */
      if (underlyingState == null) {
        underlyingState = AttributeValueState.NOT_YET_CALCULATED;
      }

      // The underlying state, not the public one, picks the branch.
      switch (underlyingState) {
        case NOT_YET_CALCULATED:
          valueXml = "";
          attributeValueState = AttributeValueState.NOT_YET_CALCULATED;
          storedValue = ErrorValue.getInstance();
          break;

        case UNRETRIEVABLE:
          // If unretrievable ensure internal state reflects this
          valueXml = "";
          attributeValueState = AttributeValueState.UNRETRIEVABLE;
          storedValue = ErrorValue.getInstance();
          break;

        case CALCULATED:
        case SPECIFIED:
        case AWAITING_RECALCULATION:
        case ERROR:
        case REMOVED:

          // ValueNotStoredException is recorded as UNRETRIEVABLE and any other runtime failure as
          // ERROR. Both write empty XML with ErrorValue, so the row can still be written.
          try {

            valueXml = valueHandler.getDatabaseValue();
            storedValue = attributeValue.internalValue();
            attributeValueState = attributeValue.internalState();

          } catch (final ValueNotStoredException e) {

            storedValue = ErrorValue.getInstance();
            attributeValueState = AttributeValueState.UNRETRIEVABLE;
            valueXml = "";

          } catch (final RuntimeException e) {

            /*
             * If there is an error retrieving/saving a given attribute value,
             * record the error state but do not stop execution
             */

            storedValue = ErrorValue.getInstance();
            attributeValueState = AttributeValueState.ERROR;
            valueXml = "";

          }

          break;

        default:
          throw new UnimplementedException();
      }

      // Example: a not yet calculated value gives XML "", state NOT_YET_CALCULATED and the storage
      // hash code of ErrorValue's handler, so two such values always compare equal in modify.
      return new StorageDetails(valueXml,
        typeHandlerRegistry.getHandlerForValue(storedValue)
            .getStorageHashCode(), attributeValueState);

    }

    /**
     * Lists the stored dependency rows whose precedent is this row and whose dependent is a stored
     * attribute value. Each row comes back as a pair of this value and the dependent loaded
     * through the DAO. When dependency hash codes are enabled, the key also carries the hash of
     * the precedent ID string and the hashed search is used.
     */
    @Override
    public Set<StoredAttributeValueDependency> getStoredDependentDetails(
        final InternalAttributeValue<?> attributeValue) {

      DependentKeyList dpkl;

      DependencyFactory.newInstance();

      if (DependencyManager.isDependencyHashCodesDisabled()) {

        final PrecedentAndDependentTypeKey key =
          new PrecedentAndDependentTypeKey();
        key.precedentType = PRECEDENT_TYPE.STORED_ATTRIBUTE_VALUE;
        // Dependency keys hold IDs as strings: the numeric ID is turned into decimal text here and
        // parsed back with Long.parseLong below.
        key.precedentID = String.valueOf(getID());
        key.dependentType = DEPENDENT_TYPE.STORED_ATTRIBUTE_VALUE;

        try {

          if ((key.dependentType == null)
              || (key.dependentType == "")) {
            dpkl = DependencyFactory.newInstance()
                .searchDistinctDependentsByPrecedentAndDependentTypeIsNull(
                  key);
          } else {
            dpkl = DependencyFactory.newInstance()
                .
                searchDistinctDependentsByPrecedentAndDependentTypeIsNotNull(
                  key);
          }

        } catch (final Exception e) {
          throw new AppRuntimeException(e);
        }
      } else {

        final PrecedentAndDependentTypeWithHashKey key =
          new PrecedentAndDependentTypeWithHashKey();
        key.precedentType = PRECEDENT_TYPE.STORED_ATTRIBUTE_VALUE;
        key.precedentID = String.valueOf(getID());
        key.dependentType = DEPENDENT_TYPE.STORED_ATTRIBUTE_VALUE;
        new String_TypeHandler();

        // The hash is taken from the same decimal string placed in precedentID, so both parts of
        // the key describe one ID.
        key.precedentIDHash = DependencyManager.getDependencyHashCode(key.precedentID);

        try {

          if ((key.dependentType == null)
              || (key.dependentType == "")) {
            dpkl = DependencyFactory.newInstance()
                .
                searchDistinctDependentsByPrecedentAndDependentTypeIsNullWithHash(
                  key);
          } else {
            dpkl = DependencyFactory.newInstance()
                .
                searchDistinctDependentsByPrecedentAndDependentTypeIsNotNullWithHash(
                  key);
          }

        } catch (final Exception e) {
          throw new AppRuntimeException(e);
        }

      }

      // Each dependent ID is loaded through the DAO, so live cached instances are reused and the
      // others are read from the database one at a time.
      final Set<StoredAttributeValueDependency> dependencySet = new HashSet<>(
          dpkl.dtls.size());

      for (final DependentKey dependentKey : dpkl.dtls) {

        final long dependentID = Long.parseLong(dependentKey.dependentID);

        final InternalAttributeValue<?> dependent = attributeValueStorageDAO
            .get(session, dependentID).attributeValue();
        // The precedent side comes from this storage object's attributeValue(), not from the
        // parameter.
        final InternalAttributeValue<?> precedent = attributeValue();

        // Lightweight view of the stored dependency; removal is not tracked
        final StoredAttributeValueDependency dummyStoredAttributeValueDependency = new StoredAttributeValueDependency() {

          @Override
          public InternalAttributeValue<?> getDependent() {
            return dependent;
          }

          @Override
          public InternalAttributeValue<?> getPrecedent() {
            return precedent;
          }

          @Override
          public boolean isRemoved() {
            return false;
          }
        };

        // The anonymous objects keep identity equality, so the set holds one entry per returned
        // key even if two keys name the same dependent.
        dependencySet.add(dummyStoredAttributeValueDependency);

      }

      return dependencySet;

    }

    /**
     * Turns each storage object found by searchByPrecedentAttributeValue into its attribute value,
     * building it if needed; equal values collapse into one entry.
     */
    @Override
    public Set<InternalAttributeValue<?>> getStoredDependents(
        final InternalAttributeValue<?> attributeValue) {

      final Set<AttributeValueStorage> attributeValueStorageItems =
        attributeValueStorageDAO.searchByPrecedentAttributeValue(session, this);

      final Set<InternalAttributeValue<?>> dependents = new HashSet<InternalAttributeValue<?>>(
          attributeValueStorageItems.size());

      for (final AttributeValueStorage attributeValueStorageItem : attributeValueStorageItems) {
        dependents.add(attributeValueStorageItem.attributeValue());

      }

      return dependents;
    }

    /**
     * Mirror of getStoredDependentDetails: the key names the given value's row as the dependent,
     * and each returned precedent ID is loaded through the DAO and paired with this row's value.
     */
    @Override
    public Set<StoredAttributeValueDependency> getStoredPrecedentDetails(
        final InternalAttributeValue<?> attributeValue) {

      PrecedentKeyList pkl;
      if (DependencyManager.isDependencyHashCodesDisabled()) {

        final DependentAndPrecedentTypeKey key =
          new DependentAndPrecedentTypeKey();
        key.dependentType = DEPENDENT_TYPE.STORED_ATTRIBUTE_VALUE;
        // The given value's storage manager must be an AttributeValueStorage; any other type fails
        // this cast with ClassCastException.
        key.dependentID =
          String.valueOf(((AttributeValueStorage) attributeValue
              .getStorageManager())
              .getID());
        key.precedentType = PRECEDENT_TYPE.STORED_ATTRIBUTE_VALUE;

        try {

          if ((key.precedentType == null)
              || (key.precedentType == "")) {
            pkl =
              DependencyFactory
                  .newInstance()
                  .
                  searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull(
                    key);
          } else {
            pkl =
              DependencyFactory
                  .newInstance()
                  .
                  searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull(
                    key);
          }

        } catch (final AppRuntimeException e) {
          /*
           * Don't re-wrap if already unchecked
           */
          throw e;
        } catch (final Exception e) {
          throw new AppRuntimeException(e);
        }
      } else {

        final DependentAndPrecedentTypeWithHashKey key =
          new DependentAndPrecedentTypeWithHashKey();
        key.dependentType = DEPENDENT_TYPE.STORED_ATTRIBUTE_VALUE;
        key.dependentID =
          String.valueOf(((AttributeValueStorage) attributeValue
              .getStorageManager())
              .getID());
        key.precedentType = PRECEDENT_TYPE.STORED_ATTRIBUTE_VALUE;
        new String_TypeHandler();

        // Hashes the same dependent ID string placed in the key, as the dependent query does for
        // the precedent ID.
        key.dependentIDHash = DependencyManager.getDependencyHashCode(key.dependentID);

        try {

          if ((key.precedentType == null)
              || (key.precedentType == "")) {
            pkl =
              DependencyFactory
                  .newInstance()
                  .
                  searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash(
                    key);
          } else {
            pkl =
              DependencyFactory
                  .newInstance()
                  .
                  searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash(
                    key);
          }

        } catch (final AppRuntimeException e) {
          /*
           * Don't re-wrap if already unchecked
           */
          throw e;
        } catch (final Exception e) {
          throw new AppRuntimeException(e);
        }
      }

      final Set<StoredAttributeValueDependency> dependencySet = new HashSet<>(
          pkl.dtls.size());

      for (final PrecedentKey precedentKey : pkl.dtls) {

        // A stored precedent ID that is not a decimal number makes Long.parseLong throw
        // NumberFormatException, which is not caught here.
        final long precedentID = Long.parseLong(precedentKey.precedentID);

        final InternalAttributeValue<?> dependent = attributeValue();
        final InternalAttributeValue<?> precedent = attributeValueStorageDAO
            .get(session, precedentID).attributeValue();

        // Lightweight view of the stored dependency; removal is not tracked
        final StoredAttributeValueDependency dummyStoredAttributeValueDependency = new StoredAttributeValueDependency() {

          @Override
          public InternalAttributeValue<?> getDependent() {
            return dependent;
          }

          @Override
          public InternalAttributeValue<?> getPrecedent() {
            return precedent;
          }

          @Override
          public boolean isRemoved() {
            return false;
          }
        };

        dependencySet.add(dummyStoredAttributeValueDependency);

      }

      return dependencySet;

    }

    /**
     * Searches for precedents of type CREOLE_READ_ALL_MATCH recorded against the given value's
     * row, choosing the hashed or plain search as the other dependency queries do; the result has
     * one entry per returned key.
     */
    @Override
    @Deprecated
    public Set<StoredSearchDependency> getStoredSearchDependencies(
        final InternalAttributeValue<?> attributeValue) {

      final PrecedentKeyList pkl;

      if (DependencyManager.isDependencyHashCodesDisabled()) {

        final DependentAndPrecedentTypeKey key =
          new DependentAndPrecedentTypeKey();
        key.dependentType = DEPENDENT_TYPE.STORED_ATTRIBUTE_VALUE;
        key.dependentID =
            String.valueOf(((AttributeValueStorage) attributeValue.
                getStorageManager()).getID());
        key.precedentType = PRECEDENT_TYPE.CREOLE_READ_ALL_MATCH;

        try {

          if ((key.precedentType == null) || (key.precedentType == "")) {
            pkl = DependencyFactory
                .newInstance()
                .searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull(key);
          } else {
            pkl = DependencyFactory
                .newInstance()
                .
                searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull(
                  key);
          }

        } catch (final AppRuntimeException e) {
          /*
           * Don't re-wrap if already unchecked
           */
          throw e;
        } catch (final Exception e) {
          throw new AppRuntimeException(e);
        }
      } else {

        final DependentAndPrecedentTypeWithHashKey key =
          new DependentAndPrecedentTypeWithHashKey();
        key.dependentType = DEPENDENT_TYPE.STORED_ATTRIBUTE_VALUE;
        key.dependentID =
            String.valueOf(((AttributeValueStorage) attributeValue.
                getStorageManager()).getID());
        key.precedentType = PRECEDENT_TYPE.CREOLE_READ_ALL_MATCH;
        new String_TypeHandler();

        key.dependentIDHash = DependencyManager.getDependencyHashCode(key.dependentID);

        try {

          if ((key.precedentType == null) || (key.precedentType == "")) {
            pkl = DependencyFactory
                .newInstance()
                .
                searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash(
                  key);
          } else {
            pkl = DependencyFactory
                .newInstance()
                .
                searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash(
                  key);
          }

        } catch (final AppRuntimeException e) {
          /*
           * Don't re-wrap if already unchecked
           */
          throw e;
        } catch (final Exception e) {
          throw new AppRuntimeException(e);
        }
      }

      final Set<StoredSearchDependency> dependencySet =
        new HashSet<StoredSearchDependency>();

      for (final PrecedentKey precedentKey : pkl.dtls) {

        @Deprecated
        class Dummy_StoredSearchDependency implements StoredSearchDependency {

          public Dummy_StoredSearchDependency() {
          }

          @Override
          public AttributeValue<?> getDependent() {
            throw new UnimplementedException();
          }

          @Override
          public SearchCriteria getSearchCritieria() {
            throw new UnimplementedException();
          }

          @Override
          public void remove() {
            throw new UnimplementedException();
          }

        }

        final StoredSearchDependency dummyStoredSearchDependency =
          new Dummy_StoredSearchDependency();
        dependencySet.add(dummyStoredSearchDependency);

      }

      return dependencySet;

    }

    /**
     * Chooses the handler from the field's internal value, so it must not be called before the
     * attribute value has been set or built.
     */
    private ValueHandler<?> getValueHandler() {

      final Object value = attributeValue.internalValue();

      final ValueHandler<?> valueHandler = typeHandlerRegistry
          .getHandlerForValue(value);

      return valueHandler;

    }

    /**
     * An empty string yields a null element without parsing, and the registry chooses the handler
     * for that null element. Any other string is parsed with a cached SAX parser into a tree whose
     * root selects the handler.
     */
    private XmlElementHandler getXmlElementHandler(
        final String databaseValue) {

      final LocatedElement xmlElement;

      if (databaseValue.length() == 0) {
        xmlElement = null;
      } else {
        final SAXParser saxParser = XMLParserCache.getSAXParser();

        final InputSource inputSource =
          new InputSource(new StringReader(new String(databaseValue
              .getBytes())));
        final SimpleTreeCreator simpleTreeCreator =
          new SimpleTreeCreator();

        // The parser is reset in finally so the cached instance can be reused even after a failed
        // parse. Parse errors surface as AppRuntimeException, which attributeValue() catches as a
        // RuntimeException.
        try {
          saxParser.parse(inputSource, simpleTreeCreator);
        } catch (final Exception e) {
          throw new AppRuntimeException(e);
        } finally {
          saxParser.reset();
        }
        xmlElement = simpleTreeCreator.root();
      }

      final XmlElementHandler xmlElementHandler = typeHandlerRegistry
          .getHandlerForXmlElement(session, xmlElement);

      return xmlElementHandler;
    }

    /*
     * Pads the value with spaces to the full width of the value column
     */
    private String pad(final String value) {

      // Example: with a column width of 10 and a 3-character value, seven spaces are appended,
      // giving exactly 10 characters.
      final char pad[] =
        new char[CREOLERuleAttributeValueAdapter.kMaxLength_value - value.length()];
      Arrays.fill(pad, ' ');
      return value + new String(pad);

    }

    /**
     * Writes the row only when the recomputed details differ from those last written. XML longer
     * than the value column is split, with the first kMaxLength_value characters in the column and
     * the rest in a new or reused overflow record. Shorter XML goes wholly into the column, and
     * any overflow record is detached.
     */
    private void modify() {

      final StorageDetails pendingStorageDetails = getStorageDetails(attributeValue);

      if (!pendingStorageDetails.equals(databaseStorageDetails)) {

        dtls.hashcode = pendingStorageDetails.storageHashcode;

        // The state is always safe to store as is
        dtls.state = pendingStorageDetails.attributeValueState.getCode();

        final String valueXml = pendingStorageDetails.valueXml;

        ValueOverflowStorageDAO.ValueOverflowStorage overflow = getOverflow();

        // The overflow object which is to be removed, if any.
        final ValueOverflowStorageDAO.ValueOverflowStorage overflowToRemove;

        // Example: with a column width of 10 and 25 characters of XML, the column gets characters
        // 0 to 9 and the overflow gets the other 15; XML of exactly 10 characters stays in the
        // column.
        if (valueXml.length() > CREOLERuleAttributeValueAdapter.kMaxLength_value) {
          // Handle potential need to overflow
          overflowToRemove = null;

          // Divide the XML to be stored into appropriately sized segments

          final String firstSegment =
            valueXml.substring(0, CREOLERuleAttributeValueAdapter.kMaxLength_value);
          final String remainingSegments =
            valueXml.substring(CREOLERuleAttributeValueAdapter.kMaxLength_value);

          if (overflow == null) {
            // Create the overflow record for the remaining segments
            final ValueOverflowStorageDAO.ValueOverflowStorage newOverflow =
              valueOverflowStorageDAO.newInstance(session, this,
                remainingSegments);
            // setOverflow records the new record's ID in the row, so the row written below points
            // to it.
            setOverflow(newOverflow);
          } else {
            // Resave the existing overflow record
            overflow.setOverflowValue(remainingSegments);
          }

          dtls.value = firstSegment;
        } else {
          // Simply store the XML directly in the value column
          setOverflow(null);

          dtls.value = valueXml;

          if (overflow != null) {
            /*
             * We remove the existing overflow object, but we don't do this
             * until after we have modified the state in the database. This
             * ensures that if there's an overflow object referenced from this
             * object's state, it always exists.
             */
            overflowToRemove = overflow;
          } else {
            overflowToRemove = null;
          }

        }

        // The version number held in the transfer object is passed for the optimistic lock check,
        // and any overflow record is removed only after this write.
        adapter.modifyWithOptimisticLock(dtls, dtls.versionNo);
        if (overflowToRemove != null) {
          overflowToRemove.removeChain();
        }

        // Set only after the write returns, so a failed write keeps the old details and the next
        // modify tries the write again.
        databaseStorageDetails = pendingStorageDetails;

      }

    }

    /**
     * The caches and the overflow record are fetched before the row is deleted. The overflow chain
     * is removed after the row, and this object leaves both session caches last.
     */
    void remove() {

      final AttributeValueStorageCaches attributeValueStorageCaches =
        getAttributeValueStorageCaches();

      final ValueOverflowStorageDAO.ValueOverflowStorage overflow = getOverflow();

      adapter.remove(dtls.creoleRuleAttributeValueID);

      if (overflow != null) {
        overflow.removeChain();
      }

      attributeValueStorageCaches.removeFromCaches(this);

    }

    /**
     * Each call adds a new listener, so calling it twice for one value would deliver every change
     * twice; each caller in this class calls it once per value. It then finds the availability
     * record for the value's owning rule class and attribute and copies its ID into the row.
     */
    @Deprecated
    private void setAttributeValue(
        @SuppressWarnings("rawtypes") final InternalAttributeValue attributeValue) {

      this.attributeValue = attributeValue;

      attributeValue.addListener(new AttributeValueListenerImpl());

      final StoredRuleSetCacheImpl.RuleSetCache ruleSetCache =
        storedRuleSetCache.getRuleSetCache();

      final RuleClass owningRuleObjectRuleClass = attributeValue
          .owningRuleObject().getRuleClass();

      final long owningRuleObjectRuleClassID = ruleSetCache
          .getRuleClassID(owningRuleObjectRuleClass);

      final RuleAttribute definitionRuleAttribute = attributeValue
          .definition();

      final long definitionRuleAttributeID = ruleSetCache
          .getRuleAttributeID(definitionRuleAttribute);

      final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls =
        ruleSetCache.creoleAttributeAvailabilityCache()
            .getByRuleClassIDAndRuleAttributeID(owningRuleObjectRuleClassID,
              definitionRuleAttributeID);

      dtls.creoleAttributeAvailabilityID =
        creoleAttributeAvailabilityDtls.creoleAttributeAvailabilityID;
    }

    /**
     * Writes at once through modify rather than marking the row for a later save.
     */
    private void setDirty() {
      modify();

    }

    private void setOverflow(
        final ValueOverflowStorageDAO.ValueOverflowStorage valueOverflowStorage) {
      dtls.overflowID =
          valueOverflowStorage == null ? 0 : valueOverflowStorage.getID().longValue();
    }

    /**
     * Calls attributeValue(), so printing a storage object builds its value from the database if
     * that has not happened yet.
     */
    @Override
    public String toString() {
      return "Database storage for: " + this.attributeValue().toString();
    }

  }

  /*
   * Caches specific to a storage cache instance.
   */
  static class AttributeValueStorageCaches {

    // Precedent attribute values whose dependents have been affected
    Set<AttributeValue<?>> dependentsAffectedAttributeValues =
      new HashSet<AttributeValue<?>>();

    /**
     * Weak references let storage objects be collected when nothing else holds them; a cleared
     * reference reads as a cache miss.
     */
    private final Map<Long, Reference<AttributeValueStorage>> readIDCache =
      new HashMap<Long, Reference<AttributeValueStorage>>();

    /**
     * Second index over the same objects, keyed by rule object ID and attribute definition; it
     * shares each reference with readIDCache.
     */
    private final Map<RuleObjectRuleAttributeKey, Reference<AttributeValueStorage>> readRuleObjectRuleAttributeCache =
      new HashMap<RuleObjectRuleAttributeKey, Reference<AttributeValueStorage>>();

    /**
     * One WeakReference is put in both maps. The second key needs the attribute definition, so
     * caching a row-built object calls attributeValue() and builds its value.
     */
    void addToCaches(final AttributeValueStorage attributeValueStorage) {

      // cache instances as they are created
      final Reference<AttributeValueStorage> attributeValueStorageReference =
        new WeakReference<AttributeValueStorageDAO.AttributeValueStorage>(
            attributeValueStorage);

      readIDCache.put(attributeValueStorage.getID(),
        attributeValueStorageReference);

      final RuleObjectRuleAttributeKey ruleObjectRuleAttributeKey =
        new RuleObjectRuleAttributeKey(
          attributeValueStorage.dtls.creoleRuleObjectID,
          attributeValueStorage.attributeValue()
              .definition());

      readRuleObjectRuleAttributeCache.put(ruleObjectRuleAttributeKey,
        attributeValueStorageReference);

    }

    /**
     * Records that the precedent has had its dependents affected.
     *
     * @param precedentAttributeValue
     *          The precedent whose dependents have been affected.
     *
     */
    void dependentsAffected(final AttributeValue<?> precedentAttributeValue) {

      dependentsAffectedAttributeValues.add(precedentAttributeValue);

    }

    /**
     * Returns null both when the ID was never cached and when its object has been collected.
     */
    AttributeValueStorage get(final Long id) {
      final Reference<AttributeValueStorage> instanceReference =
        readIDCache.get(id);

      return instanceReference == null ? null : instanceReference.get();

    }

    AttributeValueStorage get(
        final RuleObjectRuleAttributeKey ruleObjectRuleAttributeKey) {

      final Reference<AttributeValueStorage> instanceReference =
        readRuleObjectRuleAttributeCache.get(ruleObjectRuleAttributeKey);

      return instanceReference == null ? null : instanceReference.get();

    }

    /**
     * Rebuilds the key from the same rule object ID and definition used by addToCaches, so the
     * matching entry is removed.
     */
    private void removeFromCaches(
        final AttributeValueStorage attributeValueStorage) {

      readIDCache.remove(attributeValueStorage.getID());

      final RuleObjectRuleAttributeKey ruleObjectRuleAttributeKey =
        new RuleObjectRuleAttributeKey(
          attributeValueStorage.dtls.creoleRuleObjectID,
          attributeValueStorage.attributeValue()
              .definition());

      readRuleObjectRuleAttributeCache.remove(ruleObjectRuleAttributeKey);

    }

  }

  /**
   * Key combining a rule object ID with an attribute definition; the hash is computed once at
   * construction.
   */
  static class RuleObjectRuleAttributeKey {

    private final int hashCode;

    private final RuleAttribute ruleAttribute;

    private final long ruleObjectID;

    RuleObjectRuleAttributeKey(final long ruleObjectID,
        final RuleAttribute ruleAttribute) {

      this.ruleObjectID = ruleObjectID;
      this.ruleAttribute = ruleAttribute;
      // Example: ID 7 and an attribute whose hashCode is 100 give 7 + 100 = 107, since Long's hash
      // of a small non-negative value is the value itself; the int sum wraps on overflow.
      this.hashCode =
          Long.valueOf(ruleObjectID).hashCode() + ruleAttribute.hashCode();

    }

    @Override
    public boolean equals(final Object obj) {

      if (this == obj) {
        return true;
      } else if (obj instanceof RuleObjectRuleAttributeKey) {

        final RuleObjectRuleAttributeKey key =
          (RuleObjectRuleAttributeKey) obj;

        // The attribute is compared with ==, so keys match only for the same RuleAttribute
        // instance; hashCode stays consistent with that because one instance always gives one
        // hash.
        return ruleObjectID == key.ruleObjectID
            && ruleAttribute == key.ruleAttribute;

      } else {
        return false;
      }

    }

    @Override
    public int hashCode() {
      return hashCode;
    }

  };

  /**
   * A single adapter serves every DAO call and every storage object, including the writes and
   * deletes done by the inner class.
   */
  private static CREOLERuleAttributeValueAdapter adapter =
    new CREOLERuleAttributeValueAdapter();

  @Inject
  private StoredRuleSetCache storedRuleSetCache;

  @Inject
  private Provider<DatabaseDataStorage.StorageCaches> storageCachesProvider;

  /**
   * Guice creates the singleton through this private constructor; other code gets the DAO by
   * injection.
   */
  @Inject
  private AttributeValueStorageDAO() {
  }

  /**
   * Returns the cached object for the ID if its reference is still live. Otherwise it reads the
   * row, wraps it and caches it under both keys, and the value itself is built when addToCaches
   * asks for its definition.
   */
  AttributeValueStorage get(final Session session, final long id) {

    final AttributeValueStorageCaches attributeValueStorageCaches =
      getAttributeValueStorageCaches(session);

    final Reference<AttributeValueStorage> instanceReference =
      attributeValueStorageCaches.readIDCache.get(id);

    AttributeValueStorage instance;

    if (instanceReference == null) {
      instance = null;
    } else {
      instance = instanceReference.get();
    }

    if (instance == null) {

      // get the details of this attribute value from the plugin
      final CREOLERuleAttributeValueDtls dtls = adapter.read(id, false);

      instance = new AttributeValueStorage(dtls, session);

      attributeValueStorageCaches.addToCaches(instance);

    }

    return instance;

  }

  private AttributeValueStorageCaches getAttributeValueStorageCaches(
      final Session session) {

    return storageCachesProvider.get().getStorageCache(session)
        .attributeValueStorageCaches();

  }

  /**
   * Order matters: the object is built and then inserted. Its stored details are recorded next, so
   * the first modify compares against what was inserted. It is cached last because the ID cache
   * key is read from the transfer object.
   */
  AttributeValueStorage newInstance(final InternalSession session,
      final InternalRuleObject owningRuleObject,
      final InternalAttributeValue<?> attributeValue) {

    final AttributeValueStorage instance = new AttributeValueStorage(
        session, owningRuleObject, attributeValue);

    final AttributeValueStorageCaches attributeValueStorageCaches =
      getAttributeValueStorageCaches(session);

    // persist the instance to the plugin
    adapter.insert(instance.dtls);

    // initialises DatabaseStorageDetails
    instance.databaseStorageDetails =
      instance.getStorageDetails(instance.attributeValue);

    // cache instances as they are created
    attributeValueStorageCaches.addToCaches(instance);

    return instance;

  }

  /**
   * Reuses the live cached object for each row ID, so a session sees one storage object per
   * record; otherwise it wraps the row and caches it. Two rows with the same ID yield one entry,
   * since the second finds the first in the cache.
   */
  Set<AttributeValueStorage> newSet(
      final CREOLERuleAttributeValueDtls[] dtlsArray,
      final Session session) {

    final AttributeValueStorageCaches attributeValueStorageCaches =
      getAttributeValueStorageCaches(session);

    final Set<AttributeValueStorage> result =
      new HashSet<AttributeValueStorage>(dtlsArray.length);

    for (final CREOLERuleAttributeValueDtls dtls : dtlsArray) {

      AttributeValueStorage instance =
        attributeValueStorageCaches.get(Long.valueOf(
          dtls.creoleRuleAttributeValueID));

      if (instance == null) {
        instance = new AttributeValueStorage(dtls, session);
        attributeValueStorageCaches.addToCaches(instance);
      }

      result.add(instance);

    }

    return result;

  }

  /**
   * Reads every row of the rule object in the rule object's own session, through newSet so cached
   * instances are reused.
   */
  Set<AttributeValueStorage> readAllValuesForRuleObject(
      final InternalRuleObject ruleObject) {

    // use the adapter to read the details from the plugin
    final Set<AttributeValueStorage> result =
      newSet(adapter.searchByRuleObjectID(ruleObject.id()),
        ruleObject.session());

    return result;
  }

  /**
   * Looks in the rule object and attribute cache first. On a miss, it maps the rule class and
   * attribute to an availability ID and reads the row by rule object and availability. It returns
   * null when no such row exists.
   */
  AttributeValueStorage readByRuleObjectAttribute(
      final Session session,
      final RuleObject ruleObject,
      final RuleAttribute attribute) {

    final AttributeValueStorageCaches attributeValueStorageCaches =
      getAttributeValueStorageCaches(session);

    final StoredRuleSetCacheImpl.RuleSetCache ruleSetCache =
      storedRuleSetCache.getRuleSetCache();

    final long ruleAttributeID = ruleSetCache.getRuleAttributeID(attribute);

    final RuleObjectRuleAttributeKey ruleObjectRuleAttributeKey =
      new RuleObjectRuleAttributeKey(ruleObject.id(), attribute);

    final Reference<AttributeValueStorage> instanceReference =
      attributeValueStorageCaches.readRuleObjectRuleAttributeCache
          .get(ruleObjectRuleAttributeKey);

    AttributeValueStorage instance;

    if (instanceReference == null) {
      instance = null;
    } else {
      instance = instanceReference.get();
    }

    if (instance == null) {

      final long ruleClassID = ruleSetCache
          .getRuleClassID(ruleObject.getRuleClass());

      final long attributeAvailabilityID =
        ruleSetCache.creoleAttributeAvailabilityCache()
            .getByRuleClassIDAndRuleAttributeID(ruleClassID, ruleAttributeID)
            .creoleAttributeAvailabilityID;

      // read the details from the database
      final CREOLERuleAttributeValueDtls dtls =
        adapter.readByRuleObjectIDAttributeAvailabilityID(ruleObject.id(),
          attributeAvailabilityID);

      if (dtls == null) {
        return null;
      }

      // An object already cached by record ID is reused, so reading by rule object and attribute
      // makes no second instance for the same row; addToCaches then indexes it under both keys.
      final Long attributeValueID = dtls.creoleRuleAttributeValueID;

      // reuse an instance already cached by ID, if any
      instance = attributeValueStorageCaches.get(attributeValueID);

      if (instance == null) {
        instance = new AttributeValueStorage(dtls, session);
      }

      attributeValueStorageCaches.addToCaches(instance);

    }

    return instance;

  }

  /**
   * Finds rows matching the migration action's code and wraps them through newSet, reusing cached
   * instances.
   */
  Collection<? extends AttributeValueStorage> searchByChangedAttributeDerivation(
      final Session session,
      final CREOLE_MIGRATION_ACTIONEntry migrationAction) {

    final Set<AttributeValueStorage> result =
      newSet(adapter
          .searchByChangedAttributeDerivation(migrationAction.getCode()),
        session);

    return result;
  }

  @Deprecated
  Set<AttributeValueStorage> searchByPrecedentAttributeValue(
      final Session session,
      final AttributeValueStorage precedentAttributeValueStorage) {

    final Set<AttributeValueStorage> result = Collections.emptySet();

    return result;

  }

  /**
   * Same rows as readAllValuesForRuleObject, but placed in the given session rather than the rule
   * object's own.
   */
  @Deprecated
  Iterable<? extends AttributeValueStorage> searchByRuleObject(
      final Session session,
      final RuleObject ruleObject) {

    final Set<AttributeValueStorage> result =
      newSet(adapter.searchByRuleObjectID(ruleObject.id()), session);

    return result;
  }

  /**
   * Finds rows for initial calculation by passing the new-search migration action and the not yet
   * calculated state to the adapter, then wraps them through newSet.
   */
  Collection<? extends AttributeValueStorage> searchForInitialCalculation(
      final Session session) {

    final Set<AttributeValueStorage> result =
      newSet(adapter.searchForInitialCalculation(
        CREOLE_MIGRATION_ACTION.ATTRIBUTE_AVAILABLE_IN_NEW_SEARCH,
        CREOLE_VALUE_STATE.NOT_YET_CALCULATED), session);

    return result;
  }
}
