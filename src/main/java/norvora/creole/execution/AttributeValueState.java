package norvora.creole.execution;

import norvora.creole.CREOLE_VALUE_STATE;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Represents the possible states of an {@link AttributeValue}.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public enum AttributeValueState {

  /**
   * <p>
   * The value of this {@link AttributeValue} is awaiting re-calculation. Either
   * a rule change associated with this {@link AttributeValue} has been detected
   * or the value of this {@link AttributeValue} has been retrieved from the
   * persistent data store by a previous {@link #getValue()} method call and a
   * rule change associated with a precedent's {@link AttributeValue} has been
   * detected.
   * </p>
   * <p>
   * A call to {@link AttributeValue#getValue()} on an
   * {@link AttributeValue} in this state will result in the dependency graph
   * being re-defined and recalculation of the value of the
   * {@link AttributeValue}.
   * </p>
   *
   */
  AWAITING_RECALCULATION(CREOLE_VALUE_STATE.AWAITING_RECALCULATION, false),

  /**
   * <p>
   * The value of this {@link AttributeValue} has been successfully calculated
   * from its associated rule.
   * </p>
   * <p>
   * A call to {@link AttributeValue#getValue()} on an
   * {@link AttributeValue} in this state will result in the value of the
   * {@link AttributeValue} being returned and no dependency analysis being
   * carried out.
   * </p>
   *
   */
  CALCULATED(CREOLE_VALUE_STATE.CALCULATED, true),

  /**
   * Indicates an error occurred while evaluating the CREOLE rule associated
   * with this {@link AttributeValue}. The error details can be ascertained via
   * the {@link InformationalManager}.
   *
   */
  ERROR(CREOLE_VALUE_STATE.ERROR, false),

  /**
   * <p>
   * The value of this {@link AttributeValue} has not been calculated. Either
   * this {@link AttributeValue} is newly created or a rule change associated
   * with this {@link AttributeValue} has been detected.
   * </p>
   * <p>
   * A call to {@link AttributeValue#getValue()} on an
   * {@link AttributeValue} in this state will result in the dependency graph
   * being defined and calculation of the value of the
   * {@link AttributeValue}.
   * </p>
   *
   */
  NOT_YET_CALCULATED(CREOLE_VALUE_STATE.NOT_YET_CALCULATED, false),

  /**
   * The {@link AttributeValue} has been removed. Attempting to get a value from
   * an {@link AttributeValue} in this state will result in a
   * {@link ApplicationRuntimeException} being thrown.
   *
   */
  REMOVED(null, false),

  /**
   * <p>
   * Indicates that the value for this {@link AttributeValue} has explicitly
   * been set by the client. This value will <b>ONLY</b> be valid until a rule
   * change associated with <b>any</b> of the precedent's of this
   * {@link AttributeValue} has been made.
   * </p>
   * p> This state indicates that the internally stored value is different to the
   * value in the persistent data store, if one exists. A persistent datastore
   * is deemed to exist when {@link AttributeValue} instances are managed within
   * the context of a {@code norvora.iim} view and there is an associated database
   * prim entity with which this attribute is mapped. If the persistent data
   * store is considered to exist then the value will be written to the
   * persistent datastore when the {@link AttributeValue}'s owning
   * {@link RuleObject} is saved.
   *
   */
  SPECIFIED(CREOLE_VALUE_STATE.SPECIFIED, true),

  /**
   * <p>
   * An attempt was made to retrieve the value for this {@link AttributeValue}
   * from the persistent data store and the value could not be retrieved.
   * </p>
   * <p>
   * A call to {@link AttributeValue#getValue()} on an
   * {@link AttributeValue} in this state will result in an attempt to retrieve
   * the value of the {@link AttributeValue} being made.
   * </p><br>
   *
   */
  UNRETRIEVABLE(CREOLE_VALUE_STATE.UNRETRIEVABLE, false);

  /**
   * True only for CALCULATED and SPECIFIED. ERROR, UNRETRIEVABLE, REMOVED and both
   * not-yet-calculated states hold no usable value.
   */
  private final boolean isValueAvailable;
  /**
   * Null for REMOVED, which is the only constant built without a CREOLE_VALUE_STATE code.
   */
  private final String creoleValueStateCode;

  /**
   * Enum constructors are implicitly private. Each constant fixes its code and availability here,
   * so neither can change at runtime.
   */
  private AttributeValueState(final String creoleValueStateCode,
                              final boolean isValueAvailable) {

    this.isValueAvailable = isValueAvailable;
    this.creoleValueStateCode = creoleValueStateCode;
  }

  /**
   * @return The {@link CREOLE_VALUE_STATE} code that represents this
   * {@link AttributeValueState}.
   */
  public String getCode() {
    // Returns null for REMOVED. Code that stores or compares the code must handle that case before
    // using the string.
    return this.creoleValueStateCode;
  }

  /**
   * @return {@code true} if the value of an {@code AttributeValue} in this
   *         state is available from internal storage or an attribute of a
   *         savable prim entity object, {@code false} otherwise.
   */
  public boolean isValueAvailable() {
    // A false answer does not mean getValue returns nothing. For NOT_YET_CALCULATED and
    // AWAITING_RECALCULATION it triggers calculation; for UNRETRIEVABLE it triggers a retrieval
    // attempt.
    return this.isValueAvailable;
  }
}
