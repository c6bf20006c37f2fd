package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.database.fact.CREOLERuleObjectFactory;
import norvora.creole.database.impl.CREOLERuleObjectAdapter;
import norvora.creole.database.intf.CREOLERuleObject;
import norvora.creole.database.struct.CREOLERuleAttributeValueDtls;
import norvora.creole.database.struct.CREOLERuleObjectDtls;
import norvora.creole.database.struct.MatchedAttributeValueDetails;
import norvora.creole.database.struct.MatchedAttributeValueDetailsList;
import norvora.creole.database.struct.SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey;
import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.RuleObjectFactory;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.typehandler.TypeHandlerRegistry;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.expression.Equals;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.exception.AppRuntimeException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DAO for managing creole rule object.
 * 
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@Singleton
final class RuleObjectStorageDAO {

  /**
   * Used for the second-level caching infrastructure to maintain a weak
   * reference cache of RuleObjectStorage instances, keyed by rule object ID.
   */
  static class RuleObjectStorageCaches {
    /**
     * Values are weak references, so an entry can outlive its instance. A collected referent reads
     * as null and is treated as a cache miss.
     */
    private final Map<Long, Reference<RuleObjectStorage>> readCache =
        new HashMap<Long, Reference<RuleObjectStorage>>();

    /**
     * The key is read from dtls.creoleRuleObjectID at the time of the call. A later ID change does
     * not re-key the entry.
     */
    void addToCaches(RuleObjectStorage instance) {
      readCache.put(instance.getID(),
          new WeakReference<RuleObjectStorage>(instance));
    }

    private RuleObjectStorage get(Long id) {
      final Reference<RuleObjectStorage> instanceReference =
          readCache.get(id);
      return instanceReference == null
          ? null : instanceReference.get();
    }

    /**
     * Removes whatever is mapped to this ID, even if it is a different instance.
     */
    void removeFromCaches(RuleObjectStorage ruleObjectStorage) {
      readCache.remove(ruleObjectStorage.getID());
    }

  }

