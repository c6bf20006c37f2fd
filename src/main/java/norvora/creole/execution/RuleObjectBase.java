package norvora.creole.execution;

import norvora.creole.execution.session.InternalSession;
import norvora.creole.execution.session.Session;
import norvora.creole.message.ABSTRACTRULEOBJECT;
import norvora.creole.message.impl.ABSTRACTRULEOBJECTExceptionCreator;
import norvora.creole.parser.ObjectHelper;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.value.Message;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A class should be written by a developer extending this class for every
 * {@link RuleClass} associated with a particular rule set.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public abstract class RuleObjectBase implements InternalRuleObject {

  /**
   * A listener created to propagate events to each of the listeners on this
   * rule object.
   */
  private final InternalAttributeValue.AttributeValueListener<Object> attributeValueListener =
    new InternalAttributeValue.AttributeValueListener<Object>() {

      // Each callback that has a matching rule object listener method forwards the event to every
      // listener registered on this rule object, in registration order.
      @Override
      public void attributeCalculationCompleted(final AttributeValue attributeValue) {

        for (final RuleObjectListener listener:listeners) {

          listener.attributeCalculationCompleted(attributeValue);

        }

      }

      @Override
      public void calculationEnded(final AttributeValue attributeValue) {

        for (final RuleObjectListener listener:listeners) {

          listener.calculationEnded(attributeValue);

        }

      }

      @Override
      public void calculationStarted(final AttributeValue attributeValue) {

        for (final RuleObjectListener listener:listeners) {

          listener.calculationStarted(attributeValue);

        }

      }

      @Override
      public void calculationStateRequested(final AttributeValue attributeValue) {

        for (final RuleObjectListener listener:listeners) {

          listener.calculationStateRequested(attributeValue);

        }

      }

      @Override
      public void created(final AttributeValue<Object> attributeValue) {

        // no listeners on rule objects currently support
        // a callback after creation but before getting or setting.

      }

      @Override
      public void dependencyAnalysisComplete(final AttributeValue<Object> dependrequested,
          final AttributeValueState oldState) {

        // no listeners on rule objects currently support
        // this callback.

      }

      @Override
      public void dependencyAnalysisStarted(final AttributeValue<Object> dependrequested) {

        // no listeners on rule objects currently support
        // this callback.

      }

      @Override
      public void postValueChange(final InternalAttributeValue<Object> attributeValue,
          final AttributeValueState oldState, final Object oldValue, final Object newValue) {

        for (final RuleObjectListener listener:listeners) {

          listener.postValueChange(attributeValue, oldState, oldValue, newValue);

        }

      }

      @Override
      public void preValueChange(final AttributeValue<Object> attributeValue,
          final AttributeValueState previousState,
          final AttributeValueState nextState, final Object oldValue, final Object newValue) {

        for (final RuleObjectListener listener:listeners) {

          listener.preValueChange(attributeValue, previousState, nextState, oldValue, newValue);

        }

      }

      @Override
      public void preValueSet(final AttributeValue<Object> attributeValue,
          final AttributeValueState previousState,
          final AttributeValueState nextState, final Object oldValue, final Object newValue) {

        for (final RuleObjectListener listener:listeners) {

          listener.preValueSet(attributeValue, previousState, nextState, oldValue, newValue);

        }

      }

      @Override
      public void recalculationRequired(final AttributeValue attributeValue) {

        for (final RuleObjectListener listener:listeners) {

          listener.recalculationRequired(attributeValue);

        }

      }

      // Only the attribute value is forwarded; the state and current value at removal are not
      // passed to rule object listeners.
      @Override
      public void removed(final InternalAttributeValue<Object> attributeValue,
          final AttributeValueState valueState, final Object attributeValueCurrentValue) {

        for (final RuleObjectListener listener:listeners) {

          listener.removed(attributeValue);

        }

      }

      @Override
      public void retrieved(final AttributeValue<Object> attributeValue) {

        for (final RuleObjectListener listener:listeners) {

          listener.retrieved(attributeValue);

        }

      }

      @Override
      public void stateChanged(final InternalAttributeValue<Object> dependent,
          final AttributeValueState oldState, final AttributeValueState newState) {

        // The rule object listener does not support this callback.

      }

      @Override
      public void valueRequested(final AttributeValue attributeValue) {

        for (final RuleObjectListener listener:listeners) {

          listener.valueRequested(attributeValue);

        }

      }

    };

  /**
   * The attribute values whose calculation created this rule object, or null
   * if this rule object was created externally.
   */
  private Set<InternalAttributeValue<?>> createdByAttributeValues;

  /**
   * A copy-on-write list lets a listener add or remove listeners during a callback without a
   * ConcurrentModificationException. The current loop still uses the old snapshot, so the change
   * applies from the next event.
   */
  private final Collection<RuleObjectListener> listeners = new CopyOnWriteArrayList<RuleObjectListener>();

  /** The class of objects that this rule object represents. */
  private InternalRuleClass ruleClass;

  /** The session in which this rule object was created. */
  private InternalSession session;

  /** The manager used to store this rule object's data. */
  private RuleObjectStorageManager storageManager;

  /** A flag indicating whether this rule object was removed. */
  private boolean isRemoved = false;

  /** Constructor for subclasses. */
  protected RuleObjectBase() {
  }

  /**
   * {@inheritDoc}
   * @see norvora.creole.execution.InternalRuleObject#addListener(norvora.creole.execution.InternalRuleObject.RuleObjectListener)
   */
  @Override
  public void addListener(final RuleObjectListener ruleObjectListener) {

    // Duplicates are kept, so a listener added twice is notified twice. removeListener drops only
    // one occurrence.
    listeners.add(ruleObjectListener);

  }

  /**
   * Service method for the attribute value implementation. Returns a listener
   * for all attribute values.
   *
   * @return an attribute value listener.
   */
  @Override
  public InternalAttributeValue.AttributeValueListener<?> attributeValueListener() {

    return attributeValueListener;

  }

  /**
   * Return the base attribute values associated with this rule object. This
   * collection will have one attribute value for every attribute on the rule
   * class, including those locally defined for the rule class and those
   * inherited from super-rule-classes.
   *
   * @return the base attribute values.
   */
  @Override
  public Collection<? extends InternalAttributeValue<?>> attributeValues() {

    // The storage manager is set only by initializeGet or initializeNew, so this and id() fail
    // until one of them has run.
    return storageManager.getAttributeValues();

  }

  /**
   * Create the attribute value for the available view of a rule attribute.
   *
   * @param ruleAttributeAvailability the available view of rule attribute.
   */
  private InternalAttributeValue<?> createAttributeValue(
    final InternalRuleAttributeAvailability ruleAttributeAvailability) {

    final InternalAttributeValue<?> attributeValue = InternalAttributeValue_Factory.getFactory().newInstance(session,
      ruleAttributeAvailability, this);
    // Registering with the storage manager is what lets getAttributeValue find this value later.
    storageManager.addAttributeValue(attributeValue);
    return attributeValue;

  }

  /**
   * Create all of the attribute values associated with this rule object. These
   * will be passed the available view of the rule attribute that they
   * correspond to.
   */
  private void createAttributeValues() {

    // One attribute value is created per availability the rule class reports.
    for (final InternalRuleAttributeAvailability ruleAttributeAvailability : ruleClass
      .allAttributeAvailabilities()) {

      createAttributeValue(ruleAttributeAvailability);

    }

  }

  /**
   * The set of the attribute values that are responsible for creating this
   * rule object.
   *
   * @return a Set of attribute values that created this rule object, or null
   * if this rule object was created externally; not intended to be modified
   * outside of this class.
   */
  @Override
  public Set<InternalAttributeValue<?>> createdByAttributeValues() {

    return createdByAttributeValues;

  }

  /**
   * Get the attribute value that gives the description of this rule object.
   *
   * @return the attribute value corresponding to this rule object's
   * description.
   */
  @Override
  public AttributeValue<? extends Message> description() {

    // Throws AppRuntimeException if the rule class has no attribute named "description".
    return getAttributeValue("description");

  }

  /**
   * {@inheritDoc}
   *
   * @see norvora.creole.execution.InternalRuleObject#getAttributeValue(norvora.creole.ruleitem.RuleAttribute)
   */
  @Override
  public InternalAttributeValue<?> getAttributeValue(final RuleAttribute attribute) {

    final InternalAttributeValue<?> attributeValue = storageManager.getAttributeValue(attribute);

    // The rule class may know the attribute while this object's storage holds no value for it, for
    // example an attribute of another rule class.
    if (attributeValue == null) {

      throw new AppRuntimeException(
        ABSTRACTRULEOBJECTExceptionCreator.ATTRIBUTE_NOT_FOUND_ON_RULE_OBJECT(attribute.name(),
          id(), getRuleClass().qualifiedName()));

    }

    return attributeValue;

  }

  /**
   * {@inheritDoc}
   *
   * @see norvora.creole.execution.InternalRuleObject#getAttributeValue(java.lang.String)
   */
  @Override
  public InternalAttributeValue getAttributeValue(final String attributeName) {

    final RuleAttribute ruleAttribute = getRuleClass().getAttribute(attributeName);

    // Unknown names are reported with this object's ID and rule class, as for unstored attributes.
    if (ruleAttribute == null) {

      throw new AppRuntimeException(
        ABSTRACTRULEOBJECTExceptionCreator.ATTRIBUTE_NOT_FOUND_ON_RULE_OBJECT(attributeName, id(),
          getRuleClass().qualifiedName()));

    }

    return getAttributeValue(ruleAttribute);

  }

  /**
   * Returns the correct EvaluationContext to use for the given rule object.
   *
   * @return the correct EvaluationContext to use for the given rule object.
   */
  @Override
  public EvaluationContext<? extends RuleObject> getEvaluationContext() {

    // A new context is built on every call.
    return new EvaluationContext<RuleObject>(session, this);

  }

  /**
   * {@inheritDoc}
   *
   * @see norvora.creole.execution.InternalRuleObject#getRuleClass()
   */
  @Override
  public InternalRuleClass getRuleClass() {

    return ruleClass;

  }

  /**
   * {@inheritDoc}
   *
   * @see norvora.creole.execution.InternalRuleObject#getStorageManager()
   */
  @Override
  public RuleObjectStorageManager getStorageManager() {

    return storageManager;

  }

  /**
   * Return the ID of this rule object.
   *
   * @return a rule object's ID.
   */
  @Override
  public Long id() {

    return storageManager.getID();

  }

  /**
   * Initialize a rule object retrieved from storage.
   *
   * @param session the session in which the retrieved rule object is to be
   * added.
   * @param ruleClass the ruleClass of the retrieved rule object.
   * @param storageManager the storage manager used to read the rule objects
   * attribute values.
   */
  @Override
  public void initializeGet(final Session session, final RuleClass ruleClass,
    final RuleObjectStorageManager storageManager) {

    // The storage manager comes from the caller and already holds the attribute values, so none
    // are created here. createdByAttributeValues is never set, so retrieved objects count as
    // external.
    this.storageManager = storageManager;

    // Initialize this rule objects base attributes.
    setSession(session);
    this.ruleClass = (InternalRuleClass) ruleClass;

    ((InternalSession) session).ruleObjectAdded(this);

    // Only listeners added before this call are notified.
    for (final RuleObjectListener listener:listeners) {

      listener.retrieved(this);

    }

  }

  /**
   * Initialize the base attributes of a newly created rule object.
   *
   * @param session the session to which this rule object is added.
   * @param ruleClass the rule class of this rule object.
   */
  protected void initializeNew(final Session session, final RuleClass ruleClass) {

    // Initialize this rule object's base attributes.
    setSession(session);
    this.ruleClass = (InternalRuleClass) ruleClass;

    // A rule object created while the session is calculating an attribute value is attributed to
    // that calculation.
    final InternalAttributeValue<?> currentAttributeValueCalculation =
      (InternalAttributeValue) this.session.currentAttributeValueCalculation();

    final Set<InternalAttributeValue<?>> initialCreatedByAttributeValues;
    // The creator and the new object are linked in both directions. internalRemove later removes
    // this object from the creator's created rule objects.
    if (currentAttributeValueCalculation != null) {

      initialCreatedByAttributeValues = new LinkedHashSet<InternalAttributeValue<?>>();
      initialCreatedByAttributeValues.add(currentAttributeValueCalculation);
      currentAttributeValueCalculation.getDependencyTracker().addCreatedRuleObject(this);

    } else {
      initialCreatedByAttributeValues = null;
    }

    // Null marks the object as external, which is the only case in which remove() is allowed.
    this.createdByAttributeValues = initialCreatedByAttributeValues;

    // This needs the session set above, and it must run before createAttributeValues, which adds
    // to this manager.
    storageManager = this.session.dataStorage().newRuleObjectStorageManager(this.session, this);

    // Create attribute values once base attributes are set up.
    createAttributeValues();

    // Give subclasses a chance to get their own attribute values
    // initialized.
    specifyInitializedAttributeValues();

    // The session and listeners see the object only after all attribute values exist and
    // subclasses have specified their initial values.
    this.session.ruleObjectAdded(this);

    for (final RuleObjectListener listener:listeners) {

      listener.created(this);

    }

    // For external objects, every attribute used as a readall match, on this class or any
    // super-rule-class availability, is calculated now without recording a dependency.
    if (isExternal()) {
      final InternalSession internalSession = (InternalSession)session;

      // Calculate the attributes used as readall matches here
      for (final InternalRuleAttributeAvailability ruleAttributeAvailability : this.ruleClass
          .allAttributeAvailabilities()) {

        boolean isUsedAsMatch = false;
        // Walks up the super-rule-class chain until it ends in null. One match anywhere is enough.
        for (InternalRuleAttributeAvailability ancestorAttributeAvailability =  ruleAttributeAvailability; ancestorAttributeAvailability != null; ancestorAttributeAvailability = ancestorAttributeAvailability.superRuleClassAttributeAvailability()) {
          if (ancestorAttributeAvailability.hasReadallMatch()) {
            isUsedAsMatch = true;
            break;
          }
        }

        if (isUsedAsMatch) {
          final String attributeName = ruleAttributeAvailability.ruleAttribute().name();
          final InternalAttributeValue<?> attributeValue = this.getAttributeValue(attributeName);
          internalSession.forceCalculationNoDependency(attributeValue);
        }
      }
    }

  }

  /**
   * Removes this rule object and the attribute values that belong to it from
   * the storage mechanism.
   */
  @Override
  public void internalRemove() {

    // preRemove runs before any links or values are removed, so listeners still see the whole
    // object.
    for (final RuleObjectListener listener:listeners) {

      listener.preRemove(this);

    }

    // Remove the dependency link between this rule object and its creators
    if (createdByAttributeValues != null) {
      for (final InternalAttributeValue<?> createdByAttributeValue : createdByAttributeValues) {

        // Remove the link between this rule object and the attribute
        // value that created it.
        createdByAttributeValue.dependencies().createdRuleObjects().remove(this);
      }
    }

    // Attribute values are removed before the storage manager drops the rule object itself.
    for (final InternalAttributeValue<?> attributeValue : attributeValues()) {

      attributeValue.remove();

    }

    // remove this rule object from its storage
    storageManager.ruleObjectRemoved(this);

    for (final RuleObjectListener listener:listeners) {

      listener.postRemove(this);

    }

    // Listeners in postRemove and the session are notified while isRemoved() still returns false.
    // The flag is set last.
    session.ruleObjectRemoved(this);

    isRemoved = true;

  }

  /**
   * Indicates if this rule object has been marked as removed.
   *
   * @return if this rule object has removed.
   */
  @Override
  public boolean isRemoved() {

    return isRemoved;

  }

  /**
   * Indicates if this rule object was created externally, i.e. not by an
   * attribute value calculation.
   *
   * @return if this rule object was created externally.
   */
  @Override
  public boolean isExternal() {

    return createdByAttributeValues == null;

  }

  /**
   * Explicitly removes this rule object. If this rule object was created by a
   * rule attribute calculation, an exception is thrown when this method is
   * invoked.
   *
   * @throws RuntimeException if this rule object was not created externally.
   */
  @Override
  public void remove() {

    // Objects created by an attribute calculation belong to that calculation and can only be
    // removed through internalRemove.
    if (!isExternal()) {

      throw new RuntimeException(
        ABSTRACTRULEOBJECT.ERR_RULE_OBJECT_CREATED_FROM_RULE_ATTRIBUTE_CALCULATION.getMessageText());

    }
    internalRemove();

  }

  /**
   * {@inheritDoc}
   *
   * @see norvora.creole.execution.InternalRuleObject#removeListener(norvora.creole.execution.InternalRuleObject.RuleObjectListener)
   */
  @Override
  public void removeListener(final RuleObjectListener ruleObjectListener) {

    listeners.remove(ruleObjectListener);

  }

  /**
   * {@inheritDoc}
   *
   * @see norvora.creole.execution.InternalRuleObject#session()
   */
  @Override
  public InternalSession session() {

    return session;

  }

  /**
   * Sets the session to associate with this rule object.
   *
   * @param session the session to associate with this rule object; must not
   * be null.
   */
  private void setSession(final Session session) {

    // Both initializers call this first, so a null session fails before any state is set.
    if (session == null) {

      throw new AppRuntimeException(ABSTRACTRULEOBJECT.ERR_NULL_SESSION);

    }

    this.session = (InternalSession) session;

  }

  /**
   * Specify the initial value of the named attribute of this rule object.
   *
   * @param attributeName the name of the attribute.
   * @param initializedValue the initial value.
   */
  protected void specifyInitializedAttributeValue(final String attributeName, final Object initializedValue) {

    // Throws AppRuntimeException if the name is not an attribute of this rule class.
    getAttributeValue(attributeName).specifyValue(initializedValue);

  }

  /**
   * Lets subclasses specify the initial values of their attribute values once
   * they have been created.
   */
  protected abstract void specifyInitializedAttributeValues();

  /**
   * {@inheritDoc}
   *
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {

    // Get the description of the rule object
    InternalAttributeValue<? extends Message> descriptionAttributeValue;
    // description() throws if the rule class has no description attribute. The message is appended
    // to the error text instead of propagating.
    try {
      descriptionAttributeValue = (InternalAttributeValue) description();
    } catch (final Exception e) {

      return ABSTRACTRULEOBJECT.ERR_CALCULATING_DESCRIPTION.getMessageText() + ":" +
        e.getMessage();

    }

    // Ensure the attribute value is calculated
    // If not, just return the standard error string
    if (session.forceCalculationNoDependency(descriptionAttributeValue)) {

      // The value is read only after the forced calculation succeeds.
      final Message descriptionMessage = descriptionAttributeValue.internalValue();
      return ObjectHelper.toString(descriptionMessage);

    }
    return ABSTRACTRULEOBJECT.ERR_CALCULATING_DESCRIPTION.getMessageText();

  }

}
