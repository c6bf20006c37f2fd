/*
 * Routes each storage request to either a database-backed or an in-memory storage, as the injected
 * chooser decides for the request's rule class. Both storages are built in the constructor with
 * the same factory, and the in-memory one also receives the ID manager of the injected transaction
 * ID manager. Session events reach one dispatcher object, which finds the storage for the affected
 * rule object and forwards the event to that storage's matching listener, if it has one. Reads by
 * ID try memory first and fall back to the database, while bulk reads and searches go only to the
 * storage picked for the rule class.
 */
package norvora.creole.storage.hybrid;

import com.google.inject.Inject;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.IDManager;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.RuleObjectSearchCriteria;
import norvora.creole.execution.SingleAttributeMatch;
import norvora.creole.execution.session.AttributeValueRecalculator;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.RuleObjectFactory;
import norvora.creole.execution.session.Session;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.storage.DataStorage;
import norvora.creole.storage.database.DatabaseDataStorage;
import norvora.creole.storage.database.TransactionIDManager;
import norvora.creole.storage.inmemory.InMemoryDataStorage;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.List;

@AccessLevel({ AccessLevelType.EXTERNAL })
public class HybridDataStorage implements DataStorage {

  // Filled by the injectMembers call in the constructor, not by constructor injection, so it stays
  // null until that call has run.
  @Inject
  private TransactionIDManager transactionIDManager;

  // Built in the constructor with only the rule object factory; it receives every routed request
  // for rule classes the chooser maps to DATABASE.
  private final DatabaseDataStorage databaseDataStorage;

  // Consulted on every routed call with a rule class; its answer alone decides which of the two
  // storages handles the request.
  private final DataStorageChooser dataStorageChooser;

  // Built with the factory and the ID manager; read also tries it first for every ID, whatever the
  // chooser says.
  private final InMemoryDataStorage inMemoryDataStorage;

  private final RuleObjectFactory ruleObjectFactory;

  public HybridDataStorage(RuleObjectFactory ruleObjectFactory,
    DataStorageChooser dataStorageChooser) {
    // Must come before the idManager lookup below, which dereferences transactionIDManager;
    // without injection that field is null and the constructor would throw a NullPointerException.
    GuiceWrapper.getInjector().injectMembers(this);
    this.dataStorageChooser = dataStorageChooser;
    this.ruleObjectFactory = ruleObjectFactory;

    // The in-memory storage takes this ID manager, while the database storage below is given no ID
    // manager here.
    final IDManager idManager = transactionIDManager.idManager();
    this.inMemoryDataStorage =
      new InMemoryDataStorage(ruleObjectFactory, idManager);
    this.databaseDataStorage = new DatabaseDataStorage(ruleObjectFactory);
  }

  // An attribute value is routed by its owning rule object's rule class, so it goes to the same
  // storage as its owner.
  private DataStorage getDataStorage(AttributeValue<?> attributeValue) {
    return getDataStorage(attributeValue.owningRuleObject());
  }

  // Nothing is cached: the chooser is asked again on every event and request, so a chooser that
  // changed its answer for a class would send later calls to the other storage.
  private DataStorage getDataStorage(RuleClass ruleClass) {
    final DataStorageType dataStorageType =
      this.dataStorageChooser.chooseDataStorage(ruleClass);
    // A null choice makes this switch throw a NullPointerException before any case is tested.
    switch (dataStorageType) {
      case DATABASE:
        return this.databaseDataStorage;
      case IN_MEMORY:
        return this.inMemoryDataStorage;
      // Reached only if DataStorageType gains a constant not handled above.
      default:
        throw new UnimplementedException();
    }
  }

  private DataStorage getDataStorage(RuleObject ruleObject) {
    return getDataStorage(ruleObject.getRuleClass());
  }

  @Override
  public InternalAttributeValue.AttributeValueStorageManager newAttributeValueStorageManager(
    InternalSession session, InternalRuleObject owningRuleObject,
    InternalAttributeValue<?> attributeValue) {
    // Routing uses the rule class of the attribute value's own owner; the owningRuleObject
    // argument is only passed through to the chosen storage.
    return getDataStorage(attributeValue.owningRuleObject().getRuleClass())
      .newAttributeValueStorageManager(session, owningRuleObject,
        attributeValue);
  }

