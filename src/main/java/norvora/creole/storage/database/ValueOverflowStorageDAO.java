package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.database.impl.CREOLEValueOverflowAdapter;
import norvora.creole.database.struct.CREOLEValueOverflowDtls;
import norvora.creole.execution.session.Session;
import norvora.creole.message.RULESETCACHE;
import norvora.util.exception.LocalisableString;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.resources.StringUtil;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates DAO access to the <code>CREOLEValueOverflow</code> DAO and
 * handles the generation of multiple instances of the
 * <code>CREOLEValueOverflow</code> in the event of a large string.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@Singleton
final class ValueOverflowStorageDAO {

  /**
   * Encapsulates access to the <code>CREOLEValueOverflow</code> DAO and
   * handles the generation of multiple instances of the
   * <code>CREOLEValueOverflow</code> in the event of a large string.
   */
  final static class ValueOverflowStorage {

    /**
     * Holds details about a new instance of storage.
     */
    private static class StorageDetails {

      /**
       * @param value
       *          The value to store.
       * @param moreOverflowID
       *          The ID of the related storage.
       */
      StorageDetails(String value, long moreOverflowID) {

        // Trims whitespace to ensure that database value has no whitespace
        // padding.
        this.value = StringUtil.rtrimSpacesOnly(value);

        this.moreOverflowID = moreOverflowID;
      }

      /**
       * Compares storage details by value and related storage ID.
       */
      @Override
      public boolean equals(Object obj) {

        if (this == obj)
          return true;

        if (obj instanceof StorageDetails) {

          StorageDetails storageDetails = (StorageDetails) obj;

          return storageDetails.moreOverflowID == this.moreOverflowID
            && storageDetails.value.equals(this.value);
        }

        return false;
      }

      /** @return moreOverflowID */
      long moreOverflowID() {

        return this.moreOverflowID;
      }

      /** @return value */
      String value() {

        return this.value;
      }

      /** The related storage for this value */
      private final long moreOverflowID;

      /** The value of the element. */
      private final String value;
    }

    /**
     * Gives access to the chained overflow records.
     */
    @Inject
    private ValueOverflowStorageDAO valueOverflowStorageDAO;

    /**
     * @param session
     *          The session.
     * @param owner
     *          The owner of this instance.
     * @param dtls
     *          The details relating to the storage.
     */
    ValueOverflowStorage(Session session, Object owner,
      CREOLEValueOverflowDtls dtls) {

      // Instances are built with new rather than by Guice, so the injected DAO and cache provider
      // are filled in here before any use.
      GuiceWrapper.getInjector().injectMembers(this);

      this.dtls = dtls;
      this.session = session;
      this.owner = owner;
      // The value is built lazily from the record chain by getOverflowValue; getStorageDetails
      // needs it set before insert or modify.
      overflowValue = null;
    }

    /**
     * Instantiates an instance of this class.
     * 
     * @param session
     *          The session
     * @param owner
     *          The owner of this instance.
     * @param overflowValue
     *          Value of the overflow.
     */
    ValueOverflowStorage(Session session, Object owner, String overflowValue) {

      GuiceWrapper.getInjector().injectMembers(this);
      // Nothing is persisted until insert is called.
      this.dtls = new CREOLEValueOverflowDtls();
      this.session = session;
      this.owner = owner;
      this.overflowValue = overflowValue;
    }

    /**
     * @return The ID of the contained
     *         {@link CREOLEValueOverflowDtls#creoleValueOverflowID} property.
     */
    Long getID() {

      return dtls.creoleValueOverflowID;
    }

    /**
     * @return The overflow value, or <code>null</code> if none is present.
     */
    private ValueOverflowStorage getOverflow() {

      // A moreOverflowID of 0 marks the end of the chain.
      if (dtls.moreOverflowID == 0) {

        return null;
      }

      return valueOverflowStorageDAO.get(session, owner, dtls.moreOverflowID);
    }

    /**
     * Builds and returns overflow value.
     * 
     * @return The overflow value.
     */
    String getOverflowValue() {

      // Cached after the first build, so the chain is walked only once per instance.
      if (overflowValue == null) {

        ValueOverflowStorage overflow = getOverflow();

        if (overflow == null) {

          overflowValue = dtls.value;

        } else {

          // Trailing spaces are trimmed from each segment when it is written. Each non-final
          // segment is therefore padded back to 3900 characters before the rest is appended, so
          // spaces at a segment boundary are kept.
          overflowValue = pad(dtls.value) + overflow.getOverflowValue();
        }

      }

      return overflowValue;

    }