  /**
   * This class represents the object of the database row and provides the
   * ability to get the data for this row.
   */
  static final class RuleObjectStorage
  implements InternalRuleObject.RuleObjectStorageManager {

    /**
     * Map of the attribute values maintained by this object, keyed by rule
     * attribute definition identity.
     */
    private final Map<RuleAttribute, InternalAttributeValue<?>> attributeValuesMap
    = new IdentityHashMap<RuleAttribute, InternalAttributeValue<?>>();
    /**
     * The data access object for attribute value storage.
     */
    @Inject
    private AttributeValueStorageDAO attributeValueStorageDAO;
    @Inject
    private DependencyStorerUtility dependencyStorerUtility;
    /**
     * The DTL holding the data for the row.
     */
    final private CREOLERuleObjectDtls dtls;
    /**
     * The rule object that this storage manager is bound to, lazy-loaded when
     * the {@link RuleObjectStorage#ruleObject() ruleObject()} method is called.
     */
    private InternalRuleObject ruleObject;

    private Session session;

    /**
     * Data storage cache per interim transaction.
     */
    @Inject
    private Provider<DatabaseDataStorage.StorageCaches> storageCachesProvider;

    /**
     * Maintains a cache of rule class objects, initialized if necessary from the
     * database.
     */
    @Inject
    private StoredRuleSetCache storedRuleSetCache;

    /**
     * Constructs an instance to wrap an existing database row.
     * 
     * @param dtls The object containing the data.
     * @param session The session that this rule object storage instance is
     * associated to.
     */
    RuleObjectStorage(CREOLERuleObjectDtls dtls, Session session) {
      // We'll use Norvora Guice to inject all dependencies
      GuiceWrapper.getInjector().injectMembers(this);
      // Wraps an existing row. ruleObject stays null until ruleObject() creates it.
      this.dtls = dtls;
      this.session = session;
    }

    /**
     * Constructs an instance to store a new rule object supplied as a counterpart.
     * 
     * @param session The session that this rule object storage instance is
     * associated to.
     * @param ruleObject The rule object counterpart to store.
     */
    RuleObjectStorage(InternalSession session,
        InternalRuleObject ruleObject) {

      // We'll use Norvora Guice to inject all dependencies
      GuiceWrapper.getInjector().injectMembers(this);

      this.dtls = new CREOLERuleObjectDtls();
      this.session = session;
      this.ruleObject = ruleObject;

      // The listener outdates read-all dependents when this rule object is removed.
      ruleObject.addListener(new RuleObjectListenerImpl());

      dtls.creoleRuleClassID = storedRuleSetCache.getRuleSetCache()
          .getRuleClassID(ruleObject.getRuleClass());

      // A new object of this class changes what a "read all" returns, so dependents of that read
      // are outdated as soon as the object is created.
      dependencyStorerUtility.outdateReadAllDependents(ruleObject.getRuleClass());
    }

    @Override
    public void addAttributeValue(InternalAttributeValue<?> attributeValue) {
      // The map is identity-keyed, so only the same definition instance finds this value again.
      attributeValuesMap().put(attributeValue.definition(), attributeValue);
    }

    /**
     * Returns the map of attribute values maintained by this object.
     * 
     * @return attribute value map
     */
    private Map<RuleAttribute, InternalAttributeValue<?>> attributeValuesMap() {
      return attributeValuesMap;
    }

    /*
     * @see
     * norvora.creole.execution.InternalRuleObject.RuleObjectStorageManager#getAttributeValue
     * (norvora.creole.ruleitem.RuleAttribute)
     */
    @Override
    public InternalAttributeValue<?> getAttributeValue(RuleAttribute attribute) {
  
      InternalAttributeValue<?> attributeValue =
          attributeValuesMap().get(attribute);
      // On a miss, the value is read through the DAO and memoized, so later calls skip the DAO.
      if (attributeValue == null) {
        AttributeValueStorageDAO.AttributeValueStorage attributeValueStorage
        = attributeValueStorageDAO.readByRuleObjectAttribute(session, ruleObject, attribute);
        attributeValue = attributeValueStorage.attributeValue();
        attributeValuesMap().put(attribute, attributeValue);
      }
  
      return attributeValue;
    }

    /*
     * @see
     * norvora.creole.execution.InternalRuleObject.RuleObjectStorageManager#getAttributeValues
     * ()
     */
    @Override
    public Collection<? extends InternalAttributeValue<?>> getAttributeValues() {
  
      // The bulk query runs only when more than one value is missing. For example, with 5
      // attributes and 3 misses it runs once. A single miss is loaded on its own through
      // getAttributeValue.
      final long ruleObjectID = getID();
      // Retrieve all of the possible rule attribute values for this rule
      // object. We put each rule attribute and cached value in a map so that
      // we can short-circuit the lookup of an individual value. If more than
      // one is missing, then we will do the 'get-all' one-shot query.
  
      final Set<? extends InternalRuleAttribute> attributes =
          ruleObject.getRuleClass().allAttributes();
      final Map<RuleAttribute, AttributeValueStorageDAO.AttributeValueStorage> ruleAttributeStorageMap =
          new IdentityHashMap<RuleAttribute, AttributeValueStorageDAO.AttributeValueStorage>(attributes.size());
      int uncachedAttributeValues = 0;

      final AttributeValueStorageDAO.AttributeValueStorageCaches attributeValueStorageCaches =
          storageCachesProvider.get().getStorageCache(session)
          .attributeValueStorageCaches();

      for (final RuleAttribute ruleAttribute : attributes) {
        // Create a key with which we can perform a cache lookup
        final AttributeValueStorageDAO.RuleObjectRuleAttributeKey ruleObjectRuleAttributeKey =
            new AttributeValueStorageDAO.RuleObjectRuleAttributeKey(
                ruleObjectID, ruleAttribute);
        // Perform the cache lookup. Get will return null if missing.
        AttributeValueStorageDAO.AttributeValueStorage instance =
            attributeValueStorageCaches.get(ruleObjectRuleAttributeKey);
        // A null from the cache counts as a miss and is stored as null in the map below.
        if (instance == null) {
          // Increment the cache misses
          uncachedAttributeValues++;
        }
        // Put the rule attribute and attribute value storage (if any)
        ruleAttributeStorageMap.put(ruleAttribute, instance);
      }
      // If we have more than one cache miss, perform the 'get all' query
      if (uncachedAttributeValues > 1) {
        attributeValueStorageDAO.readAllValuesForRuleObject(ruleObject);
      }
      Collection<InternalAttributeValue<?>> attributeValues =
          new ArrayList<InternalAttributeValue<?>>(attributes.size());
      // Iterate over the rule attribute / storage map and look up the
      // attribute value for any entries that were missing from the cache.
      for (final Map.Entry<RuleAttribute, AttributeValueStorageDAO.AttributeValueStorage>
      ruleAttributeStorageEntry
      : ruleAttributeStorageMap.entrySet()) {
        final AttributeValueStorageDAO.AttributeValueStorage attributeValueStorage =
            ruleAttributeStorageEntry.getValue();
        final InternalAttributeValue<?> attributeValue;
        // Entries stay null even after the bulk read, so each one is resolved through
        // getAttributeValue.
        if (attributeValueStorage == null) {
          // Call the other method to lazy-load the cache
          final RuleAttribute attribute = ruleAttributeStorageEntry.getKey();
          attributeValue = getAttributeValue(attribute);
        } else {
          attributeValue = attributeValueStorage.attributeValue();
        }
        // Null values are skipped, so the result can hold fewer entries than the class has
        // attributes.
        if (attributeValue != null) {
          attributeValues.add(attributeValue);
        }
      }
  
      return attributeValues;
    }

    @Override
    public long getID() {
      return dtls.creoleRuleObjectID;
    }

    @Override
    public boolean isPersistable() {
      // Database-backed storage always reports itself persistable.
      return true;
    }

    /**
     * Delete the row in the database represented by this instance and remove
     * it from the cache.
     */
    private void remove() {

      // Remove ourselves from the cache
      final RuleObjectStorageCaches ruleObjectStorageCaches =
          storageCachesProvider.get().getStorageCache(session)
          .ruleObjectStorageCaches();
      // The cache entry is evicted before the row is deleted, so this ID no longer resolves to
      // this instance.
      ruleObjectStorageCaches.removeFromCaches(this);

      adapter.remove(dtls.creoleRuleObjectID);
    }

    /*
     * @see
     * norvora.creole.execution.InternalRuleObject.RuleObjectStorageManager#removeAttributeValue
     * (norvora.creole.ruleitem.RuleAttribute)
     */
    @Override
    public InternalAttributeValue<?> removeAttributeValue(RuleAttribute ruleAttribute) {
      // Only the in-memory entry is dropped; the stored row is untouched.
      return attributeValuesMap().remove(ruleAttribute);
    }

    /**
     * If not previously created, creates the rule object instance bound to
     * this storage.
     * 
     * @return A new or existing rule object instance.
     */
    InternalRuleObject ruleObject() {
      if (ruleObject == null) {
        // The cast requires the session to be an InternalSession.
        InternalSession internalSession = (InternalSession) session;
        RuleObjectFactory ruleObjectFactory =
            internalSession.dataStorage().ruleObjectFactory();

        StoredRuleSetCacheImpl.RuleSetCache ruleSetCache =
            storedRuleSetCache.getRuleSetCache();
        RuleClass ruleClass =
            ruleSetCache.getRuleClass(dtls.creoleRuleClassID);

        // Create a rule object instance via the factory
        ruleObject = (InternalRuleObject)
            ruleObjectFactory.getInstance(ruleClass);
        // Binds this storage as the new rule object's storage manager.
        ruleObject.initializeGet(session, ruleClass, this);
        // Gives loaded objects the same removal listener that new objects get in the constructor.
        ruleObject.addListener(new RuleObjectListenerImpl());
      }
      return ruleObject;
    }

    /**
     * Listener for removal of the bound rule object. It outdates the
     * dependents that read all rule objects of its rule class.
     *
     */
    private final class RuleObjectListenerImpl extends InternalRuleObject.RuleObjectListener.DefaultListener {
      @Override
      public void postRemove(RuleObject ruleObject) {
        // Uses the outer storage's rule object, created through ruleObject() if not yet present,
        // rather than the callback argument.
        dependencyStorerUtility.outdateReadAllDependents(RuleObjectStorage.this.ruleObject().getRuleClass());
      }
    }

    /*
     * @see
     * norvora.creole.execution.InternalRuleObject.RuleObjectStorageManager#ruleObjectRemoved
     * (norvora.creole.execution.InternalRuleObject)
     */
    @Override
    public void ruleObjectRemoved(InternalRuleObject ruleObject) {
      // Deletes the row and evicts this instance from the session cache.
      remove();
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
      // Calling this creates and binds the rule object if it does not exist yet.
      return "Database storage for: " + ruleObject().toString();
    }
  }
  /**
   * Module-wide adapter to generated database layer.
   */
  private static CREOLERuleObjectAdapter adapter =
      new CREOLERuleObjectAdapter();
  /**
   * Data storage cache per interim transaction.
   */
  @Inject
  private Provider<DatabaseDataStorage.StorageCaches> storageCachesProvider;

