package norvora.creole.execution;

import norvora.creole.execution.session.Dependencies;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.UsuallyEmptyMap;
import norvora.creole.execution.session.UsuallyEmptySet;
import norvora.creole.expression.Equals;
import norvora.creole.message.ABSTRACTCALCULATOR;
import norvora.creole.message.ATTRIBUTECALCULATOR;
import norvora.creole.message.ATTRIBUTEVALUE;
import norvora.creole.message.impl.ATTRIBUTEVALUEExceptionCreator;
import norvora.creole.parser.ObjectHelper;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.Type;
import norvora.creole.value.CREOLENumber;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.UnimplementedException;
import norvora.util.jmx.mbeans.cerenginestats.CEREngineStats;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implementation of the {@link AttributeValue} internal interfaces.
 *
 * @param <VALUE_TYPE>
 *          Attribute return type. For example Integer, String, Boolean, Money.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class AttributeValueImpl<VALUE_TYPE> implements
  InternalAttributeValue<VALUE_TYPE> {

  /**
   * An {@link DependencyTracker} implementation which collects dependency data
   * in relation to an attribute value calculation.
   */
  private final static class DependencyTrackerImpl implements
    DependencyTracker {

    /**
     * The maps are filled with put, so reading the same rule class or the same search criteria
     * twice in one calculation keeps only the last list.
     */
    private final Dependencies midCalculationDependencies = new Dependencies();

    /**
     * {@inheritDoc}
     */
    @Override
    public void addAttributeValueDependency(
      final InternalAttributeValue<?> precedent) {

      midCalculationDependencies.precedents().add(precedent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addCreatedRuleObject(final InternalRuleObject ruleObject) {

      midCalculationDependencies.createdRuleObjects().add(ruleObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addReadAllDependency(final RuleClass ruleClass,
      final List<? extends InternalRuleObject> ruleObjects) {

      midCalculationDependencies.readAllDependencies().put(ruleClass,
        ruleObjects);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSearchDependency(final SearchCriteria searchCriteria,
      final List<? extends InternalRuleObject> ruleObjects) {

      midCalculationDependencies.searchDependencies().put(searchCriteria,
        ruleObjects);
    }

  }

  /**
   * Listener used to register dependencies on {@link RuleObject}s of the
   * particular {@link RuleClass}.
   */
  private final class ReadAllDependencySessionListener implements
    InternalSession.RuleObject_created,
    InternalSession.RuleObject_postRemove {

    /** Filter used to filter events for processing checking. */
    private final ReadAllSessionEventFilter readAllSessionEventFilter;

    /**
     * Constructor.
     *
     * @param soughtRuleClass
     *          {@link RuleClass} on which dependencies should be registered.
     */
    public ReadAllDependencySessionListener(final RuleClass soughtRuleClass) {

      readAllSessionEventFilter = new ReadAllSessionEventFilter(
        soughtRuleClass);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void created(final RuleObject ruleObject) {

      // Any creation or removal of an instance of the sought class can change a read-all result,
      // so the value is outdated without comparing anything.
      AttributeValueImpl.this.outdate();
    }

    @Override
    public InternalSession.RuleObjectEventFilter getRuleObjectEventFilter() {

      return readAllSessionEventFilter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void postRemove(final RuleObject ruleObject) {

      AttributeValueImpl.this.outdate();
    }
  }

  /**
   * Filter applied when registering {@link ReadAllDependencySessionListener}s.
   */
  private static class ReadAllSessionEventFilter implements
    InternalSession.RuleObjectEventFilter {

    /** The hash code to be used for the instance. */
    private final int hashCode;

    /** Rule class on which a listener has been added. */
    private final RuleClass soughtRuleClass;

    /**
     * Constructor.
     *
     * @param soughtRuleClass
     *          Sought-rule class.
     */
    ReadAllSessionEventFilter(final RuleClass soughtRuleClass) {

      this.soughtRuleClass = soughtRuleClass;
      // Fixed at construction, because soughtRuleClass never changes. Filters for the same rule
      // class are equal and share a hash, even when they were built for different attribute
      // values.
      hashCode = soughtRuleClass.hashCode() + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(final RuleObject ruleObject) {

      return soughtRuleClass.isInstance(ruleObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {

      // Check for identity
      if (this == obj) {
        return true;
      }

      if (obj instanceof ReadAllSessionEventFilter) {
        final ReadAllSessionEventFilter readAllSessionEventFilter = (ReadAllSessionEventFilter) obj;
        return soughtRuleClass.equals(readAllSessionEventFilter.soughtRuleClass);
      }

      return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {

      return hashCode;
    }

  }

  /**
   * Filter applied when registering {@link SearchDependencySessionListener} s.
   */
  private static class SearchDependencySessionEventFilter implements
    InternalSession.RuleObjectEventFilter,
    InternalSession.AttributeValueEventFilter {

    /** The hash code to be used for the instance. */
    private final int hashCode;

    /** Name of attribute which is used as the matching value. */
    private final String matchingAttributeName;

    /** Rule class on which a listener has been added. */
    private final RuleClass soughtRuleClass;

    /**
     * Constructor.
     *
     * @param ancestorRuleClass
     *          Rule class on which a listener is added.
     * @param matchingAttributeName
     *          Name of attribute which is used as the matching value.
     */
    SearchDependencySessionEventFilter(final RuleClass ancestorRuleClass,
      final String matchingAttributeName) {

      soughtRuleClass = ancestorRuleClass;
      this.matchingAttributeName = matchingAttributeName;
      // Both the rule class and the attribute name must be non-null, since their hashes are taken
      // here. Equal filters need the same class and the same name.
      hashCode = soughtRuleClass.hashCode() + matchingAttributeName.hashCode() + 1;
    }

    /**
     * Checks whether the indicated {@link AttributeValue} is acceptable
     * according to the extents of the filter.
     *
     * @param attributeValue
     *          {@link AttributeValue} object to be accepted or rejected for
     *          further processing.
     *
     * @return <code>true</code> if the object passes through the filter,
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean accept(final AttributeValue<?> attributeValue) {

      // A value change is of interest only for the matching attribute, and only on an instance of
      // the sought class.
      return matchingAttributeName
        .equals(attributeValue.definition().name()) && accept(attributeValue.owningRuleObject());
    }

    /**
     * Checks whether the indicated {@link RuleObject} is acceptable according
     * to the extents of the filter.
     *
     * @param ruleObject
     *          {@link RuleObject} object to be accepted or rejected for
     *          further processing.
     *
     * @return <code>true</code> if the object passes through the filter,
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean accept(final RuleObject ruleObject) {

      return soughtRuleClass.isInstance(ruleObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {

      // Check for identity
      if (this == obj) {
        return true;
      }

      if (obj instanceof SearchDependencySessionEventFilter) {
        final SearchDependencySessionEventFilter readAllSessionEventFilter = (SearchDependencySessionEventFilter) obj;
        return soughtRuleClass.equals(readAllSessionEventFilter.soughtRuleClass) && matchingAttributeName.equals(readAllSessionEventFilter.matchingAttributeName);
      }

      return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {

      return hashCode;
    }

  }

  /**
   * Listener used to register a search dependency.
   */
  private final class SearchDependencySessionListener implements
    InternalSession.RuleObject_created,
    InternalSession.RuleObject_postRemove,
    InternalSession.AttributeValue_postValueChange,
    InternalSession.AttributeValue_preValueChange {

    /** {@link SearchCriteria} for this search. */
    private final SearchCriteria searchCriteria;

    /** Filter used to filter events for processing checking. */
    private final SearchDependencySessionEventFilter searchDependencySessionEventFilter;

    /**
     * Constructor.
     *
     * @param searchCriteria
     *          {@link SearchCriteria} used to define restrictions for the
     *          search.
     */
    SearchDependencySessionListener(final SearchCriteria searchCriteria) {

      this.searchCriteria = searchCriteria;
      searchDependencySessionEventFilter = new SearchDependencySessionEventFilter(
        searchCriteria.soughtRuleClass(), searchCriteria.matchingAttributeName());
    }

    /**
     * Determine whether search results affected by this newly created/deleted
     * {@link RuleObject}.
     *
     * @param newOldRuleObject
     *          {@link RuleObject} that is being created/deleted.
     */
    private void checkSearchAffectedByCreationDeletion(
      final RuleObject newOldRuleObject) {

      final InternalAttributeValue<?> matchingAttributeValue = (InternalAttributeValue<?>) newOldRuleObject
        .getAttributeValue(searchCriteria.matchingAttributeName());

      // Force the calculation of the matchingAttributeValue if required
      if (session.forceCalculationNoDependency(matchingAttributeValue)
        || matchingAttributeValue.internalState() == AttributeValueState.REMOVED) {
        // The matching value is compared only when forceCalculationNoDependency returns true, or
        // when the attribute value is already REMOVED. It is read through internalValue, so no
        // dependency is recorded on it.
        final Object matchingValue = matchingAttributeValue.internalValue();

        if (Equals.calculate(searchCriteria.matchingValue(), matchingValue)) {
          AttributeValueImpl.this.outdate();
        }
      }
    }

    /**
     * Checks to determine whether search results be affected by this new
     * {@link AttributeValue} value.
     *
     * @param attributeValue
     *          {@link AttributeValue} which is being created/deleted or changed.
     * @param matchingValue
     *          Object representing the value of the {@link AttributeValue}.
     */
    private void checkSearchAffectedByValueChange(
      final AttributeValue<?> attributeValue, final Object matchingValue) {

      // Every search criteria this attribute value depends on is checked, not only this
      // listener's. A single match is enough to outdate the value.
      for (final SearchCriteria searchCriteria : getSearchDependencies().keySet()) {
        if (Equals.calculate(searchCriteria.matchingValue(), matchingValue)) {
          AttributeValueImpl.this.outdate();
        }
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void created(final RuleObject ruleObject) {

      checkSearchAffectedByCreationDeletion(ruleObject);
    }

    @Override
    public InternalSession.AttributeValueEventFilter getAttributeValueEventFilter() {

      return searchDependencySessionEventFilter;
    }

    @Override
    public InternalSession.RuleObjectEventFilter getRuleObjectEventFilter() {

      return searchDependencySessionEventFilter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void postRemove(final RuleObject ruleObject) {

      checkSearchAffectedByCreationDeletion(ruleObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void postValueChange(final AttributeValue<?> attributeValue,
      final AttributeValueState oldState, final Object oldValue,
      final Object newValue) {

      checkSearchAffectedByValueChange(attributeValue, newValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void preValueChange(final AttributeValue attributeValue,
      final AttributeValueState oldState, final AttributeValueState newState,
      final Object oldValue, final Object newValue) {

      // The old value is checked before the change, catching an object leaving a matching set;
      // postValueChange checks the new value, catching one entering.
      checkSearchAffectedByValueChange(attributeValue, oldValue);
    }
  }

  /**
   * Determines which of the {@link RuleSet}s referenced by the transient
   * {@link AttributeValue}s are dependencies of this attribute.
   *
   * @param precedents
   *          Logical precedents of this attribute.
   *
   * @return Rule sets which are dependencies through the transient
   *         {@link AttributeValue}s referenced in this attribute.
   */
  private static Set<RuleSet> getTransientRuleSetDependencies(
    final Set<InternalAttributeValue<?>> precedents) {

    // Only precedents whose owning rule object is not external count. Several such precedents from
    // one rule set give a single entry.
    final Set<RuleSet> transientRuleSetDependencies = new UsuallyEmptySet<>();

    // Only the transient rule attribute dependencies contribute to the
    // transient rule sets dependency collection
    for (final InternalAttributeValue<?> precedent : precedents) {
      if (precedent.isTransient()) {
        transientRuleSetDependencies.add(precedent.definition().owningRuleSet());
      }
    }

    return transientRuleSetDependencies;
  }

  /** Availability of the rule attribute which this value is for. */
  private InternalRuleAttributeAvailability ruleAttributeAvailability;

  /**
   * Collections of logical precedents for this attribute value, populated only
   * after calculation.
   */
  Dependencies dependencies = null;

  /**
   * Dependency tracker for the current calculation. Only non-null during
   * calculation of the attribute value.
   */
  private DependencyTrackerImpl dependencyTracker;

  /**
   * Collection of listeners for this attribute value.
   */
  private Collection<AttributeValueListener<VALUE_TYPE>> listeners = new CopyOnWriteArrayList<>();

  /**
   * Owning rule object before storage of the attribute (effectively only used
   * during attribute dependency calculation).
   */
  private InternalRuleObject nonStoredOwningRuleObject;

  /** Map of the read-all dependency listeners. */
  private final Map<RuleClass, ReadAllDependencySessionListener> readAllDependencySessionListeners = new UsuallyEmptyMap<>();

  /** Map of the search dependency listeners. */
  private final Map<SearchCriteria, SearchDependencySessionListener> searchDependencySessionListeners = new UsuallyEmptyMap<>();

  /**
   * Internal user session.
   */
  private InternalSession session;

  /** Attribute value state. */
  private AttributeValueState state;

  /** The underlying attribute value state. */
  private AttributeValueState underlyingState;

  /** Storage manager for this attribute. */
  private AttributeValueStorageManager storageManager;

  /**
   * Set to true when we've retrieved dependency information regarding
   * dependencies which are dependent on this attribute.
   */
  @Deprecated
  private boolean storedDependentsRetrieved = false;

  /** Current value of this attribute. */
  private VALUE_TYPE value;

  /** Flag which indicates if the attribute is currently being evaluated. */
  private boolean inCalculation = false;

  /**
   * {@inheritDoc}
   */
  @Override
  public void addListener(final AttributeValueListener<VALUE_TYPE> listener) {

    checkLive();
    // The list is copy-on-write, so a listener may register another during a notification without
    // an exception. The newly added one is not called in that same round.
    listeners.add(listener);
  }

  /**
   * Analyzes the dependencies in the tracker and notifies the listeners that
   * the recalculation has occurred and dependency analysis performed.
   *
   * @param dependencyTrackerReference
   *          Dependency tracker object populated through the attribute value
   *          calculation. This must be set to null before calling this method
   *          in order to prevent mutations on the dependency object being
   *          reflected in the object.
   * @param oldState
   *          State of the attribute value prior to the recalculation.
   */
  private void analyzeDependencies(final DependencyTrackerImpl dependencyTrackerReference,
    final AttributeValueState oldState) {

    // Listeners are told before any link changes and again after all of them, with the state held
    // before the recalculation.
    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      listener.dependencyAnalysisStarted(this);
    }

    // Get a copy of the existing precedents to determine which precedents have
    // disappeared. This set is used to determine which transient rule set
    // dependencies require removal.
    final Set<InternalAttributeValue<?>> oldLogicalPrecedents = new HashSet<>(
      dependencies.precedents());

    // Links are kept in both directions: this value's precedents and each precedent's calculated
    // dependents.
    if (!oldLogicalPrecedents.equals(dependencyTrackerReference.midCalculationDependencies.precedents())) {
      // Take a copy of the new mid-calculation logical precedents so that the
      // new precedents can be identified
      final Set<InternalAttributeValue<?>> newLogicalPrecedents = new HashSet<>(
        dependencyTrackerReference.midCalculationDependencies.precedents());

      for (final InternalAttributeValue<?> existingPrecedent : oldLogicalPrecedents) {
        // remove doubles as the membership test, so afterwards newLogicalPrecedents holds only
        // additions. For example, old {A, B} and new {B, C}: B is kept, A is unlinked both ways,
        // and C is linked both ways.
        if (newLogicalPrecedents.remove(existingPrecedent)) {
          // The precedent already exists
        } else {
          // An old precedent - must be removed
          dependencies.precedents().remove(existingPrecedent);
          existingPrecedent.getCalculatedDependents().remove(this);
        }
      }

      // Add the new precedents
      for (final InternalAttributeValue<?> precedent : newLogicalPrecedents) {
        dependencies.precedents().add(precedent);
        precedent.getCalculatedDependents().add(this);
      }
    }

    // Update the read-all dependencies and their session listeners
    final Map<RuleClass, List<? extends InternalRuleObject>> readAllDependencies = dependencies.readAllDependencies();

    // Each read-all rule class has exactly one session listener. It is registered when the class
    // first appears and unregistered when it disappears, so readAllDependencySessionListeners
    // keeps the same keys as readAllDependencies.
    if (!readAllDependencies.equals(dependencyTrackerReference.midCalculationDependencies.readAllDependencies())) {
      final Map<RuleClass, List<? extends InternalRuleObject>> newDependencies = new HashMap<>(
        dependencyTrackerReference.midCalculationDependencies.readAllDependencies());

      for (final Iterator<Map.Entry<RuleClass, List<? extends InternalRuleObject>>> oldDependencyIterator = readAllDependencies.entrySet().iterator(); oldDependencyIterator.hasNext();) {
        final RuleClass oldDependency = oldDependencyIterator.next().getKey();

        if (newDependencies.remove(oldDependency) == null) {
          // This dependency no longer exists
          oldDependencyIterator.remove();
          final ReadAllDependencySessionListener readAllDependencySessionListener = readAllDependencySessionListeners.remove(oldDependency);
          session.removeListeners(getSessionListeners(readAllDependencySessionListener));
        }
      }

      // Add the new dependencies
      for (final Map.Entry<RuleClass, List<? extends InternalRuleObject>> newDependency : newDependencies.entrySet()) {
        final RuleClass ruleClass = newDependency.getKey();
        final List<? extends InternalRuleObject> ruleObjects = newDependency.getValue();

        readAllDependencies.put(ruleClass, ruleObjects);
        final ReadAllDependencySessionListener readAllDependencySessionListener = new ReadAllDependencySessionListener(
          ruleClass);
        session.addListeners(getSessionListeners(readAllDependencySessionListener));
        readAllDependencySessionListeners.put(ruleClass,
          readAllDependencySessionListener);
      }
    }

    // Update the search dependencies and their session listeners
    final Map<SearchCriteria, List<? extends InternalRuleObject>> searchDependencies = dependencies.searchDependencies();

    // Same bookkeeping as for read-all: one session listener per search criteria, added and
    // removed together with its entry.
    if (!searchDependencies.equals(dependencyTrackerReference.midCalculationDependencies.searchDependencies())) {
      final Map<SearchCriteria, List<? extends InternalRuleObject>> newDependencies = new HashMap<>(
        dependencyTrackerReference.midCalculationDependencies.searchDependencies());

      for (final Iterator<Map.Entry<SearchCriteria, List<? extends InternalRuleObject>>> oldDependencyIterator = searchDependencies.entrySet().iterator(); oldDependencyIterator.hasNext();) {
        final SearchCriteria oldDependency = oldDependencyIterator.next().getKey();

        if (newDependencies.remove(oldDependency) == null) {
          // This dependency no longer exists
          oldDependencyIterator.remove();
          final SearchDependencySessionListener searchDependencySessionListener = searchDependencySessionListeners.remove(oldDependency);
          final InternalSession.SessionListenerRegistrar sessionListenerRegistrar = getSessionListeners(searchDependencySessionListener);
          session.removeListeners(sessionListenerRegistrar);
        }
      }

      // Add the new dependencies
      for (final Map.Entry<SearchCriteria, List<? extends InternalRuleObject>> newDependency : newDependencies.entrySet()) {
        final SearchCriteria searchCriteria = newDependency.getKey();
        final List<? extends InternalRuleObject> ruleObjects = newDependency.getValue();

        searchDependencies.put(searchCriteria, ruleObjects);
        final SearchDependencySessionListener searchDependencySessionListener = new SearchDependencySessionListener(
          searchCriteria);
        session.addListeners(getSessionListeners(searchDependencySessionListener));
        searchDependencySessionListeners.put(searchCriteria,
          searchDependencySessionListener);
      }
    }

    // Compare the transient rule set dependencies.
    final Set<RuleSet> oldDependencies = getTransientRuleSetDependencies(oldLogicalPrecedents);

    final Set<RuleSet> newDependencies = getTransientRuleSetDependencies(dependencyTrackerReference.midCalculationDependencies.precedents());

    if (!oldDependencies.equals(newDependencies)) {
      for (final Iterator<RuleSet> oldDependencyIterator = oldDependencies.iterator(); oldDependencyIterator.hasNext();) {
        final RuleSet oldDependency = oldDependencyIterator.next();

        if (!newDependencies.remove(oldDependency)) {
          // This dependency no longer exists
          oldDependencyIterator.remove();
        }
      }
    }

    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      listener.dependencyAnalysisComplete(this, oldState);
    }
  }

  /**
   * Indicates to all listeners that an attribute calculation has been
   * completed.
   */
  private void attributeCalculationCompleted() {

    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      listener.attributeCalculationCompleted(this);
    }
  }

  /**
   * Notifies all listeners when the attribute calculation is ended.
   */
  private void calculatorCalculationEnded() {

    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      listener.calculationEnded(this);
    }
  }

  /**
   * Notifies all listeners when the attribute calculation started.
   */
  private void calculatorCalculationStarted() {

    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      listener.calculationStarted(this);
    }
  }

  /**
   * Notifies all listeners when the attribute calculation state is requested.
   */
  private void calculatorStateRequested() {

    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      listener.calculationStateRequested(this);
    }
  }

  /**
   * Verifies that the attribute value is still present.
   */
  private void checkLive() {
    // REMOVED is set only at the end of remove(), so listeners notified during removal can still
    // call guarded methods.
    if (state == AttributeValueState.REMOVED) {
      throw new AppRuntimeException(ATTRIBUTEVALUE.ERR_ATTRIBUTE_VALUE_REMOVED);
    }
  }

  @Override
  public Set<? extends InternalRuleObject> createdRuleObjects() {

    checkLive();
    return Collections.unmodifiableSet(dependencies().createdRuleObjects());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public InternalRuleAttribute definition() {
    return ruleAttributeAvailability.ruleAttribute();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Dependencies dependencies() {
    // The record is loaded lazily from the session's logical dependency store. For a value whose
    // state comes from a calculation, the loaded record is refreshed by forcing a recalculation.
    // NOT_YET_CALCULATED and SPECIFIED values are returned without one.
    if (dependencies == null) {
      dependencies = session.logicalDependencyStore().getDependencies(this);

      switch (internalState()) {
        case AWAITING_RECALCULATION:
          // handle refresh of value below
        break;

        // The state is written directly rather than through setState. So no stateChanged event
        // fires, and underlyingState keeps the earlier state.
        case CALCULATED:
        case ERROR:
        case REMOVED:
        case UNRETRIEVABLE:
          // mark dependencies as stale
          state = AttributeValueState.AWAITING_RECALCULATION;
        break;

        case NOT_YET_CALCULATED:
        case SPECIFIED:
          return dependencies;

        default:
          throw new UnimplementedException();

      }

      // this updates dependencies
      session.forceCalculationNoDependency(this);
    }
    return dependencies;
  }

  /**
   * Converts the {@link ErrorValue} instance to <i>null</i>.
   *
   * @param value
   *          Value to be checked for the error object.
   *
   * @return <i>null</i> if the object is an {@link ErrorValue},
   *         <code>value</code> otherwise.
   */
  @SuppressWarnings("unchecked")
  private VALUE_TYPE errorToNull(final Object value) {

    // Listeners never see the ErrorValue marker. An errored value, or one not yet calculated
    // (initializeNew starts with ErrorValue), reaches them as null.
    if (value instanceof ErrorValue) {
      return null;
    }
    return (VALUE_TYPE) value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void forceRecalculation() {
    switch (internalState()) {
      case NOT_YET_CALCULATED:
      case SPECIFIED:
      case AWAITING_RECALCULATION:
        getValue();
      break;
      // Finished states are moved to AWAITING_RECALCULATION first. Without this, getValue would
      // return a CALCULATED value as it is, and the listeners would not be told of the change.
      case CALCULATED:
      case ERROR:
      case UNRETRIEVABLE:
        setState(AttributeValueState.AWAITING_RECALCULATION);
        getValue();
      break;
      // A removed value is left alone; getValue would throw from checkLive.
      case REMOVED:
      break;
      default:
        throw new UnimplementedException();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<InternalAttributeValue<?>> getCalculatedDependents() {
    return session.logicalDependencyStore().getDependents(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DependencyTracker getDependencyTracker() {
    checkLive();
    return dependencyTracker;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<? extends InternalAttributeValue<?>> getDependents() {

    // 1. Check the stored data for attribute values which are possible
    // dependents but not yet included in the current session
    if (!storedDependentsRetrieved) {
      // The flag is set before the loop, so this pass runs once per instance, even if the loop
      // calls back into getDependents.
      storedDependentsRetrieved = true;
      for (final StoredAttributeValueDependency storedDependency : getStoredDependentDetails()) {
        final InternalAttributeValue<?> storedAttributeValue = storedDependency.getDependent();

        // getPrecedents goes through dependencies(), which may force a recalculation. For a value
        // already being calculated, that would trip the circular check in getValue.
        if (!storedAttributeValue.isInCalculation()) {
          // This will create the forward relationship for the attribute values
          storedAttributeValue.getPrecedents();
        }
      }
    }

    // 2. Get the calculated dependents (dependents in this session)
    final InternalSession.LogicalDependencyStore logicalDependencyStore = session.logicalDependencyStore();
    Set<InternalAttributeValue<?>> result;

    result = logicalDependencyStore.getDependents(this);

    // 3. Return the dependents to the client
    return Collections.unmodifiableSet(result);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public Set<? extends AttributeValue<?>> getDependsOn() {
    return getPrecedents();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<? extends InternalAttributeValue<?>> getPrecedents() {
    return Collections.unmodifiableSet(this.dependencies().precedents());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map<? extends RuleClass, ? extends List<? extends InternalRuleObject>> getReadAllDependencies() {
    // When no record is loaded, this returns empty without loading one. getPrecedents, by
    // contrast, loads the record and may force a recalculation.
    if (dependencies == null) {
      return Collections.emptyMap();
    }
    return Collections.unmodifiableMap(dependencies().readAllDependencies());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map<? extends SearchCriteria, ? extends List<? extends InternalRuleObject>> getSearchDependencies() {
    if (dependencies == null) {
      return Collections.emptyMap();
    }
    return Collections.unmodifiableMap(dependencies().searchDependencies());
  }

  /**
   * Converts the {@link ReadAllDependencySessionListener} to the
   * {@link InternalSession.SessionListenerRegistrar}.
   *
   * @param readAllDependencySessionListener
   *          Listener wrapped by the registrar.
   *
   * @return Registrar for the listener.
   */
  private InternalSession.SessionListenerRegistrar getSessionListeners(
    final AttributeValueImpl<VALUE_TYPE>.ReadAllDependencySessionListener readAllDependencySessionListener) {

    return new InternalSession.SessionListenerRegistrar.DefaultRegistrar() {

      /**
       * {@inheritDoc}
       */
      @Override
      public InternalSession.RuleObject_created externalRuleObjects_createdListener() {

        return readAllDependencySessionListener;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public InternalSession.RuleObject_postRemove externalRuleObjects_postRemoveListener() {

        return readAllDependencySessionListener;
      }
    };
  }

  /**
   * Converts the {@link SearchDependencySessionListener} to the
   * {@link InternalSession.SessionListenerRegistrar}.
   *
   * @param searchDependencySessionListener
   *          Listener wrapped by the registrar.
   *
   * @return Registrar for the listener.
   */
  private InternalSession.SessionListenerRegistrar getSessionListeners(
    final AttributeValueImpl<VALUE_TYPE>.SearchDependencySessionListener searchDependencySessionListener) {

    return new InternalSession.SessionListenerRegistrar.DefaultRegistrar() {

      @Override
      public InternalSession.AttributeValue_postValueChange externalAttributeValues_postValueChangeListener() {

        return searchDependencySessionListener;
      }

      @Override
      public InternalSession.AttributeValue_preValueChange externalAttributeValues_preValueChangeListener() {

        return searchDependencySessionListener;
      }

      @Override
      public InternalSession.RuleObject_created externalRuleObjects_createdListener() {

        return searchDependencySessionListener;
      }

      @Override
      public InternalSession.RuleObject_postRemove externalRuleObjects_postRemoveListener() {

        return searchDependencySessionListener;
      }
    };
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AttributeValueStorageManager getStorageManager() {
    checkLive();

    return storageManager;
  }

  /**
   * Returns details of any dependent attribute values stored in previous
   * sessions. Transient attributes and attributes not yet calculated return an
   * empty set.
   */
  private Set<StoredAttributeValueDependency> getStoredDependentDetails() {
    if (isTransient()) {
      return Collections.emptySet();
    }

    switch (internalState()) {
      case NOT_YET_CALCULATED:
        return Collections.emptySet();

      case SPECIFIED:
      case AWAITING_RECALCULATION:
      case CALCULATED:
      case ERROR:
      case REMOVED:
      case UNRETRIEVABLE:
        return storageManager.getStoredDependentDetails(this);

      default:
        throw new UnimplementedException();
    }
  }

  /**
   * Returns the attributes which were dependent on this attribute in previous
   * sessions, caching the result. Transient attributes always return an empty
   * set.
   */
  private Set<InternalAttributeValue<?>> getStoredDependents() {

    if (cachedStoredDependents == null) {
      if (isTransient()) {
        cachedStoredDependents = Collections.emptySet();
      } else {
        switch (internalState()) {
          case NOT_YET_CALCULATED:
            // Storage is not queried for a value never calculated; the set is kept mutable, unlike
            // the transient case.
            cachedStoredDependents = new UsuallyEmptySet<>();
          break;
          case SPECIFIED:
          case AWAITING_RECALCULATION:
          case CALCULATED:
          case ERROR:
          case REMOVED:
          case UNRETRIEVABLE:
            cachedStoredDependents = storageManager.getStoredDependents(this);
          break;

          default:
            throw new UnimplementedException();
        }
      }
    }

    return cachedStoredDependents;
  }

  // Cached set of the stored dependents (does not include dependents in this
  // session).
  private Set<InternalAttributeValue<?>> cachedStoredDependents;

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<? extends RuleSet> getTransientRuleSetDependencies() {

    return getTransientRuleSetDependencies(dependencies().precedents());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VALUE_TYPE getValue() {

    // Taken before checkLive and the valueRequested listeners, so the recorded elapsed time
    // includes listener work.
    final long timeBegin = System.currentTimeMillis();

    checkLive();

    // Notify that the value has been requested.
    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      listener.valueRequested(this);
    }

    boolean wasRecalculated = false;
    RuntimeException runtimeException;
    // Being in calculation means this value is already being evaluated further up the stack, so
    // asking for it now is a cycle. The exception is thrown only after getValueEnded, so the
    // statistics still record the failed access.
    if (isInCalculation()) {
      // Circular reference - you're trying to calculate an attribute that is
      // already being calculated
      runtimeException = new AppRuntimeException(ABSTRACTCALCULATOR.CIRCULAR_DEPENDENCY);
    } else {

      // ERROR and UNRETRIEVABLE are recalculated just like NOT_YET_CALCULATED, so a failed
      // evaluation is never cached. Every later getValue runs the rule again and throws again if
      // it still fails. SPECIFIED and CALCULATED return the held value without evaluating.
      switch (internalState()) {
        case NOT_YET_CALCULATED:
        case AWAITING_RECALCULATION:
        case ERROR:
        case UNRETRIEVABLE:
          wasRecalculated = true;
          // A tracker still present means another calculation of this value has started and not
          // cleared it. Starting a second one would merge two calculations' dependencies into one
          // tracker.
          if (this.dependencyTracker != null) {
            throw new AppRuntimeException(ATTRIBUTEVALUE.ERR_DEPENDENCY_TRACKER_ALREADY_INITIALISED);
          }

          this.dependencyTracker = new DependencyTrackerImpl();

          final EvaluationContext<? extends RuleObject> evaluationContext = new EvaluationContext<>(
            owningRuleObject().getEvaluationContext(), Boolean.FALSE, "_useOnDemandList");

          // Captured before setValue changes the state, because analyzeDependencies and the
          // listeners need the state this calculation started from.
          final AttributeValueState oldState = internalState();

          // Mark the attribute as being calculated
          this.inCalculation = true;
          VALUE_TYPE evaluatedValue;
          AttributeValueState newState;
          calculatorCalculationStarted();

          // And remove any rule objects created by the previous calculation
          removeCreatedRuleObjects();

          try {
            evaluatedValue = (VALUE_TYPE) definition().evaluate(evaluationContext);

            runtimeException = null;
            newState = AttributeValueState.CALCULATED;

          } catch (final RuntimeException e) {
            // value is the ErrorValue instance
            evaluatedValue = (VALUE_TYPE) ErrorValue.getInstance();
            // The failure is held back rather than thrown here. That way the value is still stored
            // as ErrorValue with state ERROR and the dependencies are still analysed; the same
            // exception is rethrown at the end of getValue.
            runtimeException = e;
            newState = AttributeValueState.ERROR;
          }

          // Cleared before setValue runs. Otherwise any getValue on this value made from a
          // listener or from dependent outdating would be reported as a circular dependency.
          this.inCalculation = false;
          calculatorCalculationEnded();

          // Analyze the dependencies of the calculating object.
          // Clear the dependency tracker so that updates are not collected
          final DependencyTrackerImpl dependencyTrackerReference = this.dependencyTracker;
          this.dependencyTracker = null;

          setValue(evaluatedValue, oldState, newState);

          // store the rule objects created by this value
          if (dependencies == null) {
            dependencies = session.logicalDependencyStore().getDependencies(
              this);
          }

          final Set<InternalRuleObject> createdRuleObjects = dependencies.createdRuleObjects();
          createdRuleObjects.clear();
          // After this the set holds only the rule objects created by this run; the ones from the
          // previous run were unlinked before evaluation.
          createdRuleObjects.addAll(dependencyTrackerReference.midCalculationDependencies.createdRuleObjects());

          // Unretrievable attributes have not had access to rule object state
          // and therefore must be recalculated before evaluation dependencies
          // can be used
          if (oldState != AttributeValueState.UNRETRIEVABLE) {
            analyzeDependencies(dependencyTrackerReference, oldState);
          }

          attributeCalculationCompleted();
        break;

        case SPECIFIED:
        case CALCULATED:
          runtimeException = null;
        break;

        default:
          runtimeException = new UnimplementedException();
      }
    }

    if (runtimeException != null) {
      getValueEnded(timeBegin, wasRecalculated, true);
      throw runtimeException;
    }

    getValueEnded(timeBegin, wasRecalculated, false);
    return value;
  }

  /**
   * Called to indicate that an attribute value calculation has ended. Updates
   * the calculation statistics for this calculation.
   *
   * @param timeBegin
   *          Time value corresponding to when the calculation commenced.
   * @param wasRecalculated
   *          <code>true</code> if the attribute value was recalculated during
   *          the attribute value access, <code>false</code> otherwise.
   * @param errorOccurred
   *          Indicates if an error occurred during the calculation.
   */
  private void getValueEnded(final long timeBegin,
    final boolean wasRecalculated, final boolean errorOccurred) {

    // Times are taken and recorded only while expression statistics are enabled in CEREngineStats.
    if (CEREngineStats.isExpressionJMXEnabled()) {
      final long evaluateTimeEnd = System.currentTimeMillis();
      final long elapsedTimeMillis = evaluateTimeEnd - timeBegin;

      CEREngineStats.addEvaluationStatistics(definition().qualifiedName(),
        elapsedTimeMillis, wasRecalculated, errorOccurred);
    }
  }

  /**
   * Initializes a {@link AttributeValueImpl} object which has state in the
   * persistent storage.
   *
   * @param session
   *          Internal session.
   * @param ruleAttributeAvailability
   *          Exhibits the {@link InternalRuleAttribute} corresponding to this
   *          {@link AttributeValue}.
   * @param specifiedValue
   *          Value of the attribute value as retrieved from the data store.
   * @param state
   *          Attribute value state as indicated by the data store.
   * @param storageManager
   *          Storage manager for the attribute value.
   */
  void initializeGet(final InternalSession session,
    final InternalRuleAttributeAvailability ruleAttributeAvailability,
    final VALUE_TYPE specifiedValue, final AttributeValueState state,
    final AttributeValueStorageManager storageManager) {

    this.session = session;
    this.ruleAttributeAvailability = ruleAttributeAvailability;

    // validateValue uses definition(), so ruleAttributeAvailability must already be set.
    // storageManager is still null here, so an error message names the rule class as unknown.
    validateValue(specifiedValue);
    value = specifiedValue;
    this.state = state;
    underlyingState = state;
    this.storageManager = storageManager;

    // Left null so that the first call to dependencies() loads the record and, for calculated
    // states, rebuilds it by recalculating.
    this.dependencies = null;
    if (state == AttributeValueState.NOT_YET_CALCULATED) {
      // For NOT_YET_CALCULATED this caches an empty set without querying storage. It stays that
      // way until clearCachedStoredPrecedentAndDependentDetails resets the cache.
      getStoredDependents();
    }

    // Automatically add the rule object attribute value listener
    this.addListener((AttributeValueListener<VALUE_TYPE>) owningRuleObject().attributeValueListener());

    // Notify the listeners
    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      listener.retrieved(this);
    }
  }

  /**
   * Initializes a {@link AttributeValueImpl} object which has no state in the
   * persistent storage. This method must be called prior to the use of the
   * attribute value and following construction.
   *
   * @param session
   *          Internal session.
   * @param ruleAttributeAvailability
   *          Exhibits the {@link InternalRuleAttribute} corresponding to this
   *          {@link AttributeValue}.
   * @param ruleObject
   *          Rule object owning this attribute value.
   */
  void initializeNew(final InternalSession session,
    final InternalRuleAttributeAvailability ruleAttributeAvailability,
    final InternalRuleObject ruleObject) {

    this.ruleAttributeAvailability = ruleAttributeAvailability;
    this.session = session;

    // The storage manager is set up after the attribute value is initialized
    // but before the attribute value state is indicated
    this.nonStoredOwningRuleObject = ruleObject;
    // Starts as ErrorValue, so getters through errorToNull report null until the first
    // calculation.
    this.value = (VALUE_TYPE) ErrorValue.getInstance();
    this.storageManager = session.dataStorage().newAttributeValueStorageManager(
      session, ruleObject, this);
    // Once we've left initialization, rule object comes from storage manager
    this.nonStoredOwningRuleObject = null;
    setState(AttributeValueState.NOT_YET_CALCULATED);

    // Obtain the stored dependents before obtaining the dependencies.
    getStoredDependents();

    // Ensure the dependencies object is in existence.
    this.dependencies = session.logicalDependencyStore().getDependencies(this);

    // Automatically add the rule object attribute value listener
    this.addListener((AttributeValueListener<VALUE_TYPE>) owningRuleObject().attributeValueListener());

    // Notify the listeners
    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      listener.created(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AttributeValueState internalState() {

    return state;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VALUE_TYPE internalValue() {

    return value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isTransient() {

    // A value is transient exactly when its owning rule object is not external.
    return !owningRuleObject().isExternal();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean outdate() {
    // Returns true only when the state moved to AWAITING_RECALCULATION and listeners were told. A
    // value already awaiting recalculation is not reported again, and a SPECIFIED value is never
    // outdated.
    switch (internalState()) {
      case CALCULATED:
      case ERROR:
      case REMOVED:
      case UNRETRIEVABLE:
      case NOT_YET_CALCULATED:
        setState(AttributeValueState.AWAITING_RECALCULATION);

        // Notify each of the listeners
        for (final AttributeValueListener<VALUE_TYPE> l : listeners) {
          l.recalculationRequired(this);
        }
        return true;
      case AWAITING_RECALCULATION:
      case SPECIFIED:
        return false;
      default:
        throw new UnimplementedException();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public InternalRuleObject owningRuleObject() {
    // storageManager is null during initializeNew and initializeGet until it is assigned. In that
    // case, and for a removed value, the owner captured in nonStoredOwningRuleObject is used; it
    // may be null.
    if (state == AttributeValueState.REMOVED || storageManager == null) {
      return nonStoredOwningRuleObject;
    }
    return storageManager.getOwningRuleObject();
  }

  /**
   * Should be called after changing the value or state of the attribute in
   * order to call the {@link AttributeValueListener#postValueChange} listener
   * and force outdating of the dependents.
   *
   * @param oldState
   *          Value of the state before change.
   * @param oldValue
   *          Value of the attribute value before change.
   * @param newValue
   *          Value of the attribute value after the change.
   */
  private void postSetValue(final AttributeValueState oldState,
    final VALUE_TYPE oldValue, final VALUE_TYPE newValue) {

    // Check if the value changed for the attributeValue.
    if (!Equals.calculate(oldValue, newValue)) {
      // Nothing here runs when Equals reports old and new values equal. In that case no dependent
      // is outdated and no postValueChange is sent; for example, a recalculation yielding an equal
      // value leaves its dependents as they were.
      switch (oldState) {
        case NOT_YET_CALCULATED:
        case UNRETRIEVABLE:
          // Dependents are not outdated for these states
        break;
        case AWAITING_RECALCULATION:
        case CALCULATED:
        case ERROR:
        case REMOVED:
        case SPECIFIED:
          // Copy the set of dependents as later code can change the set while
          // outdating
          final Set<? extends InternalAttributeValue<?>> dependentsCopy = new HashSet<>(
            this.getCalculatedDependents());

          for (final InternalAttributeValue<?> dependency : dependentsCopy) {
            dependency.outdate();
          }
        break;
        default:
          throw new UnimplementedException();
      }

      for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
        listener.postValueChange(this, oldState, errorToNull(oldValue),
          errorToNull(newValue));
      }
    }
  }

  /**
   * Should be called before changing the value or state of the attribute in
   * order to call the {@link AttributeValueListener#preValueChange} listener.
   *
   * @param oldState
   *          Value of the state before change.
   * @param newState
   *          Value of the state after change.
   * @param oldValue
   *          Value of the attribute value before change.
   * @param newValue
   *          Value of the attribute value after change.
   */
  private void preSetValue(final AttributeValueState oldState,
    final AttributeValueState newState, final VALUE_TYPE oldValue,
    final VALUE_TYPE newValue) {

    // When the old state is NOT_YET_CALCULATED, or Equals reports the values as equal,
    // preValueChange is not sent. preValueSet below is sent for every set, even when nothing
    // changes.
    if (oldState != AttributeValueState.NOT_YET_CALCULATED
      && !Equals.calculate(oldValue, newValue)) {
      // Notify the listeners
      for (final AttributeValueListener<VALUE_TYPE> l : listeners) {
        l.preValueChange(this, oldState, newState, errorToNull(oldValue),
          errorToNull(newValue));
      }
    }

    // Notify the listeners that the value is about to be set
    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      listener.preValueSet(this, oldState, newState, errorToNull(oldValue),
        errorToNull(newValue));
    }

    // Validation runs after the listeners, so they are told of a value that may then be rejected.
    validateValue(newValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void remove() {
    // Order matters here: links are removed both ways, the owner is captured, created objects are
    // unlinked, listeners are told, and session listeners are unregistered. The state becomes
    // REMOVED only at the end.
    checkLive();

    // First remove references to this attribute value in the dependency
    // objects of its dependents and precedents
    for (final InternalAttributeValue<?> dependent : getCalculatedDependents()) {
      dependent.dependencies().precedents().remove(this);
    }

    if (dependencies != null) {
      for (final InternalAttributeValue<?> precedent : dependencies.precedents()) {
        precedent.getCalculatedDependents().remove(this);
      }
    }

    // Captured before the state becomes REMOVED, because from then on owningRuleObject() answers
    // with this field instead of asking the storage manager.
    this.nonStoredOwningRuleObject = owningRuleObject();

    // now remove the references to the rule objects created by this value
    this.removeCreatedRuleObjects();

    // Notify the listeners
    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      // Listeners still see the pre-removal state and value, since state is set to REMOVED only
      // afterwards.
      listener.removed(this, state, errorToNull(value));
    }

    // Remove all read all dependency listeners registered for this attribute
    // value.
    for (final ReadAllDependencySessionListener readAllDependencySessionListener : readAllDependencySessionListeners.values()) {
      session.removeListeners(getSessionListeners(readAllDependencySessionListener));
    }
    readAllDependencySessionListeners.clear();

    // Remove all search dependency listeners registered for this attribute
    // value.
    for (final SearchDependencySessionListener searchDependencySessionListener : searchDependencySessionListeners.values()) {
      session.removeListeners(getSessionListeners(searchDependencySessionListener));
    }
    searchDependencySessionListeners.clear();

    // Set directly, not through setState, so no stateChanged event fires and underlyingState keeps
    // its previous value. From now on every method guarded by checkLive throws.
    state = AttributeValueState.REMOVED;
  }

  /**
   * Removes all reference to rule objects currently listed as having been
   * created by this attribute value.
   */
  private void removeCreatedRuleObjects() {
    if (dependencies == null) {
      // there are no rule objects created as there is no dependency record
      return;
    }

    // Copy the set as removing this value from the rule objects may change
    // its content.
    final Set<InternalRuleObject> createdRuleObjectsCopy = new HashSet<>(dependencies.createdRuleObjects());

    for (final InternalRuleObject ruleObject : createdRuleObjectsCopy) {
      ruleObject.createdByAttributeValues().remove(this);
    }

    dependencies.createdRuleObjects().clear();
  }

  /**
   * Sets the state of the attribute.
   *
   * @param newState
   *          {@link AttributeValueState} to be applied to the attribute.
   */
  private void setState(final AttributeValueState newState) {
    // underlyingState keeps the last state that was not AWAITING_RECALCULATION. For example,
    // CALCULATED then outdated gives state AWAITING_RECALCULATION with underlyingState CALCULATED;
    // a later move to ERROR sets both to ERROR.
    final AttributeValueState oldState = state;
    state = newState;
    // the underlying state is not changed while awaiting recalculation
    if (newState != AttributeValueState.AWAITING_RECALCULATION) {
      underlyingState = newState;
    }

    // Notify the listeners
    for (final AttributeValueListener<VALUE_TYPE> listener : listeners) {
      listener.stateChanged(this, oldState, newState);
    }
  }

  /**
   * Sets the attribute value to the indicated value and state.
   *
   * @param newValue
   *          The value to be associated with the {@link AttributeValue}.
   * @param oldState
   *          Value of the state before change.
   * @param newState
   *          Value of the state after change.
   */
  private void setValue(final VALUE_TYPE newValue,
    final AttributeValueState oldState, final AttributeValueState newState) {

    final long beginTimeMillis = System.currentTimeMillis();

    // preSetValue, including validation, runs before the field changes. A value of the wrong type
    // therefore throws with value and state untouched. The state change and the outdating of
    // dependents follow the assignment.
    final VALUE_TYPE oldValue = value;

    preSetValue(oldState, newState, oldValue, newValue);

    value = newValue;
    setState(newState);

    postSetValue(oldState, oldValue, newValue);

    if (CEREngineStats.isExpressionJMXEnabled()) {
      final long elapsedTimeMillis = System.currentTimeMillis()
        - beginTimeMillis;

      CEREngineStats.addEvaluationStatisticsSetValue(definition().qualifiedName(),
        elapsedTimeMillis);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void specifyValue(final Object specifiedValue) {
    checkLive();

    if (isTransient()
      && session.currentAttributeValueCalculation() == null) {
    }

    final AttributeValueState oldState = internalState();

    // Specifying while this value is being evaluated would change it under its own calculation, so
    // it is refused.
    if (isInCalculation()) {
      throw new AppRuntimeException(ATTRIBUTEVALUE.ERR_CANNOT_SPECIFY_DURING_CALCULATION);
    }

    // check to see if the value really is changing - if not do nothing
    if (oldState == AttributeValueState.SPECIFIED
      && Equals.calculate(specifiedValue, internalValue())) {
      // values are not changing - return
      return;
    }

    // The early return above applies only to a value already SPECIFIED with an equal value.
    // Specifying a value equal to a calculated one still switches the state to SPECIFIED.
    final VALUE_TYPE newValue;

    // Numbers are converted so that a specified number is held as a CREOLENumber whenever the
    // return type accepts the number type. Any other object is kept as given and checked by
    // validateValue in preSetValue.
    if (definition().returnType().isAssignableFrom(CREOLENumber.NUMBER_TYPE)
      && specifiedValue instanceof Number) {
      final Number number = (Number) specifiedValue;
      newValue = (VALUE_TYPE) CREOLENumber.toCREOLENumber(number);
    } else {
      newValue = (VALUE_TYPE) specifiedValue;
    }

    // The new state is SPECIFIED, so a later outdate() returns false and leaves the value as
    // specified.
    setValue(newValue, oldState, AttributeValueState.SPECIFIED);

    removeCreatedRuleObjects();
    if (dependencies == null) {
      // make sure that the dependencies object has been initialized for this
      // attribute
      dependencies = session.logicalDependencyStore().getDependencies(this);
    }

    // clear the rule objects created by this attribute
    dependencies.createdRuleObjects().clear();
    // An empty tracker makes analyzeDependencies drop every precedent link and every read-all and
    // search listener, because a specified value depends on nothing.
    analyzeDependencies(new DependencyTrackerImpl(), oldState);

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AttributeValueState state() {
    calculatorStateRequested();
    return internalState();
  }

  /**
   * Returns a localizable {@link String} describing the rule attribute value
   * and object.
   *
   * @return Localizable text describing the rule attribute value.
   */
  @Override
  public String toString() {
    final RuleClass r = owningRuleObject().getRuleClass();

    return ATTRIBUTEVALUEExceptionCreator.INFO_TO_STRING(definition().name(),
      owningRuleObject().id(), r.owningRuleSet().name(),
      r.name()).getLocalizedMessage();
  }

  /**
   * Checks if the object is an instance of the return type of the attribute.
   * 
   * This method will ignore <i>null</i> or error value object as it cannot
   * determine the type of the attribute in that case.
   * 
   * @param object
   *          {@link Object} to be validate for the supported value type.
   */
  private void validateValue(final Object object) {
    // The type cannot be checked for null or ErrorValue, so those always pass.
    if (object == null || object instanceof ErrorValue) {
      return;
    }

    final Type definitionType = definition().returnType();

    if (!definitionType.isInstance(object)) {
      String objectDescription;
      // Describing a badly typed object may itself fail; in that case the exception's message
      // stands in for the description, so the type error is still reported.
      try {
        objectDescription = ObjectHelper.toString(object);
      } catch (final Exception e) {
        objectDescription = e.getMessage();
      }
      final InternalRuleObject owningRuleObject = owningRuleObject();
      final RuleClass ruleClass = owningRuleObject == null ? null : owningRuleObject().getRuleClass();
      final String ruleClassName = ruleClass == null
          ? ATTRIBUTEVALUE.INFO_UNKNOWN.getMessageText() : ruleClass.qualifiedName();
      final AppRuntimeException appRuntimeException = new AppRuntimeException(
        ATTRIBUTECALCULATOR.INCORRECT_DEFINITION_TYPE_FOR_RULE_CLASS_ATTRIBUTE);
      appRuntimeException.getAppException().arg(objectDescription).arg(
        object.getClass().getCanonicalName()).arg(definition().name()).arg(
          ruleClassName).arg(definitionType.toString());
      throw appRuntimeException;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clearCachedStoredPrecedentAndDependentDetails() {
    cachedStoredDependents = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AttributeValueState underlyingState() {
    return underlyingState;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isInCalculation() {
    return inCalculation;
  }

}
