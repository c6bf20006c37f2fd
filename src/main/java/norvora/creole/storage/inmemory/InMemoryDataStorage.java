/*
 * Keeps a separate cache for each session, created on first access, that holds rule objects in
 * insertion order together with dependency records. Rule objects enter and leave a cache only
 * through the listeners handed out by sessionListenerRegistrar, so reads see only objects whose
 * creation was reported to those listeners. Non-external rule objects and transient attribute
 * values get their storage managers from a TransientDataStorage that shares this instance's
 * IDManager. External rule objects get a RuleObjectStorageManagerImpl with a new id, and
 * non-transient attribute values get an AttributeValueStorageManagerImpl that calls back here for
 * dependency lookups. Changes to the rule structure are applied by scanning the cached objects and
 * adding or removing attribute values or whole objects.
 */
package norvora.creole.storage.inmemory;

import norvora.creole.execution.IDManager;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalAttributeValue_Factory;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.StoredAttributeValueDependency;
import norvora.creole.execution.StoredReadAllDependency;
import norvora.creole.execution.StoredSearchDependency;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.RuleObjectFactory;
import norvora.creole.execution.session.Session;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.storage.AbstractDataStorage;
import norvora.creole.storage.transients.TransientDataStorage;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data storage which keeps rule objects and their dependency details in
 * memory, organised on a per-session basis. Transient rule objects and
 * attribute values are delegated to a {@link TransientDataStorage}.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class InMemoryDataStorage extends AbstractDataStorage {

  /**
   * One instance handles both creation and pre-removal events. Its filter accepts every rule
   * object, so non-external objects are cached too, which is why several queries below test
   * isExternal.
   */
  private final class SessionEventListeners implements
      InternalSession.RuleObject_created, InternalSession.RuleObject_preRemove {

    @Override
    public void created(final RuleObject theRuleObject) {

      final InternalRuleObject irt = (InternalRuleObject) theRuleObject;
      // The cache is chosen by the object's own session, and getStorageCache creates that cache if
      // this is the first object seen for the session.
      getStorageCache(irt.session()).ruleObjects.add((InternalRuleObject) theRuleObject);
    }

    @Override
    public InternalSession.RuleObjectEventFilter getRuleObjectEventFilter() {

      return InternalSession.RuleObjectEventFilter.ACCEPT_ALL;
    }

    @Override
    public void preRemove(final RuleObject theRuleObject) {

      final InternalRuleObject irt = (InternalRuleObject) theRuleObject;
      // Runs before the object is removed from the session; removing an object that is not in the
      // cache leaves the cache unchanged.
      getStorageCache(irt.session()).ruleObjects.remove(theRuleObject);
    }
  }

  /**
   * Each collection is a LinkedHashSet, so scans visit entries in the order they were added and a
   * second add of the same entry is ignored.
   */
  private static final class StorageCache {

    private Collection<StoredReadAllDependency.ReadAllDependencyStorageManager> readAllDependencyStorageManagers =
      new LinkedHashSet<StoredReadAllDependency.ReadAllDependencyStorageManager>();

    private Collection<InternalRuleObject> ruleObjects =
      new LinkedHashSet<InternalRuleObject>();

    private Collection<StoredSearchDependency.SearchDependencyStorageManager> searchDependencyStorageManagers =
      new LinkedHashSet<StoredSearchDependency.SearchDependencyStorageManager>();

    private Collection<StoredAttributeValueDependency> storedAttributeValueDependencies =
      new LinkedHashSet<StoredAttributeValueDependency>();
  }

  private final SessionEventListeners sessionEventListeners = new SessionEventListeners();

  /**
   * Both listener hooks return the same sessionEventListeners, so creation and removal update the
   * same per-session cache.
   */
  private final InternalSession.SessionListenerRegistrar sessionListenerRegistrar =
    new InternalSession.SessionListenerRegistrar.DefaultRegistrar() {

      @Override
      public InternalSession.RuleObject_created allRuleObjects_createdListener() {

        return InMemoryDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.RuleObject_preRemove allRuleObjects_preRemoveListener() {

        return InMemoryDataStorage.this.sessionEventListeners;
      }
    };

  private final IDManager idManager;

  /**
   * Filled lazily by getStorageCache; nothing in this class removes an entry.
   */
  private final Map<Session, StorageCache> storageCaches =
    new HashMap<Session, StorageCache>();

  private final TransientDataStorage transientDataStorage;

  /**
   * Constructs a new InMemoryDataStorage with a new {@link IDManager}.
   *
   * @param ruleObjectFactory The RuleObjectFactory to use.
   */
  public InMemoryDataStorage(final RuleObjectFactory ruleObjectFactory) {

    super(ruleObjectFactory);

    this.idManager = new IDManager();
    // The transient storage is given the same IDManager, so transient and external rule objects
    // draw their ids from one sequence.
    this.transientDataStorage = new TransientDataStorage(this.idManager);
  }

  /**
   * Constructs a new InMemoryDataStorage with the provided {@link IDManager}.
   *
   * @param ruleObjectFactory The RuleObjectFactory to use.
   * @param idManager The IDManager to use.
   */
  public InMemoryDataStorage(final RuleObjectFactory ruleObjectFactory,
      final IDManager idManager) {

    super(ruleObjectFactory);

    this.idManager = idManager;
    this.transientDataStorage = new TransientDataStorage(this.idManager);
  }

  @Override
  public void createNewInstanceRecords(final Session session,
      final Collection<? extends InternalRuleAttributeAvailability> attributesBecomingAvailable) {

    // readAll matches the class by equals, so only objects whose class is exactly the
    // availability's class receive the new attribute value; instances of subclasses are not
    // visited here.
    for (final InternalRuleAttributeAvailability attributeBecomingAvailable : attributesBecomingAvailable) {

      final List<InternalRuleObject> affectedRuleObjects =
        readAll(session, attributeBecomingAvailable.ruleClass());

      for (final InternalRuleObject affectedRuleObject : affectedRuleObjects) {

        final InternalAttributeValue<?> internalAttributeValue =
          InternalAttributeValue_Factory.getFactory().newInstance(
            (InternalSession) session, attributeBecomingAvailable,
            affectedRuleObject);

        affectedRuleObject.getStorageManager().addAttributeValue(
          internalAttributeValue);

      }

    }
  }

  /**
   * Does a linear scan of the session's dependency records and compares by identity. For example,
   * if the records are A→B and A→C with A as precedent, querying A returns both records and
   * querying B returns neither.
   */
  Set<StoredAttributeValueDependency> getDependentDetails(
      final InternalAttributeValue<?> attributeValue) {

    final Set<StoredAttributeValueDependency> result =
      new HashSet<StoredAttributeValueDependency>();

    for (final StoredAttributeValueDependency storedAttributeValueDependency : getStorageCache(
      attributeValue.owningRuleObject().session()).storedAttributeValueDependencies) {

      if (storedAttributeValueDependency.getPrecedent() == attributeValue) {

        result.add(storedAttributeValueDependency);
      }
    }

    return result;
  }

  /**
   * Mirrors getDependentDetails but matches on the dependent, so querying B in the same example
   * returns the A→B record.
   */
  Set<StoredAttributeValueDependency> getPrecedentDetails(
      final InternalAttributeValue<?> attributeValue) {

    final Set<StoredAttributeValueDependency> result =
      new HashSet<StoredAttributeValueDependency>();

    for (final StoredAttributeValueDependency storedAttributeValueDependency : getStorageCache(
      attributeValue.owningRuleObject().session()).storedAttributeValueDependencies) {

      if (storedAttributeValueDependency.getDependent() == attributeValue) {

        result.add(storedAttributeValueDependency);
      }
    }

    return result;
  }

  /**
   * The search managers hold the dependencies, so each manager is asked for its dependency, which
   * is then matched by identity against the value.
   */
  Set<StoredSearchDependency> getSearchDependencies(
      final InternalAttributeValue<?> attributeValue) {

    final Set<StoredSearchDependency> result =
      new HashSet<StoredSearchDependency>();

    for (final StoredSearchDependency.SearchDependencyStorageManager searchDependencyStorageManager : getStorageCache(
      attributeValue.owningRuleObject().session()).searchDependencyStorageManagers) {

      final StoredSearchDependency storedSearchDependency =
        searchDependencyStorageManager.getStoredSearchDependency();

      if (storedSearchDependency.getDependent() == attributeValue) {

        result.add(storedSearchDependency);
      }
    }

    return result;
  }

  /**
   * Never returns null. For a session not yet seen, it creates and stores an empty cache, so the
   * callers above return empty results for that session rather than failing.
   */
  private StorageCache getStorageCache(final Session session) {

    StorageCache storageCache = this.storageCaches.get(session);

    if (storageCache == null) {

      storageCache = new StorageCache();
      this.storageCaches.put(session, storageCache);
    }

    return storageCache;
  }

  /**
   * Considers only external objects that are instances of the sought class, subclasses included.
   * It collects the value of the matched attribute only while that value is NOT_YET_CALCULATED;
   * values in any other state are skipped.
   */
  @Override
  public Collection<? extends InternalAttributeValue<?>> identifyAttributeValuesForInitialCalculation(
      final Session session,
      final Collection<? extends InternalRuleAttributeAvailability> newSearchedAttributeAvailabilities) {

    final Collection<InternalAttributeValue<?>> attributeValuesForInitialCalculation =
      new LinkedList<InternalAttributeValue<?>>();

    for (final InternalRuleAttributeAvailability newSearchedAttributeAvailability : newSearchedAttributeAvailabilities) {

      final InternalRuleClass soughtRuleClass =
        newSearchedAttributeAvailability.ruleClass();

      final InternalRuleAttribute matchedRuleAttribute =
        newSearchedAttributeAvailability.ruleAttribute();

      for (final InternalRuleObject ruleObject : getStorageCache(session).ruleObjects) {

        if (!ruleObject.isExternal() || !soughtRuleClass.isInstance(ruleObject)) {
          continue;
        }

        final InternalAttributeValue<?> attributeValue =
          ruleObject.getAttributeValue(matchedRuleAttribute.name());

        switch (attributeValue.state()) {
          case NOT_YET_CALCULATED:
            attributeValuesForInitialCalculation.add(attributeValue);
            break;
          default:
            break;
        }
      }
    }
    return attributeValuesForInitialCalculation;
  }

  /**
   * Unlike the method above, this checks neither isExternal nor instance type. Any cached object
   * whose class's allAttributes contains the changed attribute is considered, and only values
   * still NOT_YET_CALCULATED are left out.
   */
  @Override
  public Collection<? extends InternalAttributeValue<?>> identifyAttributeValuesToOutdate(
      final Session session,
      final Collection<? extends RuleAttribute> ruleAttributesWithChangedDerivations) {

    final Collection<InternalAttributeValue<?>> attributeValuesToOutdate =
      new LinkedList<InternalAttributeValue<?>>();

    for (final RuleAttribute ruleAttributeWithChangedDerivation : ruleAttributesWithChangedDerivations) {

      for (final InternalRuleObject ruleObject : getStorageCache(session).ruleObjects) {

        final InternalRuleClass ruleClass = ruleObject.getRuleClass();

        if (ruleClass.allAttributes().contains(
          ruleAttributeWithChangedDerivation)) {

          final InternalAttributeValue<?> attributeValue =
            ruleObject.getAttributeValue(ruleAttributeWithChangedDerivation);

          switch (attributeValue.state()) {
            case NOT_YET_CALCULATED:
              break;
            default:
              attributeValuesToOutdate.add(attributeValue);
              break;
          }
        }
      }
    }

    return attributeValuesToOutdate;
  }

  @Override
  public InternalAttributeValue.AttributeValueStorageManager newAttributeValueStorageManager(
      final InternalSession session,
      final InternalRuleObject owningRuleObject,
      final InternalAttributeValue<?> attributeValue) {

    // Transient values never reach AttributeValueStorageManagerImpl, so their dependency lookups
    // do not scan this storage's caches.
    if (attributeValue.isTransient()) {

      return this.transientDataStorage.newAttributeValueStorageManager(
        session, owningRuleObject, attributeValue);
    }

    return new AttributeValueStorageManagerImpl(this, owningRuleObject);
  }

  @Override
  public InternalRuleObject.RuleObjectStorageManager newRuleObjectStorageManager(

      final InternalSession session, final InternalRuleObject ruleObject) {

    // Only external rule objects consume an id here; non-external ones are handed to the transient
    // storage.
    if (ruleObject.isExternal() == false) {

      return this.transientDataStorage.newRuleObjectStorageManager(
        session, ruleObject);
    }

    return new RuleObjectStorageManagerImpl(
      this.idManager.nextID());
  }

  /**
   * Does a linear scan by id and returns null when no object matches. Because isExternal is not
   * checked, non-external objects can be found too.
   */
  @Override
  public RuleObject read(final Session session, final long id) {

    for (final RuleObject ruleObject : getStorageCache(session).ruleObjects) {

      if (ruleObject.id().longValue() == id) {

        return ruleObject;
      }
    }
    return null;
  }

  /**
   * Uses exact class equality, not isInstance, and includes both external and non-external
   * objects. It returns a new list, so callers can remove the results from the cache while using
   * it.
   */
  private List<InternalRuleObject> readAll(final Session session,
      final RuleClass ruleClass) {

    final List<InternalRuleObject> result =
      new ArrayList<InternalRuleObject>();

    for (final InternalRuleObject ruleObject : getStorageCache(session).ruleObjects) {

      if (ruleClass.equals(ruleObject.getRuleClass())) {

        result.add(ruleObject);
      }
    }
    return result;
  }

  /**
   * Includes instances of subclasses. The cast to RULE_OBJECT is unchecked, so the caller's type
   * argument must match the objects of itemRuleClass.
   */
  @Override
  public <RULE_OBJECT extends RuleObject> List<RULE_OBJECT> readAllExternal(
      final Session session, final RuleClass itemRuleClass) {

    final List<RULE_OBJECT> result = new ArrayList<RULE_OBJECT>();

    for (final InternalRuleObject ruleObject : getStorageCache(session).ruleObjects) {

      if (ruleObject.isExternal() && itemRuleClass.isInstance(ruleObject)) {

        result.add((RULE_OBJECT) ruleObject);
      }
    }
    return result;
  }

  /**
   * Each remove overload finds the session through the dependent's owning rule object, so a record
   * is removed from the cache of the same session in which lookups find it.
   */
  void remove(
      final StoredReadAllDependency.ReadAllDependencyStorageManager readAllDependencyStorageManager) {

    getStorageCache(
      readAllDependencyStorageManager.getDependent().owningRuleObject()
        .session()).readAllDependencyStorageManagers
      .remove(readAllDependencyStorageManager);
  }

  void remove(
      final StoredSearchDependency.SearchDependencyStorageManager searchDependencyStorageManager) {

    getStorageCache(
      searchDependencyStorageManager.getDependent().owningRuleObject()
        .session()).searchDependencyStorageManagers
      .remove(searchDependencyStorageManager);
  }

  void remove(
      final StoredAttributeValueDependency storedAttributeValueDependency) {

    getStorageCache(
      storedAttributeValueDependency.getDependent().owningRuleObject()
        .session()).storedAttributeValueDependencies
      .remove(storedAttributeValueDependency);
  }

  private void removeAttributeValueInstances(final Session session,
      final Collection<? extends InternalRuleAttributeAvailability> attributesNoLongerAvailable) {

    for (final InternalRuleAttributeAvailability attributeNoLongerAvailable : attributesNoLongerAvailable) {

      final List<InternalRuleObject> affectedRuleObjects =
        readAll(session, attributeNoLongerAvailable.ruleClass());

      for (final InternalRuleObject affectedRuleObject : affectedRuleObjects) {

        final InternalRuleObject.RuleObjectStorageManager ruleObjectStorageManager =
          affectedRuleObject.getStorageManager();

        ruleObjectStorageManager.removeAttributeValue(attributeNoLongerAvailable
          .ruleAttribute());
      }
    }
  }

  /**
   * Objects are removed before attribute values. When removeAttributeValueInstances then calls
   * readAll, it no longer finds the removed objects, so it does not touch their values.
   */
  @Override
  public void removeInstanceRecordsForRuleStructureChanges(
      final Session session,
      final Collection<? extends InternalRuleClass> ruleClassesNoLongerAvailable,
      final Collection<? extends InternalRuleAttributeAvailability> attributesNoLongerAvailable) {

    removeRuleObjectInstancesForRuleClassesNoLongerAvailable(
      session, ruleClassesNoLongerAvailable);

    removeAttributeValueInstances(session, attributesNoLongerAvailable);
  }

  /**
   * Only objects whose class equals the removed class are dropped; instances of its subclasses
   * stay in the cache.
   */
  private void removeRuleObjectInstancesForRuleClassesNoLongerAvailable(
      final Session session,
      final Collection<? extends InternalRuleClass> ruleClassesNoLongerAvailable) {

    for (final RuleClass ruleClassNoLongerAvailable : ruleClassesNoLongerAvailable) {

      final List<InternalRuleObject> affectedRuleObjects =
        readAll(session, ruleClassNoLongerAvailable);

      getStorageCache(session).ruleObjects.removeAll(affectedRuleObjects);

    }
  }

  /**
   * Works like the method above, matching on exact class, so only direct instances of a class that
   * becomes abstract are removed.
   */
  @Override
  public void removeRuleObjectsForRuleClassesBecomingAbstract(
      final Session session,
      final Collection<? extends InternalRuleClass> ruleClassesBecomingAbstract) {

    for (final RuleClass ruleClassBecomingAbstract : ruleClassesBecomingAbstract) {

      final List<InternalRuleObject> affectedRuleObjects =
        readAll(session, ruleClassBecomingAbstract);

      getStorageCache(session).ruleObjects.removeAll(affectedRuleObjects);

    }
  }

  @Override
  public InternalSession.SessionListenerRegistrar sessionListenerRegistrar() {

    // The session must register this registrar for the cache to be filled, because created is the
    // only place rule objects are added.
    return this.sessionListenerRegistrar;
  }

}
