/*
 * Implements a rule-execution session that ties rule objects, their attribute values and
 * registered listeners together. Listener registrars supply one listener per event slot, and these
 * are sorted by event filter into typed sets. Every rule object passed to ruleObjectAdded gets
 * allRuleObjectsListener, and external ones also get externalRuleObjectsListener; these two fan
 * events out to the matching sets and send calculation events to the shared calculation stack. The
 * current calculation on that stack decides whether getPooledRuleObject reuses rule objects, and
 * whether reads and searches record dependencies. Search results are cached per criteria until an
 * external change clears the cache.
 */
package norvora.creole.execution.session;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.RuleObjectSearchCriteria;
import norvora.creole.execution.SearchCriteria;
import norvora.creole.execution.SingleAttributeMatch;
import norvora.creole.message.ABSTRACTSESSION;
import norvora.creole.message.RULECLASS;
import norvora.creole.message.impl.ABSTRACTSESSIONExceptionCreator;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.storage.DataStorage;
import norvora.util.exception.AppRuntimeException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.persistence.helper.EventDispatcherFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Listeners registered here only hear from rule objects that ruleObjectAdded has wired up, and all
 * state below is per session and unsynchronized.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class SessionImpl implements InternalSession {

  /**
   * Guice singleton through which every SessionImpl reports its construction; it forwards to
   * whatever dispatcher the injected factory supplies for AllSessionsListener.
   */
  @Singleton
  private final static class AllSessions
    implements AllSessionsListener {

    /**
     * Filled by Guice when this singleton is built, so it is only null if the class is created
     * outside the injector.
     */
    @Inject
    private EventDispatcherFactory<AllSessionsListener> allSessionsEventDispatcher;

    @Inject
    private AllSessions() {

    }

    /**
     * Looks the dispatcher up again on every call instead of caching it, then passes the new
     * session on unchanged.
     */
    @Override
    public void created(InternalSession session) {

      getDispatcher().created(session);
    }

    private AllSessionsListener getDispatcher() {

      return allSessionsEventDispatcher.get(AllSessionsListener.class);
    }

  };

  /**
   * The context related to the current session.
   *
   */
  private final SessionContext sessionContext;

  /**
   * Convenience class for storing and getting interested AttributeValue listeners.
   *
   */
  private static class AttributeValueListeners<EVENT extends AttributeValueEvent> {

    public AttributeValueListeners() {

    }

    /**
     * Add a new listener to this set.
     *
     * @param listener The listener to add.
     */
    public void add(EVENT listener) {

      // addListeners passes every slot of a registrar here, including unfilled ones, so a null
      // slot is skipped without error.
      if (listener == null) {
        return;
      }

      // Listeners are grouped by their filter, which serves as a HashMap key, so the filter's
      // equals and hashCode decide which listeners share a bucket and are tested together.
      AttributeValueEventFilter attributeValueEventFilter = listener
          .getAttributeValueEventFilter();

      Collection<EVENT> listeners = listenersMap
          .get(attributeValueEventFilter);

      if (listeners == null) {

        // A LinkedHashSet keeps registration order within a bucket, and adding the same listener
        // again leaves one entry.
        listeners = new LinkedHashSet<EVENT>();
        listenersMap.put(attributeValueEventFilter, listeners);
      }

      listeners.add(listener);
    }

    /**
     * Get all listeners for a given AttributeValue from the set.
     *
     * @param attributeValue The attribute value whose listeners should be retrieved.
     */
    public Iterable<? extends EVENT> getListeners(
        AttributeValue<?> attributeValue) {

      // The result is a new set rather than the live buckets, so a listener may add or remove
      // listeners while being dispatched without breaking the caller's loop. Buckets are visited
      // in HashMap order, so order is kept only within one filter.
      Collection<EVENT> listeners = new LinkedHashSet<EVENT>();

      for (Map.Entry<AttributeValueEventFilter, Collection<EVENT>> listenerMapEntry : listenersMap
          .entrySet()) {

        AttributeValueEventFilter attributeValueEventFilter = listenerMapEntry
            .getKey();

        // Each filter is asked once per event, not once per listener, so filters should be cheap
        // and free of side effects.
        if (attributeValueEventFilter.accept(attributeValue)) {

          Collection<EVENT> listenersForEventFilter = listenerMapEntry
              .getValue();

          listeners.addAll(listenersForEventFilter);
        }
      }

      return listeners;
    }

    /**
     * Remove a listener from the set.
     *
     * @param listener The listener to remove.
     */
    public void remove(EVENT listener) {

      // Null is ignored here to match add, since removeListeners also passes every slot.
      if (listener == null) {
        return;
      }

      // The bucket is found by asking the listener for its filter again, so removal only works if
      // the filter is equal to the one returned at add time.
      AttributeValueEventFilter attributeValueEventFilter = listener
          .getAttributeValueEventFilter();

      Collection<EVENT> listeners = listenersMap
          .get(attributeValueEventFilter);

      if (listeners != null) {

        listeners.remove(listener);
      }
    }

    /**
     * Maps each event filter to the listeners that registered with it; a bucket left empty by
     * remove stays in the map.
     */
    private final Map<AttributeValueEventFilter, Collection<EVENT>> listenersMap = new HashMap<AttributeValueEventFilter, Collection<EVENT>>();

  }

  /**
   * An AttributeValueListener that prevents the changing of values for AttributeValues.
   *
   */
  private final static InternalAttributeValue.AttributeValueListener preventChangesToCreationData = new InternalAttributeValue.AttributeValueListener.DefaultListener() {

    @Override
    public void preValueChange(AttributeValue attributeValue,
        AttributeValueState oldState, AttributeValueState newState,
        Object oldValue, Object newValue) {

      throw new AppRuntimeException(
          ABSTRACTSESSIONExceptionCreator.ERR_VALUE_CHANGE_NOT_ALLOWED_ON_CREATION_ARGUMENT(
              attributeValue.toString()));
    }

  };

  /**
   * Convenience class for storing the data required by a rule object creation signature.
   *
   */
  private final static class CreationSignature {

    final RuleClass ruleClass;

    final Map<String, Object> creationValues;

    private final int hashCode;

    CreationSignature(RuleClass ruleClass,
        Map<String, Object> creationValues) {

      this.ruleClass = ruleClass;
      // The map is kept, not copied, and the hash below is computed once, so the map must not
      // change after construction or lookups in the pool would miss.
      this.creationValues = creationValues;

      // Sum of the two hashes, for example a class hash of 10 and a map hash of 5 give 15.
      hashCode = ruleClass.hashCode() + creationValues.hashCode();
    }

    @Override
    public boolean equals(Object obj) {

      if (this == obj) {

        return true;
      } else if (obj instanceof CreationSignature) {

        CreationSignature creationSignature = (CreationSignature) obj;

        // Must agree with hashCode: equal class and equal map always give equal cached sums.
        return ruleClass.equals(creationSignature.ruleClass)
            && creationValues.equals(creationSignature.creationValues);
      }

      return false;
    }

    @Override
    public int hashCode() {

      return hashCode;
    }

    @Override
    public String toString() {

      // The qualified class name directly followed by the map's text, used to name a signature in
      // messages.
      return ruleClass.qualifiedName() + creationValues.toString();
    }

  }

  /**
   * Write side of a listener set: just registration and removal.
   */
  private static interface RuleObjectListeners<EVENT extends RuleObjectEvent> {

    void add(EVENT listener);

    void remove(EVENT listener);

  }

  /**
   * Adds lookup by rule object, which the session's dispatching listeners need.
   */
  private static interface InternalRuleObjectListeners<EVENT extends RuleObjectEvent>
    extends RuleObjectListeners<EVENT> {

    Iterable<? extends EVENT> getListeners(RuleObject ruleObject);

  }

  /**
   * Convenience class for storing and getting interested rule object listeners.
   *
   */
  private static class RuleObjectListenersImpl<EVENT extends RuleObjectEvent>
    implements InternalRuleObjectListeners<EVENT> {

    /**
     * Add a new listener to this set.
     *
     * @param listener The listener to add.
     */
    public void add(EVENT listener) {

      // Null slots from registrars are skipped, as in the attribute-value variant.
      if (listener == null) {
        return;
      }

      RuleObjectEventFilter RuleObjectEventFilter = listener
          .getRuleObjectEventFilter();

      Collection<EVENT> listeners = listenersMap
          .get(RuleObjectEventFilter);

      if (listeners == null) {

        // Registration order is kept per filter, and a repeated listener is stored once.
        listeners = new LinkedHashSet<EVENT>();
        listenersMap.put(RuleObjectEventFilter, listeners);
      }

      listeners.add(listener);
    }

    /**
     * Get all listeners for a given RuleObject from the set.
     *
     * @param ruleObject The rule object whose listeners should be retrieved.
     */
    public Iterable<? extends EVENT> getListeners(RuleObject ruleObject) {

      // A fresh set is built on each call, so listeners can change registrations during dispatch.
      Collection<EVENT> listeners = new LinkedHashSet<EVENT>();

      for (Map.Entry<RuleObjectEventFilter, Collection<EVENT>> listenerMapEntry : listenersMap
          .entrySet()) {

        RuleObjectEventFilter ruleObjectEventFilter = listenerMapEntry
            .getKey();

        if (ruleObjectEventFilter.accept(ruleObject)) {

          Collection<EVENT> listenersForEventFilter = listenerMapEntry
              .getValue();

          listeners.addAll(listenersForEventFilter);
        }
      }

      return listeners;
    }

    /**
     * Remove a listener from the set.
     *
     * @param listener The listener to remove.
     */
    public void remove(EVENT listener) {

      if (listener == null) {
        return;
      }

      // Finds the bucket through the listener's current filter, so that filter must equal the one
      // given at add time.
      RuleObjectEventFilter RuleObjectEventFilter = listener
          .getRuleObjectEventFilter();

      Collection<EVENT> listeners = listenersMap
          .get(RuleObjectEventFilter);

      if (listeners != null) {

        listeners.remove(listener);
      }
    }

    /**
     * Rule-object filter to its registered listeners.
     */
    private final Map<RuleObjectEventFilter, Collection<EVENT>> listenersMap = new HashMap<RuleObjectEventFilter, Collection<EVENT>>();

  }

  /**
   * Per-session store of dependency links between attribute values, filled lazily: each getter
   * creates, stores and returns an empty entry on first request, so callers can change the
   * returned object and the change persists.
   */
  @Deprecated
  private final LogicalDependencyStore logicalDependencyStore = new LogicalDependencyStore() {

    @Override
    public final Set<InternalAttributeValue<?>> getDependents(
        InternalAttributeValue<?> precedent) {

      // Dependents of a precedent, meaning values that rely on it.
      Set<InternalAttributeValue<?>> dependents = dependentsMap
          .get(precedent);

      if (dependents == null) {

        // The new set is stored before it is returned, so additions by the caller are kept for
        // later lookups.
        dependents = new UsuallyEmptySet<InternalAttributeValue<?>>();
        dependentsMap.put(precedent, dependents);
      }

      return dependents;
    }

    @Override
    public Dependencies getDependencies(
        final InternalAttributeValue<?> dependent) {

      // Created on first request in the same way as dependents.
      Dependencies dependencies = dependenciesMap.get(dependent);

      if (dependencies == null) {

        dependencies = new Dependencies();
        dependenciesMap.put(dependent, dependencies);
      }

      return dependencies;
    }

    // Weak keys let an entry disappear once its attribute value is otherwise unreachable; keys are
    // matched by their equals and hashCode.
    private final Map<InternalAttributeValue<?>, Dependencies> dependenciesMap = new WeakHashMap<InternalAttributeValue<?>, Dependencies>();

    private final Map<InternalAttributeValue<?>, Set<InternalAttributeValue<?>>> dependentsMap = new WeakHashMap<InternalAttributeValue<?>, Set<InternalAttributeValue<?>>>();

  };

  /**
   * Always returns the same store instance for this session.
   */
  @Override
  public LogicalDependencyStore logicalDependencyStore() {

    return logicalDependencyStore;
  }

  /**
   * One set per attribute-value event type. addListeners and removeListeners fill and empty them
   * from registrars, and allRuleObjectsListener reads them when it dispatches.
   */
  private final AttributeValueListeners<AttributeValue_attributeCalculationCompleted> allAttributeValues_attributeCalculationCompletedListeners = new AttributeValueListeners<AttributeValue_attributeCalculationCompleted>();

  private final AttributeValueListeners<AttributeValue_created> allAttributeValues_createdListeners = new AttributeValueListeners<AttributeValue_created>();

  private final AttributeValueListeners<AttributeValue_postValueChange> allAttributeValues_postValueChangeListeners = new AttributeValueListeners<AttributeValue_postValueChange>();

  private final AttributeValueListeners<AttributeValue_preValueChange> allAttributeValues_preValueChangeListeners = new AttributeValueListeners<AttributeValue_preValueChange>();

  private final AttributeValueListeners<AttributeValue_preValueSet> allAttributeValues_preValueSetListeners = new AttributeValueListeners<AttributeValue_preValueSet>();

  private final AttributeValueListeners<AttributeValue_recalculationRequired> allAttributeValues_recalculationRequiredListeners = new AttributeValueListeners<AttributeValue_recalculationRequired>();

  private final AttributeValueListeners<AttributeValue_removed> allAttributeValues_removedListeners = new AttributeValueListeners<AttributeValue_removed>();

  private final AttributeValueListeners<AttributeValue_retrieved> allAttributeValues_retrievedListeners = new AttributeValueListeners<AttributeValue_retrieved>();

  private final AttributeValueListeners<AttributeValue_valueRequested> allAttributeValues_valueRequestedListeners = new AttributeValueListeners<AttributeValue_valueRequested>();

  /**
   * Rule-object event sets that allRuleObjectsListener dispatches to.
   */
  private final InternalRuleObjectListeners<RuleObject_created> allRuleObjects_createdListeners = new RuleObjectListenersImpl<RuleObject_created>();

  private final InternalRuleObjectListeners<RuleObject_postRemove> allRuleObjects_postRemoveListeners = new RuleObjectListenersImpl<RuleObject_postRemove>();

  private final InternalRuleObjectListeners<RuleObject_preRemove> allRuleObjects_preRemoveListeners = new RuleObjectListenersImpl<RuleObject_preRemove>();

  private final InternalRuleObjectListeners<RuleObject_retrieved> allRuleObjects_retrievedListeners = new RuleObjectListenersImpl<RuleObject_retrieved>();

  /**
   * Attached to every rule object in ruleObjectAdded. It forwards each event to the listeners
   * whose filters accept the source, and sends calculation events to calculationStack. The field
   * is read on each call, so a stack swapped in by forceCalculationNoDependency receives them.
   */
  private final InternalRuleObject.RuleObjectListener allRuleObjectsListener = new InternalRuleObject.RuleObjectListener() {

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to {@link AttributeValue_attributeCalculationCompleted#attributeCalculationCompleted(AttributeValue)}.
     */
    @Override
    public void attributeCalculationCompleted(AttributeValue<?> attributeValue) {

      for (AttributeValue_attributeCalculationCompleted l : allAttributeValues_attributeCalculationCompletedListeners
          .getListeners(attributeValue)) {

        l.attributeCalculationCompleted(attributeValue);
      }

    }

    // Pairs with calculationStarted below so the stack tracks which calculation is currently
    // running.
    @Override
    public void calculationEnded(AttributeValue<?> attributeValue) {

      calculationStack.calculationEnded(attributeValue);
    }

    @Override
    public void calculationStarted(AttributeValue<?> attributeValue) {

      calculationStack.calculationStarted(attributeValue);
    }

    @Override
    public void calculationStateRequested(AttributeValue<?> attributeValue) {

      // The attribute value is not passed on; the stack is only told that a state was requested.
      calculationStack.calculationStateRequested();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to every {@link InternalSession.RuleObject_created#created(RuleObject)}.
     */
    @Override
    public void created(RuleObject ruleObject) {

      for (RuleObject_created l : allRuleObjects_createdListeners
          .getListeners(ruleObject)) {

        l.created(ruleObject);
      }

    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to every {@link RuleObject_postRemove#postRemove(RuleObject)}.
     */
    @Override
    public void postRemove(RuleObject ruleObject) {

      for (RuleObject_postRemove l : allRuleObjects_postRemoveListeners
          .getListeners(ruleObject)) {

        l.postRemove(ruleObject);
      }

    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to {@link AttributeValue_postValueChange#postValueChange(AttributeValue, AttributeValueState, Object, Object)}
     * from every registered {@link AttributeValue_postValueChange} listener.
     */
    @Override
    public void postValueChange(AttributeValue<?> attributeValue,
        AttributeValueState oldState, Object oldValue, Object newValue) {

      for (AttributeValue_postValueChange l : allAttributeValues_postValueChangeListeners
          .getListeners(attributeValue)) {

        l.postValueChange(attributeValue, oldState, oldValue, newValue);
      }

    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to every {@link RuleObject_preRemove#preRemove(RuleObject)}.
     */
    @Override
    public void preRemove(RuleObject ruleObject) {

      for (RuleObject_preRemove l : allRuleObjects_preRemoveListeners
          .getListeners(ruleObject)) {

        l.preRemove(ruleObject);
      }

    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to {@link AttributeValue_preValueChange#preValueChange(AttributeValue, AttributeValueState, AttributeValueState, Object, Object)}
     * from every registered {@link AttributeValue_preValueChange} listener.
     */
    @Override
    public void preValueChange(AttributeValue<?> attributeValue,
        AttributeValueState oldState, AttributeValueState newState,
        Object oldValue, Object newValue) {

      for (AttributeValue_preValueChange l : allAttributeValues_preValueChangeListeners
          .getListeners(attributeValue)) {

        l.preValueChange(attributeValue, oldState, newState, oldValue,
            newValue);
      }

    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to {@link AttributeValue_preValueSet#preValueSet(AttributeValue, AttributeValueState, AttributeValueState, Object, Object)}
     * from every registered {@link AttributeValue_preValueSet} listener.
     */
    @Override
    public void preValueSet(AttributeValue<?> attributeValue,
        AttributeValueState oldState, AttributeValueState newState,
        Object oldValue, Object newValue) {

      for (AttributeValue_preValueSet l : allAttributeValues_preValueSetListeners
          .getListeners(attributeValue)) {

        l.preValueSet(attributeValue, oldState, newState, oldValue,
            newValue);
      }

    }

    // Builds one recalculator for this session and value, shared by every accepting listener; it
    // is built even when no listener accepts. The cast requires the source to be an
    // InternalAttributeValue.
    @Override
    public void recalculationRequired(AttributeValue<?> attributeValue) {

      AttributeValueRecalculator attributeValueRecalculator = new AttributeValueRecalculatorImpl(
          SessionImpl.this, (InternalAttributeValue) attributeValue);

      for (AttributeValue_recalculationRequired l : allAttributeValues_recalculationRequiredListeners
          .getListeners(attributeValue)) {

        l.recalculationRequired(attributeValueRecalculator);
      }

    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to {@link AttributeValue_removed#removed(AttributeValue)}
     * for every registered {@link AttributeValue_removed} listener.
     */
    @Override
    public void removed(AttributeValue<?> attributeValue) {

      for (AttributeValue_removed l : allAttributeValues_removedListeners
          .getListeners(attributeValue)) {

        l.removed(attributeValue);
      }

    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to every {@link AttributeValue_retrieved#retrieved(AttributeValue)}.
     */
    @Override
    public void retrieved(AttributeValue<?> attributeValue) {

      for (AttributeValue_retrieved l : allAttributeValues_retrievedListeners
          .getListeners(attributeValue)) {

        l.retrieved(attributeValue);
      }

    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to every {@link InternalSession.RuleObject_retrieved#retrieved(RuleObject)}.
     */
    @Override
    public void retrieved(RuleObject ruleObject) {

      for (RuleObject_retrieved l : allRuleObjects_retrievedListeners
          .getListeners(ruleObject)) {

        l.retrieved(ruleObject);
      }

    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to every {@link AttributeValue_valueRequested#valueRequested(AttributeValue)}.
     */
    @Override
    public void valueRequested(AttributeValue<?> attributeValue) {

      // The stack is told before any listener runs, so listeners already see the request on the
      // stack.
      calculationStack.valueRequested(attributeValue);

      for (AttributeValue_valueRequested l : allAttributeValues_valueRequestedListeners
          .getListeners(attributeValue)) {

        l.valueRequested(attributeValue);
      }

    }

  };

  /**
   * Only these four event types have external variants, and they are fed only by
   * externalRuleObjectsListener.
   */
  private final AttributeValueListeners<AttributeValue_postValueChange> externalAttributeValues_postValueChangeListeners = new AttributeValueListeners<AttributeValue_postValueChange>();

  private final AttributeValueListeners<AttributeValue_preValueChange> externalAttributeValues_preValueChangeListeners = new AttributeValueListeners<AttributeValue_preValueChange>();

  private final InternalRuleObjectListeners<RuleObject_created> externalRuleObjects_createdListeners = new RuleObjectListenersImpl<RuleObject_created>();

  private final InternalRuleObjectListeners<RuleObject_postRemove> externalRuleObjects_postRemoveListeners = new RuleObjectListenersImpl<RuleObject_postRemove>();

  /**
   * Attached only to rule objects whose isExternal is true. It dispatches created, postRemove,
   * postValueChange and preValueChange to the external sets; every other callback does nothing.
   */
  private final InternalRuleObject.RuleObjectListener externalRuleObjectsListener = new InternalRuleObject.RuleObjectListener() {

    @Override
    public void attributeCalculationCompleted(AttributeValue<?> attributeValue) {

    }

    @Override
    public void calculationEnded(AttributeValue<?> attributeValue) {

    }

    @Override
    public void calculationStarted(AttributeValue<?> attributeValue) {

    }

    @Override
    public void calculationStateRequested(AttributeValue<?> attributeValue) {

    }

    @Override
    public void created(RuleObject ruleObject) {

      for (RuleObject_created l : externalRuleObjects_createdListeners
          .getListeners(ruleObject)) {

        l.created(ruleObject);
      }
    }

    @Override
    public void postRemove(RuleObject ruleObject) {

      for (RuleObject_postRemove l : externalRuleObjects_postRemoveListeners
          .getListeners(ruleObject)) {

        l.postRemove(ruleObject);
      }
    }

    @Override
    public void postValueChange(AttributeValue<?> attributeValue,
        AttributeValueState oldState, Object oldValue, Object newValue) {

      for (AttributeValue_postValueChange l : externalAttributeValues_postValueChangeListeners
          .getListeners(attributeValue)) {

        l.postValueChange(attributeValue, oldState, oldValue, newValue);
      }

    }

    @Override
    public void preRemove(RuleObject ruleObject) {

    }

    @Override
    public void preValueChange(AttributeValue<?> attributeValue,
        AttributeValueState oldState, AttributeValueState newState,
        Object oldValue, Object newValue) {

      for (AttributeValue_preValueChange l : externalAttributeValues_preValueChangeListeners
          .getListeners(attributeValue)) {

        l.preValueChange(attributeValue, oldState, newState, oldValue,
            newValue);
      }

    }

    @Override
    public void preValueSet(AttributeValue<?> attributeValue,
        AttributeValueState oldState, AttributeValueState newState,
        Object oldValue, Object newValue) {

    }

    @Override
    public void recalculationRequired(AttributeValue<?> attributeValue) {

    }

    @Override
    public void removed(AttributeValue<?> attributeValue) {

    }

    @Override
    public void retrieved(AttributeValue<?> attributeValue) {

    }

    @Override
    public void retrieved(RuleObject ruleObject) {

    }

    @Override
    public void valueRequested(AttributeValue<?> attributeValue) {

    }

  };

  /**
   * Set by injectMembers at the start of the constructor, before created is called on it.
   */
  @Inject
  private AllSessions allSessions;

  /**
   * A pool of rule objects created during attribute calculations, keyed by
   * their creation signature. The rule objects are held by weak references so
   * that unused ones can be garbage collected.
   */
  private final Map<CreationSignature, Reference<InternalRuleObject>> pooledInternalRuleObjectsMap = new HashMap<CreationSignature, Reference<InternalRuleObject>>();

  /**
   * Pooled weak references are registered with this queue; once the collector clears one, it
   * appears here, and getPooledRuleObject drains the queue to remove the stale map entries.
   */
  private final ReferenceQueue<InternalRuleObject> referenceQueue = new ReferenceQueue<InternalRuleObject>();

  /**
   * Holds a weak reference to each rule object passed to ruleObjectAdded, with no queue; cleared
   * entries are dropped only while reachableRuleObjectsIterator walks the list.
   */
  private final Collection<WeakReference<InternalRuleObject>> reachableRuleObjects = new LinkedList<WeakReference<InternalRuleObject>>();

  /**
   * Not final, because forceCalculationNoDependency installs an empty stack for a moment and then
   * puts this one back.
   */
  private CalculationStack calculationStack;

  private final DataStorage dataStorage;

  private final RecalculationStrategy recalculationStrategy;

  /**
   * Cache of search results, cleared whenever external data changes.
   */
  private final Map<RuleObjectSearchCriteria, List<? extends InternalRuleObject>> ruleObjectSearchCache = new HashMap<RuleObjectSearchCriteria, List<? extends InternalRuleObject>>();

  /**
   * Clears every cached search at once; the search-cache registrar below calls it on each external
   * change.
   */
  public void invalidateRuleObjectSearchCache() {

    ruleObjectSearchCache.clear();
  }

  /**
   * Gives three external listeners, all with ACCEPT_ALL filters, that clear the whole search cache
   * on any external value change, creation or removal. Each call builds new listener objects.
   */
  private final SessionListenerRegistrar ruleObjectSearchCacheSessionListenerRegistrar = new SessionListenerRegistrar.DefaultRegistrar() {

    @Override
    public AttributeValue_postValueChange externalAttributeValues_postValueChangeListener() {

      return new AttributeValue_postValueChange() {

        @Override
        public AttributeValueEventFilter getAttributeValueEventFilter() {

          return AttributeValueEventFilter.ACCEPT_ALL;
        }

        @Override
        public void postValueChange(AttributeValue<?> attributeValue,
            AttributeValueState oldState, Object oldValue, Object newValue) {

          invalidateRuleObjectSearchCache();
        }
      };
    }

    @Override
    public RuleObject_created externalRuleObjects_createdListener() {

      return new RuleObject_created() {

        @Override
        public void created(RuleObject ruleObject) {

          invalidateRuleObjectSearchCache();
        }

        @Override
        public RuleObjectEventFilter getRuleObjectEventFilter() {

          return RuleObjectEventFilter.ACCEPT_ALL;
        }
      };
    }

    @Override
    public RuleObject_postRemove externalRuleObjects_postRemoveListener() {

      return new RuleObject_postRemove() {

        @Override
        public RuleObjectEventFilter getRuleObjectEventFilter() {

          return RuleObjectEventFilter.ACCEPT_ALL;
        }

        @Override
        public void postRemove(RuleObject ruleObject) {

          invalidateRuleObjectSearchCache();
        }
      };
    }

  };

  /**
   * The order matters: injectMembers runs first so allSessions is set, then registrars are added
   * from the strategy, the storage and the search cache, and only then are sessions listeners told
   * about this session, so they see it fully wired.
   */
  SessionImpl(RecalculationStrategy recalculationStrategy,
      DataStorage dataStorage, SessionContext sessionContext) {

    GuiceWrapper.getInjector().injectMembers(this);

    this.sessionContext = sessionContext;
    this.calculationStack = new CalculationStack();
    this.dataStorage = dataStorage;
    this.recalculationStrategy = recalculationStrategy;

    addListeners(recalculationStrategy.sessionListenerRegistrar());
    addListeners(dataStorage.sessionListenerRegistrar());

    addListeners(ruleObjectSearchCacheSessionListenerRegistrar);

    allSessions.created(this);

  }

  @Override
  public SessionContext getSessionContext() {

    return sessionContext;
  }

  /**
   * Takes one listener per slot from the registrar; null slots are skipped. Removal later matches
   * by equals, so removeListeners finds these only if the registrar returns the same or equal
   * listener objects again.
   */
  @Override
  public void addListeners(SessionListenerRegistrar sessionListenerRegistrar) {

    allAttributeValues_createdListeners.add(sessionListenerRegistrar
        .allAttributeValues_createdListener());

    allAttributeValues_attributeCalculationCompletedListeners
        .add(sessionListenerRegistrar
            .allAttributeValues_attributeCalculationCompletedListener());

    allAttributeValues_postValueChangeListeners.add(sessionListenerRegistrar
        .allAttributeValues_postValueChangeListener());

    allAttributeValues_preValueChangeListeners.add(sessionListenerRegistrar
        .allAttributeValues_preValueChangeListener());

    allAttributeValues_preValueSetListeners.add(sessionListenerRegistrar
        .allAttributeValues_preValueSetListener());

    allAttributeValues_recalculationRequiredListeners
        .add(sessionListenerRegistrar
            .allAttributeValues_recalculationRequiredListener());

    allAttributeValues_removedListeners.add(sessionListenerRegistrar
        .allAttributeValues_removedListener());

    allAttributeValues_retrievedListeners.add(sessionListenerRegistrar
        .allAttributeValues_retrievedListener());

    allAttributeValues_valueRequestedListeners.add(sessionListenerRegistrar
        .allAttributeValues_valueRequestedListener());

    allRuleObjects_createdListeners.add(sessionListenerRegistrar
        .allRuleObjects_createdListener());

    allRuleObjects_postRemoveListeners.add(sessionListenerRegistrar
        .allRuleObjects_postRemoveListener());

    allRuleObjects_preRemoveListeners.add(sessionListenerRegistrar
        .allRuleObjects_preRemoveListener());

    allRuleObjects_retrievedListeners.add(sessionListenerRegistrar
        .allRuleObjects_retrievedListener());

    externalAttributeValues_postValueChangeListeners
        .add(sessionListenerRegistrar
            .externalAttributeValues_postValueChangeListener());

    externalAttributeValues_preValueChangeListeners
        .add(sessionListenerRegistrar
            .externalAttributeValues_preValueChangeListener());

    externalRuleObjects_createdListeners.add(sessionListenerRegistrar
        .externalRuleObjects_createdListener());

    externalRuleObjects_postRemoveListeners.add(sessionListenerRegistrar
        .externalRuleObjects_postRemoveListener());

  }

  @Override
  public RuleObject createRuleObject(RuleClass ruleClass,
      Object... initializationArgumentsArray) {

    // Abstract classes are rejected before the factory is reached; the error carries the class
    // name and the name of its owning rule set.
    if (ruleClass.isAbstract()) {

      AppRuntimeException appRuntimeException = new AppRuntimeException(
          ABSTRACTSESSION.RULE_CLASS_IN_RULE_SET_IS_ABSTRACT_AND_CANNOT_BE_INSTANTIATED);

      appRuntimeException.getAppException().arg(ruleClass.name()).arg(
          ruleClass.owningRuleSet().name());

      throw appRuntimeException;
    }

    // The rule object comes from the data storage's factory, which is given this session, the
    // class and the arguments unchanged.
    final RuleObject ruleObject = dataStorage.ruleObjectFactory().newInstance(
        this, ruleClass, initializationArgumentsArray);

    return ruleObject;

  }

  /**
   * Null when no attribute calculation is running; callers below use null to tell external
   * creation and reading apart from creation and reading inside rules.
   */
  @Override
  public AttributeValue<?> currentAttributeValueCalculation() {

    return calculationStack.currentAttributeValueCalculation();
  }

  @Override
  public DataStorage dataStorage() {

    return dataStorage;
  }

  /**
   * {@inheritDoc}
   * <p>
   * The attribute is calculated with a new, empty calculation stack temporarily installed, so that
   * no dependency on it is recorded for the current calculation.
   */
  @Override
  public boolean forceCalculationNoDependency(
      InternalAttributeValue<?> attributeValue) {

    AttributeValueState state = attributeValue.internalState();

    // An available value returns true at once, without calculating and without touching the stack.
    if (state.isValueAvailable()) {

      return true;
    } else {

      // A removed value can never be calculated, so false is returned without trying.
      switch (state) {
        case REMOVED:
          return false;
        default:
          // do nothing
      }
    }

    // The empty stack makes the value's calculation events land outside the caller's stack, so
    // nothing it reads is linked to the caller's calculation.
    CalculationStack oldCalculationStack = calculationStack;
    calculationStack = new CalculationStack();

    boolean valueAvailable;

    try {
      attributeValue.getValue();

      valueAvailable = true;
    } catch (RuntimeException e) {

      valueAvailable = false;
    } finally {
      // Restored in finally, so the caller's stack returns even when getValue throws.
      calculationStack = oldCalculationStack;
    }

    return valueAvailable;
  }

  /**
   * Inside a calculation, a rule object is pooled by its class, extra specify values and
   * initialized attribute values, so a second request with the same signature returns the same
   * live object. Outside a calculation, a new object is created on every call.
   */
  @Override
  public RuleObject getPooledRuleObject(RuleClass ruleClass,
      Map<String, Object> additionalSpecifyValues,
      Object... initializationArgumentsArray) {

    // Get the attribute on which the current rule object is being created if there is one.
    InternalAttributeValue<?> currentAttributeValueCalculation = (InternalAttributeValue) currentAttributeValueCalculation();

    InternalRuleObject ruleObject;

    boolean isExternal;

    if (currentAttributeValueCalculation != null) {

      isExternal = false;

      // A copy, so the caller's map is never changed and the signature gets a map that nothing
      // else holds.
      Map<String, Object> creationArguments = new HashMap<String, Object>(
          additionalSpecifyValues);

      // Also add the initialized attribute values to the creation arguments for creating the creation
      // signature.  This is important, as this map is used to uniquely identify a rule object
      // instance.
      List<RuleAttribute> initializedAttributes = ((InternalRuleClass) ruleClass).getInitializedAttributes();

      // Arguments are matched to initialized attributes by position, so the array needs at least
      // as many entries as there are such attributes. For attributes [x, y], arguments (3, 4) and
      // extra values {z=5}, the map becomes {z=5, x=3, y=4}; an initialized value replaces an
      // extra value of the same name.
      for (int i = 0; i < initializedAttributes.size(); i++) {
        creationArguments.put(initializedAttributes.get(i).name(),
            initializationArgumentsArray[i]);
      }

      CreationSignature creationSignature = new CreationSignature(ruleClass,
          creationArguments);

      Reference<? extends InternalRuleObject> referenceToRemove;

      // Remove all collected references from the map.
      while ((referenceToRemove = referenceQueue.poll()) != null) {

        // A Reference is equal only to itself, so this removes exactly the map entry holding that
        // cleared reference, scanning the values each time.
        pooledInternalRuleObjectsMap.values().remove(referenceToRemove);
      }

      Reference<InternalRuleObject> reference = pooledInternalRuleObjectsMap
          .get(creationSignature);

      if (reference == null) {
        ruleObject = null;
      } else {
        // A reference can be cleared before it is queued, in which case get returns null and the
        // object is recreated below as if never pooled.
        ruleObject = reference.get();
      }

      // If we found the rule object in the pool then add the current attribute value as it's creator and return it.
      if (ruleObject != null) {

        // The reused object gains this calculation as an extra creator and is recorded as one of
        // its dependencies, then it returns before the specify values below, so those are applied
        // only when an object is first made.
        ruleObject.createdByAttributeValues().add(currentAttributeValueCalculation);

        // Track the created rule object as a dependency of the current attribute value.
        currentAttributeValueCalculation.getDependencyTracker().addCreatedRuleObject(ruleObject);

        return ruleObject;
      }

      // The rule object was not found, so create a new one.
      ruleObject = (InternalRuleObject) createRuleObject(ruleClass,
          initializationArgumentsArray);

      Reference<InternalRuleObject> newReference = new WeakReference<InternalRuleObject>(
          ruleObject, referenceQueue);

      // Place this rule object in the pool.
      pooledInternalRuleObjectsMap.put(creationSignature, newReference);

    } else {

      isExternal = true;

      // We're not being created by an attribute value, so just create it normally.
      ruleObject = (InternalRuleObject) createRuleObject(ruleClass,
          initializationArgumentsArray);
    }

    // Set the additional specify values.
    for (Map.Entry<String, Object> additionalSpecifyValueEntry : additionalSpecifyValues.entrySet()) {

      AttributeValue<?> attributeValue = ruleObject.getAttributeValue(additionalSpecifyValueEntry.getKey());
      attributeValue.specifyValue(additionalSpecifyValueEntry.getValue());

      // The lock is attached after specifyValue, so the initial value is set before changes start
      // being rejected; external objects stay changeable.
      if (!isExternal) {
        // Add the listener that prevents the alteration of creation
        // data within the rules.
        ((InternalAttributeValue) attributeValue).addListener(
            preventChangesToCreationData);
      }
    }

    return ruleObject;
  }

  @Override
  public Iterator<InternalRuleObject> reachableRuleObjectsIterator() {

    Iterator<InternalRuleObject> reachableRuleObjectsIterator = null;

    // Only asks the collector to run, so that cleared references are more likely to be skipped;
    // some dead objects may still appear.
    System.gc();

    reachableRuleObjectsIterator = new Iterator<InternalRuleObject>() {

      private InternalRuleObject next = null;

      private final Iterator<WeakReference<InternalRuleObject>> underlyingIterator = reachableRuleObjects
          .iterator();

      @Override
      public boolean hasNext() {

        // hasNext moves the underlying iterator forward and caches the next live object, dropping
        // cleared references on the way. Each next must follow exactly one hasNext, since a second
        // hasNext skips an element.
        while (underlyingIterator.hasNext()) {

          next = underlyingIterator.next().get();

          if (next != null) {
            return true;
          }

          // drop references to garbage collected rule objects
          underlyingIterator.remove();
        }

        return false;
      }

      @Override
      public InternalRuleObject next() {

        // Returns the object cached by hasNext without moving forward, so it is null if hasNext
        // was never called.
        return next;
      }

      @Override
      public void remove() {

        // Removes the entry that the last hasNext found.
        underlyingIterator.remove();
      }

    };

    return reachableRuleObjectsIterator;

  }

  /**
   * Reads from storage on every call, with no caching, and records a read-all dependency for the
   * rule class when called inside a calculation.
   */
  public List<? extends RuleObject> readAllExternal(RuleClass ruleClass) {

    List<? extends InternalRuleObject> retrievedRuleObjects = dataStorage
        .readAllExternal(this, ruleClass);

    InternalAttributeValue<?> currentAttributeValueCalculation = (InternalAttributeValue) currentAttributeValueCalculation();

    if (currentAttributeValueCalculation != null) {

      /*
       * add dependency to read all for rule class
       * used to determine if a change of a rule object has impact on a read all
       * e.g. if rule object gets deleted or if attribute value changes to one that
       * would not be in the read all
       */
      currentAttributeValueCalculation.getDependencyTracker()
          .addReadAllDependency(ruleClass, retrievedRuleObjects);
    }

    return retrievedRuleObjects;

  }

  public Set<? extends RuleObject> readAllRuleObjects(RuleClass ruleClass) {

    // Builds a set from the read-all list, which loses its order and merges equal objects; the
    // dependency is still recorded by readAllExternal.
    return new HashSet<RuleObject>(readAllExternal(ruleClass));

  }

  public RuleObject readRuleObject(long ruleObjectID) {

    RuleObject ruleObject = dataStorage.read(this, ruleObjectID);

    // A missing object becomes an error carrying the requested id, so callers never receive null.
    if (ruleObject == null) {

      throw new AppRuntimeException(
          ABSTRACTSESSIONExceptionCreator.ERR_RULE_OBJECT_NOT_FOUND(
              Long.valueOf(ruleObjectID)));
    }

    return ruleObject;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <RULE_OBJECT extends RuleObject> RULE_OBJECT readRuleObject(
      long ruleObjectID, Class<RULE_OBJECT> expectedClass) {

    RuleObject ruleObject = readRuleObject(ruleObjectID);

    // The type check comes first, so the cast below cannot fail; a mismatch raises the
    // wrong-rule-class error.
    if (!expectedClass.isInstance(ruleObject)) {

      throw new AppRuntimeException(RULECLASS.ERR_WRONG_RULE_CLASS);
    }

    return (RULE_OBJECT) expectedClass.cast(ruleObject);

  }

  @Override
  public RecalculationStrategy recalculationStrategy() {

    return recalculationStrategy;
  }

  /**
   * Mirrors addListeners slot by slot; a listener is removed only if it equals one registered
   * earlier.
   */
  @Override
  public void removeListeners(SessionListenerRegistrar sessionListenerRegistrar) {

    allAttributeValues_createdListeners.remove(sessionListenerRegistrar
        .allAttributeValues_createdListener());

    allAttributeValues_attributeCalculationCompletedListeners
        .remove(sessionListenerRegistrar
            .allAttributeValues_attributeCalculationCompletedListener());

    allAttributeValues_postValueChangeListeners.remove(sessionListenerRegistrar
        .allAttributeValues_postValueChangeListener());

    allAttributeValues_preValueChangeListeners.remove(sessionListenerRegistrar
        .allAttributeValues_preValueChangeListener());

    allAttributeValues_preValueSetListeners.remove(sessionListenerRegistrar
        .allAttributeValues_preValueSetListener());

    allAttributeValues_recalculationRequiredListeners
        .remove(sessionListenerRegistrar
            .allAttributeValues_recalculationRequiredListener());

    allAttributeValues_removedListeners.remove(sessionListenerRegistrar
        .allAttributeValues_removedListener());

    allAttributeValues_retrievedListeners.remove(sessionListenerRegistrar
        .allAttributeValues_retrievedListener());

    allAttributeValues_valueRequestedListeners
        .remove(sessionListenerRegistrar
            .allAttributeValues_valueRequestedListener());

    allRuleObjects_createdListeners.remove(sessionListenerRegistrar
        .allRuleObjects_createdListener());

    allRuleObjects_postRemoveListeners.remove(sessionListenerRegistrar
        .allRuleObjects_postRemoveListener());

    allRuleObjects_preRemoveListeners.remove(sessionListenerRegistrar
        .allRuleObjects_preRemoveListener());

    allRuleObjects_retrievedListeners.remove(sessionListenerRegistrar
        .allRuleObjects_retrievedListener());

    externalAttributeValues_postValueChangeListeners
        .remove(sessionListenerRegistrar
            .externalAttributeValues_postValueChangeListener());

    externalAttributeValues_preValueChangeListeners
        .remove(sessionListenerRegistrar
            .externalAttributeValues_preValueChangeListener());

    externalRuleObjects_createdListeners.remove(sessionListenerRegistrar
        .externalRuleObjects_createdListener());

    externalRuleObjects_postRemoveListeners.remove(sessionListenerRegistrar
        .externalRuleObjects_postRemoveListener());

  }

  @Override
  public void ruleObjectAdded(InternalRuleObject ruleObject) {

    // Track the rule object and listen to its events; external rule objects
    // also notify the external listeners.
    reachableRuleObjects.add(new WeakReference<InternalRuleObject>(
        ruleObject));

    // Without this listener, events from the object would reach no session listener set.
    ruleObject.addListener(allRuleObjectsListener);

    if (ruleObject.isExternal()) {
      ruleObject.addListener(externalRuleObjectsListener);
    }

  }

  @Override
  public void ruleObjectRemoved(InternalRuleObject ruleObject) {

    // The weak reference added in ruleObjectAdded is kept; it leaves reachableRuleObjects only
    // after the object is collected.
    ruleObject.removeListener(allRuleObjectsListener);

    if (ruleObject.isExternal()) {
      ruleObject.removeListener(externalRuleObjectsListener);
    }
  }

  @Override
  public List<? extends RuleObject> searchRuleObjects(
      RuleObjectSearchCriteria ruleObjectSearchCriteria) {

    // Validation comes before the cache lookup, so criteria that fail it are never stored.
    ruleObjectSearchCriteria.validate();

    // Cached by the criteria's equals and hashCode; a hit returns the same unmodifiable list given
    // to earlier callers.
    List<? extends InternalRuleObject> ruleObjects = ruleObjectSearchCache
        .get(ruleObjectSearchCriteria);

    if (ruleObjects == null) {

      List<? extends InternalRuleObject> dataStorageSearchResults = (List<? extends InternalRuleObject>) dataStorage
          .searchExternal(this, ruleObjectSearchCriteria);

      ruleObjects = Collections.unmodifiableList(dataStorageSearchResults);
      ruleObjectSearchCache.put(ruleObjectSearchCriteria, ruleObjects);
    }

    // Add dependency to the search result
    InternalAttributeValue<?> currentAttributeValueCalculation = (InternalAttributeValue) currentAttributeValueCalculation();

    // The dependency is added on cache hits too, so every calculation that searches gets one.
    // Inside a calculation the criteria must be a SingleAttributeMatch, otherwise the cast throws
    // ClassCastException.
    if (currentAttributeValueCalculation != null) {

      SingleAttributeMatch singleAttributeMatch = (SingleAttributeMatch) ruleObjectSearchCriteria;

      SearchCriteria searchCriteria = new SearchCriteria(
          singleAttributeMatch.ruleClass(),
          singleAttributeMatch.ruleAttributeName(),
          singleAttributeMatch.value());

      currentAttributeValueCalculation.getDependencyTracker()
          .addSearchDependency(searchCriteria, ruleObjects);

    }

    return (List<? extends RuleObject>) ruleObjects;

  }

  @Override
  public <RULE_OBJECT extends RuleObject> List<? extends RULE_OBJECT> searchRuleObjects(
      RuleObjectSearchCriteria searchCriteria,
      final Class<RULE_OBJECT> expectedClass) {

    final List<? extends RuleObject> searchedRuleObjects = searchRuleObjects(
        searchCriteria);
    // A new, changeable list separate from the cached one; the first object of the wrong type
    // aborts the whole call with the wrong-rule-class error.
    final List<RULE_OBJECT> ruleObjects = new ArrayList<RULE_OBJECT>(searchedRuleObjects.size());

    for (RuleObject ruleObject : searchedRuleObjects) {
      if (!expectedClass.isInstance(ruleObject)) {
        throw new AppRuntimeException(RULECLASS.ERR_WRONG_RULE_CLASS);
      }

      final RULE_OBJECT castRuleObject = expectedClass.cast(ruleObject);
      ruleObjects.add(castRuleObject);
    }

    return ruleObjects;
  }

}