  @Override
  public InternalRuleObject.RuleObjectStorageManager newRuleObjectStorageManager(
    InternalSession session, InternalRuleObject ruleObject) {
    // The manager comes from the storage chosen for the object's rule class, the same storage its
    // session events are forwarded to.
    return getDataStorage(ruleObject.getRuleClass())
      .newRuleObjectStorageManager(session, ruleObject);
  }

  /**
   * Forwards each session event to the listener of the storage that holds
   * the affected rule object.
   */
  private final class SessionEventListeners
    implements
      InternalSession.AttributeValue_created,
      InternalSession.AttributeValue_attributeCalculationCompleted,
      InternalSession.AttributeValue_postValueChange,
      InternalSession.AttributeValue_preValueChange,
      InternalSession.AttributeValue_preValueSet,
      InternalSession.AttributeValue_recalculationRequired,
      InternalSession.AttributeValue_removed,
      InternalSession.AttributeValue_retrieved,
      InternalSession.AttributeValue_valueRequested,
      InternalSession.RuleObject_created,
      InternalSession.RuleObject_postRemove,
      InternalSession.RuleObject_preRemove,
      InternalSession.RuleObject_retrieved {

    /**
     * Each forwarding method follows one pattern: pick the storage for the affected object, ask
     * that storage's registrar for the matching all-objects listener and call it; a null listener
     * is skipped, so the event is silently dropped.
     */
    @Override
    public void attributeCalculationCompleted(
      AttributeValue<?> attributeValue) {
      final InternalSession.AttributeValue_attributeCalculationCompleted listener =
        getDataStorage(attributeValue).sessionListenerRegistrar()
          .allAttributeValues_attributeCalculationCompletedListener();
      if (listener != null) {
        listener.attributeCalculationCompleted(attributeValue);
      }
    }

    @Override
    public void created(AttributeValue<?> attributeValue) {
      final InternalSession.AttributeValue_created listener =
        getDataStorage(attributeValue).sessionListenerRegistrar()
          .allAttributeValues_createdListener();
      if (listener != null) {
        listener.created(attributeValue);
      }
    }

    @Override
    public void created(RuleObject ruleObject) {
      final InternalSession.RuleObject_created listener =
        getDataStorage(ruleObject).sessionListenerRegistrar()
          .allRuleObjects_createdListener();
      if (listener != null) {
        listener.created(ruleObject);
      }
    }

    /**
     * Accepting everything lets every attribute-value event reach this dispatcher; the target
     * storage's own filters are not consulted before forwarding.
     */
    @Override
    public InternalSession.AttributeValueEventFilter getAttributeValueEventFilter() {
      return InternalSession.AttributeValueEventFilter.ACCEPT_ALL;
    }

    /**
     * Rule-object events are likewise all accepted, so created, retrieved and remove events reach
     * the forwarding methods for every rule class.
     */
    @Override
    public InternalSession.RuleObjectEventFilter getRuleObjectEventFilter() {
      return InternalSession.RuleObjectEventFilter.ACCEPT_ALL;
    }

    @Override
    public void postRemove(RuleObject ruleObject) {
      final InternalSession.RuleObject_postRemove listener =
        getDataStorage(ruleObject).sessionListenerRegistrar()
          .allRuleObjects_postRemoveListener();
      if (listener != null) {
        listener.postRemove(ruleObject);
      }
    }

    /**
     * Unlike preValueChange, this event carries only the old state, and the old and new values are
     * passed on unchanged.
     */
    @Override
    public void postValueChange(AttributeValue<?> attributeValue,
      AttributeValueState oldState, Object oldValue, Object newValue) {
      final InternalSession.AttributeValue_postValueChange listener =
        getDataStorage(attributeValue).sessionListenerRegistrar()
          .allAttributeValues_postValueChangeListener();
      if (listener != null) {
        listener.postValueChange(attributeValue, oldState, oldValue, newValue);
      }

    }

    /**
     * preRemove and postRemove both route through the rule object's class, so both halves of a
     * removal go to the same storage as long as the chooser's answer stays the same.
     */
    @Override
    public void preRemove(RuleObject ruleObject) {
      final InternalSession.RuleObject_preRemove listener =
        getDataStorage(ruleObject).sessionListenerRegistrar()
          .allRuleObjects_preRemoveListener();
      if (listener != null) {
        listener.preRemove(ruleObject);
      }
    }

    @Override
    public void preValueChange(AttributeValue<?> attributeValue,
      AttributeValueState oldState, AttributeValueState newState,
      Object oldValue, Object newValue) {
      final InternalSession.AttributeValue_preValueChange listener =
        getDataStorage(attributeValue).sessionListenerRegistrar()
          .allAttributeValues_preValueChangeListener();
      if (listener != null) {
        listener.preValueChange(attributeValue, oldState, newState, oldValue,
          newValue);
      }
    }

    @Override
    public void preValueSet(AttributeValue<?> attributeValue,
      AttributeValueState oldState, AttributeValueState newState,
      Object oldValue, Object newValue) {
      final InternalSession.AttributeValue_preValueSet listener =
        getDataStorage(attributeValue).sessionListenerRegistrar()
          .allAttributeValues_preValueSetListener();
      if (listener != null) {
        listener.preValueSet(attributeValue, oldState, newState, oldValue,
          newValue);
      }
    }

    @Override
    public void recalculationRequired(
      AttributeValueRecalculator attributeValueRecalculator) {
      // Routing uses the attribute value the recalculator wraps, then that value's owning rule
      // object and its rule class.
      final InternalSession.AttributeValue_recalculationRequired listener =
        getDataStorage(attributeValueRecalculator.getAttributeValue())
          .sessionListenerRegistrar()
          .allAttributeValues_recalculationRequiredListener();
      if (listener != null) {
        listener.recalculationRequired(attributeValueRecalculator);
      }
    }

    @Override
    public void removed(AttributeValue<?> attributeValue) {
      final InternalSession.AttributeValue_removed listener =
        getDataStorage(attributeValue).sessionListenerRegistrar()
          .allAttributeValues_removedListener();
      if (listener != null) {
        listener.removed(attributeValue);
      }
    }

    @Override
    public void retrieved(AttributeValue<?> attributeValue) {
      final InternalSession.AttributeValue_retrieved listener =
        getDataStorage(attributeValue).sessionListenerRegistrar()
          .allAttributeValues_retrievedListener();
      if (listener != null) {
        listener.retrieved(attributeValue);
      }
    }

    @Override
    public void retrieved(RuleObject ruleObject) {
      final InternalSession.RuleObject_retrieved listener =
        getDataStorage(ruleObject).sessionListenerRegistrar()
          .allRuleObjects_retrievedListener();
      if (listener != null) {
        listener.retrieved(ruleObject);
      }
    }

    @Override
    public void valueRequested(AttributeValue<?> attributeValue) {
      final InternalSession.AttributeValue_valueRequested listener =
        getDataStorage(attributeValue).sessionListenerRegistrar()
          .allAttributeValues_valueRequestedListener();
      if (listener != null) {
        listener.valueRequested(attributeValue);
      }
    }
  }

