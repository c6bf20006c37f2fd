package norvora.creole.execution;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * The value that indicates that an ERROR has occurred for an
 * {@link InternalAttributeValue}.
 *
 * <p>
 * We use this because Null cannot be differentiated between an ERROR state and
 * an actual null calculated value.
 * </p>
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class ErrorValue {

  /**
   * This is the only instance ever created. equals is not overridden, so an error marker is
   * recognised by identity with this object.
   */
  private static ErrorValue instance = new ErrorValue();

  /**
   * Gets the single instance of this object.
   *
   * @return The single instance of this object.
   */
  public static ErrorValue getInstance() {

    return instance;
  }

  private ErrorValue() {

    // Empty
  }

  @Override
  public int hashCode() {

    // A constant hash is consistent with identity equality, since only one instance exists.
    return 0;
  }

  @Override
  public String toString() {

    return "ERROR";
  }

}