  /**
   * The registry for type handlers of different types
   */
  @Inject
  private TypeHandlerRegistry typeHandlerRegistry;

  /**
   * Default constructor.
   */
  @Inject
  private RuleObjectStorageDAO() {
  }

  /**
   * Adds rows to an existing collection and given by the DTL array after
   * either returning rule object storage instances from the cache or
   * instantiating new instances and adding them to the cache.
   *
   * @param result The collection to add the instances to.
   * @param dtlsArray The DTLs array from which the storage instances should be
   * instantiated or retrieved.
   * @param session The session that this rule object storage instance is
   * associated to.
   */
  private void addRowsToCollection(Collection<RuleObjectStorage> result,
      CREOLERuleObjectDtls[] dtlsArray, Session session) {
    // Get the second level cache for retrieval of instances from our
    // weak reference cache
    final RuleObjectStorageCaches ruleObjectStorageCaches =
        getRuleObjectStorageCaches(session);
    // For each DTL in the array ...
    for (final CREOLERuleObjectDtls dtls : dtlsArray) {
      // Retrieve the instance from the cache
      RuleObjectStorage instance = ruleObjectStorageCaches.get(dtls.creoleRuleObjectID);
      // Reusing the cached instance keeps one storage instance per row ID while it is still
      // reachable.
      if (instance == null) {
        // Instantiate a new one and add it to the cache
        instance = new RuleObjectStorage(dtls, session);
        ruleObjectStorageCaches.addToCaches(instance);
      }
      // A row repeated in dtlsArray adds the same instance again. A list keeps both copies; a set
      // keeps one.
      result.add(instance);
    }
  }

