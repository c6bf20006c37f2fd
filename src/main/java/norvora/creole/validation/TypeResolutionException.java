package norvora.creole.validation;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Indicates that a problem has occurred which prevents the resolution of the
 * type of a particular value.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class TypeResolutionException extends Exception {

  private static final long serialVersionUID = 6319958438312917127L;

  /**
   * Constructor for {@link TypeResolutionException}.
   *
   * @param message Description of the problem.
   */
  public TypeResolutionException(String message) {
    // Only the message is kept; no cause is chained, so an underlying exception's stack trace is
    // not carried along.
    super(message);
  }

}
