package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.database.fact.CREOLEAttributeAvailabilityFactory;
import norvora.creole.database.fact.CREOLEAttributeInheritanceFactory;
import norvora.creole.database.fact.CREOLERuleAttributeFactory;
import norvora.creole.database.fact.CREOLERuleClassFactory;
import norvora.creole.database.fact.CREOLERuleClassInheritanceFactory;
import norvora.creole.database.fact.CREOLERuleSetDependencyFactory;
import norvora.creole.database.fact.CREOLERuleSetFactory;
import norvora.creole.database.fact.CREOLERuleSetSnapshotFactory;
import norvora.creole.database.intf.CREOLERuleSetSnapshot;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityKey;
import norvora.creole.database.struct.CREOLEAttributeInheritanceDtls;
import norvora.creole.database.struct.CREOLEAttributeInheritanceDtlsList;
import norvora.creole.database.struct.CREOLEAttributeInheritanceKey;
import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleAttributeDtlsList;
import norvora.creole.database.struct.CREOLERuleAttributeKey;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleClassDtlsList;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtlsList;
import norvora.creole.database.struct.CREOLERuleClassInheritanceKey;
import norvora.creole.database.struct.CREOLERuleClassKey;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtls;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtlsList;
import norvora.creole.database.struct.CREOLERuleSetDependencyKey;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.CREOLERuleSetNarrowDtls;
import norvora.creole.database.struct.RuleSetVersion;
import norvora.creole.database.struct.SearchByDependentRuleSetIDKey;
import norvora.creole.database.struct.SearchByDescendantAttrAvailabilityIDKey;
import norvora.creole.execution.session.RuleObjectsSnapshot;
import norvora.creole.message.RULESETCACHE;
import norvora.creole.message.RULESETXMLREADER;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblem;
import norvora.util.cache.Cache;
import norvora.util.cache.CacheInvalidationMessage;
import norvora.util.cache.CacheListener;
import norvora.util.cache.CacheLoader;
import norvora.util.cache.CacheLoaderAdapter;
import norvora.util.cache.CacheManager;
import norvora.util.cache.CacheManagerEjb;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.persistence.TransactionScope;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.NotFoundIndicator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.InputSource;

