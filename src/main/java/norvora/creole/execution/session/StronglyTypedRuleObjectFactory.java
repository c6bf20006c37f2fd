package norvora.creole.execution.session;

import norvora.creole.codegen.CodeGenUtility;
import norvora.creole.execution.InternalRuleObjectLoader;
import norvora.creole.execution.RuleObject;
import norvora.creole.message.ABSTRACTSTRONGLYTYPEDSESSION;
import norvora.creole.message.impl.ABSTRACTSTRONGLYTYPEDSESSIONExceptionCreator;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances of this class should be dynamically created and then used to
 * instantiate rule objects with the type of those objects being known at
 * compile time (that is: strongly typed).
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class StronglyTypedRuleObjectFactory implements RuleObjectFactory {

  /**
   * Creates an instance of the rule object factory class for the supplied rule
   * class.
   *
   * @param ruleClass
   *          The rule class for which to obtain an instance of the generated
   *          rule object factory class. Must not be null.
   * @return The instance of the rule object factory class.
   * @throws AppRuntimeException
   *           1) If a Creole Java interface with the expected name cannot be
   *           found. 2) If the Java class with the expected name is not an
   *           interface, but a class. 3) If the generated factory class with
   *           the expected name cannot be found.
   * @throws RuntimeException
   *           1) If the getFactory method of the generated factory cannot be
   *           accessed. 2) If the getFactory method throws an exception.
   */
  private Object getFactoryInstance(final RuleClass ruleClass) {
    // For the rule class, get the associated rule java interface.
    Class<? extends RuleObject> ruleJavaInterface = getInterfaceForRuleClass(ruleClass);
    // Verify that the Java interface is a Creole interface as otherwise we
    // can't expect the generated class to exist.
    if (!RuleObject.class.isAssignableFrom(ruleJavaInterface)) {
      // The class found by name can be any class, because the unchecked cast in
      // getInterfaceForRuleClass does not verify it. This test rejects anything that is not a
      // RuleObject subtype.
      AppException appException = ABSTRACTSTRONGLYTYPEDSESSIONExceptionCreator.JAVA_CLASS_DOES_NOT_INHERIT_FROM_RULES_OBJECT(
        ruleJavaInterface.toString(),
        RuleObject.class.getCanonicalName());
      throw new AppRuntimeException(appException);
    } else if ((ruleJavaInterface.getModifiers() & Modifier.INTERFACE) == 0) {
      // Concrete classes are rejected, since the factory name below is derived from a rule
      // interface name.
      AppException appException = ABSTRACTSTRONGLYTYPEDSESSIONExceptionCreator.CLASS_IS_NOT_AN_INTERFACE(
        ruleJavaInterface.toString());
      throw new AppRuntimeException(appException);
    }
    // For example, the interface pkg.Foo gives the factory name pkg.Foo_Factory.
    String factoryClassName = ruleJavaInterface.getCanonicalName()
      + "_Factory";
    Class<?> factoryClass = null;
    // Determine the factory class.
    try {
      // Class.forName resolves through the class loader of this class and initializes the factory
      // class. The generated factory must be visible to that loader.
      factoryClass = Class.forName(factoryClassName);
    } catch (ClassNotFoundException e) {
      AppException appException = ABSTRACTSTRONGLYTYPEDSESSIONExceptionCreator.GENERATED_FACTORY_CLASS_NOT_FOUND(
        factoryClassName);
      throw new AppRuntimeException(appException);
    }
    // Using reflection, extract the "getFactory" method.
    Method getFactoryMethod = null;
    try {
      // getMethod finds only public methods, inherited ones included. The factory needs a public
      // getFactory that takes no arguments.
      getFactoryMethod = factoryClass.getMethod("getFactory");
    } catch (Exception e) {
      LocalisableString errorString = new LocalisableString(
        ABSTRACTSTRONGLYTYPEDSESSION.ERROR_ACCESSING_GETFACTORY_METHOD);
      errorString.arg(factoryClassName);
      throw new RuntimeException(errorString.getMessage(), e);
    }
    // Invoke getFactory to create the instance (singleton) factory
    Object factoryObject = null;
    try {
      // The null receiver works only because getFactory is static. An exception thrown inside
      // getFactory arrives wrapped in InvocationTargetException, so that wrapper becomes the cause
      // of the RuntimeException.
      factoryObject = getFactoryMethod.invoke(null);
    } catch (Exception e) {
      // Any failure of the static getFactory call is wrapped and rethrown.
      LocalisableString errorString = new LocalisableString(
        ABSTRACTSTRONGLYTYPEDSESSION.ERROR_INVOKING_GETFACTORY_METHOD);
      errorString.arg(factoryClassName);
      throw new RuntimeException(errorString.getMessage(), e);
    }
    return factoryObject;
  }

  @Override
  @AccessLevel(AccessLevelType.RESTRICTED)
  public RuleObject getInstance(final RuleClass ruleClass) {
    // The factory is found again by reflection on every call; nothing is cached between calls.
    Object factoryObject = getFactoryInstance(ruleClass);
    // The generated factory must implement InternalRuleObjectLoader, otherwise this cast throws
    // ClassCastException.
    InternalRuleObjectLoader<?> ruleObjectLoader =
        (InternalRuleObjectLoader<?>) factoryObject;

    return ruleObjectLoader.load();
  }

  /**
   * Loads the Java interface class that corresponds to the specified rule
   * name. The Java interface is looked up within the package appropriate for
   * the specified rule set.
   *
   * @param ruleClass
   *          The rule class for which to load the Java interface.
   * @return the loaded RuleObject (Java interface); never <code>null</code>.
   */
  private final Class<? extends RuleObject> getInterfaceForRuleClass(
    final RuleClass ruleClass) {
    // The name is built from the rule set package and the rule class name. For example, package
    // pkg and rule class Foo give pkg.Foo.
    String ruleJavaInterfaceName =
        CodeGenUtility.ruleSetPackage(ruleClass.owningRuleSet()) + "."
            + ruleClass.name();
    try {
      // Assuming that if ruleJavaInterfaceName refers to a Java class then the
      // class actually inherits from RuleObject (we'll check for this later)
      @SuppressWarnings("unchecked")
      final Class<? extends RuleObject> classToReturn =
          (Class<? extends RuleObject>) Class.forName(ruleJavaInterfaceName);
      return classToReturn;
    } catch (ClassNotFoundException e) {
      AppException appException =
          ABSTRACTSTRONGLYTYPEDSESSIONExceptionCreator.JAVA_INTERFACE_FOR_CLASS_NOT_FOUND(
            ruleJavaInterfaceName);
      throw new AppRuntimeException(appException);
    }
  }

  /**
   * Internal implementation used by newInstance. This creates a new instance of
   * the RULE_OBJECT class.
   *
   * @param <RULE_OBJECT>
   *          The generic/template type of the rule object.
   * @param session
   *          The context.
   * @param factoryObject
   *          The appropriate factory object that when invoked returns the
   *          appropriate object (embedded in the RULE_OBJECT generic type as
   *          returned). May not be null.
   * @param initializationArgumentValues
   *          The objects that are used as arguments in the factory newInstance
   *          method.
   * @return The new rule object.
   */
  private <RULE_OBJECT extends RuleObject> RULE_OBJECT internalCreateRuleObject(
    final Session session,
    final Object factoryObject,
    final Object... initializationArgumentValues) {
    // No argument checking is done; the arguments are passed on to the
    // factory's newInstance method as they are, preceded by the session.
    // The last public method named "newInstance" found on the factory is used.
    Method[] methods = factoryObject.getClass().getMethods();
    Method newInstanceMethod = null;
    // getMethods returns methods in no particular order. A generated factory therefore needs
    // exactly one public newInstance for the choice to be predictable.
    for (Method method : methods) {
      if (method.getName().equals("newInstance")) {
        newInstanceMethod = method;
      }
    }
    if (newInstanceMethod == null) {
      AppException appException =
          ABSTRACTSTRONGLYTYPEDSESSIONExceptionCreator.NEW_INSTANCE_METHOD_ON_GENERATED_FACTORY_CLASS_NOT_FOUND(
            "newInstance", factoryObject.toString());
      throw new AppRuntimeException(appException);
    }

    // Using reflection and invoke, use the newInstance method to create the
    // rule object - we use the appropriate method parameters and arguments.
    List<Object> newInstanceArgumentValues = new ArrayList<Object>();
    // The session must be the first parameter of the factory's newInstance, with the
    // initialization arguments following in the order given. For example, two initialization
    // arguments lead to a call with three arguments: session, first, second.
    newInstanceArgumentValues.add(session);
    for (Object initializationArgumentValue : initializationArgumentValues) {
      newInstanceArgumentValues.add(initializationArgumentValue);
    }
    // Use the found factory method to create the rule object.
    Object newObject = null;
    String factoryClassName =
        factoryObject.getClass().getCanonicalName();
    try {
      // Any exception lands here, including one thrown inside newInstance itself. It is reported
      // with the factory class name.
      newObject = newInstanceMethod
          .invoke(factoryObject, newInstanceArgumentValues.toArray());
    } catch (Exception e) {
      // Most likely the arguments do not match the method signature.
      AppException appException = new AppException(
        ABSTRACTSTRONGLYTYPEDSESSION.ERROR_CALLING_FACTORY_METHOD, e)
            .arg(factoryClassName);
      throw new AppRuntimeException(appException);
    }
    // Check the type of the returned object to be what we expect. We should
    // not introduce a dependency on another generated class by casting it
    // directly to the rule object class. Supertypes are included.
    try {
      @SuppressWarnings("unchecked")
      RULE_OBJECT newRuleObject = (RULE_OBJECT) newObject;
      return newRuleObject;
    } catch (ClassCastException e) {
      // The object returned from the factory is not of the correct class.
      AppException appException =
          ABSTRACTSTRONGLYTYPEDSESSIONExceptionCreator.OBJECT_RETURNED_FROM_FACTORY_METHOD_IS_NOT_A_RULES_OBJECT_CLASS(
          factoryClassName, newObject.getClass().getCanonicalName(),
          RuleObject.class.getCanonicalName());
      throw new AppRuntimeException(appException);
    }
  }

  @Override
  @AccessLevel(AccessLevelType.RESTRICTED)
  public RuleObject newInstance(final InternalSession session,
    final RuleClass ruleClass,
    final Object... initializationArgumentsArray) {

    // The generated factory is found and called via reflection, so there is no
    // compile time dependency on the generated classes.
    Object factoryObject = getFactoryInstance(ruleClass);
    // The session reaches the generated factory as the first argument of its newInstance.
    RuleObject ruleObject = internalCreateRuleObject(session, factoryObject,
      initializationArgumentsArray);

    return ruleObject;
  }

}