  /**
   * Retrieves the rule object with the specified ID from the database. Hits
   * the cache if possible.
   *
   * @param session The session that this rule object storage instance is
   * associated to.
   * @param id The ID of the rule object to retrieve.
   * @return A new or existing rule object storage instance.
   */
  RuleObjectStorage get(Session session, Long id) {
    final RuleObjectStorageCaches ruleObjectStorageCaches =
        getRuleObjectStorageCaches(session);
    final Map<Long, Reference<RuleObjectStorage>> readCache =
        ruleObjectStorageCaches.readCache;
    final Reference<RuleObjectStorage> instanceReference = readCache.get(id);
    RuleObjectStorage instance = instanceReference == null
        ? null : instanceReference.get();
    // A cleared weak reference falls through to a database read and a fresh cached instance.
    if (instance == null) {
      final CREOLERuleObjectDtls creoleRuleObjectDtls =
          adapter.read(id,false);
      instance = new RuleObjectStorage(creoleRuleObjectDtls, session);
      ruleObjectStorageCaches.addToCaches(instance);
    }
    return instance;
  }

  /**
   * Retrieves the rule object storage cache for the specified session.
   *
   * @param session The session that the rule object storage cache should be
   * retrieved for.
   *
   * @return The rule object storage cache for the specified session.
   */
  private RuleObjectStorageCaches getRuleObjectStorageCaches(Session session) {
    return storageCachesProvider.get().getStorageCache(session)
        .ruleObjectStorageCaches();
  }

