package norvora.creole.validation;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * An enumeration of the severity of those problems which are identified during
 * rule set validation.
 *
 * <p>
 * Some problems are considered to be errors (such as using an artifact of one
 * type where an artifact of another type is required), these problems are
 * indicated using {@link #ERROR}. Other problems are less serious so are
 * considered to be warnings. These problems are indicated using
 * {@link #WARNING}.
 * </p>
 *
 * <p>
 * If a rule set or one of its transitively imported rule sets cannot be found
 * the user will frequently need different information for diagnosing the
 * problem. For this reason, a severity is defined ({@link #ERROR_RULE_SET_NOT_FOUND}) so the
 * user can easily see when it is such a problem.
 * </p>
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public enum Severity {

  /**
   * Represents a serious problem, such as using an artifact of one type
   * where an artifact of another type is required.
   */
  ERROR,

  /**
   * Represents a less serious problem.
   */
  WARNING,

  /**
   * Represents a problem where a rule set can't be found. This may be because
   * it doesn't exist or because there is a typo in its name.
   */
  ERROR_RULE_SET_NOT_FOUND

}