  // Single dispatcher shared by every listener slot of the registrar below; it exists before the
  // constructor body runs, since field initializers run first.
  private final SessionEventListeners sessionEventListeners =
    new SessionEventListeners();

  // All seventeen getters return the same dispatcher, so a session registering this storage's
  // listeners hands every event kind to one object that sorts them per rule class.
  private final InternalSession.SessionListenerRegistrar sessionListenerRegistrar =
    new InternalSession.SessionListenerRegistrar() {
      @Override
      public InternalSession.AttributeValue_attributeCalculationCompleted
        allAttributeValues_attributeCalculationCompletedListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.AttributeValue_created
        allAttributeValues_createdListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.AttributeValue_postValueChange
        allAttributeValues_postValueChangeListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.AttributeValue_preValueChange
        allAttributeValues_preValueChangeListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.AttributeValue_preValueSet
        allAttributeValues_preValueSetListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.AttributeValue_recalculationRequired
        allAttributeValues_recalculationRequiredListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.AttributeValue_removed
        allAttributeValues_removedListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.AttributeValue_retrieved
        allAttributeValues_retrievedListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.AttributeValue_valueRequested
        allAttributeValues_valueRequestedListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.RuleObject_created
        allRuleObjects_createdListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.RuleObject_postRemove
        allRuleObjects_postRemoveListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.RuleObject_preRemove
        allRuleObjects_preRemoveListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.RuleObject_retrieved
        allRuleObjects_retrievedListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      // External slots also get the dispatcher, which forwards to the target storage's all-values
      // listener rather than its external one, so the target sees external value changes through
      // that all-values listener.
      @Override
      public InternalSession.AttributeValue_postValueChange
        externalAttributeValues_postValueChangeListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.AttributeValue_preValueChange
        externalAttributeValues_preValueChangeListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      // Likewise, external creation and post-removal events reach the target storage's
      // allRuleObjects listeners.
      @Override
      public InternalSession.RuleObject_created
        externalRuleObjects_createdListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }

