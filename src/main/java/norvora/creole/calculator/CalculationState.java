package norvora.creole.calculator;

import norvora.creole.CREOLE_VALUE_STATE;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Enumeration class used to indicate the calculation state of a calculator.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
enum
  CalculationState {

    /** Indicates that the calculator has been calculated already. */
    CALCULATED(CREOLE_VALUE_STATE.CALCULATED),

    /** Indicates that the calculator is currently in the calculation process. */
    IN_CALCULATION(CREOLE_VALUE_STATE.IN_CALCULATION),

    /** Indicates that the calculator has not yet been calculated. */
    NOT_YET_CALCULATED(CREOLE_VALUE_STATE.NOT_YET_CALCULATED);

  /**
   * Each state carries the matching CREOLE_VALUE_STATE code, one code per constant.
   */
  private final String creoleValueStateCode;

  /**
   * Specifies the underlying representation for each enumeration.
   */
  CalculationState(String creoleValueStateCode) {

    this.creoleValueStateCode = creoleValueStateCode;
  }

}