  /**
   * Creates a new rule object storage counterpart and associates it with the supplied
   * rule object.
   * 
   * @param session The session that this rule object storage instance is
   * associated to.
   * @param ruleObject The rule object counterpart to persist.
   * @return an instance of this class wrapping the new database entity.
   */
  RuleObjectStorage newInstance(final InternalSession session,
      final InternalRuleObject ruleObject) {
    // The constructor already registers the listener and outdates read-all dependents before the
    // row exists.
    RuleObjectStorage instance =
        new RuleObjectStorage(session, ruleObject);

    final RuleObjectStorageCaches ruleObjectStorageCaches =
        getRuleObjectStorageCaches(session);
    // The row is inserted before caching because addToCaches takes its key from the row ID at that
    // moment.
    adapter.insert(instance.dtls);
    ruleObjectStorageCaches.addToCaches(instance);
    return instance;
  }

  /**
   * Construct a list of rule object storage instances from the supplied
   * DTL array.
   *
   * @param dtlsArray The DTL array.
   * @param session The session that this rule object storage instance is
   * associated to.
   * @return The list of rule object storage instances.
   */
  private List<RuleObjectStorage> newList(
      CREOLERuleObjectDtls[] dtlsArray, Session session) {
    final List<RuleObjectStorage> result =
        new ArrayList<RuleObjectStorage>(dtlsArray.length);
    // The result keeps the DTL order and one entry per DTL, which the parallel-array filtering
    // later relies on.
    addRowsToCollection(result, dtlsArray, session);
    return result;
  }

  /**
   * Construct a set of rule object storage instances from the supplied
   * DTL array.
   *
   * @param dtlsArray The DTL array.
   * @param session The session that this rule object storage instance is
   * associated to.
   * @return The set of rule object storage instances.
   */
  private Set<RuleObjectStorage> newSet(
      CREOLERuleObjectDtls[] dtlsArray, Session session) {
    final Set<RuleObjectStorage> result =
        new LinkedHashSet<RuleObjectStorage>(dtlsArray.length);
    // The result keeps the query's order; RuleObjectStorage does not override equals, so
    // duplicates collapse only when they are the same instance.
    addRowsToCollection(result, dtlsArray, session);
    return result;
  }

  /**
   * Retrieve instances of rule objects with an ancestor rule class with the
   * given ID.
   * 
   * @param session The session that the returned instances are associated to.
   * @param soughtRuleClassID The ID of the rule class to search on.
   * @return the unique set of rule object storage instances with an ancestor rule class
   * matching the rule class ID supplied.
   */
  Set<RuleObjectStorage> searchByAncestorRuleClass(
      Session session, long soughtRuleClassID) {
    final Set<RuleObjectStorage> result = newSet(
        adapter.searchByAncestorRuleClass(soughtRuleClassID),
        session);
    return result;
  }