      @Override
      public InternalSession.RuleObject_postRemove
        externalRuleObjects_postRemoveListener() {
        return HybridDataStorage.this.sessionEventListeners;
      }
    };

  // Returns the same registrar instance for the life of this storage.
  @Override
  public InternalSession.SessionListenerRegistrar sessionListenerRegistrar() {
    return this.sessionListenerRegistrar;
  }

  @Override
  public RuleObject read(Session session, long ruleObjectID) {
    // The in-memory storage is tried first without asking the chooser; only a null result there
    // sends the ID to the database. Example: an ID found in memory never reaches the database,
    // while an ID missing from memory gets whatever the database storage returns.
    RuleObject ruleObject = this.inMemoryDataStorage.read(session, ruleObjectID);
    // not held in memory, fall back to the database
    if (ruleObject == null) {
      ruleObject = this.databaseDataStorage.read(session, ruleObjectID);
    }
    return ruleObject;
  }

  @Override
  public <RULE_OBJECT extends RuleObject> List<RULE_OBJECT>
    readAllExternal(Session session, RuleClass itemRuleClass) {
    // Bulk reads go only to the storage chosen for the class; unlike read by ID, the other storage
    // is not consulted.
    return getDataStorage(itemRuleClass).readAllExternal(session,
      itemRuleClass);
  }

  @Override
  public RuleObjectFactory ruleObjectFactory() {
    // The same factory passed to both storages in the constructor.
    return this.ruleObjectFactory;
  }

  @Override
  public List<? extends RuleObject>
    searchExternal(Session session, RuleObjectSearchCriteria searchCriteria) {

    // Only SingleAttributeMatch criteria are accepted; any other criteria type fails here with a
    // ClassCastException before any storage is queried.
    final SingleAttributeMatch singleAttributeMatch =
      (SingleAttributeMatch) searchCriteria;

    // The search is routed by the rule class named in the criteria, and the original criteria
    // object is passed on unchanged.
    return getDataStorage(singleAttributeMatch.ruleClass()).searchExternal(
      session, searchCriteria);
  }

  @Override
  public void removeInstanceRecordsForRuleStructureChanges(Session session,
    Collection<? extends InternalRuleClass> ruleClassesNoLongerAvailable,
    Collection<? extends InternalRuleAttributeAvailability> attributesNoLongerAvailable) {
    throw new UnimplementedException();
  }

  @Override
  public void createNewInstanceRecords(Session session,
    Collection<? extends InternalRuleAttributeAvailability> attributesBecomingAvailable) {
    throw new UnimplementedException();
  }

  @Override
  public void removeRuleObjectsForRuleClassesBecomingAbstract(Session session,
    Collection<? extends InternalRuleClass> ruleClassesBecomingAbstract) {
    throw new UnimplementedException();
  }

  @Override
  public Collection<? extends InternalAttributeValue<?>>
    identifyAttributeValuesToOutdate(Session session,
      Collection<? extends RuleAttribute> ruleAttributesWithChangedDerivations) {
    throw new UnimplementedException();
  }

  @Override
  public Collection<? extends InternalAttributeValue<?>>
    identifyAttributeValuesForInitialCalculation(Session session,
      Collection<? extends InternalRuleAttributeAvailability> newSearchedAttributeAvailabilities) {
    throw new UnimplementedException();
  }

}
