/*
 * Static factories for failures in mapping rule classes to Java types, as named by the constants.
 * These cover interface lookup, inheritance checks, generated factory classes and their methods,
 * and type parameters. Each returns a new AppException bound to a constant in the matching message
 * class. Arg is chained once per parameter, in declaration order.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ABSTRACTSTRONGLYTYPEDSESSION;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.ABSTRACTSTRONGLYTYPEDSESSION
 */
public final class ABSTRACTSTRONGLYTYPEDSESSIONExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ABSTRACTSTRONGLYTYPEDSESSIONExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * JAVA_INTERFACE_FOR_CLASS_NOT_FOUND
   *
   * @param className
   *
   * @return AppException
   */
  public static AppException JAVA_INTERFACE_FOR_CLASS_NOT_FOUND(
    final String className) {

    // The class name for which no Java interface was found is the only argument.
    return new AppException(
      ABSTRACTSTRONGLYTYPEDSESSION.JAVA_INTERFACE_FOR_CLASS_NOT_FOUND)
        .arg(className);

  }

  // ___________________________________________________________________________
  /**
   * JAVA_CLASS_DOES_NOT_INHERIT_FROM_RULES_OBJECT
   *
   * @param className
   * @param rulesObjectClassName
   *
   * @return AppException
   */
  public static AppException JAVA_CLASS_DOES_NOT_INHERIT_FROM_RULES_OBJECT(
    final String className, final String rulesObjectClassName) {

    // Class name first, then the expected base class name. Reversing them at a call site would
    // reverse them in the message.
    return new AppException(
      ABSTRACTSTRONGLYTYPEDSESSION.JAVA_CLASS_DOES_NOT_INHERIT_FROM_RULES_OBJECT)
        .arg(className).arg(rulesObjectClassName);

  }

  // ___________________________________________________________________________
  /**
   * GENERATED_FACTORY_CLASS_NOT_FOUND
   *
   * @param factoryClassName
   *
   * @return AppException
   */
  public static AppException GENERATED_FACTORY_CLASS_NOT_FOUND(
    final String factoryClassName) {

    // The name of the factory class that could not be found is the only argument.
    return new AppException(
      ABSTRACTSTRONGLYTYPEDSESSION.GENERATED_FACTORY_CLASS_NOT_FOUND)
        .arg(factoryClassName);

  }

  // ___________________________________________________________________________
  /**
   * NEW_INSTANCE_METHOD_ON_GENERATED_FACTORY_CLASS_NOT_FOUND
   *
   * @param factoryClassName
   * @param className
   *
   * @return AppException
   */
  public static AppException NEW_INSTANCE_METHOD_ON_GENERATED_FACTORY_CLASS_NOT_FOUND(
    final String factoryClassName, final String className) {

    // Factory class name first, then the name of the class whose new-instance method is missing.
    return new AppException(
      ABSTRACTSTRONGLYTYPEDSESSION.NEW_INSTANCE_METHOD_ON_GENERATED_FACTORY_CLASS_NOT_FOUND)
        .arg(factoryClassName).arg(className);

  }

  // ___________________________________________________________________________
  /**
   * ERROR_CALLING_FACTORY_METHOD
   *
   * @param factoryMethodName
   *
   * @return AppException
   */
  public static AppException ERROR_CALLING_FACTORY_METHOD(
    final String factoryMethodName) {

    // Only the factory method name is passed; the class that owns the method is not included.
    return new AppException(
      ABSTRACTSTRONGLYTYPEDSESSION.ERROR_CALLING_FACTORY_METHOD)
        .arg(factoryMethodName);

  }

  // ___________________________________________________________________________
  /**
   * OBJECT_RETURNED_FROM_FACTORY_METHOD_IS_NOT_A_RULES_OBJECT_CLASS
   *
   * @param factoryClassName
   * @param ruleClassExpected
   * @param ruleClassReturned
   *
   * @return AppException
   */
  public static AppException OBJECT_RETURNED_FROM_FACTORY_METHOD_IS_NOT_A_RULES_OBJECT_CLASS(
    final String factoryClassName, final String ruleClassExpected,
    final String ruleClassReturned) {

    // Three arguments, in this order: factory class name, expected rule class, returned rule
    // class. This chain fixes the expected class before the returned one.
    return new AppException(
      ABSTRACTSTRONGLYTYPEDSESSION.OBJECT_RETURNED_FROM_FACTORY_METHOD_IS_NOT_A_RULES_OBJECT_CLASS)
        .arg(factoryClassName).arg(ruleClassExpected).arg(ruleClassReturned);

  }

  // ___________________________________________________________________________
  /**
   * CLASS_IS_NOT_AN_INTERFACE
   *
   * @param className
   *
   * @return AppException
   */
  public static AppException CLASS_IS_NOT_AN_INTERFACE(
    final String className) {

    // The name of the class that is not an interface is the only argument.
    return new AppException(
      ABSTRACTSTRONGLYTYPEDSESSION.CLASS_IS_NOT_AN_INTERFACE)
        .arg(className);

  }

  // ___________________________________________________________________________
  /**
   * ERROR_ACCESSING_GETFACTORY_METHOD
   *
   * @param className
   *
   * @return AppException
   */
  public static AppException ERROR_ACCESSING_GETFACTORY_METHOD(
    final String className) {

    // Covers a failure to access the get-factory method. Only the class name is reported.
    return new AppException(
      ABSTRACTSTRONGLYTYPEDSESSION.ERROR_ACCESSING_GETFACTORY_METHOD)
        .arg(className);

  }

  // ___________________________________________________________________________
  /**
   * ERROR_INVOKING_GETFACTORY_METHOD
   *
   * @param className
   *
   * @return AppException
   */
  public static AppException ERROR_INVOKING_GETFACTORY_METHOD(
    final String className) {

    // Covers a failure to invoke the get-factory method. It is kept apart from the access failure
    // above so the two cases map to separate message constants. The class name is the only
    // argument.
    return new AppException(
      ABSTRACTSTRONGLYTYPEDSESSION.ERROR_INVOKING_GETFACTORY_METHOD)
        .arg(className);

  }

  // ___________________________________________________________________________
  /**
   * ERR_CLASS_NOT_KNOWN_JAVA_TYPE
   *
   * @param className
   *
   * @return AppException
   */
  public static AppException ERR_CLASS_NOT_KNOWN_JAVA_TYPE(
    final String className) {

    // The class name that is not recognised as a known Java type is the only argument.
    return new AppException(
      ABSTRACTSTRONGLYTYPEDSESSION.ERR_CLASS_NOT_KNOWN_JAVA_TYPE)
        .arg(className);

  }

  // ___________________________________________________________________________
  /**
   * ERR_JAVA_TYPE_PARAMETERS
   *
   * @param typeClass
   * @param typeParameters
   * @param expectedType
   *
   * @return AppException
   */
  public static AppException ERR_JAVA_TYPE_PARAMETERS(final String typeClass,
    final String typeParameters, final String expectedType) {

    // The type class, its parameters and the expected type are chained in that order. All three
    // are Strings, so the compiler cannot catch a swapped pair.
    return new AppException(
      ABSTRACTSTRONGLYTYPEDSESSION.ERR_JAVA_TYPE_PARAMETERS)
        .arg(typeClass).arg(typeParameters).arg(expectedType);

  }

}