    /**
     * @return The details of the storage to be persisted. If there is any data
     *         that will not fit into a single instance then the remainder is
     *         stored in a chained record in the database.
     */
    private StorageDetails getStorageDetails() {

      final String value;
      final long moreOverflowID;

      ValueOverflowStorage overflow = getOverflow();

      // Each record holds at most 3900 characters, and the remainder goes to the next record. For
      // example, 8000 characters become records of 3900, 3900 and 200.
      if (overflowValue.length() > CREOLEValueOverflowAdapter.kMaxLength_value) {

        String firstSegment =
          overflowValue.substring(0,
            CREOLEValueOverflowAdapter.kMaxLength_value);

        String remainingSegments =
          overflowValue
            .substring(CREOLEValueOverflowAdapter.kMaxLength_value);

        if (overflow == null) {

          // newInstance inserts the tail, splitting it further if needed, before this record is
          // written, so moreOverflowID refers to a record that already exists.
          ValueOverflowStorage newOverflow =
            valueOverflowStorageDAO.newInstance(session, owner,
              remainingSegments);

          moreOverflowID = newOverflow.getID();

        } else {

          // Reuses the existing chain: setOverflowValue modifies that record, which in turn
          // updates or trims its own successors.
          overflow.setOverflowValue(remainingSegments);

          moreOverflowID = overflow.getID();
        }

        value = firstSegment;

      } else {

        value = overflowValue;
        moreOverflowID = 0;

        // When the value now fits in one record, every chained record after this one is deleted.
        if (overflow != null) {

          overflow.removeChain();
        }
      }

      return new StorageDetails(value, moreOverflowID);
    }

    /**
     * Returns the read cache used to cache the
     * {@link ValueOverflowStorage} instance.
     * 
     * @return The read cache.
     */
    private ValueOverflowStorageCaches getValueOverflowStorageCaches() {

      ValueOverflowStorageCaches valueOverflowStorageCaches =
        storageCachesProvider.get().getStorageCache(session)
          .valueOverflowStorageCaches();

      return valueOverflowStorageCaches;
    }

    /**
     * Inserts this instance after generating the details of the storage to be
     * persisted.
     */
    public void insert() {

      StorageDetails storageDetails = getStorageDetails();

      dtls.value = storageDetails.value();

      dtls.moreOverflowID = storageDetails.moreOverflowID();

      adapter.insert(dtls);
    }

    /**
     * Right pads a piece of text with white space.
     * 
     * @param value
     *          The piece of text is to be padded.
     * @return {@code value} padded with white space so that it will be 3900
     *         characters long.
     */
    private String pad(String value) {

      // Precondition: value is at most 3900 characters, otherwise the array size is negative and
      // this throws. For example, a 3890-character segment gets 10 spaces.
      char[] pad =
        new char[CREOLEValueOverflowAdapter.kMaxLength_value
          - value.length()];

      Arrays.fill(pad, ' ');

      return value + new String(pad);
    }

    /**
     * Generates the details of the storage to be persisted and modifies the
     * relevant record.
     */
    void modify() {

      StorageDetails storageDetails = getStorageDetails();

      dtls.value = storageDetails.value();

      dtls.moreOverflowID = storageDetails.moreOverflowID();

      adapter.modifyNoLock(dtls);
    }

    /**
     * De-registers this instance from its associated cache and removes the
     * record from the storage.
     */
    private void remove() {

      ValueOverflowStorageCaches valueOverflowStorageCaches =
        getValueOverflowStorageCaches();

      // Uncached first, so a later get for this ID rereads the record rather than returning a
      // removed instance.
      valueOverflowStorageCaches.removeFromCaches(this);

      adapter.remove(dtls.creoleValueOverflowID);
    }

    /**
     * Removes this instance and any chained records.
     */
    void removeChain() {

      // The next link is fetched before this record is removed, and the chain is then deleted from
      // head to tail.
      ValueOverflowStorage overflow = getOverflow();

      remove();

      if (overflow != null) {

        overflow.removeChain();
      }

    }

    /**
     * Sets the overflow value. Sets this value and then modifies this
     * instance's database record.
     * 
     * @param value
     *          The value to modify.
     */
    void setOverflowValue(String value) {

      overflowValue = value;

      modify();
    }

    @Override
    public String toString() {

      LocalisableString owner = new LocalisableString(RULESETCACHE.INF_OVERFLOW_RECORD_OWNER);
      // owner must be non-null here.
      owner.arg(this.owner.toString());
      return owner.getMessage();
    }

