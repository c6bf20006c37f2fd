package norvora.creole.validation;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * A wrapper for exceptions through evaluation/validation stack.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class RuleSetNotFoundException extends TypeResolutionException {

  private static final long serialVersionUID = -932898382164117416L;

  /**
   * Held apart from the message so callers can report the missing rule set without parsing text;
   * it is whatever the caller passed, null included.
   */
  private final String ruleSetName;

  /**
   * Constructor for {@link RuleSetNotFoundException}.
   *
   * @param message Description of the problem.
   * @param ruleSetName Name of the missing rule set.
   */
  public RuleSetNotFoundException(String message, String ruleSetName) {

    super(message);
    this.ruleSetName = ruleSetName;
  }

  /**
   * Gets the name of the missing rule set.
   *
   * @return Name of the missing rule set.
   */
  public String getRuleSetName() {
    return ruleSetName;
  }

}
