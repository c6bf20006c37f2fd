/*
 * Writes rule objects of a session, with the rule sets they depend on, to a compact XML snapshot,
 * and reads such a snapshot back as data storage for a session. SnapshotWriter collects rule
 * objects and widens that set through referenced objects, optionally through precedent owners, and
 * through the rule sets their classes need. It then emits RuleSetSnapshot elements carrying rule
 * set snapshot IDs, followed by R elements that name their rule set, class and attributes by
 * position in name-sorted lists. SnapshotDataStorage loads the rule sets for the stored IDs
 * through a shared static cache, sorted by the same name comparator, so that those positions
 * resolve again. It builds rule objects whose attribute values are parsed lazily from their
 * elements, and snapshot ID lookups go through a transaction-scoped holder that can switch from
 * the global cache to a transaction-local copy.
 */
package norvora.creole.execution.session;

import com.google.inject.Inject;
import com.google.inject.Provider;

import norvora.creole.database.fact.CREOLERuleSetSnapshotFactory;
import norvora.creole.database.struct.CREOLERuleSetSnapshotKey;
import norvora.creole.database.struct.SearchByRuleSetIDAndVersionKey;
import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalAttributeValue_Factory;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.StoredAttributeValueDependency;
import norvora.creole.execution.StoredSearchDependency;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.TypeHandlerRegistry;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.message.ABSTRACTRULEOBJECT;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.AbstractDataStorage;
import norvora.creole.storage.database.RuleSetSnapshotStorage;
import norvora.creole.storage.database.RuleSetSnapshotStorageDAO;
import norvora.creole.storage.database.RuleSetStorage;
import norvora.creole.storage.database.RuleSetStorageDAO;
import norvora.creole.storage.inmemory.InMemoryDataStorage;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.cache.Cache;
import norvora.util.cache.CacheGroup;
import norvora.util.cache.CacheLoaderAdapter;
import norvora.util.cache.CacheManager;
import norvora.util.cache.CacheManagerEjb;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.persistence.TransactionScope;
import norvora.util.resources.Trace;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class provides facilities for capturing XML snapshots of rule objects
 * held in a session.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class RuleObjectsSnapshot {

  /**
   * Decides what a SnapshotWriter stores: the rule object check decides whether an R element is
   * emitted, and the attribute value check decides whether references held in that value are
   * followed when collecting objects.
   */
  public interface SnapshotStorageStrategy {
    boolean storageRequired(RuleObject ruleObject);

    boolean storageRequired(AttributeValue<?> attributeValue);
  }

  /**
   * Stores only external rule objects, and only attribute values whose owning rule object is
   * external; objects that fail the check are still collected by the writer (their rule sets are
   * indexed) but get no R element.
   */
  public final static class SnapshotStoreMinimum implements
    SnapshotStorageStrategy {
    public SnapshotStoreMinimum() {
    }

    @Override
    public final boolean storageRequired(final RuleObject ruleObject) {
      return ruleObject.isExternal();
    }

    @Override
    public final boolean storageRequired(final AttributeValue<?> attributeValue) {
      // storage is required if the attribute value is owned by an external rule
      // object.
      RuleObject ruleObject = attributeValue.owningRuleObject();
      return ruleObject.isExternal();

    }
  }

  /**
   * Stores every rule object and every attribute value, so every collected object is written and
   * every available value is searched for referenced rule objects.
   */
  public final static class SnapshotStoreMaximum implements
    SnapshotStorageStrategy {
    public SnapshotStoreMaximum() {
    }

    @Override
    public final boolean storageRequired(final RuleObject ruleObject) {
      return true;
    }

    @Override
    public final boolean storageRequired(final AttributeValue<?> attributeValue) {
      return true;
    }
  }

  /**
   * Read-side storage over a parsed Snapshot element. Rule objects read from the snapshot get
   * RuleObjectStorageManagerImpl instances that parse their own R element, while storage managers
   * for anything created later in the session come from an internal InMemoryDataStorage. Every
   * rule structure change operation throws UnimplementedException.
   */
  public static final class SnapshotDataStorage extends
    norvora.creole.storage.AbstractDataStorage {

    /**
     * Supplies one attribute value's stored dependency data from the A element it was created for;
     * each instance is bound to exactly one element and one owning rule object.
     */
    private final class AttributeValueStorageManagerImpl
      implements
        InternalAttributeValue.AttributeValueStorageManager {

      private final LocatedElement attributeValueElement;

      private AttributeValueStorageManagerImpl(
        InternalRuleObject ruleObject,
        LocatedElement attributeValueElement) {
        this.ruleObject = ruleObject;
        this.attributeValueElement = attributeValueElement;
      }

      @Override
      public InternalRuleObject getOwningRuleObject() {
        return ruleObject;
      }

      /**
       * Rebuilds related attribute values from the D children of this value's A element; the
       * writer emits one D per precedent, so the result is the set of attribute values that
       * element points at, resolved through the current session.
       */
      @Override
      public Set<InternalAttributeValue<?>> getStoredDependents(
        final InternalAttributeValue<?> attributeValue) {
        // Attribute value dependents are rebuilt from precedents
        List<LocatedElement> precedentElements = attributeValueElement.getChildren(
          ELEMENT_ATTRIBUTE_VALUE_DEPENDS_ON);
        Set<InternalAttributeValue<?>> precedents = new HashSet<>(
          precedentElements.size());
        for (LocatedElement precedentElement : precedentElements) {
          String precedentVersionString = precedentElement.getAttributeValue(
            ELEMENT_ATTRIBUTE_VALUE_VALUE);
          String precedentRuleObjectIDString = precedentElement.getAttributeValue(
            ATTRIBUTE_RULE_OBJECT_ID);
          RuleObject precedentRuleObject;
          // A D element without an id attribute refers to an attribute of the owning rule object
          // itself; writePrecedent omits the ID in exactly that case and writes it when the owners
          // differ.
          if (precedentRuleObjectIDString == null) {
            precedentRuleObject = attributeValue.owningRuleObject();
          } else {
            // The ID is resolved through the session's readRuleObject, so for a snapshot session
            // this goes back through SnapshotDataStorage.read and its per-ID cache.
            Long precedentRuleObjectID = Long
              .valueOf(precedentRuleObjectIDString);
            precedentRuleObject = attributeValue.owningRuleObject()
              .session()
              .readRuleObject(precedentRuleObjectID);
          }
          // The writer sets the "V" attribute on every D element it emits, so this branch handles
          // only elements that lack it; it takes the first entry of allAttributes() in that
          // collection's own order, not the name-sorted order used elsewhere.
          if (precedentVersionString == null) {
            // No version stored: add the value of the first attribute of the
            // precedent rule class, and this attribute value itself.
            RuleAttribute precedentAttribute = (RuleAttribute) precedentRuleObject.getRuleClass()
              .allAttributes()
              .toArray()[0];
            precedents.add((InternalAttributeValue<?>) precedentRuleObject
              .getAttributeValue(precedentAttribute.name()));

            precedents.add(attributeValue);
          } else {
            // The "a" attribute is a position in the precedent class's name-sorted attribute list.
            // Example: a class with attributes rate, amount and code sorts to amount, code, rate,
            // so a="2" selects rate and its value on the precedent object is added.
            String precedentAttributeIndex = precedentElement.getAttributeValue(
              ATTRIBUTE_ATTRIBUTE_VALUE_INDEX);
            RuleClass ruleClass = precedentRuleObject.getRuleClass();
            List<RuleAttribute> sortedRuleAttributes =
              getSortedRuleAttributes(
                ruleClass);
            String precedentAttributeValueName = sortedRuleAttributes.get(
              Integer.parseInt(precedentAttributeIndex)).name();
            if (!precedentAttributeValueName.isEmpty()) {
              InternalAttributeValue<?> precedentAttributeValue = (InternalAttributeValue<?>) precedentRuleObject
                .getAttributeValue(precedentAttributeValueName);
              precedents.add(precedentAttributeValue);
            }
          }
        }
        return precedents;
      }

      // Reads the stored precedent rule objects; no dependency details are
      // returned.
      @Override
      public Set<StoredAttributeValueDependency> getStoredPrecedentDetails(
        final InternalAttributeValue<?> attributeValue) {

        List<LocatedElement> precedentElements = attributeValueElement.getChildren(
          ELEMENT_ATTRIBUTE_VALUE_DEPENDS_ON);
        Set<StoredAttributeValueDependency> precedentDetails = new HashSet<StoredAttributeValueDependency>(
          precedentElements.size());
        for (LocatedElement precedentElement : precedentElements) {
          String precedentRuleObjectIDString = precedentElement.getAttributeValue(
            ATTRIBUTE_RULE_OBJECT_ID);
          precedentElement.getAttributeValue(ATTRIBUTE_ATTRIBUTE_VALUE_INDEX);
          RuleObject precedentRuleObject;
          if (precedentRuleObjectIDString == null) {
            precedentRuleObject = attributeValue.owningRuleObject();
          } else {
            Long precedentRuleObjectID = Long
              .valueOf(precedentRuleObjectIDString);
            precedentRuleObject = attributeValue.owningRuleObject()
              .session()
              .readRuleObject(precedentRuleObjectID);
          }
        }
        return precedentDetails;
      }

      @Override
      public Set<StoredSearchDependency> getStoredSearchDependencies(
        final InternalAttributeValue<?> attributeValue) {
        // Search dependencies are not stored in snapshots
        return Collections.<StoredSearchDependency> emptySet();
      }

      @Override
      public Set<StoredAttributeValueDependency> getStoredDependentDetails(
        final InternalAttributeValue<?> attributeValue) {
        return new HashSet<StoredAttributeValueDependency>();
      }

      private final InternalRuleObject ruleObject;
    }

    /**
     * Storage manager for a rule object read from a snapshot: attribute values are parsed from its
     * R element on first access and kept, and every mutating operation throws
     * UnimplementedException.
     */
    private final class RuleObjectStorageManagerImpl
      implements
        InternalRuleObject.RuleObjectStorageManager {

      public RuleObjectStorageManagerImpl(
        InternalRuleObject ruleObject,
        LocatedElement ruleObjectElement,
        long ruleObjectID) {
        this.ruleObject = ruleObject;
        this.ruleObjectElement = ruleObjectElement;
        this.ruleObjectID = ruleObjectID;
        // Field injection fills typeHandlerRegistry, because instances are created with new rather
        // than by the injector; it must run before attributeValuesMap parses any value.
        GuiceWrapper.getInjector().injectMembers(this);

      }

      @Override
      public void addAttributeValue(
        final InternalAttributeValue<?> attributeValue) {
        throw new UnimplementedException();
      }

      /**
       * Builds the attribute-to-value map on first call and reuses it afterwards. It pairs the
       * n-th A child with the n-th name-sorted attribute of the class, which holds because
       * writeRuleObject emits one A per attribute in that same sorted order; A elements are never
       * matched by name.
       */
      public Map<RuleAttribute, InternalAttributeValue<?>> attributeValuesMap() {
        if (attributeValuesMap == null) {
          List<LocatedElement> attributeValueElements = ruleObjectElement.getChildren(
            ELEMENT_ATTRIBUTE_VALUE);
          attributeValuesMap = new HashMap<>(attributeValueElements.size());
          InternalRuleClass ruleClass = (InternalRuleClass) ruleObject.getRuleClass();
          List<RuleAttribute> sortedRuleAtributes =
            SnapshotDataStorage.this.getSortedRuleAttributes(
              ruleClass);
          int i = 0;
          InternalRuleAttributeAvailability ruleAttributeAvailability;
          for (LocatedElement attributeValueElement : attributeValueElements) {
            // The counter i advances once per A element, so an extra or missing A element shifts
            // every later value onto the wrong attribute.
            RuleAttribute ruleAttribute = sortedRuleAtributes.get(i);
            ruleAttributeAvailability = ruleClass
              .getAttributeAvailability(ruleAttribute.name());
            String stateLetter = attributeValueElement
              .getAttributeValue(ATTRIBUTE_ATTRIBUTE_VALUE_STATE);
            // The "s" attribute on an A element is the first letter of the state; the same
            // attribute name on an R element carries the rule set index instead.
            AttributeValueState state = getStatesMap().get(stateLetter);
            Object value;
            LocatedElement valueElement = attributeValueElement
              .getChild(ELEMENT_ATTRIBUTE_VALUE_VALUE);
            // The writer emits a V child only for states whose value is available, so a missing V
            // yields a null value while keeping the stored state.
            if (valueElement == null) {
              value = null;
            } else {
              // we get the first child element
              XmlElementHandler valueHandler = typeHandlerRegistry
                .getHandlerForXmlElement(ruleObject.session(), valueElement
                  .firstChildElement());
              // A value whose XML cannot be read is logged and recorded as null with state ERROR,
              // so one unreadable value does not stop the rest of the object from loading.
              try {
                value = valueHandler.readFromXml();
              } catch (RuntimeException e) {
                Trace.error(
                  "Trace",
                  ABSTRACTRULEOBJECT.ERR_READING_XML_VALUE
                    .getMessageText(),
                  e);
                value = null;
                state = AttributeValueState.ERROR;
              }
            }
            // Each value gets its own AttributeValueStorageManagerImpl bound to its A element,
            // which lets its D children be read later when dependencies are asked for.
            InternalAttributeValue<?> internalAttributeValue = InternalAttributeValue_Factory
              .getFactory().getInstance(ruleObject.session(),
                ruleAttributeAvailability, value, state,
                new AttributeValueStorageManagerImpl(ruleObject,
                  attributeValueElement));
            attributeValuesMap
              .put(
                ruleAttribute, internalAttributeValue);
            ++i;
          }
        }
        return attributeValuesMap;
      }

      @Override
      public InternalAttributeValue<?> getAttributeValue(
        final RuleAttribute attribute) {
        return attributeValuesMap().get(attribute);
      }

      @Override
      public Collection<? extends InternalAttributeValue<?>>
        getAttributeValues() {
        // Read-only view over the lazily built map; the first call on a fresh object triggers
        // parsing of all its A elements.
        return Collections.unmodifiableCollection(attributeValuesMap().values());
      }

      private Map<String, AttributeValueState> getStatesMap() {
        return statesMap;
      }

      @Override
      public long getID() {
        return ruleObjectID;
      }

      @Override
      public boolean isPersistable() {
        return true;
      }

      @Override
      public InternalAttributeValue<?> removeAttributeValue(
        final RuleAttribute ruleAttribute) {
        throw new UnimplementedException();
      }

      @Override
      public void ruleObjectRemoved(final InternalRuleObject ruleObject) {
        throw new UnimplementedException();
      }

      private Map<RuleAttribute, InternalAttributeValue<?>> attributeValuesMap;

      private final InternalRuleObject ruleObject;

      private final long ruleObjectID;

      private final LocatedElement ruleObjectElement;

      @Inject
      private TypeHandlerRegistry typeHandlerRegistry;
    }

    /**
     * Registered for all rule objects through sessionListenerRegistrar; both callbacks do nothing
     * and the filter accepts every rule object.
     */
    private final class SessionEventListeners implements
      InternalSession.RuleObject_created, InternalSession.RuleObject_preRemove {

      public SessionEventListeners() {
      }

      @Override
      public void created(final RuleObject createdRuleObject) {
        // empty
      }

      @Override
      public InternalSession.RuleObjectEventFilter getRuleObjectEventFilter() {
        return InternalSession.RuleObjectEventFilter.ACCEPT_ALL;
      }

      @Override
      public void preRemove(final RuleObject ruleObject) {
        // empty
      }
    };

    /**
     * Maps the first letter of each attribute value state name to the state.
     */
    private static final Map<String, AttributeValueState> statesMap = new HashMap<>();

    static {
      // Keys are the first character of each constant's name, interned; the reader looks up the
      // one-letter "s" attribute of an A element here to recover the state.
      for (AttributeValueState attributeValueState : AttributeValueState
        .values()) {
        statesMap.put(attributeValueState.name().substring(0, 1).intern(),
          attributeValueState);
      }
    }

    /**
     * Backs rule objects and attribute values created during the session rather than read from the
     * snapshot; built from the same factory passed to the superclass.
     */
    private final InMemoryDataStorage inMemoryDataStorage;

    /**
     * The anonymous methods read sessionEventListeners only when they are called, by which time
     * that field, declared later, has been initialized.
     */
    private final InternalSession.SessionListenerRegistrar sessionListenerRegistrar = new InternalSession.SessionListenerRegistrar.DefaultRegistrar() {
      @Override
      public InternalSession.RuleObject_created
        allRuleObjects_createdListener() {
        return sessionEventListeners;
      }

      @Override
      public InternalSession.RuleObject_preRemove
        allRuleObjects_preRemoveListener() {
        return sessionEventListeners;
      }
    };;

    @Deprecated
    private final SessionEventListeners sessionEventListeners = new SessionEventListeners();

    /**
     * Root Snapshot element; every read method navigates from here to its RuleSetSnapshots or
     * RuleObjects child.
     */
    private final LocatedElement snapshotRootElement;

    /**
     * Result of readAllRuleObjectsForSnapshot; an empty set is treated as not yet filled.
     */
    private final Set<InternalRuleObject> extractedRuleObjects = new HashSet<>();

    /**
     * Filled once by getSortedRuleSets, which getRuleSetsMap calls on its first use.
     */
    private List<RuleSet> sortedRuleSets;

    public SnapshotDataStorage(LocatedElement snapshotRootElement) {
      this(snapshotRootElement, new InterpretedRuleObjectFactory());
    }

    @Deprecated
    public SnapshotDataStorage(LocatedElement snapshotRootElement,
      final RuleObjectFactory ruleObjectFactory) {
      super(ruleObjectFactory);
      this.snapshotRootElement = snapshotRootElement;
      GuiceWrapper.getInjector().injectMembers(this);
      inMemoryDataStorage = new InMemoryDataStorage(ruleObjectFactory);
    }

    private Map<String, RuleSet> ruleSetsMap;

    /**
     * Maps rule set names to the loaded rule sets, loading them on the first call; later calls
     * return the same map.
     */
    public Map<String, RuleSet> getRuleSetsMap() {
      if (ruleSetsMap == null) {
        sortedRuleSets = getSortedRuleSets();
        ruleSetsMap = new HashMap<>(sortedRuleSets.size());
        for (RuleSet ruleSet : sortedRuleSets) {
          ruleSetsMap.put(ruleSet.name(), ruleSet);
        }
      }
      return ruleSetsMap;
    }

    /**
     * Per-class cache of name-sorted attributes shared by read and by every
     * RuleObjectStorageManagerImpl of this storage.
     */
    private Map<RuleClass, List<RuleAttribute>> sortedRuleAttributesMap = new HashMap<>();

    private Map<RuleSet, List<RuleClass>> sortedRuleClassesMap = new HashMap<>();

    /**
     * Returns the attributes from allAttributes() sorted by simple name with
     * ruleAttributeNameComparator, the order the writer used to assign attribute indexes and to
     * emit A elements; the list is computed once per class and kept.
     */
    private List<RuleAttribute>
      getSortedRuleAttributes(RuleClass ruleClass) {
      List<RuleAttribute> sortedRuleAttributesList = sortedRuleAttributesMap
        .get(ruleClass);
      if (sortedRuleAttributesList == null) {
        SortedSet<RuleAttribute> sortedRuleAttributeSet = new TreeSet<>(
          ruleAttributeNameComparator);
        sortedRuleAttributeSet.addAll(ruleClass.allAttributes());
        sortedRuleAttributesList = new ArrayList<>(sortedRuleAttributeSet);
        sortedRuleAttributesMap
          .put(ruleClass, sortedRuleAttributesList);
      }
      return sortedRuleAttributesList;
    }

    /**
     * Returns the rule set's classes sorted by simple name, the same order in which writeXml
     * numbered them per rule set; cached per rule set.
     */
    private List<RuleClass> getSortedRuleClasses(RuleSet ruleSet) {
      List<RuleClass> sortedRuleClassesList = sortedRuleClassesMap.get(ruleSet);
      if (sortedRuleClassesList == null) {
        SortedSet<RuleClass> sortedRuleClassesSet = new TreeSet<>(
          ruleClassNameComparator);
        sortedRuleClassesSet.addAll(ruleSet.classes());
        sortedRuleClassesList = new ArrayList<>(
          sortedRuleClassesSet);
        sortedRuleClassesMap.put(ruleSet,
          sortedRuleClassesList);
      }
      return sortedRuleClassesList;
    }

    /**
     * Collects the rule set snapshot IDs written by writeRuleSetSnapshot and loads the matching
     * rule sets as one name-sorted list, so list position n matches the rule set index n the
     * writer stored on R elements.
     */
    private List<RuleSet> getSortedRuleSets() {
      if (sortedRuleSets == null) {
        Set<Long> ruleSetSnapshotIDs = new TreeSet<>();
        LocatedElement ruleSetSnapshotsElement = snapshotRootElement
          .getChild(ELEMENT_RULE_SET_SNAPSHOTS);
        List<LocatedElement> ruleSetSnapshotElements = ruleSetSnapshotsElement
          .getChildren(ELEMENT_RULE_SET_SNAPSHOT);
        for (LocatedElement ruleSetSnapshotElement : ruleSetSnapshotElements) {
          String idString = ruleSetSnapshotElement
            .getAttributeValue(ATTRIBUTE_RULE_SET_SNAPSHOT_ID);
          long id = Long.parseLong(idString);
          ruleSetSnapshotIDs.add(id);
        }
        // The cache is static and keyed by the set of IDs, so every storage whose snapshot names
        // the same rule set snapshots shares one parsed list.
        sortedRuleSets = ruleSetSnapshotCache.get(ruleSetSnapshotIDs);
      }
      return sortedRuleSets;
    }

    @Override
    public InternalAttributeValue.AttributeValueStorageManager newAttributeValueStorageManager(
      final InternalSession session,
      final InternalRuleObject owningRuleObject,
      final InternalAttributeValue<?> attributeValue) {
      return inMemoryDataStorage.newAttributeValueStorageManager(session,
        owningRuleObject, attributeValue);
    }

    @Override
    public InternalRuleObject.RuleObjectStorageManager newRuleObjectStorageManager(
      final InternalSession session,
      final InternalRuleObject ruleObject) {
      return inMemoryDataStorage.newRuleObjectStorageManager(session, ruleObject);
    }

    /**
     * Per-ID cache used by read and, through read, by readAllExternal;
     * readAllRuleObjectsForSnapshot and readFirstRuleObjectForRuleClass neither consult nor fill
     * it.
     */
    private final Map<Long, InternalRuleObject> ruleObjects = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public RuleObject read(final Session session, final long ruleObjectID) {
      InternalRuleObject cachedRuleObject = ruleObjects.get(ruleObjectID);
      if (cachedRuleObject != null) {
        return cachedRuleObject;
      } else {

        // On a cache miss every R element is scanned in document order until the ID matches.
        LocatedElement ruleObjectsElement = snapshotRootElement
          .getChild(ELEMENT_RULE_OBJECTS);
        List<LocatedElement> ruleObjectElements = ruleObjectsElement
          .getChildren(ELEMENT_RULE_OBJECT);
        for (LocatedElement ruleObjectElement : ruleObjectElements) {
          String currentRuleObjectID = ruleObjectElement
            .getAttributeValue(ATTRIBUTE_RULE_OBJECT_ID);
          if (Long.parseLong(currentRuleObjectID) == ruleObjectID) {
            // The rule set index picks from the name-sorted rule sets and the class index from
            // that set's name-sorted classes. Example: s="1", c="0" with rule sets Alpha and Beta,
            // and Beta holding Order and Person, resolves to Order.
            int ruleSetIndex = Integer.parseInt(ruleObjectElement
              .getAttributeValue(ATTRIBUTE_RULE_SET_INDEX));
            RuleSet ruleSet = getSortedRuleSets().get(ruleSetIndex);
            int ruleClassIndex = Integer.parseInt(ruleObjectElement
              .getAttributeValue(ATTRIBUTE_RULE_CLASS_INDEX));
            RuleClass ruleClass = getSortedRuleClasses(ruleSet)
              .get(ruleClassIndex);
            InternalRuleObject ruleObject = (InternalRuleObject) ruleObjectFactory()
              .getInstance(ruleClass);
            InternalRuleObject.RuleObjectStorageManager storageManager = new RuleObjectStorageManagerImpl(
              ruleObject, ruleObjectElement, ruleObjectID);
            // initializeGet attaches the storage manager, so no attribute value is parsed until
            // one is first asked for.
            ruleObject.initializeGet(session, ruleClass, storageManager);
            ruleObjects.put(ruleObject.id(), ruleObject);
            return ruleObject;
          }
        }
        // When no R element carries the ID, ERR_NOT_FOUND is raised rather than returning null.
        throw new AppRuntimeException(ABSTRACTRULEOBJECT.ERR_NOT_FOUND);
      }
    }

    /**
     * Builds one rule object per R element in document order and keeps them, so later calls return
     * the same set. A snapshot without R elements leaves the set empty and is rescanned on every
     * call, since emptiness means not yet filled.
     */
    @AccessLevel(AccessLevelType.RESTRICTED)
    public Set<InternalRuleObject> readAllRuleObjectsForSnapshot(
      Session session) {

      if (!extractedRuleObjects.isEmpty()) {
        return extractedRuleObjects;
      }
      LocatedElement ruleObjectsElement = snapshotRootElement
        .getChild(ELEMENT_RULE_OBJECTS);
      List<LocatedElement> ruleObjectElements = ruleObjectsElement
        .getChildren(ELEMENT_RULE_OBJECT);
      for (LocatedElement ruleObjectElement : ruleObjectElements) {
        long currentRuleObjectID =
          Long.parseLong(ruleObjectElement
            .getAttributeValue(ATTRIBUTE_RULE_OBJECT_ID));
        final int ruleSetIndex = Integer
          .parseInt(ruleObjectElement
            .getAttributeValue(ATTRIBUTE_RULE_SET_INDEX));
        RuleSet ruleSet = getSortedRuleSets().get(ruleSetIndex);
        final int ruleClassIndex = Integer
          .parseInt(ruleObjectElement
            .getAttributeValue(ATTRIBUTE_RULE_CLASS_INDEX));
        RuleClass ruleClass =
          getSortedRuleClasses(ruleSet).get(ruleClassIndex);
        InternalRuleObject ruleObject =
          (InternalRuleObject) ruleObjectFactory()
            .getInstance(ruleClass);
        InternalRuleObject.RuleObjectStorageManager storageManager =
          new RuleObjectStorageManagerImpl(
            ruleObject, ruleObjectElement, currentRuleObjectID);
        ruleObject.initializeGet(session, ruleClass, storageManager);
        extractedRuleObjects.add(ruleObject);
      }
      return extractedRuleObjects;
    }

    /**
     * Returns a new rule object for the first R element whose class has exactly this qualified
     * name, or null when there is none; subclasses do not match and the result is not cached, so
     * each call builds a fresh object.
     */
    @AccessLevel(AccessLevelType.INTERNAL)
    public RuleObject readFirstRuleObjectForRuleClass(Session session,
      String qualifiedRuleClassName) {
      LocatedElement ruleObjectsElement = snapshotRootElement
        .getChild(ELEMENT_RULE_OBJECTS);
      List<LocatedElement> ruleObjectElements = ruleObjectsElement
        .getChildren(ELEMENT_RULE_OBJECT);
      for (LocatedElement ruleObjectElement : ruleObjectElements) {
        int ruleSetIndex = Integer.parseInt(ruleObjectElement
          .getAttributeValue(ATTRIBUTE_RULE_SET_INDEX));
        RuleSet ruleSet = getSortedRuleSets().get(ruleSetIndex);
        int ruleClassIndex = Integer.parseInt(ruleObjectElement
          .getAttributeValue(ATTRIBUTE_RULE_CLASS_INDEX));
        RuleClass ruleClass = getSortedRuleClasses(ruleSet).get(ruleClassIndex);
        if (ruleClass.qualifiedName().equals(qualifiedRuleClassName)) {
          long currentRuleObjectID =
            Long.parseLong(ruleObjectElement
              .getAttributeValue(ATTRIBUTE_RULE_OBJECT_ID));
          InternalRuleObject ruleObject =
            (InternalRuleObject) ruleObjectFactory()
              .getInstance(ruleClass);
          InternalRuleObject.RuleObjectStorageManager storageManager = new RuleObjectStorageManagerImpl(
            ruleObject, ruleObjectElement, currentRuleObjectID);
          ruleObject.initializeGet(session, ruleClass, storageManager);
          return ruleObject;
        }
      }
      return null;
    }

    /**
     * Returns, in document order, objects whose class is the given class or assignable to it; each
     * goes through read, so repeated calls and later reads return the same instances.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <RULE_OBJECT extends RuleObject> List<RULE_OBJECT>
      readAllExternal(Session session, RuleClass itemRuleClass) {
      List<RULE_OBJECT> result = new ArrayList<>();
      LocatedElement ruleObjectsElement = snapshotRootElement
        .getChild(ELEMENT_RULE_OBJECTS);
      List<LocatedElement> ruleObjectElements = ruleObjectsElement
        .getChildren(ELEMENT_RULE_OBJECT);
      for (LocatedElement ruleObjectElement : ruleObjectElements) {
        int ruleSetIndex = Integer.parseInt(ruleObjectElement
          .getAttributeValue(ATTRIBUTE_RULE_SET_INDEX));
        RuleSet ruleSet = getSortedRuleSets().get(ruleSetIndex);
        int ruleClassIndex = Integer.parseInt(ruleObjectElement
          .getAttributeValue(ATTRIBUTE_RULE_CLASS_INDEX));
        RuleClass ruleClass = getSortedRuleClasses(ruleSet).get(ruleClassIndex);
        if (itemRuleClass.isAssignableFrom(ruleClass)) {
          String currentRuleObjectID = ruleObjectElement
            .getAttributeValue(ATTRIBUTE_RULE_OBJECT_ID);
          RULE_OBJECT ruleObject =
            (RULE_OBJECT) read(session, Long.valueOf(currentRuleObjectID));
          result.add(ruleObject);
        }
      }
      return result;
    }

    @Override
    public Collection<? extends InternalAttributeValue<?>>
      identifyAttributeValuesToOutdate(
        final Session session,
        final Collection<
          ? extends RuleAttribute> ruleAttributesWithChangedDerivations) {
      // Rule structure changes are not supported for snapshots.
      throw new UnimplementedException();
    }

    @Override
    public void removeRuleObjectsForRuleClassesBecomingAbstract(
      final Session session,
      final Collection<
        ? extends InternalRuleClass> ruleClassesBecomingAbstract) {
      // Rule structure changes are not supported for snapshots.
      throw new UnimplementedException();
    }

    @Override
    public Collection<? extends InternalAttributeValue<?>>
      identifyAttributeValuesForInitialCalculation(
        final Session session,
        final Collection<? extends InternalRuleAttributeAvailability>
          newSearchedAttributeAvailabilities) {
      // Rule structure changes are not supported for snapshots.
      throw new UnimplementedException();
    }

    @Override
    public void removeInstanceRecordsForRuleStructureChanges(
      final Session session,
      final Collection<
        ? extends InternalRuleClass> ruleClassesNoLongerAvailable,
      final Collection<
        ? extends InternalRuleAttributeAvailability>
          attributesNoLongerAvailable) {
      // Rule structure changes are not supported for snapshots.
      throw new UnimplementedException();
    }

    @Override
    public void createNewInstanceRecords(final Session session,
      final Collection<
        ? extends InternalRuleAttributeAvailability>
        attributesBecomingAvailable) {
      // Rule structure changes are not supported for snapshots.
      throw new UnimplementedException();
    }

    /**
     * Supplies the listeners registered for all rule objects of the session using this storage.
     */
    @Override
    public InternalSession.SessionListenerRegistrar sessionListenerRegistrar() {
      return sessionListenerRegistrar;
    }
  }

  /**
   * Name of the root element written by writeXml and expected above RuleSetSnapshots and
   * RuleObjects.
   */
  public static final String ELEMENT_SNAPSHOT = "Snapshot";

  /**
   * Returns false, so the ruleClass, ruleSet, attribute and state debug attributes are never
   * written and snapshots carry only indexes, state letters and IDs.
   */
  public static boolean includeDebugAttributes() {
    return false;
  }

  /**
   * One A element per attribute of a stored rule object, in name-sorted attribute order.
   */
  private static final String ELEMENT_ATTRIBUTE_VALUE = "A";

  /**
   * Name of the value child of an A element; the same string is used as an attribute name on D
   * elements, where writePrecedent stores a version.
   */
  private static final String ELEMENT_ATTRIBUTE_VALUE_VALUE = "V";

  /**
   * One empty D element per precedent of an attribute value, carrying its details in attributes.
   */
  private static final String ELEMENT_ATTRIBUTE_VALUE_DEPENDS_ON = "D";

  /**
   * On D elements, the precedent attribute's position in the name-sorted attributes of the
   * precedent's rule class.
   */
  private static final String ATTRIBUTE_ATTRIBUTE_VALUE_INDEX = "a";

  private static final String ELEMENT_RULE_OBJECT = "R";

  /**
   * On A elements, the first letter of the attribute value state.
   */
  private static final String ATTRIBUTE_ATTRIBUTE_VALUE_STATE = "s";

  private static final String ATTRIBUTE_ATTRIBUTE_VALUE_STATE_NAME = "state";

  private static final String ATTRIBUTE_RULE_CLASS_INDEX = "c";

  private static final String ATTRIBUTE_RULE_CLASS_NAME = "ruleClass";

  /**
   * On R and D elements, the rule object ID; on D it appears only when the precedent has a
   * different owner.
   */
  private static final String ATTRIBUTE_RULE_OBJECT_ID = "id";

  /**
   * On R elements, the rule set index; it shares its letter with the state attribute, which lives
   * on A elements.
   */
  private static final String ATTRIBUTE_RULE_SET_INDEX = "s";

  /**
   * On RuleSetSnapshot elements, the rule set snapshot ID resolved through TransactionInformation.
   */
  private static final String ATTRIBUTE_RULE_SET_SNAPSHOT_ID = "id";

  private static final String ATTRIBUTE_RULE_SET_NAME = "ruleSet";

  private static final String ELEMENT_RULE_SET_VERSION = "V";

  private static final String ATTRIBUTE_RULE_ATTRIBUTE_NAME = "attribute";

  private static final String ELEMENT_RULE_OBJECTS = "RuleObjects";

  private static final String ELEMENT_RULE_SET_SNAPSHOT = "RuleSetSnapshot";

  private static final String ELEMENT_RULE_SET_SNAPSHOTS = "RuleSetSnapshots";

  /**
   * Collects rule objects through add and then serializes them with writeXml; the collected
   * objects and rule sets stay in the writer, so a second writeXml writes them again along with
   * anything added since.
   */
  public static final class SnapshotWriter {

    public SnapshotWriter(SnapshotStorageStrategy snapshotStorageStrategy) {
      // Members are injected as instances are not created by Guice.
      GuiceWrapper.getInjector().injectMembers(this);
      this.snapshotStorageStrategy = snapshotStorageStrategy;
    }

    /**
     * Insertion order is kept, so R elements come out in the order objects were added, with
     * objects found while expanding references after the initial ones.
     */
    private final Set<RuleObject> ruleObjects = new LinkedHashSet<>();

    /**
     * Sorted by name, so iteration position is the rule set index written to R elements and
     * matched by the reader's name-sorted list.
     */
    private final Set<RuleSet> ruleSets = new TreeSet<>(ruleSetNameComparator);

    @Inject
    private Provider<TransactionInformation> transactionInformationProvider;

    @Inject
    private RuleSetStorageDAO ruleSetStorageDAO;

    /**
     * Adding an object also adds its class's rule set and, transitively, every rule set that set
     * depends on; a duplicate returns false and changes nothing.
     */
    public boolean add(final RuleObject ruleObject) {
      boolean newlyAdded = ruleObjects.add(ruleObject);
      if (newlyAdded) {
        add(ruleObject.getRuleClass().owningRuleSet());
      }
      return newlyAdded;
    }

    /**
     * Dependencies are walked only for newly added sets, which keeps mutually referring rule sets
     * from recursing without end.
     */
    private boolean add(final RuleSet ruleSet) {
      boolean newlyAdded = ruleSets.add(ruleSet);
      if (newlyAdded) {
        addRuleSetDependencies(ruleSet);
      }
      return newlyAdded;
    }

    /**
     * Only objects present before the call are starting points; objects found during the walk are
     * expanded by addRuleObjectDependency as they are added.
     */
    private void addReferencedRuleObjects(boolean includePrecedents) {

      // iterate over a copy, as dependencies are added to ruleObjects
      Iterable<RuleObject> initialRuleObjects = new HashSet<>(ruleObjects);
      for (RuleObject ruleObject : initialRuleObjects) {
        addRuleObjectDependencies(ruleObject, includePrecedents);
      }
    }

    /**
     * Follows rule objects referenced by available values that the strategy stores, using the
     * value's handler to list them; with includePrecedents it also follows the owners of every
     * precedent, which the strategy does not filter. It uses getHandlerForValue, whose map exists
     * only while writeXml runs.
     */
    private void addRuleObjectDependencies(RuleObject ruleObject,
                                           boolean includePrecedents) {
      InternalRuleObject internalRuleObject = (InternalRuleObject) ruleObject;

      for (AttributeValue<?> attributeValue : internalRuleObject.attributeValues()) {
        if (attributeValue.state().isValueAvailable() &&
            snapshotStorageStrategy.storageRequired(attributeValue)) {
          Object value = attributeValue.getValue();
          ValueHandler<?> valueHandler = getHandlerForValue(value);

          for (RuleObject referencedRuleObject : valueHandler
              .getReferencedRuleObjects()) {
            addRuleObjectDependency(referencedRuleObject, includePrecedents);
          }
        }
        if (includePrecedents) {
          for (AttributeValue<?> precedentAttributeValue : attributeValue
            .getPrecedents()) {
            InternalAttributeValue<?> internalPrecedentAttributeValue =
              (InternalAttributeValue<?>) precedentAttributeValue;
            addRuleObjectDependency(
              internalPrecedentAttributeValue.owningRuleObject(),
              includePrecedents);
          }
        }
      }
    }

    /**
     * Recurses only for objects not seen before, so cycles of references between rule objects
     * terminate.
     */
    private void addRuleObjectDependency(RuleObject ruleObject,
                                         boolean includePrecedents) {
      if (add(ruleObject)) {
        addRuleObjectDependencies(ruleObject, includePrecedents);
      }
    }

    /**
     * Walks the expression tree adding the rule sets of every referenced rule class; a null
     * reference list is treated as having no references.
     */
    private void addRuleSetDependencies(Expression<?> expression) {
      List<RuleClass> ruleClassReferences = expression.getRuleClassReferences();
      if (ruleClassReferences != null) {
        for (RuleClass expressionRuleClassReference : ruleClassReferences) {
          add(expressionRuleClassReference.owningRuleSet());
        }
      }
      for (Expression<?> childExpression : expression.childExpressions()) {
        addRuleSetDependencies(childExpression);
      }
    }

    /**
     * Adds the rule sets of classes used as type parameters of the return type; derivations are
     * walked only for attributes that are not abstract.
     */
    private void addRuleSetDependencies(final RuleAttribute ruleAttribute) {
      for (RuleClass attributeTypeRuleClassParameter : ruleAttribute
        .returnType().ruleClassParameters()) {
        add(attributeTypeRuleClassParameter.owningRuleSet());
      }
      if (!ruleAttribute.isAbstract()) {
        addRuleSetDependencies(ruleAttribute.derivation());
      }
    }

    /**
     * Adds the rule set of every ancestor up the superclass chain, then walks only declared
     * attributes; inherited attributes are reached when add processes the ancestor's own rule set.
     */
    private void addRuleSetDependencies(final RuleClass ruleClass) {
      for (RuleClass ancestor = ruleClass.superclass(); ancestor != null; ancestor = ancestor
        .superclass()) {
        add(ancestor.owningRuleSet());
      }
      for (RuleAttribute ruleAttribute : ruleClass.declaredAttributes()) {
        addRuleSetDependencies(ruleAttribute);
      }
    }

    private void addRuleSetDependencies(final RuleSet ruleSet) {
      for (RuleClass ruleClass : ruleSet.classes()) {
        addRuleSetDependencies(ruleClass);
      }
    }

    /**
     * Writes one A element: the state letter, a V child holding the value when one is available,
     * and one D child per precedent when requested.
     */
    private void writeAttributeValue(ContentHandler contentHandler,
      final Map<String, Integer> ruleAttributeIndexes,
      AttributeValue<?> attributeValue,
      boolean includePrecedents)
      throws SAXException {
      RuleAttribute ruleAttribute = (RuleAttribute) attributeValue.definition();
      SimpleAttributes attributeValueInfo = new SimpleAttributes();
      if (includeDebugAttributes()) {
        attributeValueInfo.addAttribute(ATTRIBUTE_RULE_ATTRIBUTE_NAME,
          ruleAttribute.qualifiedName());
      }
      // Only the first letter of the state's string form is stored; the reader maps it back
      // through statesMap.
      String stateName = attributeValue.state().toString();
      attributeValueInfo.addAttribute(ATTRIBUTE_ATTRIBUTE_VALUE_STATE, stateName.substring(
        0, 1));
      if (includeDebugAttributes()) {
        attributeValueInfo.addAttribute(ATTRIBUTE_ATTRIBUTE_VALUE_STATE_NAME,
          stateName);
      }
      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);
      simpleContentHandler.startElement(ELEMENT_ATTRIBUTE_VALUE,
        attributeValueInfo);
      // The value handler writes the value's own XML inside V, using a resolver that accepts every
      // rule object.
      if (attributeValue.state().isValueAvailable()) {
        simpleContentHandler.startElement(ELEMENT_ATTRIBUTE_VALUE_VALUE);
        Object value = attributeValue.getValue();
        ValueHandler<?> valueHandler = getHandlerForValue(value);
        valueHandler.writeToXml(contentHandler, STORE_ALL_RULE_OBJECTS);
        simpleContentHandler.endElement(ELEMENT_ATTRIBUTE_VALUE_VALUE);
      }

      if (includePrecedents) {
        for (AttributeValue<?> precedentAttributeValue : attributeValue
          .getPrecedents()) {
          writePrecedent(contentHandler, ruleAttributeIndexes,
            (InternalAttributeValue<?>) attributeValue, (InternalAttributeValue<?>) precedentAttributeValue);
        }
      }

      simpleContentHandler.endElement(ELEMENT_ATTRIBUTE_VALUE);
    }

    /**
     * Handler cache keyed by the value itself; writeXml creates it before collecting objects and
     * sets it to null at the end.
     */
    private Map<Object, ValueHandler<?>> valueHandlers;

    private ValueHandler<?> getHandlerForValue(Object value) {
      ValueHandler<?> valueHandler = valueHandlers.get(value);
      if (valueHandler == null) {
        valueHandler = typeHandlerRegistry.getHandlerForValue(value);
        valueHandlers.put(value, valueHandler);
      }
      return valueHandler;
    }

    /**
     * Resolver that reports every rule object as resolvable; passed to writeToXml for every stored
     * value.
     */
    private static final RuleObjectResolver STORE_ALL_RULE_OBJECTS =
      new RuleObjectResolver() {
        @Override
        public boolean isResolvable(RuleObject ruleObject) {
          return true;
        }
      };

    /**
     * Writes an empty D element naming a precedent by attribute index, a version and, when the
     * owner differs, the owner's rule object ID.
     */
    private void writePrecedent(final ContentHandler contentHandler,
      final Map<String, Integer> ruleAttributeIndexes,
      final InternalAttributeValue<?> attributeValue,
      final InternalAttributeValue<?> precedentAttributeValue)
      throws SAXException {
      SimpleAttributes precedentAttributeValueInfo = new SimpleAttributes();

      final String precedentAttributeName = precedentAttributeValue.definition()
        .qualifiedName();

      // determine the index of the related attribute in the sorted rule
      // attributes for the rule class.
      final RuleClass precedentRuleClass =
        (RuleClass) precedentAttributeValue.owningRuleObject().getRuleClass();
      // Key format "<class qualified name>_<attribute qualified name>", identical to the keys
      // writeXml builds for every class of every indexed rule set.
      final String precedentAttributeIndexName =
        precedentRuleClass.qualifiedName() + "_" + precedentAttributeName;
      final Integer ruleAttributeIndex =
        ruleAttributeIndexes.get(precedentAttributeIndexName);
      // we should have found the index for this attribute - if not, this is a
      // defect
      if (ruleAttributeIndex == null) {
        final AppException appException =
          new AppException(
            ABSTRACTRULEOBJECT.ERR_ATTRIBUTE_INDEX_NOT_FOUND);
        appException.arg(precedentAttributeName);
        throw new AppRuntimeException(appException);
      }

      // now we store the attribute index and version number into the snapshot
      // element for the precedent
      precedentAttributeValueInfo
        .addAttribute(ATTRIBUTE_ATTRIBUTE_VALUE_INDEX,
          ruleAttributeIndex.toString());
      // attribute value versions are not tracked; 0 is always written
      precedentAttributeValueInfo
        .addAttribute(ELEMENT_ATTRIBUTE_VALUE_VALUE, String
          .valueOf(0));

      // Dependents are rebuilt from the dependencies stored in the precedents
      // of this attribute value.
      if (!precedentAttributeValue.owningRuleObject().equals(
        attributeValue.owningRuleObject())) {
        // Written only when the precedent belongs to another rule object; the reader treats an
        // absent ID as the owning object.
        precedentAttributeValueInfo.addAttribute(ATTRIBUTE_RULE_OBJECT_ID,
          precedentAttributeValue.owningRuleObject().id().toString());
      }

      if (includeDebugAttributes()) {
        // add debugging attributes, if enabled
        precedentAttributeValueInfo.addAttribute(
          ATTRIBUTE_RULE_ATTRIBUTE_NAME, precedentAttributeName);
      }
      final SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(
          contentHandler);
      simpleContentHandler
        .startElement(
          ELEMENT_ATTRIBUTE_VALUE_DEPENDS_ON,
          precedentAttributeValueInfo);
      simpleContentHandler
        .endElement(ELEMENT_ATTRIBUTE_VALUE_DEPENDS_ON);
    }

    /**
     * Writes one R element holding the rule set index, class index and ID, followed by one A
     * element per attribute in name order.
     */
    private void writeRuleObject(ContentHandler contentHandler,
      Map<String, Integer> ruleSetIndexes,
      Map<String, Integer> ruleClassIndexes,
      Map<String, Integer> ruleAttributeIndexes, RuleObject ruleObject, boolean includePrecedents)
      throws SAXException {

      if (!snapshotStorageStrategy.storageRequired(ruleObject)) {
        // the storage strategy excludes this rule object from the snapshot
        return;
      }

      if (((InternalRuleObject) ruleObject).isRemoved()) {
        // removed rule objects cannot be stored in the snapshot
        throw new AppRuntimeException(ABSTRACTRULEOBJECT.ERR_RULE_OBJECT_REMOVED);
      }
      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);
      SimpleAttributes ruleObjectInfo = new SimpleAttributes();
      RuleClass ruleClass = ruleObject.getRuleClass();
      // Any object collected through add has its class's rule set indexed, so a missing class or
      // rule set index is raised as an AppRuntimeException carrying the name.
      Integer ruleClassIndex = ruleClassIndexes.get(ruleClass.qualifiedName());
      if (ruleClassIndex == null) {
        AppException appException =
          new AppException(
            ABSTRACTRULEOBJECT.ERR_RULE_CLASS_INDEX_NOT_FOUND);
        appException.arg(ruleClass.qualifiedName());
        throw new AppRuntimeException(appException);
      }
      RuleSet ruleSet = ruleClass.owningRuleSet();
      Integer ruleSetIndex = ruleSetIndexes.get(ruleSet.name());
      if (ruleSetIndex == null) {
        AppException appException =
          new AppException(ABSTRACTRULEOBJECT.ERR_RULE_SET_INDEX_NOT_FOUND);
        appException.arg(ruleSet.name());
        throw new AppRuntimeException(appException);
      }
      ruleObjectInfo.addAttribute(ATTRIBUTE_RULE_SET_INDEX, ruleSetIndex
        .toString());
      ruleObjectInfo.addAttribute(ATTRIBUTE_RULE_CLASS_INDEX, ruleClassIndex
        .toString());

      if (includeDebugAttributes()) {
        ruleObjectInfo.addAttribute(ATTRIBUTE_RULE_CLASS_NAME, ruleClass
          .qualifiedName());
      }
      ruleObjectInfo.addAttribute(ATTRIBUTE_RULE_OBJECT_ID, ruleObject.id()
        .toString());
      simpleContentHandler.startElement(ELEMENT_RULE_OBJECT, ruleObjectInfo);
      // Same simple-name order as getSortedRuleAttributes on the reading side, which pairs A
      // elements with attributes by position.
      SortedSet<RuleAttribute> sortedRuleAttributes = new TreeSet<>(
        ruleAttributeNameComparator);
      sortedRuleAttributes.addAll(ruleClass.allAttributes());
      InternalRuleObject internalRuleObject = (InternalRuleObject) ruleObject;
      AttributeValue<?> attributeValue;
      for (RuleAttribute ruleAttribute : sortedRuleAttributes) {
        attributeValue = internalRuleObject.getAttributeValue(ruleAttribute);
        writeAttributeValue(contentHandler, ruleAttributeIndexes,
          attributeValue, includePrecedents);
      }
      simpleContentHandler.endElement(ELEMENT_RULE_OBJECT);
    }

    /**
     * Writes an empty RuleSetSnapshot element whose id is the stored snapshot ID for the rule
     * set's current stored version.
     */
    private void writeRuleSetSnapshot(ContentHandler contentHandler,
      RuleSet ruleSet)
      throws SAXException {
      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);
      SimpleAttributes ruleSetInfo = new SimpleAttributes();
      RuleSetStorage ruleSetStorage = ruleSetStorageDAO.readBy(ruleSet.name());

      // The ID is looked up by rule set storage ID and version through the transaction-scoped
      // TransactionInformation, which uses the global cache until switchToTransactionalCache is
      // called.
      long creoleRuleSetSnapshotID =
        transactionInformationProvider.get().getRuleSetSnapshotID(
          ruleSetStorage.getID(), ruleSetStorage.getRuleSetVersion());

      ruleSetInfo.addAttribute(ATTRIBUTE_RULE_SET_SNAPSHOT_ID, String
        .valueOf(creoleRuleSetSnapshotID));

      if (includeDebugAttributes()) {
        ruleSetInfo.addAttribute(ATTRIBUTE_RULE_SET_NAME, ruleSet.name());
      }

      simpleContentHandler.startElement(ELEMENT_RULE_SET_SNAPSHOT,
        ruleSetInfo);
      simpleContentHandler.endElement(ELEMENT_RULE_SET_SNAPSHOT);
    }

    /**
     * Writes without D elements, so the snapshot carries no precedent information.
     */
    @Deprecated
    public void writeXml(ContentHandler contentHandler) throws SAXException {
      writeXml(contentHandler, false);
    }

    /**
     * Writes the whole document: expands the collected objects, numbers the rule sets, classes and
     * attributes, writes one RuleSetSnapshot per rule set and then one R element per stored rule
     * object.
     */
    public void writeXml(ContentHandler contentHandler, boolean includePrecedents)
      throws SAXException {
      // Must be created before addReferencedRuleObjects, which looks up value handlers through
      // this map.
      valueHandlers = new HashMap<>();

      // Expansion runs before numbering, so rule sets reached only through referenced or precedent
      // objects get indexes too.
      addReferencedRuleObjects(includePrecedents);
      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);
      simpleContentHandler.startElement(ELEMENT_SNAPSHOT);
      simpleContentHandler.startElement(ELEMENT_RULE_SET_SNAPSHOTS);

      Map<String, Integer> ruleSetIndexes =
        new HashMap<>(ruleSets.size());
      Map<String, Integer> ruleClassIndexes =
        new HashMap<>();
      Map<String, Integer> ruleAttributeIndexes =
        new HashMap<>();

      // we first create indexes for all rule sets, rule classes and attributes
      // in the rule set. These indexes allow a relatively compact representation
      // of the rule objects in the snapshots
      int ruleSetIndex = 0;
      // Rule sets are numbered in name order and classes per rule set. Example: rule sets Alpha
      // and Beta get 0 and 1, Beta's classes Order and Person get 0 and 1, and Person's attributes
      // age and name get 0 and 1.
      for (RuleSet ruleSet : ruleSets) {
        ruleSetIndexes.put(ruleSet.name(), ruleSetIndex);
        ++ruleSetIndex;
        SortedSet<RuleClass> sortedRuleClasses =
          new TreeSet<>(ruleClassNameComparator);
        sortedRuleClasses.addAll(ruleSet.classes());
        int ruleClassIndex = 0;
        for (RuleClass ruleClass : sortedRuleClasses) {
          ruleClassIndexes.put(ruleClass.qualifiedName(), ruleClassIndex);
          ++ruleClassIndex;
          SortedSet<RuleAttribute> sortedRuleAttributes =
            new TreeSet<>(ruleAttributeNameComparator);
          sortedRuleAttributes.addAll(ruleClass.allAttributes());
          int ruleAttributeIndex = 0;
          // we currently store the index for an attribute, mapped with a key
          // representing the unique name of the attribute.
          for (RuleAttribute ruleAttribute : sortedRuleAttributes) {
            // Attribute indexes restart at 0 for each class and include inherited attributes,
            // because allAttributes is used; writePrecedent looks them up with the same key
            // format.
            String ruleAttributeIndexName = ruleClass.qualifiedName() + "_" +
              ruleAttribute.qualifiedName();
            ruleAttributeIndexes.put(ruleAttributeIndexName, ruleAttributeIndex);
            ++ruleAttributeIndex;
          }
        }
        // now write out the snapshot element for this rule set
        writeRuleSetSnapshot(contentHandler, ruleSet);

      }
      simpleContentHandler.endElement(ELEMENT_RULE_SET_SNAPSHOTS);
      simpleContentHandler.startElement(ELEMENT_RULE_OBJECTS);
      // Every collected object is passed on; writeRuleObject drops those the strategy does not
      // store.
      for (RuleObject ruleObject : ruleObjects) {
        writeRuleObject(contentHandler, ruleSetIndexes,
          ruleClassIndexes, ruleAttributeIndexes, ruleObject, includePrecedents);
      }
      simpleContentHandler.endElement(ELEMENT_RULE_OBJECTS);
      simpleContentHandler.endElement(ELEMENT_SNAPSHOT);
      valueHandlers = null;// tidy up
    }

    @Inject
    private TypeHandlerRegistry typeHandlerRegistry;

    private final SnapshotStorageStrategy snapshotStorageStrategy;
  }

  /**
   * Loads the rule sets, sorted by name, for a set of rule set snapshot IDs.
   */
  private static final class RuleSetSnapshotCacheLoader extends
    CacheLoaderAdapter<Set<Long>, List<RuleSet>> {

    /**
     * Field injection fills ruleSetSnapshotStorageDAO; the instance is created during static
     * initialization of RuleObjectsSnapshot, so the injector is reached at that point.
     */
    RuleSetSnapshotCacheLoader() {
      GuiceWrapper.getInjector().injectMembers(this);
    }

    /**
     * Reads the stored rule set definition for each ID into an InputSource whose public ID is the
     * storage ID, parses them together so that cross-set references resolve, and returns the rule
     * sets sorted by name as the reader expects.
     */
    @Override
    public List<RuleSet>
      load(final Set<Long> ruleSetSnapshotIDs)
        throws InformationalException {

      int i = 0;
      InputSource[] inputSources = new InputSource[ruleSetSnapshotIDs.size()];
      RuleSetSnapshotStorage ruleSetSnapshotStorage;
      for (Long ruleSetSnapshotID : ruleSetSnapshotIDs) {
        ruleSetSnapshotStorage =
          ruleSetSnapshotStorageDAO.get(ruleSetSnapshotID);
        Blob ruleSetDefinition = ruleSetSnapshotStorage.getRuleSetDefinition();
        byte[] blobBytes = ruleSetDefinition.copyBytes();
        InputStream inputStream = new ByteArrayInputStream(blobBytes);
        InputSource inputSource = new InputSource(inputStream);
        inputSource.setPublicId(String.valueOf(ruleSetSnapshotStorage.getID()));
        inputSources[i] = inputSource;
        ++i;
      }
      MultipleRuleSetXmlReader multipleRuleSetXmlReader =
        new MultipleRuleSetXmlReader(
          inputSources);
      SortedSet<RuleSet> sortedRuleSets =
        new TreeSet<>(ruleSetNameComparator);
      sortedRuleSets.addAll(multipleRuleSetXmlReader.getRuleSets());
      List<RuleSet> sortedRuleSetsList = new ArrayList<>(
        sortedRuleSets);
      return sortedRuleSetsList;
    }

    @Inject
    private RuleSetSnapshotStorageDAO ruleSetSnapshotStorageDAO;
  }

  private static final String RULE_SET_SNAPSHOT_CACHE_NAME =
    "RuleSetSnapshotCache";

  private static final String RULE_SET_SNAPSHOT_ID_CACHE_NAME =
    "RuleSetSnapshotIDCache";

  /**
   * Loads a rule set snapshot ID for a rule set ID and version pair by querying the snapshot
   * records.
   */
  private static final class RuleSetSnapshotIDCacheLoader extends
    CacheLoaderAdapter<RuleSetIDAndVersionKey, Long> {

    RuleSetSnapshotIDCacheLoader() {
    }

    @Override
    public Long load(RuleSetIDAndVersionKey key)
      throws AppException, InformationalException {

      SearchByRuleSetIDAndVersionKey searchByRuleSetIDAndVersionKey =
        new SearchByRuleSetIDAndVersionKey();

      searchByRuleSetIDAndVersionKey.creoleRuleSetID = key.ruleSetID();
      searchByRuleSetIDAndVersionKey.ruleSetVersion = key.ruleSetVersion();
      CREOLERuleSetSnapshotKey creoleRuleSetSnapshotKey =
        CREOLERuleSetSnapshotFactory.newInstance()
          .readIDByRuleSetIDAndVersion(searchByRuleSetIDAndVersionKey);

      return creoleRuleSetSnapshotKey.creoleRuleSetSnapshotID;
    }
  }

  /**
   * Holds per-transaction access to rule set snapshot IDs; it starts on the shared global cache
   * and can move to a transaction-local copy.
   */
  @TransactionScope
  @AccessLevel(AccessLevelType.RESTRICTED)
  public static class TransactionInformation {
    /**
     * Null until first use, then the global cache, or the transaction-local cache after
     * switchToTransactionalCache.
     */
    Cache<RuleSetIDAndVersionKey, Long> ruleSetSnapshotIDCache;

    private boolean useTransactionalRuleSetCache = false;

    @Inject
    private TransactionInformation() {
    }

    private Cache<RuleSetIDAndVersionKey, Long>
      getRuleSetSnapshotIDCache() {
      if (ruleSetSnapshotIDCache == null) {
        ruleSetSnapshotIDCache = globalRuleSetSnapshotIDCache;
      }
      return ruleSetSnapshotIDCache;
    }

    public long getRuleSetSnapshotID(long ruleSetID, int ruleSetVersion) {
      return getRuleSetSnapshotIDCache()
          .get(new RuleSetIDAndVersionKey(ruleSetID, ruleSetVersion));
    }

    /**
     * Runs once per transaction: it copies the current entries into a transaction-local cache,
     * gives that cache its own loader for misses, and routes all later lookups to it; repeated
     * calls do nothing.
     */
    public void switchToTransactionalCache() {
      if (!useTransactionalRuleSetCache) {

        // This local variable shadows the static field of the same name and holds whichever cache
        // is current, which is the global one on the first switch.
        Cache<RuleSetIDAndVersionKey, Long> globalRuleSetSnapshotIDCache = getRuleSetSnapshotIDCache();

        // copy the existing entries into a transaction-local cache
        Cache<RuleSetIDAndVersionKey, Long> transactionalRuleSetSnapshotIDCache =
          CacheManagerEjb.getTransactionLocalCacheGroup()
            .getCache(RULE_SET_SNAPSHOT_ID_CACHE_NAME);
        Iterator<RuleSetIDAndVersionKey> keyIterator =
          globalRuleSetSnapshotIDCache.getKeyIterator();
        while (keyIterator.hasNext()) {
          RuleSetIDAndVersionKey existingKey = keyIterator.next();
          transactionalRuleSetSnapshotIDCache.put(existingKey,
            globalRuleSetSnapshotIDCache.get(existingKey));
        }
        transactionalRuleSetSnapshotIDCache
          .registerCacheLoader(new RuleSetSnapshotIDCacheLoader());
        useTransactionalRuleSetCache = true;
        ruleSetSnapshotIDCache = transactionalRuleSetSnapshotIDCache;
      }
    }

    /**
     * Before a switch this empties the global cache shared by every transaction; after a switch
     * only the transaction-local copy is cleared.
     */
    public void clear() {
      // clear the cache
      getRuleSetSnapshotIDCache().clear();
    }
  }

  /**
   * Cache key pairing a rule set ID with a rule set version; equality compares both fields.
   */
  private static class RuleSetIDAndVersionKey {
    private final long ruleSetID;

    private final int ruleSetVersion;

    private final int hashCode;

    RuleSetIDAndVersionKey(long ruleSetID, int ruleSetVersion) {
      this.ruleSetID = ruleSetID;
      this.ruleSetVersion = ruleSetVersion;
      // The hash comes from the sum, so ID 10 with version 2 and ID 11 with version 1 both hash
      // from 12; equals still keeps them distinct entries.
      hashCode = Long.valueOf(ruleSetID + ruleSetVersion).hashCode();
    }

    int ruleSetVersion() {
      return ruleSetVersion;
    }

    long ruleSetID() {
      return ruleSetID;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj instanceof RuleSetIDAndVersionKey) {
        RuleSetIDAndVersionKey ruleSetIDAndVersionKey =
          (RuleSetIDAndVersionKey) obj;
        return (ruleSetIDAndVersionKey.ruleSetID == ruleSetID) &&
          (ruleSetIDAndVersionKey.ruleSetVersion == ruleSetVersion);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return hashCode;
    }
  }

  /**
   * Shared across all storages and writers; filled through the loaders registered in the static
   * initializer below.
   */
  private static final Cache<Set<Long>, List<RuleSet>> ruleSetSnapshotCache;

  private static final Cache<RuleSetIDAndVersionKey, Long> globalRuleSetSnapshotIDCache;

  /**
   * Orders by simple name; both writer and reader derive indexes from this order, so changing it
   * moves every index stored in existing snapshots.
   */
  private static final Comparator<RuleAttribute> ruleAttributeNameComparator = new Comparator<RuleAttribute>() {
    /*
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(RuleAttribute o1, RuleAttribute o2) {
      return o1.name().compareTo(o2.name());
    }
  };

  private static final Comparator<RuleClass> ruleClassNameComparator = new Comparator<RuleClass>() {
    /*
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(RuleClass o1, RuleClass o2) {
      return o1.name().compareTo(o2.name());
    }
  };

  private static final Comparator<RuleSet> ruleSetNameComparator = new Comparator<RuleSet>() {
    /*
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(RuleSet o1, RuleSet o2) {
      return o1.name().compareTo(o2.name());
    }
  };

  static {
    // Runs after the comparator initializers because it appears later in the class text; both
    // caches come from the default cache group and load missing entries through their registered
    // loaders.
    CacheGroup cacheGroup = CacheManager.getDefaultCacheGroup();
    ruleSetSnapshotCache =
      cacheGroup.getCache(RULE_SET_SNAPSHOT_CACHE_NAME);
    ruleSetSnapshotCache
      .registerCacheLoader(new RuleSetSnapshotCacheLoader());
    globalRuleSetSnapshotIDCache =
      cacheGroup.getCache(RULE_SET_SNAPSHOT_ID_CACHE_NAME);
    globalRuleSetSnapshotIDCache
      .registerCacheLoader(new RuleSetSnapshotIDCacheLoader());
  }

  /**
   * Only the nested types are meant for use, so construction is blocked.
   */
  private RuleObjectsSnapshot() {
    // disallow construction
  }
}
