package norvora.creole.expression.plugin;

import com.google.inject.Inject;

import norvora.creole.calculator.CalculationException;
import norvora.creole.calculator.Calculator;
import norvora.creole.execution.EvaluationContext;
import norvora.creole.execution.session.Session;
import norvora.creole.expression.Equals;
import norvora.creole.message.EXPRESSIONCALL;
import norvora.creole.message.impl.EXPRESSIONCALLExceptionCreator;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.TypeResolver;
import norvora.creole.type.Type;
import norvora.creole.type.TypeResolverFactory;
import norvora.creole.validation.Severity;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A statically-invoked Java method, called from the Creole language.
 */
final class Expression_call
  extends AbstractExpression<Object> {

  /**
   * The name of the class attribute that identifies the class in which
   * the Java method is declared.
   */
  private static final String ATTRIBUTE_CLASS = "class";

  /**
   * The name of the method attribute which identifies the method to call.
   */
  private static final String ATTRIBUTE_METHOD = "method";

  /**
   * The name of the XML element representing the method arguments.
   */
  private static final String ELEMENT_ARGUMENTS = "arguments";

  /**
   * The name of the XML element representing the call's return type.
   */
  private static final String ELEMENT_TYPE = "type";

  /**
   * The class of which a method's first argument will be an instance.
   */
  private static final Class<Session> SESSION_CLASS = Session.class;

  /**
   * The name of the XML element that represents a {@link Expression_call}
   * object's XML counterpart.
   */
  final static String XML_ELEMENT_NAME = "call";

  /**
   * Evaluates a method call.
   *
   * @param session
   *          The current session.
   *
   * @param method
   *          A statically-invoked Java method.
   *
   * @param argumentValues
   *          The arguments to use when invoking the method.
   *
   * @return The result of invoking the method.
   */
  @SuppressWarnings("boxing")
  private static Object calculate(final Session session,
    final Method method, final Object... argumentValues) {

    // The session always goes first, ahead of the evaluated arguments. For example, arguments (a,
    // b) are passed as (session, a, b), which matches the parameter layout that validate enforces.
    final List<Object> methodArguments = new ArrayList<Object>(
      argumentValues.length + 1);
    methodArguments.add(session);
    methodArguments.addAll(Arrays.asList(argumentValues));

    final Object[] methodArgumentsArray = methodArguments.toArray();

    try {

      // The target is null because the method is static.
      final Object callResult = method.invoke(null, methodArgumentsArray);

      return callResult;
    } // Let CalculationExceptions get through
    catch (final InvocationTargetException e) {

      // The invoked method's own exception is wrapped in InvocationTargetException, so the cause
      // is inspected instead.
      if (e.getCause() instanceof CalculationException) {

        // CalculationException is a specialised exception that can be thrown from
        // a calculator to terminate the Creole Engine processing; it is
        // rethrown unchanged.
        final CalculationException calculationException = (CalculationException) e.getCause();

        throw calculationException;
      }

      final Exception exception;

      // A cause that is an Error rather than an Exception is not unwrapped; the
      // InvocationTargetException itself is wrapped instead.
      if (e.getCause() instanceof Exception) {

        exception = (Exception) e.getCause();
      } else {

        exception = e;
      }

      final AppRuntimeException appRuntimeException = new AppRuntimeException(
        EXPRESSIONCALL.ERROR_CALLING_CLASS_METHOD, exception);

      appRuntimeException.getAppException().arg(method.getName()).arg(
        method.getDeclaringClass().getName());

      throw appRuntimeException;
    } catch (final Exception e) {

      final AppRuntimeException appRuntimeException = new AppRuntimeException(
        EXPRESSIONCALL.ERROR_CALLING_CLASS_METHOD, e);

      appRuntimeException.getAppException().arg(method.getName()).arg(
        method.getDeclaringClass().getName());

      throw appRuntimeException;
    }
  }

  /**
   * Arguments that will be passed to the method.
   */
  private List<Expression<?>> arguments;

  /**
   * The name of the Java class that declares the method.
   */
  private String className;

  /**
   * Resolves the declared type of the call.
   */
  private TypeResolver declaredType;

  /**
   * Resolves the textual definition of an expression into an
   * {@link Expression} object.
   */
  @Inject
  private ExpressionParser expressionParser;

  /**
   * The Java method that is statically-invoked.
   */
  private Method javaStaticMethod;

  /**
   * The name of the method being invoked.
   */
  private String methodName;

  /**
   * The call's return type.
   */
  private Type returnType;

  /**
   * The arguments list is already unmodifiable; it is wrapped again here.
   */
  public List<Expression<?>> childExpressions() {

    return Collections.unmodifiableList(arguments);
  }

  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  /**
   * Equality covers the class name, the method name and the arguments.
   */
  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {

      return true;
    } else if (obj instanceof Expression_call) {

      final Expression_call expression_call = (Expression_call) obj;

      return Equals.calculate(className, expression_call.className)
        && Equals.calculate(methodName, expression_call.methodName)
        && Equals.calculate(arguments, expression_call.arguments);
    } else {

      return false;
    }
  }

  /**
   * Argument expressions are evaluated in declaration order through their calculators. This relies
   * on javaStaticMethod having been set by validate.
   */
  @Override
  protected Object monitoredEvaluate(final EvaluationContext<?> evaluationContext) {

    final List<Object> methodArguments = new ArrayList<Object>(arguments.size());

    for (final Expression<?> methodArgumentExpression : arguments) {

      final Calculator<?> methodArgumentCalculator = methodArgumentExpression.getCalculator(evaluationContext);
      methodArguments.add(methodArgumentCalculator.getValue());
    }

    final Object[] methodArgumentsArray = methodArguments.toArray();

    final Object result = calculate(evaluationContext.session(),
      javaStaticMethod, methodArgumentsArray);

    return result;
  }

  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

    final String className = xmlElement.getAttributeValue(ATTRIBUTE_CLASS);

    final String methodName = xmlElement.getAttributeValue(ATTRIBUTE_METHOD);

    final LocatedElement typeElement = xmlElement.getChild(ELEMENT_TYPE);

    final TypeResolver typeResolver = TypeResolverFactory.get(typeElement.firstChildElement());

    final List<Expression<?>> arguments = new ArrayList<Expression<?>>();

    final LocatedElement argumentsElement = xmlElement.getChild(
      ELEMENT_ARGUMENTS);

    // The arguments element is optional; when it is absent the method receives only the session.
    if (argumentsElement != null) {

      for (final LocatedElement xmlChildElement : argumentsElement.childElements()) {

        arguments.add(expressionParser.get(this, xmlChildElement));
      }
    }

    // Fields are assigned only after every child has been parsed.
    this.declaredType = typeResolver;
    this.className = className;
    this.methodName = methodName;
    this.arguments = Collections.unmodifiableList(arguments);
  }

  public Type returnType() {

    return returnType;
  }

  @Override
  public ValidationProblemCollection validate(
    final Map<String, RuleSet> ruleSetsMap) {

    // The resolved return type and method are cleared first, so results from an earlier validation
    // never survive a failed one.
    final ValidationProblemCollection validationProblemCollection = super.validate(ruleSetsMap);

    // Reset these.
    returnType = null;
    javaStaticMethod = null;

    if (methodName == null) {

      validationProblemCollection.add(createMissingSettingProblem(
        ATTRIBUTE_METHOD));
    }

    if (className == null) {

      validationProblemCollection.add(createMissingSettingProblem(
        ATTRIBUTE_CLASS));
    }

    try {

      returnType = declaredType.resolveType(ruleSetsMap,
        owningAttribute().owningClass().owningRuleSet(), true);
    } catch (final TypeResolutionException e) {

      addTypeResolutionProblem(validationProblemCollection, e);
    }

    if (className == null) {

      return validationProblemCollection;
    }

    @SuppressWarnings("rawtypes")
    final Class javaClass;

    try {

      // A class that cannot be found is reported as a validation problem and ends validation. A
      // class that is found but fails to link or initialise is thrown instead.
      javaClass = Class.forName(className);
    } catch (final LinkageError e) {

      final AppRuntimeException appRuntimeException = new AppRuntimeException(
        EXPRESSIONCALL.JAVA_CLASS_LOAD_ERROR, e);

      appRuntimeException.getAppException().arg(className);

      throw appRuntimeException;
    } catch (final ClassNotFoundException e) {

      final AppException appException = EXPRESSIONCALLExceptionCreator.JAVA_CLASS_NOT_FOUND(
        className);

      validationProblemCollection.add(createProblem(appException,
        Severity.ERROR));

      return validationProblemCollection;
    }

    // getMethods returns public methods, including inherited ones.
    @SuppressWarnings("rawtypes")
    final Method[] methods = javaClass.getMethods();

    Method foundJavaStaticMethod = null;

    for (final Method method : methods) {

      // The method is matched by name only, so overloads cannot be told apart. A second public
      // static method with the same name is an error.
      if (method.getName().equals(methodName)
        && ((method.getModifiers() & Modifier.PUBLIC) > 0)
        && ((method.getModifiers() & Modifier.STATIC) > 0)) {

        // Found more than one?
        if (foundJavaStaticMethod != null) {

          final AppException appException = EXPRESSIONCALLExceptionCreator.MORE_THAN_ONE_PUBLIC_STATIC_METHOD_EXISTS_IN_JAVA_CLASS(
            "public static", methodName, "Java", className);

          validationProblemCollection.add(createProblem(appException,
            Severity.ERROR));

          return validationProblemCollection;
        }

        foundJavaStaticMethod = method;
      }
    }

    // Did we find the method declared in the class?
    if (foundJavaStaticMethod == null) {

      final AppException appException = EXPRESSIONCALLExceptionCreator.PUBLIC_STATIC_METHOD_NOT_FOUND_IN_JAVA_CLASS(
        "public static", methodName, "Java", className);

      validationProblemCollection.add(createProblem(appException,
        Severity.ERROR));

      return validationProblemCollection;
    }

    // Does this method return void?
    if (foundJavaStaticMethod.getReturnType().equals(void.class)) {

      final AppException appException = EXPRESSIONCALLExceptionCreator.JAVA_CLASS_METHOD_MUST_NOT_RETURN_VOID(
        methodName, className);

      validationProblemCollection.add(createProblem(appException,
        Severity.ERROR));
    } else if (returnType != null) {
    }

    // OK, we know we have a static method in the Java class. Next, check the
    // parameters. Get list of parameter(s) from the method.
    final Class<?>[] parameterTypes = foundJavaStaticMethod.getParameterTypes();

    // We must have at least one parameter to it. The first parameter
    // must accept a norvora.creole.execution.session.Session
    if ((parameterTypes == null) || (parameterTypes.length == 0)
      || (!parameterTypes[0].isAssignableFrom(SESSION_CLASS))) {

      // Error -- first parameter must be Session
      final AppException appException = EXPRESSIONCALLExceptionCreator.JAVA_CLASS_METHOD_ARGUMENTS_INVALID(
        methodName, className, SESSION_CLASS.getCanonicalName());

      validationProblemCollection.add(createProblem(appException,
        Severity.ERROR));

      return validationProblemCollection;
    } else {

      final List<Class<?>> calculatorArgumentTypes = new ArrayList<Class<?>>(
        Arrays.asList(parameterTypes));

      // Remove the Session, as it is not supplied by the argument expressions.
      // Remove at index 0: uses the List Implementation: remove(int index) and
      // not remove(Object element) -- which would have removed a Class object.
      calculatorArgumentTypes.remove(0);

      // Check number of arguments match.
      if (calculatorArgumentTypes.size() != arguments.size()) {

        final AppException appException = EXPRESSIONCALLExceptionCreator.JAVA_CLASS_METHOD_ARGUMENTS_SIZE_INVALID(
          methodName, className, Integer.valueOf(calculatorArgumentTypes.size()),
          Integer.valueOf(arguments.size()));

        validationProblemCollection.add(createProblem(appException,
          Severity.ERROR));

        return validationProblemCollection;
      }
    }

    // This is reached only when the class, a unique method, the Session parameter and the argument
    // count all check out. It is also reached after the void-return error, because that branch
    // does not return.
    this.javaStaticMethod = foundJavaStaticMethod;

    return validationProblemCollection;
  }

  /**
   * Uses the method found by validate. Its output reads "Invoke the Java method pkg.Cls.m,
   * passing", followed by a list of the argument expressions.
   */
  public void writeRuleDoc(final ContentHandler contentHandler,
    final DocumentationContext documentationContext) throws SAXException {

    final SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
      contentHandler);

    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, "Invoke the Java method ");

    simpleContentHandler.startElement("code");
    simpleContentHandler.chars(javaStaticMethod.getDeclaringClass().getName());
    simpleContentHandler.chars(".");
    simpleContentHandler.chars(javaStaticMethod.getName());
    simpleContentHandler.endElement("code");

    if (!arguments.isEmpty()) {

      simpleContentHandler.chars(", passing");

      RuleDocUtility.startList(contentHandler);

      for (final Expression<?> argument : arguments) {

        RuleDocUtility.startListItem(contentHandler);
        argument.writeRuleDoc(contentHandler, documentationContext);
        RuleDocUtility.endListItem(contentHandler);

      }

      RuleDocUtility.endList(contentHandler);
    }
  }
}