  /**
   * Retrieves the rule object storage instances whose attribute value for the
   * given attribute availability equals the supplied value.
   *
   * @param session The session that the returned instances are associated to.
   * @param attributeAvailabilityID The ID of the attribute availability to
   * search on.
   * @param matchRuleAttribute The rule attribute to match.
   * @param value The value to match.
   * @return An unmodifiable list of the matching rule object storage instances.
   */
  List<RuleObjectStorage> searchByAncestorRuleClassMatchingAttributeValue(
      Session session, long attributeAvailabilityID, RuleAttribute matchRuleAttribute,
      Object value) {

    ValueHandler<?> valueHandler = this.typeHandlerRegistry
        .getHandlerForValue(value);
    // The database matches only on this storage hash code. Values that collide are removed after
    // the query.
    final Long valueStorageHashCode = valueHandler.getStorageHashCode();

    // Get all attribute values and their coupled rule objects where their
    // ancestor rule classes contain a rule attribute with the given value
    final CREOLERuleObject creoleRuleObjectObj = CREOLERuleObjectFactory.newInstance();

    final SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey key = 
        new SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey();
    key.creoleAttributeAvailabilityID = attributeAvailabilityID;
    key.hashcode = valueStorageHashCode;
    MatchedAttributeValueDetailsList matchedAttributeValueDetailsList;

    try {
      matchedAttributeValueDetailsList =
          creoleRuleObjectObj
          .searchByAncestorRuleClassMatchingAttributeValue(key);
    } catch (AppRuntimeException e) {
      // Runtime exceptions are rethrown unchanged so they are not wrapped twice. Other exceptions
      // are wrapped.
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

    // Now populate the list of matching rule objects
    // We can collect the CREOLERuleObjectDtls from the attribute value rows
    // as returned by the search
    CREOLERuleObjectDtls[] creoleRuleObjectRows =
        new CREOLERuleObjectDtls[matchedAttributeValueDetailsList.dtls.size()];
    // This fix-sized array is used to reference the matched attribute value for
    // ensuring that the actual instance of the value corresponds to the passed
    // value and avoid hash collisions.
    AttributeValueStorageDAO.AttributeValueStorage[] attributeValueStorageArray =
        new AttributeValueStorageDAO.AttributeValueStorage[matchedAttributeValueDetailsList.dtls.size()];

    // creoleRuleObjectRows and attributeValueStorageArray are parallel. The same index refers to
    // the same matched row.
    int index = 0;
    // Attribute value storage instances are looked up in this cache first.
    final AttributeValueStorageDAO.AttributeValueStorageCaches attributeValueStorageCaches =
        storageCachesProvider.get().getStorageCache(session)
        .attributeValueStorageCaches();

    // We process the attribute value rows returned and build the rule object
    // rows as we go.
    for (MatchedAttributeValueDetails matchedAttributeValueDetails : matchedAttributeValueDetailsList.dtls
      ) {
      // Build a rule object row DTL and populate the storage instance
      // later, from the list returned from newList().
      CREOLERuleObjectDtls creoleRuleObjectDtls =
          new CREOLERuleObjectDtls();
      // One matched row fills both the rule object DTL and the attribute value DTL.
      creoleRuleObjectDtls.assign(matchedAttributeValueDetails);

      // Build the attribute value row as well, so that its storage instance
      // can be found or created without another database call.
      final CREOLERuleAttributeValueDtls creoleRuleAttributeValueDtls =
          new CREOLERuleAttributeValueDtls();
      creoleRuleAttributeValueDtls.assign(matchedAttributeValueDetails);

      // Try to retrieve the attribute value storage instance from the cache.
      AttributeValueStorageDAO.AttributeValueStorage attributeValueStorage =
          attributeValueStorageCaches.get(creoleRuleAttributeValueDtls.creoleRuleAttributeValueID);
      // Storage built from the returned row avoids another database read for the value.
      if (attributeValueStorage == null) {
        // Create one from the DTL if not found.
        attributeValueStorage = new AttributeValueStorageDAO.AttributeValueStorage(creoleRuleAttributeValueDtls, session);
        attributeValueStorageCaches.addToCaches(attributeValueStorage);
      }
      creoleRuleObjectRows[index] = creoleRuleObjectDtls;
      attributeValueStorageArray[index] = attributeValueStorage;
      ++index;
    }
    // newList() will check the cache for existing rule object storage
    // instances
    final List<RuleObjectStorage> results = newList(creoleRuleObjectRows, session);
    // We now process the list and only keep rule objects whose attribute
    // value is an exact match. If the hash collides then the match is not exact.
    index = 0;
    // Hash collisions are removed here. Two different values with the same storage hash are both
    // returned by the query, but only an exact match survives.
    for (final Iterator<RuleObjectStorage> iterator = results.iterator(); iterator.hasNext();) {
      iterator.next();
      // The attribute value matched for this rule object
      final AttributeValueStorageDAO.AttributeValueStorage matchedAttributeValueStorage =
          attributeValueStorageArray[index];
      final AttributeValue<?> matchedAttributeValue =
          matchedAttributeValueStorage.attributeValue();
      // Check that the actual value is equal to the value that was supplied
      if (!Equals.calculate(value, ((InternalAttributeValue<?>) matchedAttributeValue).internalValue())) {
        // If not equal, then the rule object has been matched in-error and
        // must be removed from the results list.
        iterator.remove();
      }
      // The index advances for removed elements too, keeping it aligned with
      // attributeValueStorageArray.
      ++index;
    }
    // There is no point in the list being modifiable after this point
    return Collections.unmodifiableList(results);
  }

}
