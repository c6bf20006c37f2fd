package norvora.creole.execution.session;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.storage.DataStorage;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Interface for internal session operations.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface InternalSession extends Session {
  
  /**
   * Registers the listeners returned by the registrar. DefaultRegistrar returns null from every
   * method, so a registrar overrides only the events it handles.
   */
  public void addListeners(final SessionListenerRegistrar listenerRegistrar);
  
  /**
   * Gets the current attribute value calculation.
   */
  public AttributeValue<?> currentAttributeValueCalculation();
  
  /**
   * Gets the data storage for this session.
   * 
   */
  public DataStorage dataStorage();
  
  /**
   * This method will, if possible, invalidate any dependencies and calculations
   * of the given attribute value. The calculation of the attribute value is
   * forced to take place at this point. A failed calculation will cause an
   * exception.
   * 
   * @param attributeValue
   *          The attribute value to be re-calculated.
   * @return true if the attribute is valid and recalculated. False is returned
   *         if the attribute has been removed as is therefore not
   *         recalculated.
   */
  public boolean forceCalculationNoDependency(
      InternalAttributeValue<?> attributeValue);
  
  public List<? extends RuleObject> readAllExternal(RuleClass ruleClass);
  
  /**
   * The recalculation strategy to be applied by this session for calculation
   * invalidation operations.
   * 
   * @return The recalculation strategy for this session.
   */
  public RecalculationStrategy recalculationStrategy();
  
  /**
   * Counterpart of addListeners; pass the same registrar that was added.
   */
  public void removeListeners(final SessionListenerRegistrar listenerRegistrar);
  
  /**
   * Informs this session that a new rule object has been added.
   * 
   * @param ruleObject
   *          The added rule object.
   */
  public void ruleObjectAdded(InternalRuleObject ruleObject);
  
  /**
   * Informs this session that a rule object is about to be removed.
   * 
   * @param ruleObject
   *          The rule object being removed.
   */
  public void ruleObjectRemoved(InternalRuleObject ruleObject);
  
  /**
   * Gets an iterator for the rule objects that are reachable from this session.
   * 
   * @return rule object iterator.
   */
  public Iterator<InternalRuleObject> reachableRuleObjectsIterator();
  
  /**
   * Invalidates any cached results from the rule object search methods
   * defined in the session interface.
   */
  public void invalidateRuleObjectSearchCache();
  
  /**
   * Returns the logical dependency store associated with this session.
   */
  public LogicalDependencyStore logicalDependencyStore();
  
  /**
   * Notified of every session that is created, not of events within one session.
   */
  public static interface AllSessionsListener {
    
    /**
     * Called after a session is created.
     * 
     * @param session
     *          The created session.
     */
    public void created(InternalSession session);
    
    /**
     * No-op base, so subclasses override created only when they need it.
     */
    public static abstract class DefaultListener
        implements
          AllSessionsListener {
      
      public void created(final InternalSession session) {
        // no op implementation.
      }
    }
    
  }
  
  /**
   * A filter for AttributeValue instances to determine whether a listener will
   * be notified of a given event.
   */
  public static interface AttributeValueEventFilter {
    
    /**
     * Shared accept-everything filter. Identity equality with a constant hash code keeps equals
     * and hashCode consistent, so the filter can be compared or used as a set or map key.
     */
    public static final AttributeValueEventFilter ACCEPT_ALL = new AttributeValueEventFilter() {
      
      // Never rejects an attribute value.
      public boolean accept(final AttributeValue<?> attributeValue) {
        return true;
      }
      
      @Override
      public boolean equals(final Object obj) {
        return obj == this;
      }
      
      @Override
      public int hashCode() {
        return -1;
      }
    };
    
    /**
     * Determines whether a listener will receive notification of a given
     * AttributeValue event.
     * 
     * @param attributeValue
     *          The AttributeValue to be tested.
     * @return true if the listener will be notified of the given event AND
     *         attributeValue, false otherwise.
     */
    public boolean accept(AttributeValue<?> attributeValue);
  }
  
  /**
   * Decides whether a rule object listener is notified of an event for a given rule object.
   */
  public static interface RuleObjectEventFilter {
    
    /**
     * Same pattern as AttributeValueEventFilter.ACCEPT_ALL: accepts every rule object and is equal
     * only to itself.
     */
    public static final RuleObjectEventFilter ACCEPT_ALL = new RuleObjectEventFilter() {
      
      public boolean accept(final RuleObject ruleObject) {
        return true;
      }
      
      @Override
      public boolean equals(final Object obj) {
        return obj == this;
      }
      
      @Override
      public int hashCode() {
        return -1;
      }
    };
    
    public boolean accept(RuleObject ruleObject);
  }
  
  /**
   * Interface required to register listeners to be notified of events relating
   * to a particular session.
   * 
   * These methods return listeners for the various session elements. The
   * returned listeners will be notified of events triggered by the relevant
   * session components.
   */
  public static interface SessionListenerRegistrar {
    
    /**
     * Used to register listeners to be notified of events relating to any
     * attribute value contained by any rule object in this session.
     * 
     * These listeners are used to receive notifications of calculation-related
     * events associated with the attributes of objects contained by this
     * session.
     */
    public AttributeValue_attributeCalculationCompleted allAttributeValues_attributeCalculationCompletedListener();
    
    /**
     * Each method returns the listener for one event, or null for none. Events prefixed
     * allAttributeValues or allRuleObjects cover everything in this session.
     */
    public AttributeValue_created allAttributeValues_createdListener();
    
    /**
     * Fired after the value has changed, with the old state and both the old and new values.
     */
    public AttributeValue_postValueChange allAttributeValues_postValueChangeListener();
    
    /**
     * Fired before the change is applied, with both the old and new state and value.
     */
    public AttributeValue_preValueChange allAttributeValues_preValueChangeListener();
    
    /**
     * Fired before a value is set or cleared. A listener may throw to reject the set, as
     * RecalculationsProhibited does.
     */
    AttributeValue_preValueSet allAttributeValues_preValueSetListener();
    
    /**
     * The listener receives an AttributeValueRecalculator and decides when to call recalculate.
     * ManualRecalculation queues the value; RecalculationsProhibited throws.
     */
    AttributeValue_recalculationRequired allAttributeValues_recalculationRequiredListener();
    
    /**
     * Fired when an attribute value is removed. ManualRecalculation uses it to drop the value from
     * its queue.
     */
    AttributeValue_removed allAttributeValues_removedListener();
    
    public AttributeValue_retrieved allAttributeValues_retrievedListener();
    
    AttributeValue_valueRequested allAttributeValues_valueRequestedListener();
    
    RuleObject_created allRuleObjects_createdListener();
    
    RuleObject_postRemove allRuleObjects_postRemoveListener();
    
    RuleObject_preRemove allRuleObjects_preRemoveListener();
    
    RuleObject_retrieved allRuleObjects_retrievedListener();
    
    /**
     * Used to register listeners to be notified of events relating to any
     * attribute value returned from 'read methods' of this session but contained
     * by a different session/context to this session.
     * 
     * These listeners receive notifications of events relating to calculations
     * and values associated with attributes of objects contained by a context
     * outside of this session, but from which such attributes have been
     * retrieved via the 'read methods' of this session.
     */
    public AttributeValue_postValueChange externalAttributeValues_postValueChangeListener();
    
    /**
     * The external variants cover values and rule objects read through this session but held by a
     * different session or context.
     */
    public AttributeValue_preValueChange externalAttributeValues_preValueChangeListener();
    
    RuleObject_created externalRuleObjects_createdListener();
    
    RuleObject_postRemove externalRuleObjects_postRemoveListener();
    
    /**
     * Returns null from every method, meaning no listener for that event. Subclasses override only
     * the methods for the events they handle.
     */
    static abstract class DefaultRegistrar implements SessionListenerRegistrar {
      
      public AttributeValue_attributeCalculationCompleted allAttributeValues_attributeCalculationCompletedListener() {
        // no op.
        return null;
      }
      
      public AttributeValue_created allAttributeValues_createdListener() {
        // no op.
        return null;
      }
      
      public AttributeValue_postValueChange allAttributeValues_postValueChangeListener() {
        // no op.
        return null;
      }
      
      public AttributeValue_preValueChange allAttributeValues_preValueChangeListener() {
        // no op.
        return null;
      }
      
      public AttributeValue_preValueSet allAttributeValues_preValueSetListener() {
        // no op.
        return null;
      }
      
      public AttributeValue_recalculationRequired allAttributeValues_recalculationRequiredListener() {
        // no op.
        return null;
      }
      
      public AttributeValue_removed allAttributeValues_removedListener() {
        // no op.
        return null;
      }
      
      public AttributeValue_retrieved allAttributeValues_retrievedListener() {
        // no op.
        return null;
      }
      
      public AttributeValue_valueRequested allAttributeValues_valueRequestedListener() {
        // no op.
        return null;
      }
      
      public RuleObject_created allRuleObjects_createdListener() {
        // no op.
        return null;
      }
      
      public RuleObject_postRemove allRuleObjects_postRemoveListener() {
        // no op.
        return null;
      }
      
      public RuleObject_preRemove allRuleObjects_preRemoveListener() {
        // no op.
        return null;
      }
      
      public RuleObject_retrieved allRuleObjects_retrievedListener() {
        // no op.
        return null;
      }
      
      public AttributeValue_postValueChange externalAttributeValues_postValueChangeListener() {
        // no op.
        return null;
      }
      
      public AttributeValue_preValueChange externalAttributeValues_preValueChangeListener() {
        // no op.
        return null;
      }
      
      public RuleObject_created externalRuleObjects_createdListener() {
        // no op.
        return null;
      }
      
      public RuleObject_postRemove externalRuleObjects_postRemoveListener() {
        // no op.
        return null;
      }
    }
  }
  
  /**
   * Store of the dependencies and dependents of calculations.
   */
  public static interface LogicalDependencyStore {
    
    /**
     * Gets the dependencies of an attribute value.
     */
    public Dependencies getDependencies(InternalAttributeValue<?> attributeValue);
    
    /**
     * Gets the dependents of an attribute value.
     */
    public Set<InternalAttributeValue<?>> getDependents(
        InternalAttributeValue<?> attributeValue);
  }
  
  /**
   * Marker interface to identify RuleObject event listener instances.
   */
  public static interface RuleObjectEvent {
    
    /**
     * Consulted to decide whether this listener gets a given event. Return
     * RuleObjectEventFilter.ACCEPT_ALL to receive every one.
     */
    public RuleObjectEventFilter getRuleObjectEventFilter();
  }
  
  public static interface RuleObject_retrieved extends RuleObjectEvent {
    
    public void retrieved(RuleObject ruleObject);
  }
  
  /**
   * Called prior to removal of a RuleObject from a session.
   */
  public static interface RuleObject_preRemove
      extends
        RuleObjectEvent {
    
    /**
     * Called while the rule object is still present, before it is removed.
     */
    public void preRemove(RuleObject ruleObject);
  }
  
  /**
   * Called after a RuleObject has been removed.
   */
  public static interface RuleObject_postRemove extends RuleObjectEvent {
    
    /**
     * Called once removal has completed.
     */
    public void postRemove(RuleObject ruleObject);
  }
  
  public static interface RuleObject_created extends RuleObjectEvent {
    
    public void created(RuleObject ruleObject);
  }
  
  /**
   * Marker interface to identify AttributeValue event listener instances.
   */
  public static interface AttributeValueEvent {
    
    /**
     * Consulted to decide whether this listener gets a given event. Return
     * AttributeValueEventFilter.ACCEPT_ALL to receive every one.
     */
    public AttributeValueEventFilter getAttributeValueEventFilter();
  }
  
  /**
   * This is called whenever the value of an attribute is accessed
   * programatically by interpreted rules.
   */
  public static interface AttributeValue_valueRequested
      extends
        AttributeValueEvent {
    
    public void valueRequested(AttributeValue<?> attributeValue);
  }
  
  public static interface AttributeValue_retrieved extends AttributeValueEvent {
    
    public void retrieved(AttributeValue<?> value);
  }
  
  /**
   * Fired for an attribute value that has been removed; its state is REMOVED from then on.
   */
  public static interface AttributeValue_removed extends AttributeValueEvent {
    
    public void removed(AttributeValue<?> attributeValue);
  }
  
  /**
   * Called when the value of an attribute needs to be recalculated.
   */
  public static interface AttributeValue_recalculationRequired
      extends
        AttributeValueEvent {
    
    /**
     * Called when the value of an attribute needs to be recalculated.
     * 
     * @param attributeValueRecalculator
     *          - Used to encapsulate the required information to perform the
     *          recalculation. The attributeValueRecalculator can be used to get
     *          the attribute value that requires recalculation and to perform
     *          the recalculation.
     */
    public void recalculationRequired(
        AttributeValueRecalculator attributeValueRecalculator);
  }
  
  /**
   * Called when the value of an attribute is going to be set or cleared.
   * 
   * The attributeValue will not contain the new value at this point in time.
   * Value change listeners should be used to get notifications of the value
   * change.
   * 
   * No result is expected from listener implementations.
   * 
   * @see norvora.creole.execution.session.InternalSession.AttributeValue_preValueChange
   * @see norvora.creole.execution.session.InternalSession.AttributeValue_postValueChange
   */
  public static interface AttributeValue_preValueSet
      extends
        AttributeValueEvent {
    
    /**
     * Called when a value is about to be specified /a specification to change.
     * 
     * @param attributeValue
     *          - The AttributeValue that is subject to the pre-set event.
     * @param oldState
     *          - The state of the AttributeValue before the value is set.
     * @param newState
     *          - The state of the AttributeValue after the value is applied.
     * @param oldValue
     *          - The value of the AttributeValue before the value is set.
     * @param newValue
     *          - The value of the AttributeValue if the value it has is
     *          specified to a new value.
     */
    void preValueSet(AttributeValue<?> attributeValue, AttributeValueState oldState,
        AttributeValueState newState, Object oldValue, Object newValue);
  }
  
  /**
   * Called when the value of an attribute is going to be set or cleared.
   * 
   * No result is expected from listener implementations.
   */
  public static interface AttributeValue_preValueChange
      extends
        AttributeValueEvent {
    
    /**
     * Called when a value is about to be set.
     * 
     * @param attributeValue
     *          - The AttributeValue that is subject to the pre-set event.
     * @param oldState
     *          - The state of the AttributeValue before the value is set.
     * @param newState
     *          - The state of the AttributeValue after the value is applied.
     * @param oldValue
     *          - The value of the AttributeValue before the value is set.
     * @param newValue
     *          - The value of the AttributeValue if the value it has is
     *          specified to a new value.
     */
    void preValueChange(AttributeValue<?> attributeValue, AttributeValueState oldState,
        AttributeValueState newState, Object oldValue, Object newValue);
  }
  
  /**
   * Called when the value of an attribute has been modified.
   */
  public static interface AttributeValue_postValueChange
      extends
        AttributeValueEvent {
    
    /**
     * A value has been changed, possibly from the attribute having no value.
     * 
     * @param attributeValue
     *          - The affected AttributeValue
     * @param oldState
     *          - The old state of the AttributeValue
     * @param oldValue
     *          - The old value of the AttributeValue
     * @param newValue
     *          - The new value of the AttributeValue
     */
    void postValueChange(AttributeValue<?> attributeValue, AttributeValueState oldState,
        Object oldValue, Object newValue);
  }
  
  /**
   * Called when an attribute value has been created.
   */
  public static interface AttributeValue_created extends AttributeValueEvent {
    
    public void created(AttributeValue<?> attributeValue);
  }
  
  /**
   * Notification that a calculation for an AttributeValue has completed.
   */
  public static interface AttributeValue_attributeCalculationCompleted
      extends
        AttributeValueEvent {
    
    public void attributeCalculationCompleted(AttributeValue<?> attributeValue);
  }
}
