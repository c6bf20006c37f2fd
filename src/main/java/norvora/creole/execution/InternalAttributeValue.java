package norvora.creole.execution;

import norvora.creole.execution.session.Dependencies;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Internal interface to {@link AttributeValue} for use from within the
 * creole engine.
 * </p>
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface InternalAttributeValue<VALUE_TYPE>
  extends AttributeValue<VALUE_TYPE> {


  /**
   * Adds an {@link AttributeValueListener} to this {@link InternalAttributeValue}
   *
   * @param listener
   *          The listener to add.
   */
  public void addListener(final AttributeValueListener<VALUE_TYPE> listener);

  /**
   * Retrieves a {@link Set} of {@link InternalRuleObject}s that are created by this
   * {@link InternalAttributeValue}by means of a create statement in the code.
   *
   * @return a {@link Set} of {@link InternalRuleObject}s that are created by this
   *         {@link InternalAttributeValue}.
   */
  public Set<? extends InternalRuleObject> createdRuleObjects();

  /**
   * Retrieves the dependencies for this {@link InternalAttributeValue}.
   *
   * @return The {@link Dependencies} for this {@link InternalAttributeValue}.
   */
  public Dependencies dependencies();

  /**
   * <p>
   * Sets a state on this {@link InternalAttributeValue} to ensure that it is
   * recalculated if it has already been calculated.
   * </p>
   * <p>
   * If this {@link InternalAttributeValue} has been altered via a call to
   * {@link #specifyValue(Object)} then if this method is called <b>before</b> a call
   * to {@link #getValue()} then the value that has been set will not be recalculated,
   * because it is only ever recalculated on a call to {@link #getValue()}.
   * </p>
   * <p>
   * If, however, {@code specifyValue} is called <b>after</b> {@code forceRecalculation}
   * is made then the value will be set as expected and the value will stay set
   * unless the rules associated with a predecessor of this {@link InternalAttributeValue}
   * change or {@code forceRecalculation} is called again.
   * </p>
   * <p>
   * This method may be used to ensure that {@link InternalAttributeValue}s are updated
   * when a new version is created or when we want to force recalculation of only a few {@link InternalRuleObject}s, instead of the whole session.
   * </p>
   */
  public void forceRecalculation();

  /**
   * Retrieves a {@link Set} of {@link InternalAttributeValue}s that are dependent on
   * this {@link InternalAttributeValue} according to the dependency graph.
   * <p>
   * This {@link InternalAttributeValue} is a precedent for each {@link InternalAttributeValue} in the returned {@link Set} if it is used by the {@link InternalAttributeValue} in the current calculation.
   * </p>
   * <p>
   * This method does not perform a dependency analysis of this {@link InternalAttributeValue}
   * and does not take into account rule items that have been modified without
   * creating a new instance of this {@link InternalAttributeValue}.
   * </p>
   * <p>
   * To ensure the returned {@link Set} of dependent {@link AttributeValue}s are fully up to date, each {@link AttributeValue} should be in state CALCULATED. Attempting to access the
   * dependencies of an {@link AttributeValue} that is not in the CALCULATED state
   * will result in an {@link AppRuntimeException} being thrown.
   * </p>
   * @return a {@link Set} of {@link AttributeValue}s that are dependent on this
   *         {@link AttributeValue} in the current calculation.
   */
  public Set<InternalAttributeValue<?>> getCalculatedDependents();

  /**
   * Retrieves the {@link DependencyTracker} associated with the rule
   * object of which this attribute value is a part.
   * <p>
   * The {@code DependencyTracker} is open until the values for all of its
   * attribute values have been calculated.
   * </p><p>
   * Note: this method should only be called when the attribute value is in an
   * {@link AttributeValueState} of {@link AttributeValueState#NOT_YET_CALCULATED}
   * or {@link AttributeValueState#AWAITING_RECALCULATION}, otherwise there is a
   * risk that the {@code DependencyTracker} has been closed.
   * </p>
   *
   * @return The {@link DependencyTracker}. There will be no
   *         {@code DependencyTracker} if the {@link AttributeValueState} is "removed".
   */
  public DependencyTracker getDependencyTracker();

  /**
   * Retrieves a {@link Set} of {@link InternalAttributeValue}s that are dependent on
   * this {@link InternalAttributeValue} according to the dependency graph.
   * <p>
   * This {@link InternalAttributeValue} is a precedent for each {@link InternalAttributeValue} in the returned {@link Set} whether it is used or not in the current calculation.  When calculating dependencies we don't want to imply a potential dependency to its full list and expressions. If this method call is used, we'd have a potential dependency on each member of those lists, which is not necessarily true when we actually get to the calculation, were sub expressions are not calculated possibility.
   * </p>
   * <p>
   * This method does not perform a dependency analysis of this
   * {@link InternalAttributeValue} and does not take into account rule items that have
   * been modified without creating a new instance of this
   * {@link InternalAttributeValue}.
   * </p>
   * <p>
   * To ensure the returned {@link Set} of dependent {@link AttributeValue}s are
   * fully up to date, each {@link AttributeValue} should be in state
   * CALCULATED. Attempting to access the dependencies of an
   * {@link AttributeValue} that is not in the CALCULATED state will result in
   * an {@link AppRuntimeException} being thrown.
   * </p>
   *
   * @return a {@link Set} of {@link AttributeValue}s that are dependent on this
   *         {@link AttributeValue}.
   */
  @Override
  public Set<? extends InternalAttributeValue<?>> getDependents();

  /**
   * Retrieves a {@link Set} of {@link InternalAttributeValue}s that are precedents of
   * this {@link InternalAttributeValue} according to the dependency graph
   * created when this {@link InternalAttributeValue} is created.
   * <p>
   * This {@link InternalAttributeValue} is a dependent of each {@link InternalAttributeValue}
   * in the returned {@link Set}.
   * </p>
   * <p>
   * This method does not perform a dependency analysis of this
   * {@link InternalAttributeValue} and does not take into account rule items that have
   * been modified.
   * </p>
   * <p>
   * To ensure that the returned {@link Set} of precedent {@link AttributeValue}
   * s are up to date, each {@link AttributeValue} should be in state
   * {@link AttributeValueState#CALCULATED}. Attempting to access the
   * dependencies of an {@link AttributeValue} that is not in the
   * {@link AttributeValueState#CALCULATED} state will result in an
   * {@link AppRuntimeException} being thrown.
   * </p>
   *
   * @return a {@link Set} of {@link AttributeValue}s that are dependencies of
   *         this {@link AttributeValue}.
   */
  @Override
  public Set<? extends InternalAttributeValue<?>> getPrecedents();

  /**
   * Retrieves the <i>readall</i> dependencies of this attribute value, keyed
   * by the rule class that was read.
   *
   * @return The rule objects read for each rule class.
   */
  public Map<? extends RuleClass, ? extends List<? extends InternalRuleObject>> getReadAllDependencies();

  /**
   * Retrieves the search dependencies of this attribute value, keyed by the
   * search criteria used.
   *
   * @return The matching rule objects for each search criteria.
   */
  public Map<? extends SearchCriteria, ? extends List<? extends InternalRuleObject>> getSearchDependencies();

  /**
   * Retrieves the {@link AttributeValueStorageManager} for this attribute value.
   *
   * @return The storage manager.
   */
  public AttributeValueStorageManager getStorageManager();

  /**
   * Retrieves a {@link Set} of {@link RuleSet}s that represent the rule sets
   * which would be invalid if this {@link InternalAttributeValue} is removed from the
   * session. Therefore, if this {@link InternalAttributeValue} is removed from
   * the session, all of the {@link RuleSet}s returned by this method would need
   * to be removed from their respective cases.
   *
   * @return a {@link Set} of {@link RuleSet}s that have dependencies on this
   *         {@link InternalAttributeValue}.
   */
  public Set<? extends RuleSet> getTransientRuleSetDependencies();

  /**
   * The current state of this {@link InternalAttributeValue}.
   *
   * @return The {@link AttributeValueState} for this
   *         {@link InternalAttributeValue}.
   */
  public AttributeValueState internalState();

  /**
   * Retrieves the value of this {@link InternalAttributeValue}. Does not perform any
   * recalculation or retrieves the value from the persistent data store.
   * <p>
   * <b><em>This method should be used with great care since to avoid any calculation taking place may produce inaccurate results</em></b>
   * </p>
   *
   * @return The value for the {@link InternalAttributeValue} or <code>null</code> if
   *         the value is not yet calculated (or retrieved).
   *
   *         <p>
   *         If the value of this {@link InternalAttributeValue} has never been set and no
   *         manual view data was provided for this {@link InternalAttributeValue}, then the
   *         {@link AttributeValueState} will not be {@link AttributeValueState#CALCULATED}.
   *         </p>
   */
  public VALUE_TYPE internalValue();

  /**
   * @return <code>true</code> if this {@link InternalAttributeValue} has NOT
   *         been created with view data from the persistent store.
   */
  public boolean isTransient();

  /**
   * Notify this {@link AttributeValue} that no value information associated
   * with it is valid. This includes its
   * value and any information regarding its precedents.
   *
   * <p>
   * Any direct dependents will have {@link #outdate()} called upon them and will
   * therefore be marked as outdated also.
   * </p>
   *
   * @return A boolean flag indicating if this {@link AttributeValue} was
   *         valid or not when this method was invoked.
   */
  public boolean outdate();

  /**
   * The {@link InternalRuleObject} that owns this {@link InternalAttributeValue}.
   *
   * @return a reference to the {@link InternalRuleObject} that owns this
   *         {@link InternalAttributeValue}
   */
  @Override
  public InternalRuleObject owningRuleObject();

  /**
   * Removes this {@link InternalAttributeValue} from the session.
   */
  public void remove();

  /**
   * Calls {@link InternalAttributeValue#outdate()} on this
   * {@link InternalAttributeValue} to remove all dependency information, as
   * well as this {@link InternalAttributeValue}'s value and state.
   */
  public void clearCachedStoredPrecedentAndDependentDetails();

  /**
   * Retrieves the underlying {@link AttributeValueState} of this
   * {@link InternalAttributeValue}.
   * <p>
   * This may or may not be the same as the state of this {@link InternalAttributeValue}
   * returned from {@link AttributeValue#state()} depending on whether the
   * {@link AttributeValue} exists in this a session or is being
   * {@link Cases#retrieve(Session, Case)} to a remote session.
   * </p>
   *
   * @return The underlying state.
   */
  @Deprecated
  public AttributeValueState underlyingState();

  /**
   * Indicates if this {@link InternalAttributeValue} is being recalculated
   * within a statement operating on its "children" elements
   *
   * @return boolean true if this attribute is in calculation, otherwise false
   */
  public abstract boolean isInCalculation();

  /**
   * {@link HoldsStoredPrecedents} instances can be associated with an
   * {@link InternalAttributeValue}. These instances contain information about
   * the previously stored dependency information when a session is retrieved
   * from the persistent data store.
   *
   */
  interface AttributeValueStorageManager {

    /**
     * The exception thrown when the value is requested but has not been stored
     * for this {@link InternalAttributeValue}.
     *
     */
    public static class ValueNotStoredException extends RuntimeException {

      /**
       * Fixed so the serialized form stays stable. The exception carries no message or extra
       * fields, and being unchecked it need not be declared by storage-manager methods.
       */
      private static final long serialVersionUID = 1L;
    }

    /**
     * @return The {@link InternalRuleObject} that owns the
     *         {@link InternalAttributeValue} associated with this manager.
     *
     */
    public InternalRuleObject getOwningRuleObject();

    /**
     * Returns a {@link Set} of {@link StoredAttributedValueDependency}
     * representing the dependencies of this {@link InternalAttributeValue} according to
     * the information that was stored in the persistent data store.
     * <p>
     * This {@link InternalAttributeValue} is a dependency for each of the
     * {@link AttributeValueDependency}s in the returned {@link Set}.
     * </p>
     *
     * @param attributeValue
     *          The attributeValue with which to match the stored dependencies.
     *          Only the details of the dependencies should be present. This
     *          {@link InternalAttributeValue} is stored in the
     *          {@link StoredAttributedValueDependency}s that are returned.
     *
     * @return a {@link Set} of {@link StoredAttributedValueDependency}s that are
     *         the dependencies for this {@link InternalAttributeValue}.
     *
     */
    @Deprecated
    public Set<StoredAttributeValueDependency> getStoredDependentDetails(
      final InternalAttributeValue<?> attributeValue);

    /**
     * Retrieves a {@link Set} of {@link InternalAttributeValue}s that are
     * dependent on this {@link InternalAttributeValue} according to the
     * dependency stored in the persistent data store.
     *
     * @param attributeValue
     *          The attributeValue for which we retrieve the
     *          {@link InternalAttributeValue}s it depends on.
     * @return The {@link InternalAttributeValue}s.
     */
    @Deprecated
    public Set<InternalAttributeValue<?>> getStoredDependents(
      final InternalAttributeValue<?> attributeValue);

    /**
     * Returns a {@link Set} of {@link StoredAttributedValueDependency}
     * representing the precedents of this {@link InternalAttributeValue} according to
     * the information that was stored in the persistent data store.
     * <p>
     * This {@link InternalAttributeValue} is a dependent for each of the
     * {@link AttributeValueDependency}s in the returned {@link Set}.
     * </p>
     *
     * @param attributeValue
     *          The attributeValue with which to match the stored dependencies.
     *          Only the details of the dependencies should be present. This
     *          {@link InternalAttributeValue} is stored in the
     *          {@link StoredAttributedValueDependency}s that are returned.
     *
     * @return a {@link Set} of {@link StoredAttributedValueDependency}s that are
     *         the precedents for this {@link InternalAttributeValue}.
     *
     */
    @Deprecated
    public Set<StoredAttributeValueDependency> getStoredPrecedentDetails(
      final InternalAttributeValue<?> attributeValue);

    /**
     * Retrieves a set of {@link StoredSearchDependency}s representing the
     * search dependencies of this attributeValue that are stored in the
     * persistent data store.
     *
     * @param attributeValue
     *          The attributeValue.
     *
     * @return A {@link Set} of {@link StoredSearchDependency}s that are the
     *         search dependencies for this attributeValue.
     */
    @Deprecated
    public Set<StoredSearchDependency> getStoredSearchDependencies(
      final InternalAttributeValue<?> attributeValue);

  }

  /**
   * A listener to be notified of state changes to the
   * {@link InternalAttributeValue} to which it is attached.
   * <p>
   * It is useful to note that the methods on this interface are in the order at
   * which they will be called.
   * </p>
   *
   */
  interface AttributeValueListener<T> {

    /**
     * See {@link AttributeValue#getValue()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     */
    public void attributeCalculationCompleted(
      AttributeValue<T> attributeValue);

    /**
     * Notified when calculation ends for an attribute value.
     *
     * @param attributeValue
     *          The {@link AttributeValue} that has ceased to be calculated.
     */
    public void calculationEnded(AttributeValue<T> attributeValue);

    /**
     * Notified when calculation is commencing for an attribute value.
     *
     * @param attributeValue
     *          The {@link AttributeValue} that is about to be calculated.
     */
    public void calculationStarted(AttributeValue<T> attributeValue);

    /**
     * Notified that calculation is commencing on the getter of the attribute
     * value. This does not imply that a recalculation will take place, but that
     * a request to obtain the calculation state of the attribute is in progress
     *
     * @param attributeValue
     *          The {@link AttributeValue} that is about to be retrieved.
     */
    public abstract void calculationStateRequested(
      AttributeValue<T> attributeValue);

    /**
     * See {@link AttributeValue#create()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     */
    public void created(AttributeValue<T> attributeValue);

    /**
     * See {@link AttributeValue#getValue()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     */
    public void dependencyAnalysisStarted(AttributeValue<T> attributeValue);

    /**
     * See {@link AttributeValue#getValue()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     * @param oldState
     *          The original state of the {@link AttributeValue} before any
     *          dependency analysis was performed. If the state was
     *          {@link AttributeValueState#AWAITING_RECALCULATION} and an error
     *          occurs during analysis of the dependencies for the rule, the
     *          {@link AttributeValue} will be set to state
     *          {@link AttributeValueState#ERROR} and the erroneous value will
     *          be the value of this {@link AttributeValue} until a
     *          re-calculation is forced via a call to
     *          {@link #outdate(Object)}.
     */
    public void dependencyAnalysisComplete(AttributeValue<T> attributeValue,
      AttributeValueState oldState);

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
    public void postValueChange(InternalAttributeValue<T> attributeValue,
      AttributeValueState oldState, T oldValue, T newValue);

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
    public void preValueChange(AttributeValue<T> attributeValue,
      AttributeValueState oldState, AttributeValueState newState, T oldValue,
      T newValue);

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
    public void preValueSet(AttributeValue<T> attributeValue,
      AttributeValueState oldState, AttributeValueState newState, T oldValue,
      T newValue);

    /**
     * See {@link AttributeValue#getValue()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     */
    public void recalculationRequired(AttributeValue<T> attributeValue);

    /**
     * See {@link AttributeValue#remove()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     * @param oldState
     *          The original state of the {@link AttributeValue} before this
     *          method was invoked.
     * @param oldValue
     *          The original value of the {@link AttributeValue} before this
     *          method was invoked.
     */
    public void removed(InternalAttributeValue<T> attributeValue,
      AttributeValueState oldState, T oldValue);

    /**
     * Called when a value for an attribute has be retrieved from storage. The
     * state of the value does not need to be be updated prior to this event
     * being fired.
     *
     * @param attributeValue
     *          The attributeValue that owns the value that was retrieved.
     */
    public void retrieved(AttributeValue<T> attributeValue);

    /**
     * See {@link AttributeValue#getValue()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     */
    public void stateChanged(final InternalAttributeValue<T> attributeValue,
      final AttributeValueState oldState, final AttributeValueState newState);

    /**
     * See {@link AttributeValue#getValue()}.
     *
     * @param attributeValue
     *          The {@link AttributeValue} upon which the method was called.
     */
    public void valueRequested(AttributeValue<T> attributeValue);

    /**
     * Default implementation of the {@link AttributeValueListener} interface
     * that has empty implementations for the methods in that interface.
     *
     */
    abstract class DefaultListener<U> implements AttributeValueListener<U> {

      /**
       * Every method in this class has an empty body, so a subclass overrides only the events it
       * needs. The class declares no abstract methods; being abstract only stops it being
       * instantiated directly.
       */
      @Override
      public void attributeCalculationCompleted(
        final AttributeValue<U> attributeValue) {

        // No default implementation.
      }

      /**
       * Empty by default. A subclass that pairs this with calculationStarted to track nesting must
       * override both, or its start and end counts will drift apart.
       */
      @Override
      public void calculationEnded(final AttributeValue<U> attributeValue) {

        // No default implementation.
      }

      /**
       * Empty by default. Work added here runs before the attribute's rule is evaluated, so it
       * must not itself request this attribute's value.
       */
      @Override
      public void calculationStarted(final AttributeValue<U> attributeValue) {

        // No default implementation.
      }

      /**
       * Fired when the calculation state is requested. It does not guarantee that a recalculation
       * follows, so a subclass should not assume calculationStarted will be called next.
       */
      @Override
      public void calculationStateRequested(
        final AttributeValue<U> attributeValue) {

        // No default implementation.
      }

      /**
       * Empty by default. The listener sees the new attribute value in whatever state it was
       * created with.
       */
      @Override
      public void created(final AttributeValue<U> attributeValue) {

        // No default implementation.
      }

      /**
       * Empty by default. Analysis may still fail after this event, so a subclass should not treat
       * it as a promise of a successful calculation.
       */
      @Override
      public void dependencyAnalysisStarted(
        final AttributeValue<U> attributeValue) {

        // No default implementation.
      }

      /**
       * oldState is the state before analysis began. Comparing it with the attribute's current
       * state shows whether analysis moved the value into ERROR.
       */
      @Override
      public void dependencyAnalysisComplete(
        final AttributeValue<U> attributeValue,
        final AttributeValueState oldState) {

        // No default implementation.
      }

      /**
       * Takes the internal attribute type, unlike the pre-change events. oldState is the state
       * before the change; the new state can be read from the attribute itself.
       */
      @Override
      public void postValueChange(
        final InternalAttributeValue<U> attributeValue,
        final AttributeValueState oldState, final U oldValue,
        final U newValue) {

        // No default implementation.
      }

      /**
       * Both the old and new state and value are passed before anything is applied, so a subclass
       * can compare them without reading the attribute.
       */
      @Override
      public void preValueChange(final AttributeValue<U> attributeValue,
        final AttributeValueState oldState,
        final AttributeValueState newState, final U oldValue,
        final U newValue) {

        // No default implementation.
      }

      /**
       * Same arguments as preValueChange. Both are empty here, so a subclass handling set and
       * change differently must override each one.
       */
      @Override
      public void preValueSet(final AttributeValue<U> attributeValue,
        final AttributeValueState oldState,
        final AttributeValueState newState, final U oldValue,
        final U newValue) {

        // No default implementation.
      }

      /**
       * Empty by default. This event reports only that a recalculation is needed; the value is
       * unchanged at this point.
       */
      @Override
      public void recalculationRequired(final AttributeValue<U> attributeValue) {

        // No default implementation.
      }

      /**
       * oldState and oldValue are the last state and value before removal. After this event the
       * attribute should be treated as REMOVED.
       */
      @Override
      public void removed(final InternalAttributeValue<U> attributeValue,
        final AttributeValueState oldState, final U oldValue) {

        // No default implementation.
      }

      /**
       * The attribute's state may not yet reflect the retrieved value when this fires, so a
       * subclass must not rely on state() here.
       */
      @Override
      public void retrieved(final AttributeValue<U> attributeValue) {

        // No default implementation.
      }

      /**
       * Receives both states. When oldState equals newState the call carries no transition, and a
       * subclass may skip it.
       */
      @Override
      public void stateChanged(final InternalAttributeValue<U> attributeValue,
        final AttributeValueState oldState,
        final AttributeValueState newState) {

        // No default implementation.
      }

      /**
       * Empty by default. Fired for value requests in general, so code here runs on every read it
       * is tied to and should stay cheap.
       */
      @Override
      public void valueRequested(final AttributeValue<U> attributeValue) {

        // No default implementation.
      }
    }
  }

}
