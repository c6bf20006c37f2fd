/*
 * Static factories that return new AppException instances keyed by RULEITEMCLASS constants. Each
 * method chains arg once per String parameter, left to right, so the order of attached arguments
 * matches the call site, and methods without parameters attach none. Nothing is thrown here, and
 * no state is kept between calls.
 */
package norvora.creole.message.impl;

import norvora.creole.message.RULEITEMCLASS;
import norvora.util.exception.AppException;

/**
 * ExceptionCreator class for RULEITEMCLASS
 */
public final class RULEITEMCLASSExceptionCreator {

  /** private constructor */
  private RULEITEMCLASSExceptionCreator() {
  }

  public static AppException SUPERCLASS_NOT_FOUND(String arg0) {
    return new AppException(RULEITEMCLASS.SUPERCLASS_NOT_FOUND).arg(arg0);
  }

  /**
   * No arguments are attached, so this exception holds only its message constant.
   */
  public static AppException CIRCULAR_REFERENCE_IN_SUPERCLASS_HIERARCHY() {
    return new AppException(RULEITEMCLASS.CIRCULAR_REFERENCE_IN_SUPERCLASS_HIERARCHY);
  }

  /**
   * Three arguments attach in the order arg0, arg1, arg2.
   */
  public static AppException INVALID_ATTRIBUTE_TYPE(String arg0, String arg1, String arg2) {
    return new AppException(RULEITEMCLASS.INVALID_ATTRIBUTE_TYPE).arg(arg0).arg(arg1).arg(arg2);
  }

  public static AppException CLASS_DECLARATION_MUST_BE_ABSTRACT_OR_ATTRIBUTE_CALCULATION_PROVIDED(String arg0, String arg1) {
    return new AppException(RULEITEMCLASS.CLASS_DECLARATION_MUST_BE_ABSTRACT_OR_ATTRIBUTE_CALCULATION_PROVIDED).arg(arg0).arg(arg1);
  }

  /**
   * Takes the same first two parameters as the method above plus arg2, but is keyed by the
   * separate INHERITED_FROM_CLASS constant, so the caller picks the variant by the constant it
   * needs.
   */
  public static AppException CLASS_DECLARATION_MUST_BE_ABSTRACT_OR_ATTRIBUTE_CALCULATION_PROVIDED_INHERITED_FROM_CLASS(String arg0, String arg1, String arg2) {
    return new AppException(RULEITEMCLASS.CLASS_DECLARATION_MUST_BE_ABSTRACT_OR_ATTRIBUTE_CALCULATION_PROVIDED_INHERITED_FROM_CLASS).arg(arg0).arg(arg1).arg(arg2);
  }

  public static AppException CLASS_DOES_NOT_SPECIFY_OR_INHERIT_DESCRIPTION_ATTRIBUTE(String arg0, String arg1) {
    return new AppException(RULEITEMCLASS.CLASS_DOES_NOT_SPECIFY_OR_INHERIT_DESCRIPTION_ATTRIBUTE).arg(arg0).arg(arg1);
  }

  public static AppException CLASS_CONTAINS_MORE_THAN_ONE_ATTRIBUTE_WITH_SAME_NAME(String arg0, String arg1) {
    return new AppException(RULEITEMCLASS.CLASS_CONTAINS_MORE_THAN_ONE_ATTRIBUTE_WITH_SAME_NAME).arg(arg0).arg(arg1);
  }

  public static AppException RETURN_TYPE_COULD_NOT_BE_DETERMINED(String arg0) {
    return new AppException(RULEITEMCLASS.RETURN_TYPE_COULD_NOT_BE_DETERMINED).arg(arg0);
  }

  public static AppException CANNOT_OVERRIDE_INITIALIZED_ATTRIBUTE(String arg0, String arg1) {
    return new AppException(RULEITEMCLASS.CANNOT_OVERRIDE_INITIALIZED_ATTRIBUTE).arg(arg0).arg(arg1);
  }

  /**
   * Parameterless like CIRCULAR_REFERENCE_IN_SUPERCLASS_HIERARCHY, so the exception carries no
   * arguments.
   */
  public static AppException EXTENDS_SPECIFIES_RULE_SET_BUT_NOT_RULE_CLASS() {
    return new AppException(RULEITEMCLASS.EXTENDS_SPECIFIES_RULE_SET_BUT_NOT_RULE_CLASS);
  }

}