    /**
     * The details that relate to this storage.
     */
    private final CREOLEValueOverflowDtls dtls;

    /**
     * The owner of this instance. Used in the string representation of this
     * instance.
     */
    private final Object owner;

    /**
     * The value of the overflow. <code>null</code> if no value has yet been set.
     */
    private String overflowValue;

    /**
     * The session in which this value was created.
     */
    private final Session session;

    /**
     * Enables access to the storage caches associated with a session.
     */
    @Inject
    private Provider<DatabaseDataStorage.StorageCaches> storageCachesProvider;
  }

  /**
   * A class of caches for {@link ValueOverflowStorage} instances.
   */
  static class ValueOverflowStorageCaches {

    /**
     * Adds the {@code valueOverflowStorage} instances to the caches for future
     * read use.
     */
    private void addToCaches(ValueOverflowStorage valueOverflowStorage) {

      // Weak references let an unused instance be collected. get then returns null, and the DAO
      // rereads the record. Entries are keyed by record ID.
      this.readCache.put(valueOverflowStorage.getID(), new WeakReference<ValueOverflowStorage>(valueOverflowStorage));
    }

    /**
     * @return The cached instance, or <code>null</code> if none is cached.
     */
    private ValueOverflowStorage get(Long storageID) {

      Reference<ValueOverflowStorage> instanceReference =
        this.readCache.get(storageID);

      return (instanceReference == null) ? null : instanceReference.get();
    }

    /**
     * De-registers {@code valueOverflowStorage} instance from the caches.
     */
    private void removeFromCaches(ValueOverflowStorage valueOverflowStorage) {

      this.readCache.remove(valueOverflowStorage.getID());

    }

    /**
     * Caches {@link ValueOverflowStorage} instances.
     */
    private final Map<Long, Reference<ValueOverflowStorage>> readCache = new HashMap<Long, Reference<ValueOverflowStorage>>();
  }

  /**
   * Enables DAO access to the generated type.
   */
  private static CREOLEValueOverflowAdapter adapter =
    new CREOLEValueOverflowAdapter();

  /**
   * Enables access to the storage caches associated with a session.
   */
  @Inject
  private Provider<DatabaseDataStorage.StorageCaches> storageCachesProvider;

  /**
   * Class constructor.
   */
  @Inject
  private ValueOverflowStorageDAO() {

  }

  /**
   * Retrieves {@link ValueOverflowStorage} instance from the caches, or equips
   * it onto the caches for later use.
   * 
   * @param owner
   *          The owner of this instance.
   * @param creoleValueOverflowID
   *          ID of record to retrieve.
   * @return The cached or newly read instance.
   */
  ValueOverflowStorage get(Session session, Object owner,
    Long creoleValueOverflowID) {
    // Caches are per session, so the same ID can map to different instances in different sessions.
    ValueOverflowStorageCaches valueOverflowStorageCaches =
      getValueOverflowStorageCaches(session);
    ValueOverflowStorage instance =
      valueOverflowStorageCaches.get(creoleValueOverflowID);

    // On a cache hit the owner argument is ignored, and the instance keeps the owner given by
    // whoever first read it.
    if (instance == null) {

      CREOLEValueOverflowDtls dtls =
        adapter.read(creoleValueOverflowID, false);

      instance = new ValueOverflowStorage(session, owner, dtls);

      valueOverflowStorageCaches.addToCaches(instance);
    }

    return instance;
  }

  /**
   * Gets value overflow caches associated with the passed session.
   * 
   * @return The value overflow caches.
   */
  private ValueOverflowStorageCaches getValueOverflowStorageCaches(
    Session session) {

    ValueOverflowStorageCaches valueOverflowStorageCaches =
      this.storageCachesProvider.get().getStorageCache(session)
        .valueOverflowStorageCaches();

    return valueOverflowStorageCaches;
  }

  /**
   * Creates a new instance and registers in caches.
   * 
   * @param owner
   *          The owner of this instance.
   * @param remainingSegments
   *          The value to store.
   * @return The newly created instance.
   */
  ValueOverflowStorage newInstance(Session session, Object owner,
    String remainingSegments) {
    ValueOverflowStorage instance =
      new ValueOverflowStorage(session, owner, remainingSegments);

    ValueOverflowStorageCaches valueOverflowStorageCaches =
      getValueOverflowStorageCaches(session);

    // Inserted, along with any chained records, before caching, so the cache holds only records
    // that have been written.
    instance.insert();

    valueOverflowStorageCaches.addToCaches(instance);

    return instance;
  }

}
