package norvora.creole.execution;

import norvora.creole.ruleitem.RuleAttribute;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;

/**
 * Represents the value of a {@link RuleAttribute} in a {@link RuleObject}.
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public interface AttributeValue<VALUE_TYPE> {

  /**
   * The definition for this {@link AttributeValue}.
   *
   * @return the {@link RuleAttribute} for this {@link AttributeValue}.
   */
  public RuleAttribute definition();

  /**
   * Retrieves a {@link Set} of {@link AttributeValue}s that are dependent on
   * this {@link AttributeValue} according to the dependency graph created when
   * the owning {@link RuleObject} is created or when the owning
   * {@link RuleObject} is retrieved via the {@link RuleObjectLoader}.
   * <p>
   * This {@link AttributeValue} is a precedent for each {@link AttributeValue}
   * in the returned {@link Set}.
   * <p>
   * This method does not perform a dependency analysis of this
   * {@link AttributeValue} and does not take into account rule items that have
   * been modified without creating a new instance of this
   * {@link AttributeValue}.
   * <p>
   * To ensure the returned {@link Set} of dependent {@link AttributeValue}s are
   * fully up to date, each {@link AttributeValue} should be in state
   * CALCULATED. Attempting to access the dependencies of an
   * {@link AttributeValue} that is not in the CALCULATED state will result in
   * an {@link AppRuntimeException} being thrown.
   *
   * @return a {@link Set} of {@link AttributeValue}s that are dependent on this
   *         {@link AttributeValue}.
   */
  public abstract Set<? extends AttributeValue<?>> getDependents();
    
  /**
   * Determines the {@link AttributeValue}s that this
   * {@link AttributeValue} depends on. 
   * <p>
   * This {@link AttributeValue} is a dependent of each {@link AttributeValue} 
   * in the returned {@link Set}.
   * 
   * @return A {@link Set} of {@link AttributeValue} that this 
   * {@link AttributeValue} depends on.
   */
  @Deprecated
  @AccessLevel(AccessLevelType.INTERNAL)
  public abstract Set<? extends AttributeValue<?>> getDependsOn();
  
  /**
   * Retrieves a {@link Set} of {@link AttributeValue}s that are precedents of
   * this {@link AttributeValue} according to the dependency graph created when
   * this {@link AttributeValue} is created or when the last dependency analysis
   * was performed via a call to {@link AttributeValue#getValue()} when this
   * {@link AttributeValue} was in state {@link AttributeValueState#ERROR}.
   * <p>
   * This {@link AttributeValue} is a dependent of each {@link AttributeValue}
   * in the returned {@link Set}.
   * <p>
   * This method does not perform a dependency analysis of this
   * {@link AttributeValue} and does not take into account rule items that have
   * been modified.
   * <p>
   * To ensure that the returned {@link Set} of precedent {@link AttributeValue}
   * s are up to date, each {@link AttributeValue} should be in state
   * {@link AttributeValueState#CALCULATED}. Attempting to access the
   * dependencies of an {@link AttributeValue} that is not in the
   * {@link AttributeValueState#CALCULATED} state will result in an
   * {@link AppRuntimeException} being thrown.
   *
   * @return a {@link Set} of {@link AttributeValue}s that are dependencies of
   *         this {@link AttributeValue}.
   */
  public Set<? extends AttributeValue<?>> getPrecedents();
  
  /**
   * Retrieves the value of this {@link AttributeValue}. Handles physically
   * storing the value if configured to do so.
   * <p>
   * Getting a value from an {@link AttributeValue} in state
   * {@link AttributeValueState#NOT_YET_CALCULATED} or
   * {@link AttributeValueState#AWAITING_RECALCULATION} will result in the
   * dependency analysis and possibly calculation of this
   * {@link AttributeValue}. <br>
   * Getting a value from an {@link AttributeValue} in
   * {@link AttributeValueState#UNRETRIEVABLE} state will retrieve and store the
   * value from the persistent data store.
   * <p>
   * Getting a value for an {@link AttributeValue} in
   * {@link AttributeValueState#ERROR} will throw a
   * {@link ValueInErrorStateException}.
   *
   * @return The value for the {@link AttributeValue} or <code>null</code> if
   *         the value is not retrievable. If the value of this
   *         {@link AttributeValue} has never been set and no manual view data
   *         was provided for this {@link AttributeValue}, then the
   *         {@link AttributeValueState} will be
   *         {@link AttributeValueState#NOT_YET_CALCULATED} or
   *         {@link AttributeValueState#AWAITING_RECALCULATION}.
   */
  public VALUE_TYPE getValue();

  /**
   * Sets the value of this {@link AttributeValue}.
   * <p>
   * Values that are specified via this interface can never be calculated from
   * the CREOLE rule defined for this {@link AttributeValue}. Therefore, the
   * persistent data store is deemed to be up to date for the purposes of value
   * synchronization. The value will be written to the datastore when the owning
   * {@link RuleObject} is saved.
   *
   * @param value
   *          The value.
   */
  public void specifyValue(Object value);

  /**
   * The {@link RuleObject} that owns this {@link AttributeValue}.
   *
   * @return A reference to the {@link RuleObject} that owns this
   *         {@link AttributeValue}.
   */
  public RuleObject owningRuleObject();

  /**
   * The current state of this {@link AttributeValue}.
   *
   * @return The {@link AttributeValueState} for this {@link AttributeValue}.
   */
  public AttributeValueState state();

}
