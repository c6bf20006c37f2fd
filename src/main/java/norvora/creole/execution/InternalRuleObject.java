package norvora.creole.execution;

import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.Session;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.Set;

/**
 * Interface for rule objects used within the engine.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface InternalRuleObject extends RuleObject {

  /**
   * Adds a {@link RuleObjectListener} to this {@link RuleObject}.
   *
   * @param listener
   *          The listener to add.
   */
  public void addListener(RuleObjectListener listener);

  /**
   * @return The attribute value listener that is used to intercept various
   *         events from each {@code AttributeValue} associated with this
   *         {@code RuleObject}.
   */
  public InternalAttributeValue.AttributeValueListener<?> attributeValueListener();

  /**
   * Returns the set of {@link InternalAttributeValue}s associated with this
   * {@code RuleObject}.
   *
   * @return
   */
  public Collection<? extends InternalAttributeValue<?>> attributeValues();

  /**
   * Retrieves all attributes, set and set by this {@link RuleObject}
   */
  public Set<InternalAttributeValue<?>> createdByAttributeValues();

  /**
   * Retrieves the {@link AttributeValue} for the given {@link RuleAttribute}.
   *
   * @param ruleAttribute
   *          The {@link RuleAttribute}.
   *
   * @return The {@link InternalAttributeValue} for the specified
   *         {@link RuleAttribute}.
   *
   */
  public InternalAttributeValue<?> getAttributeValue(
    RuleAttribute ruleAttribute);

  /**
   * Retrieves the {@link AttributeValue} for the given rule attribute name.
   * <p>
   * The provide name may be an InternalRule Name or a user defined alias as specified in the view code.
   * </p>
   * 
   * @param ruleAttributeName
   *          The rule attribute name.
   * 
   * @return The {@link InternalAttributeValue} for the specified rule attribute
   *         ruleAttributeName.
   * 
   * @throws AppRuntimeException
   *           if an {@link AttributeValue} for the specified rule attribute
   *           name cannot be found.
   */
  @Override
  public InternalAttributeValue<?> getAttributeValue(
    String ruleAttributeName);

  /**
   * Retrieves the context used to evaluate statements and expressions in the
   * rule definition for this {@link RuleObject} and it's associated rule class.
   *
   * @return The {@link EvaluationContext}.
   */
  public EvaluationContext<? extends RuleObject> getEvaluationContext();



  /**
   * The rule class of this rule object.
   * <p>
   * This rule class is defined to be the lowest available {@link InternalRuleClass} in the
   * {@link InternalRuleClass} hierarchy.
   * </p>
   *
   * @return
   *         The {@link InternalRuleClass} defining for this {@link RuleObject}.
   */
  @Override
  public InternalRuleClass getRuleClass();

  /**
   * @returns The storage manager for this {@link RuleObject}.
   */
  public RuleObjectStorageManager getStorageManager();

  /**
   * Loads/initialises a {@link InternalRuleObject} within the session with the
   * specified {@link RuleClass}.
   * <p>
   * This is typically used when creating a new {@link InternalRuleObject} instance for an existing
   * {@link InternalRuleObject}.
   * </p>
   *
   * @param session
   *          The session in which the {@link InternalRuleObject} must exist.
   * @param eventRuleClass
   * @param storageManager
   */
  public void initializeGet(final Session session,
    final RuleClass eventRuleClass,
    final RuleObjectStorageManager storageManager);

  /**
   * Removes this rule object from it's {@link EventFlowDefinition}.
   *
   * @see #remove()
   */
  public void internalRemove();

  /**
   * Removes this rule object from its {@link Session}.
   */
  @Override
  public void remove();

  /**
   * Determines if this {@link InternalRuleObject} has been removed.
   *
   * @return True if this rule object is removed, false otherwise.
   */
  public boolean isRemoved();

  /**
   * Removes a {@link RuleObjectListener} to this {@link RuleObject} so that it
   * will stop being notified of {@link RuleObject} changes.
   *
   * @param listener
   *          The listener to remove.
   */
  public void removeListener(RuleObjectListener listener);

  /**
   * The {@link InternalSession} in which this {@link RuleObject} exists.
   *
   * @return The session.
   */
  public InternalSession session();

  /**
   * A {@link RuleObjectStorageManager} is responsible for various operations on
   * {@link RuleObject} instances that are required regardless of the
   * mechanisms used to persist them.
   *
   * <p>
   * There are many implementations of this class, allowing easy implementations
   * for both persisted and transient {@link InternalRuleObject} instances.
   * </p>
   *
   */
  public interface RuleObjectStorageManager {

    /**
     * A new {@link AttributeValue}, in state
     * {@link AttributeValueState#NOT_YET_CALCULATED}, has been created and
     * needs adding to storage. Note that this may not actually mean that the
     * value is 'created' as it may already exist in storage (if view data is
     * supported). Therefore this value can be taken only as a notification of
     * a value being added to session/storage (as opposed to any kind of
     * creation).
     *
     * @param attributeValue
     *          The created {@link InternalAttributeValue}.
     */
    public void addAttributeValue(InternalAttributeValue<?> attributeValue);

    /**
     * Retrieves the {@link AttributeValue} for the specified
     * {@link RuleAttribute}.
     *
     * @param ruleAttribute
     *          The {@link RuleAttribute} for which to retrieve the
     *          {@link AttributeValue}.
     *
     * @return The {@link AttributeValue} matching the specified rule attribute
     *         or <code>null</code> if there is no match.
     *
     */
    public InternalAttributeValue<?> getAttributeValue(
      RuleAttribute ruleAttribute);

    /**
     * Gets the ID associated with the owning {@link RuleObject}.
     *
     * @return the ID associated with the owning {@link RuleObject}
     */
    public long getID();

    /**
     * Removes an {@link AttributeValue} from storage.
     *
     * @param ruleAttribute
     *          The rule attribute of the value to remove.
     *
     * @return The {@link InternalAttributeValue} that was removed or
     *         <code>null</code> if no {@link AttributeValue} exists that matches
     *         the specified rule attribute.
     *
     */
    public InternalAttributeValue<?> removeAttributeValue(
      RuleAttribute ruleAttribute);

    /**
     * Notification that this {@link InternalRuleObject} has been removed from the
     * underlying storage or session. The {@link RuleObject} itself does not
     * need updating when this method is called.
     *
     * @param ruleObject
     *          The {@link InternalRuleObject} that was removed.
     */
    public void ruleObjectRemoved(InternalRuleObject ruleObject);


    /**
    * Returns all attribute values associated with this rule object.
    *
    * @return the {@link Collection} of {@link InternalAttributeValue}s
    */
    public Collection<? extends InternalAttributeValue<?>> getAttributeValues();


    /**
    * Determines if this {@link InternalRuleObject} is available as a savable prim entity.
    *
    * @return True of this {@link InternalRuleObject} is available as a savable prim entity, false otherwise.
    */
    public boolean isPersistable();
  }

  /**
   * A listener to be notified of state and value changes to the
   * {@link RuleObject} to which it is attached.
   * <p>
   * It is useful to note that the methods on this interface are in the order at
   * which they will be called.
   * </p>
   *
   */
  interface RuleObjectListener {

    /**
     * See {@link AttributeValue#getValue()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     */
    public void attributeCalculationCompleted(
      AttributeValue<?> attributeValue);

    /**
     * Notified when calculation ends for an attribute value.
     *
     * @param attributeValue
     *          The {@link AttributeValue} that has ceased to be calculated.
     */
    public void calculationEnded(AttributeValue<?> attributeValue);

    /**
     * Notified when calculation is commencing for an attribute value.
     *
     * @param attributeValue
     *          The {@link AttributeValue} that is about to be calculated.
     */
    public void calculationStarted(AttributeValue<?> attributeValue);

    /**
     * Notified that calculation is commencing on the getter of the attribute
     * value. This does not imply that a recalculation will take place, but that
     * a request to obtain the calculation state of the attribute is in progress
     *
     * @param attributeValue
     *          The {@link AttributeValue} that is about to be retrieved.
     */
    public abstract void calculationStateRequested(
      AttributeValue<?> attributeValue);

    /**
     * See {@link RuleObject#create()}.
     *
     * @param ruleObject
     *          The {@link RuleObject} upon which the method was called.
     */
    public void created(RuleObject ruleObject);

    /**
     * See {@link AttributeValue#remove()}.
     *
     * @param ruleObject
     *          The {@link RuleObject} upon which the method was called.
     */
    public void postRemove(RuleObject ruleObject);

    /**
     * See {@link AttributeValue#setValue(Object)}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     * @param oldState
     *          The original state of the {@link AttributeValue} before this
     *          method was invoked.
     * @param oldValue
     *          The original value of the {@link AttributeValue} before this
     *          method was invoked.
     * @param newValue
     *          The new value that the {@link AttributeValue} will have.
     */
    public void postValueChange(
      final AttributeValue<?> attributeValue,
      final AttributeValueState oldState, final Object oldValue,
      final Object newValue);

    /**
     * See {@link AttributeValue#setValue(Object)}.
     *
     * @param ruleObject
     *          The {@link RuleObject} upon which the method was called.
     */
    public void preRemove(RuleObject ruleObject);

    /**
     * See {@link AttributeValue#setValue(Object)}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     * @param oldState
     *          The original state of the {@link AttributeValue} before this
     *          method was invoked.
     * @param newState
     *          The new state of the {@link AttributeValue} after this method
     *          invocation.
     * @param oldValue
     *          The original value of the {@link AttributeValue} before this
     *          method was invoked.
     * @param newValue
     *          The new value that the {@link AttributeValue} will have.
     */
    public void preValueChange(
      final AttributeValue<?> attributeValue,
      final AttributeValueState oldState, final AttributeValueState newState,
      final Object oldValue, final Object newValue);

    /**
     * See {@link AttributeValue#setValue(Object)}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     * @param oldState
     *          The original state of the {@link AttributeValue} before this
     *          method was invoked.
     * @param newState
     *          The new state of the {@link AttributeValue} after this method
     *          invocation.
     * @param oldValue
     *          The original value of the {@link AttributeValue} before this
     *          method was invoked.
     * @param newValue
     *          The new value that the {@link AttributeValue} will have.
     */
    public void preValueSet(
      final AttributeValue<?> attributeValue,
      final AttributeValueState oldState, final AttributeValueState newState,
      final Object oldValue, final Object newValue);

    /**
     * See {@link AttributeValue#getValue()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     */
    public void recalculationRequired(AttributeValue<?> attributeValue);

    /**
     * See {@link AttributeValue#remove()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} that was removed.
     */
    public void removed(AttributeValue<?> attributeValue);

    /**
     * Called when a value for an attribute has be retrieved from storage. The
     * state of the value does not need to be be updated prior to this event
     * being fired.
     *
     * @param attributeValue
     *          The attributeValue that owns the value that was retrieved.
     */
    public void retrieved(AttributeValue<?> attributeValue);

    /**
     * See {@link InternalRuleObject#retrieve()}.
     *
     * @param ruleObject
     *          The {@link RuleObject} that was retrieved.
     */
    public void retrieved(RuleObject ruleObject);

    /**
     * See {@link AttributeValue#getValue()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     */
    public void valueRequested(AttributeValue<?> attributeValue);

    /**
     * Default implementation of the {@link RuleObjectListener} interface
     * that has empty implementations for the methods in that interface.
     *
     */
    abstract class DefaultListener implements RuleObjectListener {

      /**
       * Every method in this class has an empty body, so a subclass overrides only the rule-object
       * events it needs. The class declares no abstract methods; being abstract only stops it
       * being instantiated directly.
       */
      @Override
      public void attributeCalculationCompleted(
        final AttributeValue<?> attributeValue) {

        // No default implementation.
      }

      /**
       * Empty by default. It is paired with calculationStarted, so a subclass tracking calculation
       * nesting must override both.
       */
      @Override
      public void calculationEnded(final AttributeValue<?> attributeValue) {

        // No default implementation.
      }

      /**
       * Empty by default. Code added here runs before evaluation and must not read this
       * attribute's value, or it would re-enter the calculation.
       */
      @Override
      public void calculationStarted(final AttributeValue<?> attributeValue) {

        // No default implementation.
      }

      /**
       * This event does not imply that a recalculation follows; calculationStarted may never be
       * called after it.
       */
      @Override
      public void calculationStateRequested(
        final AttributeValue<?> attributeValue) {

        // No default implementation.
      }

      /**
       * Receives the rule object, not an attribute value, unlike most events in this interface.
       */
      @Override
      public void created(final RuleObject ruleObject) {

        // No default implementation.
      }

      /**
       * Paired with preRemove. preRemove fires before removal and this one after, and a subclass
       * needing both sides must override both.
       */
      @Override
      public void postRemove(final RuleObject ruleObject) {

        // No default implementation.
      }

      /**
       * Takes the public AttributeValue type and Object values, unlike the generic per-attribute
       * listener. Casts are left to the subclass.
       */
      @Override
      public void postValueChange(
        final AttributeValue<?> attributeValue,
        final AttributeValueState oldState, final Object oldValue,
        final Object newValue) {

        // No default implementation.
      }

      /**
       * Despite sharing the setValue reference in its interface comment, this receives the rule
       * object being removed, not an attribute value.
       */
      @Override
      public void preRemove(final RuleObject ruleObject) {

        // No default implementation.
      }

      /**
       * State and value, both old and new, arrive before the change is applied, so a subclass can
       * compare them without reading the attribute.
       */
      @Override
      public void preValueChange(
        final AttributeValue<?> attributeValue,
        final AttributeValueState oldState, final AttributeValueState newState,
        final Object oldValue, final Object newValue) {

        // No default implementation.
      }

      /**
       * Same arguments as preValueChange. Each is empty here, so a subclass must override both to
       * observe both events.
       */
      @Override
      public void preValueSet(
        final AttributeValue<?> attributeValue,
        final AttributeValueState oldState, final AttributeValueState newState,
        final Object oldValue, final Object newValue) {

        // No default implementation.
      }

      /**
       * Reports only that a recalculation is needed; the value has not changed yet at this point.
       */
      @Override
      public void recalculationRequired(
        final AttributeValue<?> attributeValue) {

        // No default implementation.
      }

      /**
       * This event is about an attribute value being removed; removal of the whole rule object
       * comes through preRemove and postRemove.
       */
      @Override
      public void removed(final AttributeValue<?> attributeValue) {

        // No default implementation.
      }

      /**
       * Overloads retrieved(RuleObject). A call such as retrieved(null) is ambiguous and will not
       * compile without a cast to one parameter type.
       */
      @Override
      public void retrieved(final AttributeValue<?> attributeValue) {

        // No default implementation.
      }

      /**
       * The rule-object form of retrieved. Overload resolution picks between the two forms by the
       * argument's static type.
       */
      @Override
      public void retrieved(final RuleObject ruleObject) {

        // No default implementation.
      }

      /**
       * Fired on value requests in general, so code here runs on every read it is tied to and
       * should stay cheap.
       */
      @Override
      public void valueRequested(final AttributeValue<?> attributeValue) {

        // No default implementation.
      }

    }

  }

}