//__________________________________________________________________________
/**
 * {@link StoredRuleSetCache} implementation.
 * <p>
 * This class is the entry point for other classes that need to access stored
 * rule set data. The data is held in caches loaded by this class, either a
 * global cache or, once switched, a transaction-local cache.
 * <p>
 * The cache data is accessed by invoking methods from the implementation of
 * {@link StoredRuleSetCache}, and an instance of that interface may be passed
 * to other classes, as required, to provide access to the cache data.
 * <p>
 * The cache is unloaded when {@link #clearCaches} is called, and is re-loaded
 * when data from it is next accessed.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@Singleton
public class StoredRuleSetCacheImpl implements StoredRuleSetCache {

  /**
   * {@link CREOLEAttributeAvailabilityDtls} cache name.
   */
  public static final String gkCREOLEAttributeAvailabilityDtlsCache = "CREOLEAttributeAvailabilityDtlsCache";

  /**
   * {@link CREOLEAttributeInheritanceDtls} cache name.
   */
  public static final String gkCREOLEAttributeInheritanceDtlsCache = "CREOLEAttributeInheritanceDtlsCache";

  /**
   * {@link CREOLERuleAttributeDtls} cache name.
   */
  public static final String gkCREOLERuleAttributeDtlsCache = "CREOLERuleAttributeDtlsCache";

  /**
   * {@link CREOLERuleClassDtls} cache name.
   */
  public static final String gkCREOLERuleClassDtlsCache = "CREOLERuleClassDtlsCache";

  /**
   * {@link CREOLERuleClassInheritanceDtls} cache name.
   */
  public static final String gkCREOLERuleClassInheritanceDtlsCache = "CREOLERuleClassDtlsInheritanceCache";

  /**
   * {@link CREOLERuleSetDtls} cache name.
   */
  public static final String gkCREOLERuleSetDtlsCache = "CREOLERuleSetDtlsCache";

  /**
   * {@link CREOLERuleSetDependencyDtls} cache name.
   */
  public static final String gkCREOLERuleSetDependencyDtlsCache = "CREOLERuleSetDependencyDtlsCache";

  /**
   * The single key used to identity the loadable cache entry.
   */
  private static final String SINGLE_CACHE_KEY = "CREOLERuleSetCache";


  /**
   * Snapshot provider.
   */
  @Inject
  private Provider<RuleObjectsSnapshot.TransactionInformation>
    ruleObjectsSnapshotTransactionInformation;

  //________________________________________________________________________
  /**
   * {@link CREOLEAttributeAvailability} caching class.
   *
   * @see CREOLEAttributeAvailabilityFactory
   * @see CREOLEAttributeAvailability
   * @see CREOLEAttributeAvailabilityDtls
   * @see CREOLEAttributeAvailabilityDtlsList
   * @see CREOLEAttributeAvailabilityKey
   */
  static class CREOLEAttributeAvailabilityCache {

    //______________________________________________________________________
    /**
     * Cache loader.
     */
    private static final CacheLoader<Long, CREOLEAttributeAvailabilityDtls>
      cacheLoader =
        new CacheLoaderAdapter<Long, CREOLEAttributeAvailabilityDtls>() {

          // No use of transactions required.
          @Override
          public CREOLEAttributeAvailabilityDtls load(
            Long creoleAttributeAvailabilityID) throws AppException,
              InformationalException {

            final CREOLEAttributeAvailabilityKey key;
            {
              key = new CREOLEAttributeAvailabilityKey();
              key.creoleAttributeAvailabilityID = creoleAttributeAvailabilityID;
            }
            final NotFoundIndicator notFoundIndicator = new NotFoundIndicator();

            final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls =
              CREOLEAttributeAvailabilityFactory.newInstance().read(
                notFoundIndicator, key);

            if (!notFoundIndicator.isNotFound()) {
              // Loaded from storage - return.
              return creoleAttributeAvailabilityDtls;
            }

            // Not loaded.
            // Identifier not valid - return null.
            return null;
          }
        };


    /**
     * Cache.
     */
    private static Cache<Long, CREOLEAttributeAvailabilityDtls> cache;

    /**
     * Compound of rule class ID and available rule attribute ID.
     *
     * This is required in order to support look-up of availability details
     * records from a rule class/rule attribute pair.
     */
    private static class RuleClassIDAvailableRuleAttributeID {

      //____________________________________________________________________
      /**
       * Rule class ID.
       */
      private final long ruleClassID;

      //____________________________________________________________________
      /**
       * Available rule attribute ID.
       */
      private final long availableRuleAttributeID;

      //____________________________________________________________________
      /**
       * Hash code.
       */
      private final int hashCode;

      //____________________________________________________________________
      /**
       * Constructor.
       */
      public RuleClassIDAvailableRuleAttributeID(
        final long ruleClassID, final long availableRuleAttributeID) {
        this.ruleClassID = ruleClassID;
        this.availableRuleAttributeID = availableRuleAttributeID;
        hashCode =
          Long.valueOf(ruleClassID + (availableRuleAttributeID * 101))
            .hashCode();
      }

      //____________________________________________________________________
      /**
       * Equality test.
       *
       * {@inheritDoc}
       */
      @Override
      public boolean equals(final Object obj) {
        if (this == obj) {
          return true;
        } else if (obj instanceof RuleClassIDAvailableRuleAttributeID) {
          final RuleClassIDAvailableRuleAttributeID ruleClassIDAvailableRuleAttributeID;
          ruleClassIDAvailableRuleAttributeID =
            (RuleClassIDAvailableRuleAttributeID) obj;
          return ((ruleClassIDAvailableRuleAttributeID.ruleClassID == ruleClassID) && (ruleClassIDAvailableRuleAttributeID.availableRuleAttributeID == availableRuleAttributeID));
        }
        return false;
      }

      //____________________________________________________________________
      /**
       * Hash code.
       *
       * {@inheritDoc}
       */
      @Override
      public int hashCode() {
        return hashCode;
      }

      //____________________________________________________________________
      /**
       * Localised description of the compound identifier.
       *
       * {@inheritDoc}
       */
      @Override
      public String toString() {
        final LocalisableString idString = new LocalisableString(
          RULESETCACHE.INF_RULE_CLASS_ID_AVAILABLE_RULE_ATTRIBUTE_ID);
        idString.arg(ruleClassID);
        idString.arg(availableRuleAttributeID);
        return idString.getMessage();
      }

    }

    /**
     * Cache listener.
     */
    private static final CacheListener<Long> cacheListener =
      new CacheListener<Long>() {

        public void onClear() {
          // Put an empty instance with an ID of 0, to indicate that all data
          // has been loaded.
          cache.put(0L, new CREOLEAttributeAvailabilityDtls());
        }

        @Override
        public void onEvict(final Long key) {
          if (key.equals(0L)) {
            // Put an empty instance with an ID of 0, to indicate that all data
            // has been loaded.
            cache.put(0L, new CREOLEAttributeAvailabilityDtls());
          }
        }

        @Override
        public void onPut(final Long key) {
          // No action required.
        }

        @Override
        public void onRemove(final Long key) {
          if (key.equals(0L)) {
            cache.clear();
          }
        }

        @Override
        public void onUpdate(final Long key) {
          // No action required.
        }

      };

    static {
      // Basic set-up.
      cache =
        CacheManager.getDefaultCacheGroup().getCache(
          gkCREOLEAttributeAvailabilityDtlsCache);

      // Register loader.
      cache.registerCacheLoader(cacheLoader);

      // Put an empty instance with an ID of 0, to indicate that all data has
      // been loaded.
      cache.put(0L, new CREOLEAttributeAvailabilityDtls());

      // Watch for events...
      cache.addListener(cacheListener);
    }

    /**
     * Initialized to true. If set to false, the cache will provide
     * transaciton-specific (soft) caching by not loading the entire cache data
     * the first time that the cache is accessed.
     */
    private boolean cacheAvailable = true;

    /**
     * Sets whether the cache is loaded with data by default. Before the cache
     * is used by transactions, we can set the cache to become transaciton
     * specific (soft) caching by not loading its entire dataset the first
     * time the cache is accessed.
     *
     * @param available
     *          Whether the cache is loaded with data by default.
     */
    public void setCacheAvailability(final boolean available) {
      this.cacheAvailable = available;
    }

    // Map to support transaction-specific caching.
    private final Map<Long, CREOLEAttributeAvailabilityDtls> idMap =
      new HashMap<Long, CREOLEAttributeAvailabilityDtls>();

    /**
     * Add a fully detailed availability record to the cache.
     *
     * @param value
     *          Availability record to add.
     */
    public void add(final CREOLEAttributeAvailabilityDtls value) {

      if (!cacheAvailable) {
        idMap.put(value.creoleAttributeAvailabilityID, value);
      }

      // Reversed map.
      final RuleClassIDAvailableRuleAttributeID ruleClassIDAvailableRuleAttributeID;
      ruleClassIDAvailableRuleAttributeID =
        new RuleClassIDAvailableRuleAttributeID(value.creoleRuleClassID,
          value.availableRuleAttributeID);

      ruleClassIDAvailableRuleAttributeMap.put(
        ruleClassIDAvailableRuleAttributeID, value.creoleAttributeAvailabilityID);
    }

    /**
     * Get a fully detailed attribute availability record by identifier. An
     * identifier of zero returns null; an identifier with no record causes an
     * exception.
     *
     * @param id
     *          Identifier of attribute availability to retrieve.
     *
     * @return Fully detailed attribute availability item.
     */
    public CREOLEAttributeAvailabilityDtls getByID(final long id) {

      if (id == 0) {
        // All records have been fetched. Return null, indicating that an ID of
        // zero will not retrieve any specific record.
        return null;
      }

      if (cacheAvailable) {
        final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls;
        creoleAttributeAvailabilityDtls = cache.get(id);
        if (creoleAttributeAvailabilityDtls == null) {
          final AppException ae = new AppException(
            RULESETCACHE.ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AVAILABILITY);
          ae.arg(id);
          throw new AppRuntimeException(ae);
        }
        return creoleAttributeAvailabilityDtls;
      }
      // Cache not available.
      final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls;
      creoleAttributeAvailabilityDtls = idMap.get(id);
      if (creoleAttributeAvailabilityDtls == null) {
        final AppException ae = new AppException(
          RULESETCACHE.ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AVAILABILITY);
        ae.arg(id);
        throw new AppRuntimeException(ae);
      }
      return creoleAttributeAvailabilityDtls;

    }

    /**
     * Map enabling look-up of details record from rule class and rule
     * attribute.
     */
    private final Map<RuleClassIDAvailableRuleAttributeID, Long> ruleClassIDAvailableRuleAttributeMap =
      new HashMap<RuleClassIDAvailableRuleAttributeID, Long>();

    /**
     * Get a fully detailed attribute availability record by rule class and
     * available rule attribute.
     *
     * @param ruleClassID
     *          Identifier of rule class.
     * @param availableRuleAttributeID
     *          Identifier of available rule attribute.
     *
     * @return Availability record.
     */
    public CREOLEAttributeAvailabilityDtls getByRuleClassIDAndRuleAttributeID(
      final long ruleClassID, final long availableRuleAttributeID) {
      final RuleClassIDAvailableRuleAttributeID ruleClassIDAvailableRuleAttributeID;
      ruleClassIDAvailableRuleAttributeID =
        new RuleClassIDAvailableRuleAttributeID(ruleClassID,
          availableRuleAttributeID);

      final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls;
      creoleAttributeAvailabilityDtls =
        getByID(ruleClassIDAvailableRuleAttributeMap.getOrDefault(
          ruleClassIDAvailableRuleAttributeID, 0L));
      if (creoleAttributeAvailabilityDtls == null) {
        final AppException ae = new AppException(
          RULESETCACHE.ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_RULE_CLASS);
        ae.arg(ruleClassID);
        ae.arg(availableRuleAttributeID);
        throw new AppRuntimeException(ae);
      }
      return creoleAttributeAvailabilityDtls;
    }

    /**
     * Remove attribute availability record from cache.
     *
     * @param id
     *          Identifier of attribute availability to remove.
     */
    public void remove(final long id) {
      final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls = this.getByID(id);
      this.ruleClassIDAvailableRuleAttributeMap.remove(
        new RuleClassIDAvailableRuleAttributeID(
          creoleAttributeAvailabilityDtls.creoleRuleClassID,
          creoleAttributeAvailabilityDtls.availableRuleAttributeID));
      if (!cacheAvailable) {
        idMap.remove(Long.valueOf(id));
      } else {
        cache.remove(id);
      }
    }

    /**
     * Return the fully-detailed records for all attribute availabilities.
     *
     * @return All attribute availability records.
     */
    public Collection<CREOLEAttributeAvailabilityDtls> values() {

      if (!cacheAvailable) {
        return idMap.values();
      }

      try {
        final CREOLEAttributeAvailabilityDtlsList creoleAttributeAvailabilityDtlsList;
        creoleAttributeAvailabilityDtlsList =
          CREOLEAttributeAvailabilityFactory.newInstance().readAll();
        final Collection<CREOLEAttributeAvailabilityDtls> ret;
        ret =
          new HashSet<CREOLEAttributeAvailabilityDtls>(
            creoleAttributeAvailabilityDtlsList.dtls.size());

        for (final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls : creoleAttributeAvailabilityDtlsList.dtls) {
          ret.add(creoleAttributeAvailabilityDtls);
        }

        return ret;
      } catch (final Exception e) {

        throw new AppRuntimeException(e);

      }
    }

  }

  //________________________________________________________________________
  /**
   * {@link CREOLEAttributeInheritance} caching class.
   *
   * @see CREOLEAttributeInheritanceFactory
   * @see CREOLEAttributeInheritance
   * @see CREOLEAttributeInheritanceDtls
   * @see CREOLEAttributeInheritanceDtlsList
   * @see CREOLEAttributeInheritanceKey
   */
  static class CREOLEAttributeInheritanceCache {

    //______________________________________________________________________
    /**
     * Cache loader.
     */
    private static final CacheLoader<Long, CREOLEAttributeInheritanceDtls>
      cacheLoader =
        new CacheLoaderAdapter<Long, CREOLEAttributeInheritanceDtls>() {

          // No use of transactions required.
          @Override
          public CREOLEAttributeInheritanceDtls load(
            final Long creoleAttributeInheritanceID) throws AppException,
              InformationalException {

            final CREOLEAttributeInheritanceKey key =
              new CREOLEAttributeInheritanceKey();
            key.creoleAttributeInheritanceID = creoleAttributeInheritanceID;
            final NotFoundIndicator notFoundIndicator = new NotFoundIndicator();

            final CREOLEAttributeInheritanceDtls creoleAttributeInheritanceDtls =
              CREOLEAttributeInheritanceFactory.newInstance().read(
                notFoundIndicator, key);

            if (!notFoundIndicator.isNotFound()) {
              // Loaded from storage - return.
              return creoleAttributeInheritanceDtls;
            }

            // Not loaded.
            // Identifier not valid - return null.
            return null;
          }
        };


    /**
     * Cache.
     */
    private static Cache<Long, CREOLEAttributeInheritanceDtls> cache;

    /**
     * Cache listener.
     */
    private static final CacheListener<Long> cacheListener =
      new CacheListener<Long>() {

        public void onClear() {
          // Put an empty instance with an ID of 0, to indicate that all data
          // has been loaded.
          cache.put(0L, new CREOLEAttributeInheritanceDtls());
        }

        @Override
        public void onEvict(final Long key) {
          if (key.equals(0L)) {
            // Put an empty instance with an ID of 0, to indicate that all data
            // has been loaded.
            cache.put(0L, new CREOLEAttributeInheritanceDtls());
          }
        }

        @Override
        public void onPut(final Long key) {
          // No action required.
        }

        @Override
        public void onRemove(final Long key) {
          if (key.equals(0L)) {
            cache.clear();
          }
        }

        @Override
        public void onUpdate(final Long key) {
          // No action required.
        }

      };

    static {
      // Basic set-up.
      cache =
        CacheManager.getDefaultCacheGroup().getCache(
          gkCREOLEAttributeInheritanceDtlsCache);

      // Register loader.
      cache.registerCacheLoader(cacheLoader);

      // Put an empty instance with an ID of 0, to indicate that all data has
      // been loaded.
      cache.put(0L, new CREOLEAttributeInheritanceDtls());

      // Watch for events...
      cache.addListener(cacheListener);
    }

    /**
     * Initialized to true. If set to false, the cache will provide
     * transaciton-specific (soft) caching by not loading the entire cache data
     * the first time that the cache is accessed.
     */
    private boolean cacheAvailable = true;

    /**
     * Sets whether the cache is loaded with data by default. Before the cache
     * is used by transactions, we can set the cache to become transaciton
     * specific (soft) caching by not loading its entire dataset the first
     * time the cache is accessed.
     *
     * @param available
     *          Whether the cache is loaded with data by default.
     */
    public void setCacheAvailability(final boolean available) {
      this.cacheAvailable = available;
    }

    // Map to support transaction-specific caching.
    private final Map<Long, CREOLEAttributeInheritanceDtls> idMap =
      new HashMap<Long, CREOLEAttributeInheritanceDtls>();

    /**
     * Add a fully detailed attribute inheritance record to the cache.
     *
     * @param value
     *          Attribute inheritance record to add.
     */
    public void add(final CREOLEAttributeInheritanceDtls value) {

      if (!cacheAvailable) {
        idMap.put(value.creoleAttributeInheritanceID, value);
      }

    }

    /**
     * Get a fully detailed attribute inheritance record by identifier. An
     * identifier of zero returns null; an identifier with no record causes an
     * exception.
     *
     * @param id
     *          Identifier of attribute inheritance to retrieve.
     *
     * @return Fully detailed attribute inheritance item.
     */
    public CREOLEAttributeInheritanceDtls getByID(final long id) {

      if (id == 0) {
        // All records have been fetched. Return null, indicating that an ID of
        // zero will not retrieve any specific record.
        return null;
      }

      if (cacheAvailable) {
        final CREOLEAttributeInheritanceDtls creoleAttributeInheritanceDtls;
        creoleAttributeInheritanceDtls = cache.get(id);
        if (creoleAttributeInheritanceDtls == null) {
          final AppException ae = new AppException(
            RULESETCACHE.ERR_ATTRIBUTE_INHERITANCE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_INHERITANCE);
          ae.arg(id);
          throw new AppRuntimeException(ae);
        }
        return creoleAttributeInheritanceDtls;
      }
      // Cache not available.
      final CREOLEAttributeInheritanceDtls creoleAttributeInheritanceDtls;
      creoleAttributeInheritanceDtls = idMap.get(id);
      if (creoleAttributeInheritanceDtls == null) {
        final AppException ae = new AppException(
          RULESETCACHE.ERR_ATTRIBUTE_INHERITANCE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_INHERITANCE);
        ae.arg(id);
        throw new AppRuntimeException(ae);
      }
      return creoleAttributeInheritanceDtls;

    }

    /**
     * Remove attribute inheritance record from cache.
     *
     * @param id
     *          Identifier of attribute inheritance to remove.
     */
    public void remove(final long id) {
      if (!cacheAvailable) {
        idMap.remove(Long.valueOf(id));
      } else {
        cache.remove(id);
      }
    }

    /**
     * Return search-by-availability results.
     *
     * @param descendantAttributeAvailabilityID
     *          Descendant rule attribute availability identifier
     *
     * @return Collection detailing inherited rule attributes, or null if the
     *         search fails.
     *
     * @deprecated
     *
     *  Reads directly from storage rather than from the cache.
     */
    @Deprecated
    public Collection<CREOLEAttributeInheritanceDtls>
      searchByDescendantAttributeAvailabilityID(
        final long descendantAttributeAvailabilityID) {
      final SearchByDescendantAttrAvailabilityIDKey searchByDescendantAttrAvailabilityIDKey;
      searchByDescendantAttrAvailabilityIDKey =
        new SearchByDescendantAttrAvailabilityIDKey();
      searchByDescendantAttrAvailabilityIDKey.descendantAttrAvailabilityID =
        descendantAttributeAvailabilityID;
      try {
        final CREOLEAttributeInheritanceDtlsList creoleAttributeInheritanceDtlsList;
        creoleAttributeInheritanceDtlsList =
          CREOLEAttributeInheritanceFactory.newInstance().searchByDescendantAttrAvailabilityID(
            searchByDescendantAttrAvailabilityIDKey);
        final Collection<CREOLEAttributeInheritanceDtls> ret;
        ret =
          new HashSet<CREOLEAttributeInheritanceDtls>(
            creoleAttributeInheritanceDtlsList.dtls.size());

        for (final CREOLEAttributeInheritanceDtls creoleAttributeInheritanceDtls : creoleAttributeInheritanceDtlsList.dtls) {
          ret.add(creoleAttributeInheritanceDtls);
        }

        return ret;
      } catch (final Exception e) {
        return null;
      }
    }

    /**
     * Return the fully-detailed records for all attribute inheritances.
     *
     * @return All attribute inheritance records.
     */
    public Collection<CREOLEAttributeInheritanceDtls> values() {

      if (!cacheAvailable) {
        return idMap.values();
      }

      try {
        final CREOLEAttributeInheritanceDtlsList creoleAttributeInheritanceDtlsList;
        creoleAttributeInheritanceDtlsList =
          CREOLEAttributeInheritanceFactory.newInstance().readAll();
        final Collection<CREOLEAttributeInheritanceDtls> ret;
        ret =
          new HashSet<CREOLEAttributeInheritanceDtls>(
            creoleAttributeInheritanceDtlsList.dtls.size());

        for (final CREOLEAttributeInheritanceDtls creoleAttributeInheritanceDtls : creoleAttributeInheritanceDtlsList.dtls) {
          ret.add(creoleAttributeInheritanceDtls);
        }

        return ret;
      } catch (final Exception e) {

        throw new AppRuntimeException(e);

      }
    }

  }

  //________________________________________________________________________
  /**
   * {@link CREOLERuleAttribute} caching class.
   *
   * @see CREOLERuleAttributeFactory
   * @see CREOLERuleAttribute
   * @see CREOLERuleAttributeDtls
   * @see CREOLERuleAttributeDtlsList
   * @see CREOLERuleAttributeKey
   */
  static class CREOLERuleAttributeCache {

    /**
     * Compound of declaring rule class identifier and rule attribute name.
     *
     * This class supports look-up based on declaring rule class and rule
     * attribute name.
     */
    private static class DeclaringRuleClassIDAndName {

      //____________________________________________________________________
      /**
       * Identifier of declaring rule class.
       */
      private final long declaringRuleClassID;

      //____________________________________________________________________
      /**
       * rule attribute name.
       */
      private final String ruleAttributeName;

      //____________________________________________________________________
      /**
       * Hash code.
       */
      private final int hashCode;

      //____________________________________________________________________
      /**
       * Constructor.
       *
       * @param declaringRuleClassID
       *          Identifier of declaring rule class.
       * @param ruleAttributeName
       *          Name of rule attribute.
       */
      public DeclaringRuleClassIDAndName(final long declaringRuleClassID,
        final String ruleAttributeName) {
        this.declaringRuleClassID = declaringRuleClassID;
        this.ruleAttributeName = ruleAttributeName;
        hashCode =
          Long.valueOf(declaringRuleClassID).hashCode()
            + (ruleAttributeName.hashCode() * 101);
      }

      //____________________________________________________________________
      /**
       * Equality test.
       *
       * {@inheritDoc}
       */
      @Override
      public boolean equals(final Object obj) {
        if (this == obj) {
          return true;
        } else if (obj instanceof DeclaringRuleClassIDAndName) {
          final DeclaringRuleClassIDAndName declaringRuleSetIDAndName;
          declaringRuleSetIDAndName = (DeclaringRuleClassIDAndName) obj;
          return ((declaringRuleSetIDAndName.declaringRuleClassID == declaringRuleClassID) && declaringRuleSetIDAndName.ruleAttributeName.equals(this.ruleAttributeName));
        }
        return false;
      }

      //____________________________________________________________________
      /**
       * Hash code.
       *
       * {@inheritDoc}
       */
      @Override
      public int hashCode() {
        return hashCode;
      }

      //____________________________________________________________________
      /**
       * Localised description of the compound identifier.
       *
       * {@inheritDoc}
       */
      @Override
      public String toString() {
        final LocalisableString ruleClassString;
        ruleClassString =
          new LocalisableString(
            RULESETCACHE.INF_DECLARING_RULE_CLASS_ID_RULE_ATTRIBUTE_NAME);
        ruleClassString.arg(declaringRuleClassID);
        ruleClassString.arg(ruleAttributeName);
        return ruleClassString.getMessage();
      }

    }

    // Map which enables search of DTLS object by rule attribute
    // declaring rule class identifier and the rule attribute name.
    private final Map<DeclaringRuleClassIDAndName, Long> declaringRuleClassIDAndNameMap =
      new HashMap<DeclaringRuleClassIDAndName, Long>();

    // Primary map. Maps rule attribute identifiers to objects.
    private final Map<Long, CREOLERuleAttributeDtls> idMap =
      new HashMap<Long, CREOLERuleAttributeDtls>();

    /**
     * Cache loader.
     */
    private static final CacheLoader<Long, CREOLERuleAttributeDtls>
      cacheLoader = new CacheLoaderAdapter<Long, CREOLERuleAttributeDtls>() {

        // No use of transactions required.
        @Override
        public CREOLERuleAttributeDtls load(final Long creoleRuleAttributeID)
          throws AppException, InformationalException {

          final CREOLERuleAttributeKey key = new CREOLERuleAttributeKey();
          key.creoleRuleAttributeID = creoleRuleAttributeID;
          final NotFoundIndicator notFoundIndicator = new NotFoundIndicator();

          final CREOLERuleAttributeDtls creoleRuleAttributeDtls =
            CREOLERuleAttributeFactory.newInstance().read(notFoundIndicator,
              key);

          if (!notFoundIndicator.isNotFound()) {
            // Loaded from storage - return.
            return creoleRuleAttributeDtls;
          }

          // Not loaded.
          // Identifier not valid - return null.
          return null;
        }
      };


    /**
     * Cache.
     */
    private static Cache<Long, CREOLERuleAttributeDtls> cache;

    /**
     * Cache listener.
     */
    private static final CacheListener<Long> cacheListener =
      new CacheListener<Long>() {

        public void onClear() {
          // Put an empty instance with an ID of 0, to indicate that all data
          // has been loaded.
          cache.put(0L, new CREOLERuleAttributeDtls());
        }

        @Override
        public void onEvict(final Long key) {
          if (key.equals(0L)) {
            // Put an empty instance with an ID of 0, to indicate that all data
            // has been loaded.
            cache.put(0L, new CREOLERuleAttributeDtls());
          }
        }

        @Override
        public void onPut(final Long key) {
          // No action required.
        }

        @Override
        public void onRemove(final Long key) {
          if (key.equals(0L)) {
            cache.clear();
          }
        }

        @Override
        public void onUpdate(final Long key) {
          // No action required.
        }

      };

    /**
     * Initialized to true. If set to false, the cache will provide
     * transaciton-specific (soft) caching by not loading the entire cache data
     * the first time that the cache is accessed.
     */
    private boolean cacheAvailable = true;

    static {
      // Basic set-up.
      cache =
        CacheManager.getDefaultCacheGroup().getCache(
          gkCREOLERuleAttributeDtlsCache);

      // Register loader.
      cache.registerCacheLoader(cacheLoader);

      // Put an empty instance with an ID of 0, to indicate that all data has
      // been loaded.
      cache.put(0L, new CREOLERuleAttributeDtls());

      // Watch for events...
      cache.addListener(cacheListener);
    }

    /**
     * Sets whether the cache is loaded with data by default. Before the cache
     * is used by transactions, we can set the cache to become transaciton
     * specific (soft) caching by not loading its entire dataset the first
     * time the cache is accessed.
     *
     * @param available
     *          Whether the cache is loaded with data by default.
     */
    public void setCacheAvailability(final boolean available) {
      this.cacheAvailable = available;
    }

    /**
     * Add dtls record.
     *
     * @param value
     *          Record to add.
     */
    public void add(final CREOLERuleAttributeDtls value) {

      if (!cacheAvailable) {
        idMap.put(value.creoleRuleAttributeID, value);
      }

      final DeclaringRuleClassIDAndName declaringRuleClassIDAndName;
      declaringRuleClassIDAndName =
        new DeclaringRuleClassIDAndName(value.declaringRuleClassID, value.name);
      declaringRuleClassIDAndNameMap.put(declaringRuleClassIDAndName,
        value.creoleRuleAttributeID);
    }

    /**
     * Get a fully detailed rule attribute by declaring rule class identifier
     * and name.
     *
     * @param declaringRuleClassID
     *          Identifier of rule class declaring rule attribute.
     * @param ruleAttributeName
     *          name of rule attribute.
     *
     * @return Fully detailed rule attribute.
     */
    public CREOLERuleAttributeDtls getByDeclaringRuleClassIDAndName(
      final long declaringRuleClassID, final String ruleAttributeName) {
      final DeclaringRuleClassIDAndName declaringRuleClassIDAndName;
      declaringRuleClassIDAndName =
        new DeclaringRuleClassIDAndName(declaringRuleClassID, ruleAttributeName);
      final CREOLERuleAttributeDtls creoleRuleAttributeDtls =
        this.getByID(declaringRuleClassIDAndNameMap.getOrDefault(declaringRuleClassIDAndName, 0L));
      if (creoleRuleAttributeDtls == null) {
        final AppException ae = new AppException(
          RULESETCACHE.ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AND_RULE_CLASS);
        ae.arg(ruleAttributeName);
        ae.arg(declaringRuleClassID);
        throw new AppRuntimeException(ae);
      }
      return creoleRuleAttributeDtls;
    }

    /**
     * Get a fully detailed rule attribute by identifier. An identifier of zero
     * returns null; an identifier with no record causes an exception.
     *
     * @param id
     *          Identifier of rule attribute to retrieve.
     *
     * @return Fully detailed rule attribute.
     */
    public CREOLERuleAttributeDtls getByID(final long id) {

      if (id == 0) {
        // All records have been fetched. Return null, indicating that an ID of
        // zero will not retrieve any specific record.
        return null;
      }

      if (cacheAvailable) {
        final CREOLERuleAttributeDtls creoleRuleAttributeDtls;
        creoleRuleAttributeDtls = cache.get(id);
        if (creoleRuleAttributeDtls == null) {
          final AppException ae = new AppException(
            RULESETCACHE.ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE);
          ae.arg(id);
          throw new AppRuntimeException(ae);
        }
        return creoleRuleAttributeDtls;
      }
      // Cache not available.
      final CREOLERuleAttributeDtls creoleRuleAttributeDtls;
      creoleRuleAttributeDtls = idMap.get(id);
      if (creoleRuleAttributeDtls == null) {
        final AppException ae = new AppException(
          RULESETCACHE.ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE);
        ae.arg(id);
        throw new AppRuntimeException(ae);
      }
      return creoleRuleAttributeDtls;

    }

    /**
     * Remove rule attribute from cache.
     *
     * @param id
     *          Identifier of rule attribute to remove.
     */
    public void remove(final long id) {
      final CREOLERuleAttributeDtls creoleRuleAttributeDtls;
      creoleRuleAttributeDtls = this.getByID(id);
      final DeclaringRuleClassIDAndName declaringRuleClassIDAndName;
      declaringRuleClassIDAndName =
        new DeclaringRuleClassIDAndName(
          creoleRuleAttributeDtls.declaringRuleClassID,
          creoleRuleAttributeDtls.name);
      declaringRuleClassIDAndNameMap.remove(declaringRuleClassIDAndName);
      if (!cacheAvailable) {
        idMap.remove(Long.valueOf(id));
      } else {
        cache.remove(id);
      }
    }

    /**
     * Return the fully-detailed records for all rule attributes.
     *
     * @return All rule attribute records.
     */
    public Collection<CREOLERuleAttributeDtls> values() {

      if (!cacheAvailable) {
        return idMap.values();
      }

      try {
        final CREOLERuleAttributeDtlsList creoleRuleAttributeDtlsList;
        creoleRuleAttributeDtlsList =
          CREOLERuleAttributeFactory.newInstance().readAll();
        final Collection<CREOLERuleAttributeDtls> ret;
        ret =
          new HashSet<CREOLERuleAttributeDtls>(
            creoleRuleAttributeDtlsList.dtls.size());

        for (final CREOLERuleAttributeDtls creoleRuleAttributeDtls : creoleRuleAttributeDtlsList.dtls) {
          ret.add(creoleRuleAttributeDtls);
        }

        return ret;
      } catch (final Exception e) {

        throw new AppRuntimeException(e);

      }
    }

  }

  //________________________________________________________________________
  /**
   * {@link CREOLERuleClass} caching class.
   *
   * @see CREOLERuleClassFactory
   * @see CREOLERuleClass
   * @see CREOLERuleClassDtls
   * @see CREOLERuleClassDtlsList
   * @see CREOLERuleClassKey
   */
  static class CREOLERuleClassCache {

    /**
     * Compound of owning rule set identifier and rule class name.
     *
     * This class supports look-up based on owning rule set and rule class
     * name.
     */
    private static class OwningRuleSetIDAndName {

      //____________________________________________________________________
      /**
       * Identifier of owning rule set.
       */
      private final long owningRuleSetID;

      //____________________________________________________________________
      /**
       * Rule class name.
       */
      private final String ruleClassName;

      //____________________________________________________________________
      /**
       * Hash code.
       */
      private final int hashCode;

      //____________________________________________________________________
      /**
       * Constructor.
       *
       * @param owningRuleSetID
       *          Identifier of owning rule set.
       * @param ruleClassName
       *          Name of rule class.
       */
      public OwningRuleSetIDAndName(final long owningRuleSetID,
        final String ruleClassName) {
        this.owningRuleSetID = owningRuleSetID;
        this.ruleClassName = ruleClassName;
        hashCode =
          Long.valueOf(owningRuleSetID).hashCode()
            + (ruleClassName.hashCode() * 101);
      }

      //____________________________________________________________________
      /**
       * Equality test.
       *
       * {@inheritDoc}
       */
      @Override
      public boolean equals(final Object obj) {
        if (this == obj) {
          return true;
        } else if (obj instanceof OwningRuleSetIDAndName) {
          final OwningRuleSetIDAndName owningRuleSetIDAndName;
          owningRuleSetIDAndName = (OwningRuleSetIDAndName) obj;
          return ((owningRuleSetIDAndName.owningRuleSetID == owningRuleSetID) && owningRuleSetIDAndName.ruleClassName.equals(this.ruleClassName));
        }
        return false;
      }

      //____________________________________________________________________
      /**
       * Hash code.
       *
       * {@inheritDoc}
       */
      @Override
      public int hashCode() {
        return hashCode;
      }

      //____________________________________________________________________
      /**
       * Localised description of the compound identifier.
       *
       * {@inheritDoc}
       */
      @Override
      public String toString() {
        final LocalisableString ruleSetString;
        ruleSetString =
          new LocalisableString(RULESETCACHE.INF_OWNING_RULE_SET_ID_RULE_CLASS_NAME);
        ruleSetString.arg(owningRuleSetID);
        ruleSetString.arg(ruleClassName);
        return ruleSetString.getMessage();
      }

    }

    /**
     * Cache loader.
     */
    private static final CacheLoader<Long, CREOLERuleClassDtls> cacheLoader =
      new CacheLoaderAdapter<Long, CREOLERuleClassDtls>() {

        // No use of transactions required.
        @Override
        public CREOLERuleClassDtls load(final Long creoleRuleClassID)
          throws AppException, InformationalException {

          final CREOLERuleClassKey key = new CREOLERuleClassKey();
          key.creoleRuleClassID = creoleRuleClassID;
          final NotFoundIndicator notFoundIndicator = new NotFoundIndicator();

          final CREOLERuleClassDtls creoleRuleClassDtls =
            CREOLERuleClassFactory.newInstance().read(notFoundIndicator, key);

          if (!notFoundIndicator.isNotFound()) {
            // Loaded from storage - return.
            return creoleRuleClassDtls;
          }

          // Not loaded.
          // Identifier not valid - return null.
          return null;
        }
      };


    /**
     * Cache.
     */
    private static Cache<Long, CREOLERuleClassDtls> cache;

    /**
     * Cache listener.
     */
    private static final CacheListener<Long> cacheListener =
      new CacheListener<Long>() {

        public void onClear() {
          // Put an empty instance with an ID of 0, to indicate that all data
          // has been loaded.
          cache.put(0L, new CREOLERuleClassDtls());
        }

        @Override
        public void onEvict(final Long key) {
          if (key.equals(0L)) {
            // Put an empty instance with an ID of 0, to indicate that all data
            // has been loaded.
            cache.put(0L, new CREOLERuleClassDtls());
          }
        }

        @Override
        public void onPut(final Long key) {
          // No action required.
        }

        @Override
        public void onRemove(final Long key) {
          if (key.equals(0L)) {
            cache.clear();
          }
        }

        @Override
        public void onUpdate(final Long key) {
          // No action required.
        }

      };

    static {
      // Basic set-up.
      cache =
        CacheManager.getDefaultCacheGroup().getCache(
          gkCREOLERuleClassDtlsCache);

      // Register loader.
      cache.registerCacheLoader(cacheLoader);

      // Put an empty instance with an ID of 0, to indicate that all data has
      // been loaded.
      cache.put(0L, new CREOLERuleClassDtls());

      // Watch for events...
      cache.addListener(cacheListener);
    }

    /**
     * Initialized to true. If set to false, the cache will provide
     * transaciton-specific (soft) caching by not loading the entire cache data
     * the first time that the cache is accessed.
     */
    private boolean cacheAvailable = true;

    /**
     * Sets whether the cache is loaded with data by default. Before the cache
     * is used by transactions, we can set the cache to become transaciton
     * specific (soft) caching by not loading its entire dataset the first
     * time the cache is accessed.
     *
     * @param available
     *          Whether the cache is loaded with data by default.
     */
    public void setCacheAvailability(final boolean available) {
      this.cacheAvailable = available;
    }

    // Map to support transaction-specific caching.
    private final Map<Long, CREOLERuleClassDtls> idMap =
      new HashMap<Long, CREOLERuleClassDtls>();

    /**
     * Add a rule class dtls record.
     *
     * @param value
     *          dtls record to add.
     */
    public void add(final CREOLERuleClassDtls value) {

      if (!cacheAvailable) {
        idMap.put(value.creoleRuleClassID, value);
      }

      final OwningRuleSetIDAndName owningRuleSetIDAndName;
      owningRuleSetIDAndName =
        new OwningRuleSetIDAndName(value.creoleRuleSetID, value.name);
      owningRuleSetIDAndNameMap.put(owningRuleSetIDAndName,
        value.creoleRuleClassID);
    }

    /**
     * Get a fully detailed rule class by identifier. An identifier of zero
     * returns null; an identifier with no record causes an exception.
     *
     * @param id
     *          Identifier of rule class to retrieve.
     *
     * @return Fully detailed rule class.
     */
    public CREOLERuleClassDtls getByID(final long id) {

      if (id == 0) {
        return null;
      }

      if (cacheAvailable) {
        final CREOLERuleClassDtls creoleRuleClassDtls;
        creoleRuleClassDtls = cache.get(id);
        if (creoleRuleClassDtls == null) {
          final AppException ae = new AppException(
            RULESETCACHE.ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS);
          ae.arg(id);
          throw new AppRuntimeException(ae);
        }
        return creoleRuleClassDtls;
      }
      // Cache not available.
      final CREOLERuleClassDtls creoleRuleClassDtls;
      creoleRuleClassDtls = idMap.get(id);
      if (creoleRuleClassDtls == null) {
        final AppException ae = new AppException(
          RULESETCACHE.ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS);
        ae.arg(id);
        throw new AppRuntimeException(ae);
      }
      return creoleRuleClassDtls;
    }

    /**
     * Map enabling look-up of details record from owning rule set identifier
     * and rule class name.
     */
    private final Map<OwningRuleSetIDAndName, Long> owningRuleSetIDAndNameMap =
      new HashMap<OwningRuleSetIDAndName, Long>();

    /**
     * Get a fully detailed rule class by owning rule set identifier and rule
     * class name.
     *
     * @param owningRuleSetID
     *          Identifier of rule set in which rule class is defined.
     * @param ruleClassName
     *          name of rule class.
     *
     * @return Fully detailed rule class.
     */
    public CREOLERuleClassDtls getByOwningRuleSetIDAndName(
      final long owningRuleSetID, final String ruleClassName) {
      final OwningRuleSetIDAndName owningRuleSetIDAndName;
      owningRuleSetIDAndName =
        new OwningRuleSetIDAndName(owningRuleSetID, ruleClassName);
      final CREOLERuleClassDtls creoleRuleClassDtls =
        this.getByID(owningRuleSetIDAndNameMap.getOrDefault(owningRuleSetIDAndName, 0L));
      if (creoleRuleClassDtls == null) {
        final AppException ae = new AppException(
          RULESETCACHE.ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS_AND_RULE_SET);
        ae.arg(ruleClassName);
        ae.arg(owningRuleSetID);
        throw new AppRuntimeException(ae);
      }
      return creoleRuleClassDtls;
    }

    /**
     * Get a read-only ID to dtls mapping.
     *
     * @return ID to dtls mapping.
     */
    public Map<? extends Long, ? extends CREOLERuleClassDtls> getIDMap() {
      return Collections.unmodifiableMap(idMap);
    }

    /**
     * Remove rule class record from cache.
     *
     * @param id
     *          Identifier of rule class to remove.
     */
    public void remove(final long id) {
      final CREOLERuleClassDtls creoleRuleClassDtls = this.getByID(id);
      this.owningRuleSetIDAndNameMap.remove(new OwningRuleSetIDAndName(
        creoleRuleClassDtls.creoleRuleSetID, creoleRuleClassDtls.name));
      if (!cacheAvailable) {
        idMap.remove(Long.valueOf(id));
      } else {
        cache.remove(id);
      }
    }

    /**
     * Return the fully-detailed records for all rule classes.
     *
     * @return All rule class records.
     */
    public Collection<CREOLERuleClassDtls> values() {

      if (!cacheAvailable) {
        return idMap.values();
      }

      try {
        final CREOLERuleClassDtlsList creoleRuleClassDtlsList;
        creoleRuleClassDtlsList =
          CREOLERuleClassFactory.newInstance().readAll();
        final Collection<CREOLERuleClassDtls> ret;
        ret =
          new HashSet<CREOLERuleClassDtls>(creoleRuleClassDtlsList.dtls.size());

        for (final CREOLERuleClassDtls creoleRuleClassDtls : creoleRuleClassDtlsList.dtls) {
          ret.add(creoleRuleClassDtls);
        }

        return ret;
      } catch (final Exception e) {

        throw new AppRuntimeException(e);

      }
    }

  }

  //________________________________________________________________________
  /**
   * {@link CREOLERuleClassInheritance} caching class.
   *
   * @see CREOLERuleClassInheritanceFactory
   * @see CREOLERuleClassInheritance
   * @see CREOLERuleClassInheritanceDtls
   * @see CREOLERuleClassInheritanceDtlsList
   * @see CREOLERuleClassInheritanceKey
   */
  static class CREOLERuleClassInheritanceCache {

    //______________________________________________________________________
    /**
     * Cache loader.
     */
    private static final CacheLoader<Long, CREOLERuleClassInheritanceDtls>
      cacheLoader =
        new CacheLoaderAdapter<Long, CREOLERuleClassInheritanceDtls>() {

          // No use of transactions required.
          @Override
          public CREOLERuleClassInheritanceDtls load(
            final Long creoleRuleClassInheritanceID) throws AppException,
              InformationalException {

            final CREOLERuleClassInheritanceKey key =
              new CREOLERuleClassInheritanceKey();
            key.creoleRuleClassInheritanceID = creoleRuleClassInheritanceID;
            final NotFoundIndicator notFoundIndicator = new NotFoundIndicator();

            final CREOLERuleClassInheritanceDtls creoleRuleClassInheritanceDtls =
              CREOLERuleClassInheritanceFactory.newInstance().read(
                notFoundIndicator, key);

            if (!notFoundIndicator.isNotFound()) {
              // Loaded from storage - return.
              return creoleRuleClassInheritanceDtls;
            }

            // Not loaded.
            // Identifier not valid - return null.
            return null;
          }
        };


    /**
     * Cache.
     */
    private static Cache<Long, CREOLERuleClassInheritanceDtls> cache;

    /**
     * Cache listener.
     */
    private static final CacheListener<Long> cacheListener =
      new CacheListener<Long>() {

        public void onClear() {
          // Put an empty instance with an ID of 0, to indicate that all data
          // has been loaded.
          cache.put(0L, new CREOLERuleClassInheritanceDtls());
        }

        @Override
        public void onEvict(final Long key) {
          if (key.equals(0L)) {
            // Put an empty instance with an ID of 0, to indicate that all data
            // has been loaded.
            cache.put(0L, new CREOLERuleClassInheritanceDtls());
          }
        }

        @Override
        public void onPut(final Long key) {
          // No action required.
        }

        @Override
        public void onRemove(final Long key) {
          if (key.equals(0L)) {
            cache.clear();
          }
        }

        @Override
        public void onUpdate(final Long key) {
          // No action required.
        }

      };

    static {
      // Basic set-up.
      cache =
        CacheManager.getDefaultCacheGroup().getCache(
          gkCREOLERuleClassInheritanceDtlsCache);

      // Register loader.
      cache.registerCacheLoader(cacheLoader);

      // Put an empty instance with an ID of 0, to indicate that all data has
      // been loaded.
      cache.put(0L, new CREOLERuleClassInheritanceDtls());

      // Watch for events...
      cache.addListener(cacheListener);
    }

    /**
     * Initialized to true. If set to false, the cache will provide
     * transaciton-specific (soft) caching by not loading the entire cache data
     * the first time that the cache is accessed.
     */
    private boolean cacheAvailable = true;

    /**
     * Sets whether the cache is loaded with data by default. Before the cache
     * is used by transactions, we can set the cache to become transaciton
     * specific (soft) caching by not loading its entire dataset the first
     * time the cache is accessed.
     *
     * @param available
     *          Whether the cache is loaded with data by default.
     */
    public void setCacheAvailability(final boolean available) {
      this.cacheAvailable = available;
    }

    // Map to support transaction-specific caching.
    private final Map<Long, CREOLERuleClassInheritanceDtls> idMap =
      new HashMap<Long, CREOLERuleClassInheritanceDtls>();

    /**
     * Add a fully detailed rule class inheritance record to the cache.
     *
     * @param value
     *          Rule class inheritance record to add.
     */
    public void add(final CREOLERuleClassInheritanceDtls value) {

      if (!cacheAvailable) {
        idMap.put(value.creoleRuleClassInheritanceID, value);
      }

    }

    /**
     * Get a fully detailed rule class inheritance record by identifier. An
     * identifier of zero returns null; an identifier with no record causes an
     * exception.
     *
     * @param id
     *          Identifier of rule class inheritance to retrieve.
     *
     * @return Fully detailed rule class inheritance item.
     */
    public CREOLERuleClassInheritanceDtls getByID(final long id) {

      if (id == 0) {
        // All records have been fetched. Return null, indicating that an ID of
        // zero will not retrieve any specific record.
        return null;
      }

      if (cacheAvailable) {
        final CREOLERuleClassInheritanceDtls creoleRuleClassInheritanceDtls;
        creoleRuleClassInheritanceDtls = cache.get(id);
        if (creoleRuleClassInheritanceDtls == null) {
          final AppException ae = new AppException(
            RULESETCACHE.ERR_RULE_CLASS_INHERITANCE_STORAGE_NOT_FOUND_FOR_RULE_CLASS_INHERITANCE);
          ae.arg(id);
          throw new AppRuntimeException(ae);
        }
        return creoleRuleClassInheritanceDtls;
      }
      // Cache not available.
      final CREOLERuleClassInheritanceDtls creoleRuleClassInheritanceDtls;
      creoleRuleClassInheritanceDtls = idMap.get(id);
      if (creoleRuleClassInheritanceDtls == null) {
        final AppException ae = new AppException(
          RULESETCACHE.ERR_RULE_CLASS_INHERITANCE_STORAGE_NOT_FOUND_FOR_RULE_CLASS_INHERITANCE);
        ae.arg(id);
        throw new AppRuntimeException(ae);
      }
      return creoleRuleClassInheritanceDtls;

    }

    /**
     * Remove rule class inheritance record from cache.
     *
     * @param id
     *          Identifier of rule class inheritance to remove.
     */
    public void remove(final long id) {
      if (!cacheAvailable) {
        idMap.remove(Long.valueOf(id));
      } else {
        cache.remove(id);
      }
    }

    /**
     * Return the fully-detailed records for all rule class inheritances.
     *
     * @return All rule class inheritance records.
     */
    public Collection<CREOLERuleClassInheritanceDtls> values() {

      if (!cacheAvailable) {
        return idMap.values();
      }

      try {
        final CREOLERuleClassInheritanceDtlsList creoleRuleClassInheritanceDtlsList;
        creoleRuleClassInheritanceDtlsList =
          CREOLERuleClassInheritanceFactory.newInstance().readAll();
        final Collection<CREOLERuleClassInheritanceDtls> ret;
        ret =
          new HashSet<CREOLERuleClassInheritanceDtls>(
            creoleRuleClassInheritanceDtlsList.dtls.size());

        for (final CREOLERuleClassInheritanceDtls creoleRuleClassInheritanceDtls : creoleRuleClassInheritanceDtlsList.dtls) {
          ret.add(creoleRuleClassInheritanceDtls);
        }

        return ret;
      } catch (final Exception e) {

        throw new AppRuntimeException(e);

      }
    }

  }

  //________________________________________________________________________
  /**
   * {@link CREOLERuleSet} caching class.
   *
   * @see CREOLERuleSetFactory
   * @see CREOLERuleSet
   * @see CREOLERuleSetDtls
   * @see CREOLERuleSetDtlsList
   * @see CREOLERuleSetNarrowDtls
   * @see CREOLERuleSetNarrowDtlsList
   * @see CREOLERuleSetKey
   */
  static class CREOLERuleSetCache {

    /**
     * Cache loader.
     */
    private static final CacheLoader<Long, CREOLERuleSetDtls> cacheLoader =
      new CacheLoaderAdapter<Long, CREOLERuleSetDtls>() {

        // No use of transactions required.
        @Override
        public CREOLERuleSetDtls load(final Long creoleRuleSetID)
          throws AppException, InformationalException {

          final CREOLERuleSetKey key = new CREOLERuleSetKey();
          key.creoleRuleSetID = creoleRuleSetID;
          final NotFoundIndicator notFoundIndicator = new NotFoundIndicator();

          final CREOLERuleSetDtls creoleRuleSetDtls =
            CREOLERuleSetFactory.newInstance().read(notFoundIndicator, key);

          if ((creoleRuleSetDtls != null)
            && !notFoundIndicator.isNotFound()) {
            // Loaded from storage - return.
            return creoleRuleSetDtls;
          }

          // Not loaded.
          // Identifier not valid - return null.
          return null;
        }
      };


    /**
     * Cache.
     */
    private static Cache<Long, CREOLERuleSetDtls> cache;

    /**
     * Cache listener.
     */
    private static final CacheListener<Long> cacheListener =
      new CacheListener<Long>() {

        public void onClear() {
          // Put an empty instance with an ID of 0, to indicate that all data
          // has been loaded.
          cache.put(0L, new CREOLERuleSetDtls());
        }

        @Override
        public void onEvict(final Long key) {
          if (key.equals(0L)) {
            // Put an empty instance with an ID of 0, to indicate that all data
            // has been loaded.
            cache.put(0L, new CREOLERuleSetDtls());
          }
        }

        @Override
        public void onPut(final Long key) {
          // No action required.
        }

        @Override
        public void onRemove(final Long key) {
          if (key.equals(0L)) {
            cache.clear();
          }
        }

        @Override
        public void onUpdate(final Long key) {
          // No action required.
        }

      };

    static {
      // Basic set-up.
      cache =
        CacheManager.getDefaultCacheGroup().getCache(gkCREOLERuleSetDtlsCache);

      // Register loader.
      cache.registerCacheLoader(cacheLoader);

      // Put an empty instance with an ID of 0, to indicate that all data has
      // been loaded.
      cache.put(0L, new CREOLERuleSetDtls());

      // Watch for events...
      cache.addListener(cacheListener);
    }

    /**
     * Initialized to true. If set to false, the cache will provide
     * transaciton-specific (soft) caching by not loading the entire cache data
     * the first time that the cache is accessed.
     */
    private boolean cacheAvailable = true;

    /**
     * Sets whether the cache is loaded with data by default. Before the cache
     * is used by transactions, we can set the cache to become transaciton
     * specific (soft) caching by not loading its entire dataset the first
     * time the cache is accessed.
     *
     * @param available
     *          Whether the cache is loaded with data by default.
     */
    public void setCacheAvailability(final boolean available) {
      this.cacheAvailable = available;
    }

    /**
     * Identifiers of the rule sets known to this cache.
     */
    private final Set<Long> ids = new HashSet<Long>();

    // Map to support transaction-specific caching.
    private final Map<Long, CREOLERuleSetDtls> idMap =
      new HashMap<Long, CREOLERuleSetDtls>();

    private final Map<String, Long> nameMap = new HashMap<String, Long>();

    /**
     * Add a fully detailed rule set record to the cache.
     *
     * @param value
     *          Rule set record to add.
     */
    public void add(final CREOLERuleSetDtls value) {

      if (!cacheAvailable) {
        idMap.put(value.creoleRuleSetID, value);
      }

      // Register each rule set identifier only once.
      if (!ids.contains(value.creoleRuleSetID)) {
        nameMap.put(value.name, value.creoleRuleSetID);
        ids.add(value.creoleRuleSetID);
      }
    }

    /**
     * Get a fully detailed rule set record by identifier if the identifier is
     * valid. If the identifier is zero or invalid, null is returned.
     *
     * @param id
     *          Identifier of rule set to retrieve.
     *
     * @return Fully detailed rule set item.
     */
    public CREOLERuleSetDtls getByID(final long id) {

      if (id == 0) {
        return null;
      }

      if (cacheAvailable) {
        final CREOLERuleSetDtls creoleRuleSetDtls;
        creoleRuleSetDtls = cache.get(id);
        return creoleRuleSetDtls;
      }
      // Cache not available.
      final CREOLERuleSetDtls creoleRuleSetDtls;
      creoleRuleSetDtls = idMap.get(id);
      return creoleRuleSetDtls;
    }

    /**
     * Assume the map is filled.
     *
     * @param name
     *          Name of rule set.
     * @return Key of the rule set, or null if the name is not known.
     */
    public CREOLERuleSetKey getRuleSetIDByName(final String name) {

      // contains?
      if (ids.contains(nameMap.get(name))) {
        final CREOLERuleSetKey creoleRuleSetKey = new CREOLERuleSetKey();
        creoleRuleSetKey.creoleRuleSetID = nameMap.get(name).longValue();
        return creoleRuleSetKey;

      } else {
        return null;
      }
    }

    /**
     * Assume map is filled .
     *
     * @param name
     *          Name of rule set.
     * @return Rule set record, or null if the name is not known.
     */
    public CREOLERuleSetDtls getByName(final String name) {

      if (nameMap.get(name) != null) {
        return getByID(nameMap.get(name).longValue());
      } else {
        return null;
      }
    }

    /**
     * Remove rule set record from cache.
     *
     * @param id
     *          Identifier of rule set to remove.
     */
    public void remove(final long id) {
      nameMap.values().remove(id);
      ids.remove(id);
      if (!cacheAvailable) {
        idMap.remove(Long.valueOf(id));
      } else {
        cache.remove(id);
      }
    }

    /**
     * Return the records for all rule sets.
     *
     * @return All rule set records.
     */
    public Collection<CREOLERuleSetDtls> values() {

      if (!cacheAvailable) {
        return idMap.values();
      }

      final Collection<CREOLERuleSetDtls> ret =
        new HashSet<CREOLERuleSetDtls>(ids.size());
      final Collection<CREOLERuleSetNarrowDtls> partialCREOLERuleSetDtlsList;
      try {
        partialCREOLERuleSetDtlsList =
          CREOLERuleSetFactory.newInstance().narrowReadAll().dtls;
      } catch (final Exception e) {

        throw new AppRuntimeException(e);
      }

      for (final CREOLERuleSetNarrowDtls creoleRuleSetNarrowDtls : partialCREOLERuleSetDtlsList) {
        if (ids.contains(creoleRuleSetNarrowDtls.creoleRuleSetID)) {
          final CREOLERuleSetDtls creoleRuleSetDtls = new CREOLERuleSetDtls();
          creoleRuleSetDtls.assign(creoleRuleSetNarrowDtls);
          ret.add(creoleRuleSetDtls);
        }
      }

      return ret;
    }

  }

  //________________________________________________________________________
  /**
   * {@link CREOLERuleSetDependency} caching class.
   *
   * @see CREOLERuleSetDependencyFactory
   * @see CREOLERuleSetDependency
   * @see CREOLERuleSetDependencyDtls
   * @see CREOLERuleSetDependencyDtlsList
   * @see CREOLERuleSetDependencyKey
   */
  static class CREOLERuleSetDependencyCache {

    //______________________________________________________________________
    /**
     * Cache loader.
     */
    private static final CacheLoader<Long, CREOLERuleSetDependencyDtls>
      cacheLoader =
        new CacheLoaderAdapter<Long, CREOLERuleSetDependencyDtls>() {

          // No use of transactions required.
          @Override
          public CREOLERuleSetDependencyDtls load(
            final Long creoleRuleSetDependencyID) throws AppException,
              InformationalException {

            final CREOLERuleSetDependencyKey key =
              new CREOLERuleSetDependencyKey();
            key.creoleRuleSetDependencyID = creoleRuleSetDependencyID;
            final NotFoundIndicator notFoundIndicator = new NotFoundIndicator();

            final CREOLERuleSetDependencyDtls creoleRuleSetDependencyDtls =
              CREOLERuleSetDependencyFactory.newInstance().read(
                notFoundIndicator, key);

            if (!notFoundIndicator.isNotFound()) {
              // Loaded from storage - return.
              return creoleRuleSetDependencyDtls;
            }

            // Not loaded.
            // Identifier not valid - return null.
            return null;
          }
        };


    /**
     * Cache.
     */
    private static Cache<Long, CREOLERuleSetDependencyDtls> cache;

    /**
     * Cache listener.
     */
    private static final CacheListener<Long> cacheListener =
      new CacheListener<Long>() {

        public void onClear() {
          // Put an empty instance with an ID of 0, to indicate that all data
          // has been loaded.
          cache.put(0L, new CREOLERuleSetDependencyDtls());
        }

        @Override
        public void onEvict(final Long key) {
          if (key.equals(0L)) {
            // Put an empty instance with an ID of 0, to indicate that all data
            // has been loaded.
            cache.put(0L, new CREOLERuleSetDependencyDtls());
          }
        }

        @Override
        public void onPut(final Long key) {
          // No action required.
        }

        @Override
        public void onRemove(final Long key) {
          if (key.equals(0L)) {
            cache.clear();
          }
        }

        @Override
        public void onUpdate(final Long key) {
          // No action required.
        }

      };

    static {
      // Basic set-up.
      cache =
        CacheManager.getDefaultCacheGroup().getCache(
          gkCREOLERuleSetDependencyDtlsCache);

      // Register loader.
      cache.registerCacheLoader(cacheLoader);

      // Put an empty instance with an ID of 0, to indicate that all data has
      // been loaded.
      cache.put(0L, new CREOLERuleSetDependencyDtls());

      // Watch for events...
      cache.addListener(cacheListener);
    }

    /**
     * Initialized to true. If set to false, the cache will provide
     * transaciton-specific (soft) caching by not loading the entire cache data
     * the first time that the cache is accessed.
     */
    private boolean cacheAvailable = true;

    /**
     * Sets whether the cache is loaded with data by default. Before the cache
     * is used by transactions, we can set the cache to become transaciton
     * specific (soft) caching by not loading its entire dataset the first
     * time the cache is accessed.
     *
     * @param available
     *          Whether the cache is loaded with data by default.
     */
    public void setCacheAvailability(final boolean available) {
      this.cacheAvailable = available;
    }

    // Map to support transaction-specific caching.
    private final Map<Long, CREOLERuleSetDependencyDtls> idMap =
      new HashMap<Long, CREOLERuleSetDependencyDtls>();

    /**
     * Add a fully detailed rule set dependency record to the cache.
     *
     * @param value
     *          Rule set dependency record to add.
     */
    public void add(final CREOLERuleSetDependencyDtls value) {

      if (!cacheAvailable) {
        idMap.put(value.creoleRuleSetDependencyID, value);
      }

    }

    /**
     * Get a fully detailed rule set dependency record by identifier. An
     * identifier of zero returns null; an identifier with no record causes an
     * exception.
     *
     * @param id
     *          Identifier of rule set dependency to retrieve.
     *
     * @return Fully detailed rule set dependency item.
     */
    public CREOLERuleSetDependencyDtls getByID(final long id) {

      if (id == 0) {
        // All records have been fetched. Return null, indicating that an ID of
        // zero will not retrieve any specific record.
        return null;
      }

      if (cacheAvailable) {
        final CREOLERuleSetDependencyDtls creoleRuleSetDependencyDtls;
        creoleRuleSetDependencyDtls = cache.get(id);
        if (creoleRuleSetDependencyDtls == null) {
          final AppException ae = new AppException(
            RULESETCACHE.ERR_RULE_SET_DEPENDENCY_STORAGE_NOT_FOUND_FOR_RULE_SET_DEPENDENCY);
          ae.arg(id);
          throw new AppRuntimeException(ae);
        }
        return creoleRuleSetDependencyDtls;
      }
      // Cache not available.
      final CREOLERuleSetDependencyDtls creoleRuleSetDependencyDtls;
      creoleRuleSetDependencyDtls = idMap.get(id);
      if (creoleRuleSetDependencyDtls == null) {
        final AppException ae = new AppException(
          RULESETCACHE.ERR_RULE_SET_DEPENDENCY_STORAGE_NOT_FOUND_FOR_RULE_SET_DEPENDENCY);
        ae.arg(id);
        throw new AppRuntimeException(ae);
      }
      return creoleRuleSetDependencyDtls;

    }

    /**
     * Remove rule set dependency record from cache.
     *
     * @param id
     *          Identifier of rule set dependency to remove.
     */
    public void remove(final long id) {
      if (!cacheAvailable) {
        idMap.remove(Long.valueOf(id));
      } else {
        cache.remove(id);
      }
    }

    /**
     * Return the fully-detailed records for all rule set dependencies.
     *
     * @return All rule set dependency records.
     */
    public Collection<CREOLERuleSetDependencyDtls> values() {

      if (!cacheAvailable) {
        return idMap.values();
      }

      try {
        final CREOLERuleSetDependencyDtlsList creoleRuleSetDependencyDtlsList;
        creoleRuleSetDependencyDtlsList =
          CREOLERuleSetDependencyFactory.newInstance().readAll();
        final Collection<CREOLERuleSetDependencyDtls> ret;
        ret =
          new HashSet<CREOLERuleSetDependencyDtls>(
            creoleRuleSetDependencyDtlsList.dtls.size());

        for (final CREOLERuleSetDependencyDtls creoleRuleSetDependencyDtls : creoleRuleSetDependencyDtlsList.dtls) {
          ret.add(creoleRuleSetDependencyDtls);
        }

        return ret;
      } catch (final Exception e) {

        throw new AppRuntimeException(e);

      }
    }

  }

  /**
   * Rule set cache contents.
   */
  static class RuleSetCache {

    //______________________________________________________________________
    /**
     * Attribute availability cache.
     */
    private final CREOLEAttributeAvailabilityCache creoleAttributeAvailabilityCache = new CREOLEAttributeAvailabilityCache();
    /**
     * Attribute inheritance cache.
     */
    private final CREOLEAttributeInheritanceCache creoleAttributeInheritanceCache = new CREOLEAttributeInheritanceCache();
    /**
     * rule attribute cache.
     */
    private final CREOLERuleAttributeCache creoleRuleAttributeCache = new CREOLERuleAttributeCache();
    /**
     * rule class cache.
     */
    private final CREOLERuleClassCache creoleRuleClassCache = new CREOLERuleClassCache();
    /**
     * rule class inheritance cache.
     */
    private final CREOLERuleClassInheritanceCache creoleRuleClassInheritanceCache = new CREOLERuleClassInheritanceCache();
    /**
     * rule set cache.
     */
    private final CREOLERuleSetCache creoleRuleSetCache = new CREOLERuleSetCache();

    /**
     * rule set dependency cache.
     */
    private final CREOLERuleSetDependencyCache creoleRuleSetDependencyCache = new CREOLERuleSetDependencyCache();
    private boolean initialSnapshotsChecked = false;

    /**
     * Rule set map.
     */
    private final CREOLERuleSetMap ruleSetsNameMap;

    /**
     * Rule set storage creator.
     */
    @Inject
    private RuleSetStorageCreatorDAO ruleSetStorageCreatorDAO;

    class CREOLERuleSetMap
      extends ConcurrentHashMap<String, RuleSet> {

      @Inject
      private RuleSetStorageCreatorDAO ruleSetStorageCreatorDAO;

      public CREOLERuleSetMap() {

        super();

        // Do nothing.
      }

      public CREOLERuleSetMap(final CREOLERuleSetMap map) {
        super();

        super.putAll(map);
      }

      @Override
      public boolean containsKey(final Object key) {
        return (super.get(key) != null);
      }

      @Override
      public RuleSet get(final Object key) {

        final RuleSet resultCandidate = super.get(key);
        final RuleSet result;

        if (resultCandidate != null) {
          result = resultCandidate;
        } else {
          result = getWithLoad(key);
        }
        return result;
      }

      private synchronized RuleSet getWithLoad(final Object key) {

        RuleSet ruleSet = super.get(key);

        if (ruleSet == null) {

          // Load rule sets.
          try {
            final Set<RuleSet> referenceRuleSets = new HashSet<RuleSet>();

            final Map<Long, InputSource> inputSources =
              new HashMap<Long, InputSource>();

            GuiceWrapper.getInjector().injectMembers(this);

            final CREOLERuleSetDtls creoleRuleSetDtls;

            creoleRuleSetDtls =
              RuleSetCache.this.creoleRuleSetCache.getByName((String) key);

            // A rule set that is not stored reads as null.
            if (creoleRuleSetDtls == null) {
              return null;
            }

            final Set<Long> precedentsList =
              findAllPrecedents(creoleRuleSetDtls.creoleRuleSetID);

            for (final Long precedentRuleSetID : precedentsList) {

              final CREOLERuleSetKey creoleRuleSetKey =
                new CREOLERuleSetKey();

              if (precedentRuleSetID.longValue() != creoleRuleSetDtls.creoleRuleSetID) {

                creoleRuleSetKey.creoleRuleSetID = precedentRuleSetID;
                final CREOLERuleSetDtls precedentRuleSetDtls =
                  RuleSetCache.this.creoleRuleSetCache.getByID(precedentRuleSetID);

                if (RuleSetCache.this.ruleSetsNameMap.containsKey(precedentRuleSetDtls.name)) {

                  referenceRuleSets.add(RuleSetCache.this.ruleSetsNameMap.get(precedentRuleSetDtls.name));

                } else {

                  final InternalRuleSetStorage internalRuleSetStorage =
                    this.ruleSetStorageCreatorDAO.get(precedentRuleSetDtls);

                  final InputSource precedentInputSource =
                    internalRuleSetStorage.getRuleSetInputSource();

                  precedentInputSource.setPublicId(String.valueOf(internalRuleSetStorage.getID()));

                  inputSources.put(internalRuleSetStorage.getID(),
                    precedentInputSource);
                }

              }
            }

            final InternalRuleSetStorage internalRuleSetStorage =
              this.ruleSetStorageCreatorDAO.get(creoleRuleSetDtls);

            final InputSource inputSource =
              internalRuleSetStorage.getRuleSetInputSource();

            inputSource.setPublicId(String.valueOf(internalRuleSetStorage.getID()));

            inputSources.put(internalRuleSetStorage.getID(), inputSource);
            final MultipleRuleSetXmlReader multipleRuleSetXMLReader;
            multipleRuleSetXMLReader =
              new MultipleRuleSetXmlReader(ValidationLevel.NONE,
                inputSources.values().toArray(
                  new InputSource[inputSources.size()]), referenceRuleSets);
            try {
              if (multipleRuleSetXMLReader.validationProblemCollection().containsMissingRuleSets()) {
                readMissingRuleSets(multipleRuleSetXMLReader);
              }

              multipleRuleSetXMLReader.validationProblemCollection().failIfErrorsExist();

              super.putAll(multipleRuleSetXMLReader.getRuleSetsMap());

            } catch (final InformationalException e) {
              throw new AppRuntimeException(e);
            }

          } catch (final Exception e) {
            // Load failures are reported to the caller.
            throw new AppRuntimeException(e);
          }
          return super.get(key);

        } else {
          return ruleSet;
        }
      }

      private Set<Long> findAllPrecedents(final Long rulesetID) {

        Set<Long> toBeProcessedRulesets = new HashSet<Long>();
        toBeProcessedRulesets.add(rulesetID);

        Set<Long> precedentRulesets = new HashSet<Long>();
        final SearchByDependentRuleSetIDKey searchByDependentRuleSetIDKey = new SearchByDependentRuleSetIDKey();

        do {
          Long currentRuleSet =
            toBeProcessedRulesets.iterator().next();
          searchByDependentRuleSetIDKey.dependentRuleSetID =
            currentRuleSet;
          precedentRulesets.add(currentRuleSet);
          toBeProcessedRulesets.remove(currentRuleSet);
          try {
            for (CREOLERuleSetDependencyDtls creoleRuleSetDependencyDtls : CREOLERuleSetDependencyFactory
              .newInstance()
              .searchByDependentRuleSetID(
                searchByDependentRuleSetIDKey).dtls) {
              Long precedentRuleSetID =
                creoleRuleSetDependencyDtls.precedentRuleSetID;
              if (!precedentRulesets
                .contains(precedentRuleSetID)) {
                toBeProcessedRulesets
                  .add(precedentRuleSetID);
                precedentRulesets
                  .add(precedentRuleSetID);
              }
            }
          } catch (Exception e) {
            // Search failures are ignored.
          }
        } while (toBeProcessedRulesets.size() > 0);

        return precedentRulesets;
      }

      private void readMissingRuleSets(
        final MultipleRuleSetXmlReader multipleRuleSetXMLReader)
        throws AppException, InformationalException {

        boolean missingRuleSetOnDatabase = true;

        do {

          final Set<InputSource> missingInputSources =
            new HashSet<InputSource>();

          for (final ValidationProblem missingRuleSetProblem : multipleRuleSetXMLReader.validationProblemCollection().missingRuleSets()) {
            final CREOLERuleSetDtls creoleRuleSetDtls;

            creoleRuleSetDtls =
              RuleSetCache.this.creoleRuleSetCache.getByName(missingRuleSetProblem.getRuleSetName());

            final CREOLERuleSetKey creoleRuleSetKey = new CREOLERuleSetKey();

            if (creoleRuleSetDtls == null) {
              missingRuleSetOnDatabase = false;
              continue;
            }
            creoleRuleSetKey.creoleRuleSetID =
              creoleRuleSetDtls.creoleRuleSetID;
            // Fetch the missing rule set from storage.
            final InternalRuleSetStorage internalRuleSetStorage =
              this.ruleSetStorageCreatorDAO.get(creoleRuleSetDtls);

            final InputSource inputSource =
              internalRuleSetStorage.getRuleSetInputSource();

            inputSource.setPublicId(String.valueOf(internalRuleSetStorage.getID()));

            missingInputSources.add(inputSource);
          }

          try {
            multipleRuleSetXMLReader.parse(missingInputSources.toArray(new InputSource[missingInputSources.size()]));
          } catch (final Exception e) {

            throw new AppRuntimeException(
              RULESETXMLREADER.ERROR_DURING_RULE_SET_PARSING, e);
          }
          multipleRuleSetXMLReader.validateRuleSetsCollection();
        } while (multipleRuleSetXMLReader.validationProblemCollection().containsMissingRuleSets()
          && missingRuleSetOnDatabase);
      }

    }

    //______________________________________________________________________
    /**
     * Constructor, per cache. Cache is loaded within this method.
     *
     * @param cacheAvailable
     *          Whether cache data is loaded initially.
     *
     * @throws AppException
     *           Unhandled application exception.
     * @throws InformationalException
     *           Unhandled informational exception.
     */
    RuleSetCache(final boolean cacheAvailable) throws AppException,
        InformationalException {
      ruleSetsNameMap = new CREOLERuleSetMap();

      // Set cache availability on all caches.
      creoleAttributeAvailabilityCache.setCacheAvailability(cacheAvailable);
      creoleAttributeInheritanceCache.setCacheAvailability(cacheAvailable);
      creoleRuleAttributeCache.setCacheAvailability(cacheAvailable);
      creoleRuleClassCache.setCacheAvailability(cacheAvailable);
      creoleRuleClassInheritanceCache.setCacheAvailability(cacheAvailable);
      creoleRuleSetCache.setCacheAvailability(cacheAvailable);
      creoleRuleSetDependencyCache.setCacheAvailability(cacheAvailable);

      // Populate caches from storage.
      {

        // Build ID-based caches.
        for (final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls : CREOLEAttributeAvailabilityFactory.newInstance().readAll().dtls) {
          creoleAttributeAvailabilityCache.add(creoleAttributeAvailabilityDtls);
        }
        for (final CREOLERuleAttributeDtls creoleRuleAttributeDtls : CREOLERuleAttributeFactory.newInstance().readAll().dtls) {
          creoleRuleAttributeCache.add(creoleRuleAttributeDtls);
        }
        for (final CREOLERuleClassDtls creoleRuleClassDtls : CREOLERuleClassFactory.newInstance().readAll().dtls) {
          creoleRuleClassCache.add(creoleRuleClassDtls);
        }

        if (cacheAvailable) {

          for (final CREOLERuleSetNarrowDtls creoleRuleSetNarrowDtls : CREOLERuleSetFactory.newInstance().narrowReadAll().dtls) {
            final CREOLERuleSetDtls creoleRuleSetDtls = new CREOLERuleSetDtls();
            creoleRuleSetDtls.assign(creoleRuleSetNarrowDtls);
            creoleRuleSetCache.add(creoleRuleSetDtls);
          }

        } else {

          // These are solely pre-fetched.

          for (final CREOLEAttributeInheritanceDtls creoleAttributeInheritanceDtls : CREOLEAttributeInheritanceFactory.newInstance().readAll().dtls) {
            creoleAttributeInheritanceCache.add(creoleAttributeInheritanceDtls);
          }

          for (final CREOLERuleSetDtls creoleRuleSetIDAndName : CREOLERuleSetFactory.newInstance().readAll().dtls) {
            creoleRuleSetCache.add(creoleRuleSetIDAndName);
          }

          for (final CREOLERuleClassInheritanceDtls creoleRuleClassInheritanceDtls : CREOLERuleClassInheritanceFactory.newInstance().readAll().dtls) {
            creoleRuleClassInheritanceCache.add(creoleRuleClassInheritanceDtls);
          }

          for (final CREOLERuleSetDependencyDtls creoleRuleSetDependencyKey : CREOLERuleSetDependencyFactory.newInstance().readAll().dtls) {
            creoleRuleSetDependencyCache.add(creoleRuleSetDependencyKey);
          }

          // Load all the rule sets in the repository

          loadAllRulesets();

        }

      }

    }

    /**
     * Constructor, per cache. Cache is loaded within this method. The rule
     * sets already parsed in the passed cache are copied into this cache.
     *
     * @param sourceRuleSetCache
     *          Source cache.
     */
    RuleSetCache(final RuleSetCache sourceRuleSetCache) {
      ruleSetsNameMap = new CREOLERuleSetMap(sourceRuleSetCache.ruleSetsNameMap);

      creoleAttributeAvailabilityCache.setCacheAvailability(false);
      creoleAttributeInheritanceCache.setCacheAvailability(false);
      creoleRuleAttributeCache.setCacheAvailability(false);
      creoleRuleClassCache.setCacheAvailability(false);
      creoleRuleClassInheritanceCache.setCacheAvailability(false);
      creoleRuleSetCache.setCacheAvailability(false);
      creoleRuleSetDependencyCache.setCacheAvailability(false);

      try {

        // Populate caches from storage.
        {

          // 1. Build ID-based caches.
          for (final CREOLEAttributeAvailabilityDtls creoleAttributeAvailabilityDtls : CREOLEAttributeAvailabilityFactory.newInstance().readAll().dtls) {
            creoleAttributeAvailabilityCache.add(creoleAttributeAvailabilityDtls);
          }

          for (final CREOLEAttributeInheritanceDtls creoleAttributeInheritanceDtls : CREOLEAttributeInheritanceFactory.newInstance().readAll().dtls) {
            creoleAttributeInheritanceCache.add(creoleAttributeInheritanceDtls);
          }

          for (final CREOLERuleAttributeDtls creoleRuleAttributeDtls : CREOLERuleAttributeFactory.newInstance().readAll().dtls) {
            creoleRuleAttributeCache.add(creoleRuleAttributeDtls);
          }

          for (final CREOLERuleClassDtls creoleRuleClassDtls : CREOLERuleClassFactory.newInstance().readAll().dtls) {
            creoleRuleClassCache.add(creoleRuleClassDtls);
          }

          for (final CREOLERuleClassInheritanceDtls creoleRuleClassInheritanceDtls : CREOLERuleClassInheritanceFactory.newInstance().readAll().dtls) {
            creoleRuleClassInheritanceCache.add(creoleRuleClassInheritanceDtls);
          }

          for (final CREOLERuleSetDtls creoleRuleSetDtls : CREOLERuleSetFactory.newInstance().readAll().dtls) {
            creoleRuleSetCache.add(creoleRuleSetDtls);
          }
          for (final CREOLERuleSetDependencyDtls creoleRuleSetDependencyDtls : CREOLERuleSetDependencyFactory.newInstance().readAll().dtls) {
            creoleRuleSetDependencyCache.add(creoleRuleSetDependencyDtls);
          }

          loadAllRulesets();

        }
      } catch (final Exception e) {
        throw new AppRuntimeException(e);
      }
    }

    /**
     * Load all rule sets from the storage and parse them.
     *
     * @throws AppException
     *           On failure
     * @throws InformationalException
     *           On failure
     */
    private void loadAllRulesets() throws AppException,
        InformationalException {
      GuiceWrapper.getInjector().injectMembers(this);
      final Collection<CREOLERuleSetDtls> creoleRuleSetDtlsCollection =
        CREOLERuleSetFactory.newInstance().readAll().dtls;

      int i = 0;
      final InputSource[] inputSources =
        new InputSource[creoleRuleSetDtlsCollection.size()];

      for (final CREOLERuleSetDtls creoleRuleSetDtls : creoleRuleSetDtlsCollection) {
        final InternalRuleSetStorage ruleSetStorage =
          this.ruleSetStorageCreatorDAO.get(creoleRuleSetDtls);
        final InputSource inputSource = ruleSetStorage.getRuleSetInputSource();
        inputSources[i++] = inputSource;
      }

      final MultipleRuleSetXmlReader multipleRuleSetXmlReader =
        new MultipleRuleSetXmlReader(inputSources);

      final Map<String, RuleSet> parsedRuleSetsNameMap =
        multipleRuleSetXmlReader.getRuleSetsMap();
      this.ruleSetsNameMap.putAll(parsedRuleSetsNameMap);
    }

    /**
     * Return attribute availability cache.
     *
     * @return Attribute availability cache.
     */
    public CREOLEAttributeAvailabilityCache creoleAttributeAvailabilityCache() {
      return creoleAttributeAvailabilityCache;
    }

    /**
     * Return attribute inheritance cache.
     *
     * @return Attribute inheritance cache.
     */
    public CREOLEAttributeInheritanceCache creoleAttributeInheritanceCache() {
      return creoleAttributeInheritanceCache;
    }

    /**
     * Return rule attribute cache.
     *
     * @return attribute cache.
     */
    public CREOLERuleAttributeCache creoleRuleAttributeCache() {
      return creoleRuleAttributeCache;
    }

    /**
     * Return rule class cache.
     *
     * @return rule class cache.
     */
    public CREOLERuleClassCache creoleRuleClassCache() {
      return creoleRuleClassCache;
    }

    /**
     * Return rule class inheritance cache.
     *
     * @return rule class inheritance cache.
     */
    public CREOLERuleClassInheritanceCache
      creoleRuleClassInheritanceCache() {
      return creoleRuleClassInheritanceCache;
    }

    /**
     * Return rule set cache.
     *
     * @return rule set cache.
     */
    public CREOLERuleSetCache creoleRuleSetCache() {
      return creoleRuleSetCache;
    }

    /**
     * Return rule set dependency cache.
     *
     * @return rule set dependency cache.
     */
    public CREOLERuleSetDependencyCache creoleRuleSetDependencyCache() {
      return creoleRuleSetDependencyCache;
    }

    //______________________________________________________________________
    /**
     * Get rule attribute with the given identifier.
     *
     * @param creoleRuleAttributeID
     *          Identifier of rule attribute to return.
     *
     * @return Rule attribute instance.
     */
    public RuleAttribute getRuleAttribute(final long creoleRuleAttributeID) {

      final CREOLERuleAttributeDtls creoleRuleAttributeDtls =
        creoleRuleAttributeCache().getByID(creoleRuleAttributeID);

      final RuleClass ruleClass =
        getRuleClass(creoleRuleAttributeDtls.declaringRuleClassID);

      return ruleClass.getAttribute(creoleRuleAttributeDtls.name);
    }

    //______________________________________________________________________
    /**
     * Get identifier of rule attribute with the given name and declaring rule
     * class.
     *
     * @param ruleAttribute
     *          Rule attribute.
     *
     * @return Identifier of rule attribute.
     */
    public long getRuleAttributeID(final RuleAttribute ruleAttribute) {
      final RuleClass declaringRuleClass = ruleAttribute.owningClass();
      final long declaringRuleClassID = getRuleClassID(declaringRuleClass);
      final String ruleAttributeName = ruleAttribute.name();

      final CREOLERuleAttributeDtls creoleRuleAttributeDtls =
        creoleRuleAttributeCache().getByDeclaringRuleClassIDAndName(
          declaringRuleClassID, ruleAttributeName);

      return creoleRuleAttributeDtls.creoleRuleAttributeID;
    }

    //______________________________________________________________________
    /**
     * Get rule class with the given identifier.
     *
     * @param creoleRuleClassID
     *          Identifier of rule class to return.
     *
     * @return Rule class instance.
     */
    public RuleClass getRuleClass(final long creoleRuleClassID) {

      final CREOLERuleClassDtls creoleRuleClassDtls =
        creoleRuleClassCache().getByID(creoleRuleClassID);

      final RuleSet ruleSet = getRuleSet(creoleRuleClassDtls.creoleRuleSetID);

      return ruleSet.findClass(creoleRuleClassDtls.name);
    }

    //______________________________________________________________________
    /**
     * Get identifier of rule class with the given name and rule set.
     *
     * @param ruleClass
     *          Rule class.
     *
     * @return Identifier of rule class.
     */
    public long getRuleClassID(final RuleClass ruleClass) {
      final RuleSet owningRuleSet = ruleClass.owningRuleSet();
      final long owningRuleSetID = getRuleSetID(owningRuleSet);

      final String ruleClassName = ruleClass.name();

      final CREOLERuleClassDtls creoleRuleClassDtls =
        creoleRuleClassCache().getByOwningRuleSetIDAndName(owningRuleSetID,
          ruleClassName);

      return creoleRuleClassDtls.creoleRuleClassID;
    }

    //______________________________________________________________________
    /**
     * Get rule set with the given identifier.
     *
     * @param creoleRuleSetID
     *          Identifier of rule set to return.
     *
     * @return Rule set instance.
     */
    public RuleSet getRuleSet(final long creoleRuleSetID) {

      return ruleSetsNameMap().get(
        creoleRuleSetCache().getByID(creoleRuleSetID).name);
    }

    //______________________________________________________________________
    /**
     * Get identifier of rule set with the given name.
     *
     * @param ruleSet
     *          Rule set.
     *
     * @return Identifier of rule set.
     */
    public long getRuleSetID(final RuleSet ruleSet) {
      final String ruleSetName = ruleSet.name();

      final CREOLERuleSetKey creoleRuleSetKey =
        creoleRuleSetCache().getRuleSetIDByName(ruleSetName);

      if (creoleRuleSetKey == null) {
        final AppException ae = new AppException(
          RULESETCACHE.ERR_RULE_SET_STORAGE_NOT_FOUND_FOR_RULE_SET_NAME);
        ae.arg(ruleSetName);
        throw new AppRuntimeException(ae);
      }

      return creoleRuleSetKey.creoleRuleSetID;
    }

    /**
     * If true then these snapshots have been checked.
     * @return The snapshots whether it has been checked.
     */
    public boolean initialSnapshotsChecked() {
      return initialSnapshotsChecked;
    }

    /**
     * Return the map of rule sets by name.
     *
     * @return Rule sets by name.
     */
    public Map<String, RuleSet> ruleSetsNameMap() {
      return ruleSetsNameMap;
    }

    public void setInitialSnapshotsChecked() {
      this.initialSnapshotsChecked = true;
    }

  }

  /**
   * Transaction-specific RuleSetCache information.
   */
  @TransactionScope
  private static class TransactionInformation {

    @Inject
    private StoredRuleSetCacheImpl storedRuleSetCacheImpl;

    /**
     * Cache for this transaction. Defaults to global.
     */
    Cache<String, RuleSetCache> cache;

    private boolean useTransactionalRuleSetCache = false;

    @Inject
    private TransactionInformation() {
      super();
    }

    private Cache<String, RuleSetCache> getCache() {
      if (cache == null) {
        cache = this.storedRuleSetCacheImpl.ruleSetGlobalCache;
      }
      return cache;
    }

    RuleSetCache getRuleSetCache() {
      RuleSetCache ruleSetCache = getCache().get(SINGLE_CACHE_KEY);

      if (!ruleSetCache.initialSnapshotsChecked()) {

        // This is the first time that we have done this, trigger the
        // retrieval of the snapshots via a database call.

        // If any of them don't have snapshots then treat them as "new" and switch
        ruleSetCache.setInitialSnapshotsChecked();

        Collection<CREOLERuleSetDtls> unsnapshottedCREOLERuleSetDtlsCollection =
          new LinkedList<CREOLERuleSetDtls>();

        for (final CREOLERuleSetDtls creoleRuleSetDtls : ruleSetCache.creoleRuleSetCache().values()) {
          if (!snapshotExists(creoleRuleSetDtls)) {
            if (creoleRuleSetDtls.ruleSetDefinition.length() == 0) {
              final CREOLERuleSetKey creoleRuleSetKey = new CREOLERuleSetKey();
              creoleRuleSetKey.creoleRuleSetID = creoleRuleSetDtls.creoleRuleSetID;

              try {

                creoleRuleSetDtls.ruleSetDefinition =
                  CREOLERuleSetFactory.newInstance().readRuleSetDefinition(
                    creoleRuleSetKey).ruleSetDefinition;

              } catch (final Exception e) {
                throw new AppRuntimeException(e);
              }
            }
            unsnapshottedCREOLERuleSetDtlsCollection.add(creoleRuleSetDtls);
          }
        }

        // If we need to write out any unsnapshotted rulesets we do this to the
        // Transactional cache but in the same cache.
        if (!unsnapshottedCREOLERuleSetDtlsCollection.isEmpty()) {

          ruleSetCache = switchToTransactionalCache();

          // Now flush out new snapshots with new identifiers.
          final RuleSetWriter ruleSetWriter = new RuleSetWriter();
          try {

            ruleSetWriter.createInitialMetadataForUnsnapshottedRuleSets(
              ruleSetCache, unsnapshottedCREOLERuleSetDtlsCollection);
            ruleSetCache.initialSnapshotsChecked = true;
          } catch (Exception e) {
            throw new AppRuntimeException(e);
          }
        }

      }

      return getCache().get(SINGLE_CACHE_KEY);
    }

    private boolean snapshotExists(CREOLERuleSetDtls dtls) {

      CREOLERuleSetSnapshot snapshotObj =
        CREOLERuleSetSnapshotFactory.newInstance();
      CREOLERuleSetKey k = new CREOLERuleSetKey();
      k.creoleRuleSetID = dtls.creoleRuleSetID;

      RuleSetVersion rsVersion;
      boolean result = false;
      try {
        rsVersion = snapshotObj.countSnapshotsForRuleSet(k);
        result = rsVersion.ruleSetVersion > 0;
        
        return result;
      } catch (AppException e) {
        throw new AppRuntimeException(e);
      } catch (InformationalException e) {
        throw new AppRuntimeException(e);
      }
    }

    /**
     * @return - true if using a transactional rule set cache - false if using
     *         the global cache
     */
    public boolean inTransactionalCache() {
      return this.useTransactionalRuleSetCache;
    }

    RuleSetCache switchToTransactionalCache() {

      if (!useTransactionalRuleSetCache) {

        final Cache<String, RuleSetCache> globalRuleSetCache = getCache();
        final RuleSetCache transactionalRuleSetCache =
          new RuleSetCache(globalRuleSetCache.get(SINGLE_CACHE_KEY));
        final CacheInvalidationMessage<String> cacheInvalidationMessage =
          new CacheInvalidationMessage<String>(globalRuleSetCache.getName(),
            SINGLE_CACHE_KEY);
        CacheManagerEjb.postInvalidationMessage(cacheInvalidationMessage);
        CacheManagerEjb.postInvalidationMessage(new CacheInvalidationMessage<Long>(
          CacheManager.getDefaultCacheGroup().getCache(
            gkCREOLEAttributeAvailabilityDtlsCache).getName(), 0L));
        CacheManagerEjb.postInvalidationMessage(new CacheInvalidationMessage<Long>(
          CacheManager.getDefaultCacheGroup().getCache(
            gkCREOLEAttributeInheritanceDtlsCache).getName(), 0L));
        CacheManagerEjb.postInvalidationMessage(new CacheInvalidationMessage<Long>(
          CacheManager.getDefaultCacheGroup().getCache(
            gkCREOLERuleAttributeDtlsCache).getName(), 0L));
        CacheManagerEjb.postInvalidationMessage(new CacheInvalidationMessage<Long>(
          CacheManager.getDefaultCacheGroup().getCache(
            gkCREOLERuleClassDtlsCache).getName(), 0L));
        CacheManagerEjb.postInvalidationMessage(new CacheInvalidationMessage<Long>(
          CacheManager.getDefaultCacheGroup().getCache(
            gkCREOLERuleClassInheritanceDtlsCache).getName(), 0L));
        CacheManagerEjb.postInvalidationMessage(new CacheInvalidationMessage<Long>(
          CacheManager.getDefaultCacheGroup().getCache(
            gkCREOLERuleSetDtlsCache).getName(), 0L));
        CacheManagerEjb.postInvalidationMessage(new CacheInvalidationMessage<Long>(
          CacheManager.getDefaultCacheGroup().getCache(
            gkCREOLERuleSetDependencyDtlsCache).getName(), 0L));

        useTransactionalRuleSetCache = true;
        cache = this.storedRuleSetCacheImpl.ruleSetTransactionalCache;
        cache.put(SINGLE_CACHE_KEY, transactionalRuleSetCache);
      }

      return this.storedRuleSetCacheImpl.ruleSetTransactionalCache.get(SINGLE_CACHE_KEY);
    }

  }

  //______________________________________________________________________
  /**
   * Rule set cache loader.
   */
  private final CacheLoader<String, RuleSetCache> ruleSetCacheLoader =
    new CacheLoaderAdapter<String, RuleSetCache>() {

      @Override
      public RuleSetCache load(final String key) throws Exception {

        if (!SINGLE_CACHE_KEY.equals(key)) {
          throw new UnimplementedException();
        }

        final RuleSetCache ruleSetCache;

        // Data is loaded up front only outside the transactional cache.
        ruleSetCache =
          new RuleSetCache(!transactionInformationProvider.get()
            .inTransactionalCache());

        return ruleSetCache;
      }

    };

  /**
   * Rule set cache, outside any transaction.
   */
  private final Cache<String, RuleSetCache> ruleSetGlobalCache =
    CacheManager.getDefaultCacheGroup().getCache(
      RuleSetCache.class.getName());

  @Inject
  private Provider<TransactionInformation> transactionInformationProvider;

  /**
   * RuleSetStorageDAO.
   */
  @Inject
  private RuleSetStorageDAO ruleSetStorageDAO;

  /**
   * Rule set cache, for transactional rule set cache.
   */
  private final Cache<String, RuleSetCache> ruleSetTransactionalCache =
    CacheManagerEjb.getTransactionLocalCacheGroup().getCache(
      RuleSetCache.class.getName());

  //__________________________________________________________________________
  /**
   * Constructor.
   */
  @Inject
  private StoredRuleSetCacheImpl() {
    super();

    // Link cache loader with rule set global cache.
    ruleSetGlobalCache.registerCacheLoader(ruleSetCacheLoader);

    // Link cache loader with rule set transactional cache.
    ruleSetTransactionalCache.registerCacheLoader(ruleSetCacheLoader);
  }

  @Override
  public Map<String, RuleSet> allStoredRuleSets() {
    final RuleSetCache ruleSetCache = getRuleSetCache();

    // Load each stored rule set, as the name map loads them only on get.
    for (final CREOLERuleSetDtls creoleRuleSetDtls : ruleSetCache.creoleRuleSetCache().values()) {
      ruleSetCache.ruleSetsNameMap().get(creoleRuleSetDtls.name);
    }

    // Return a read-only copy.
    return Collections.unmodifiableMap(new HashMap<String, RuleSet>(
      ruleSetCache.ruleSetsNameMap()));
  }


  //__________________________________________________________________________
  /**
   * Clears the current rule set cache, the rule objects snapshot information
   * and the global record caches. Further attempts to use these caches will
   * cause them to be re-loaded from their storage.
   */
  @Override
  public void clearCaches() {

    // Clear the current RuleSetCache.
    transactionInformationProvider.get().getCache().clear();

    ruleObjectsSnapshotTransactionInformation.get().clear();

    // Clear global cache.
    final Cache<Long, CREOLEAttributeAvailabilityDtls> creoleAttributeAvailabilityDtlsCache;
    creoleAttributeAvailabilityDtlsCache =
      CacheManager.getDefaultCacheGroup().getCache(
        gkCREOLEAttributeAvailabilityDtlsCache);
    creoleAttributeAvailabilityDtlsCache.clear();

    final Cache<Long, CREOLEAttributeInheritanceDtls> creoleAttributeInheritanceDtlsCache;
    creoleAttributeInheritanceDtlsCache =
      CacheManager.getDefaultCacheGroup().getCache(
        gkCREOLEAttributeInheritanceDtlsCache);
    creoleAttributeInheritanceDtlsCache.clear();

    final Cache<Long, CREOLERuleAttributeDtls> creoleRuleAttributeDtlsCache;
    creoleRuleAttributeDtlsCache =
      CacheManager.getDefaultCacheGroup().getCache(
        gkCREOLERuleAttributeDtlsCache);
    creoleRuleAttributeDtlsCache.clear();

    final Cache<Long, CREOLERuleClassDtls> creoleRuleClassDtlsCache;
    creoleRuleClassDtlsCache =
      CacheManager.getDefaultCacheGroup().getCache(gkCREOLERuleClassDtlsCache);
    creoleRuleClassDtlsCache.clear();

    final Cache<Long, CREOLERuleClassInheritanceDtls> creoleRuleClassInheritanceDtlsCache;
    creoleRuleClassInheritanceDtlsCache =
      CacheManager.getDefaultCacheGroup().getCache(
        gkCREOLERuleClassInheritanceDtlsCache);
    creoleRuleClassInheritanceDtlsCache.clear();

    final Cache<Long, CREOLERuleSetDtls> creoleRuleSetDtlsCache;
    creoleRuleSetDtlsCache =
      CacheManager.getDefaultCacheGroup().getCache(gkCREOLERuleSetDtlsCache);
    creoleRuleSetDtlsCache.clear();

    final Cache<Long, CREOLERuleSetDependencyDtls> creoleRuleSetDependencyDtlsCache;
    creoleRuleSetDependencyDtlsCache =
      CacheManager.getDefaultCacheGroup().getCache(
        gkCREOLERuleSetDependencyDtlsCache);
    creoleRuleSetDependencyDtlsCache.clear();

  }

  @Override
  public RuleSet getRuleSet(final String ruleSetName) {
    return getRuleSetCache().ruleSetsNameMap().get(ruleSetName);
  }

  /**
   * Get current RuleSetCache. May refer to the most recently retrieved
   * transaction-local cache version, otherwise the global cache.
   *
   * @return Current cache.
   */
  @Override
  public RuleSetCache getRuleSetCache() {
    return this.transactionInformationProvider.get().getRuleSetCache();
  }

  public RuleSetStorage getRuleSetStorage(CREOLERuleSetDtls dtls) {
    return this.ruleSetStorageDAO.get(dtls);
  }

  @Override
  public RuleSetStorage getRuleSetStorage(Long rulesetID) {

    return this.getRuleSetStorage(getRuleSetCache().creoleRuleSetCache().getByID(
      rulesetID));
  }

  @Override
  public RuleSetStorage getRuleSetStorage(String name) {

    return this.getRuleSetStorage(getRuleSetCache().creoleRuleSetCache().getByName(
      name));
  }

  /**
   * Switch to a transactional RuleSetCache configured for cache loading.
   * This is used where the cache contents are to be written to persistent
   * storage (such as writing a new rule set).
   *
   * @return Switched cache.
   */
  @Override
  public RuleSetCache switchToTransactionalCache() {

    return this.transactionInformationProvider.get().switchToTransactionalCache();
  }

  public boolean inTransactionalCache() {
    return transactionInformationProvider.get().inTransactionalCache();
  }

}
