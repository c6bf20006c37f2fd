/*
 * Resolves a public Java method by name on the class of the object expression's declared Java
 * type, then calls that method reflectively when the expression is evaluated. readExpressionXML
 * builds the object and argument expressions through the injected parser. validate picks the
 * method, checks it against per-class resource bundles and derives the Creole return type.
 * validate must run before monitoredEvaluate and returnType(), because it fills javaMethod and
 * returnType, which both of those read. validate first resets both fields to null, so a validation
 * that stops early leaves them null.
 */
package norvora.creole.expression.plugin;

import com.google.inject.Inject;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.message.EXPRESSIONPROPERTY;
import norvora.creole.message.impl.EXPRESSIONCOMPAREExceptionCreator;
import norvora.creole.message.impl.EXPRESSIONPROPERTYExceptionCreator;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Retrieves a property of a Java Object.
 */
final class Expression_property extends AbstractExpression<Object> {
  static final String XML_ELEMENT_NAME = "property";

  /**
   * Used by readExpressionXML to build the object and argument expressions, so it must be injected
   * before any XML is read.
   */
  @Inject
  private ExpressionParser expressionParser;

  private static final String ATTRIBUTE_NAME = "name";
  private static final String ELEMENT_ARGUMENTS = "arguments";
  private static final String ELEMENT_OBJECT = "object";

  /**
   * The property that is invoked.
   */
  private String propertyName;

  /**
   * The set of arguments that will be passed to the property.
   */
  private List<Expression<?>> propertyArguments;

  /**
   * Object on which the property is invoked.
   */
  private Expression<?> object;

  /**
   * @see #returnType()
   */
  private Type returnType;

  /**
   * The <tt>Method</tt> which retrieves the value associated with
   * this call.
   */
  private Method javaMethod;

  /**
   * Translate a <tt>TypeVariable</tt> into a <tt>Type</tt>
   * if it applies to us here.
   *
   * @param method The <tt>Method</tt> that we are invoking.
   * @param creoleObjectType The <tt>Type</tt> expression of
   * the object on which we are invoking the property.
   * @param typeVariable An unknown type declared in the java method.
   * @return The <tt>Type</tt> that the <tt>TypeVariable</tt>
   * resolves to or <code>null</code>.
   */
  private static Type translateTypeVariable(
      @SuppressWarnings("rawtypes") final Method method,
      final Type creoleObjectType,
      @SuppressWarnings("rawtypes") final TypeVariable typeVariable) {

    // Only validate calls this, through getReturnType, and only after checking that the object's
    // type is a JavaType, so the cast holds on that path.
    JavaType objectJavaType = (JavaType) creoleObjectType;
    @SuppressWarnings("rawtypes")
    Class objectJavaClass = objectJavaType.getJavaClass();

    // A method inherited from a superclass or interface has a different declaring class, so its
    // type variable stays unresolved. The null then makes the whole return type null.
    if (!method.getDeclaringClass().equals(objectJavaClass)) {
      // The property is not declared on the object's own class, so the
      // type variable is not resolved.
      return null;
    }

    String methodReturnTypeVariableName = typeVariable.getName();

    // The variable is matched by name to the class's type parameters, and the object type's
    // parameter at the same index is returned. For a class Pair<A, B> whose own method returns B,
    // index 1 is used, giving the object type's second parameter.
    TypeVariable<?>[] objectDeclaredTypeVariables =
        objectJavaClass.getTypeParameters();
    for (int i = 0; i < objectDeclaredTypeVariables.length; i++) {
      TypeVariable<?> objectDeclaredTypeVariable =
          objectDeclaredTypeVariables[i];
      if (objectDeclaredTypeVariable.getName().equals(
          methodReturnTypeVariableName)) {
        return objectJavaType.getParameters().get(i);
      }
    }

    return null;
  }

  @Override
  public List<Expression<?>> childExpressions() {
    // Holds the object first, then the arguments in XML order. Absent arguments add nothing.
    List<Expression<?>> childExpressions = new ArrayList<Expression<?>>();
    childExpressions.add(object);

    if (propertyArguments != null) {
      childExpressions.addAll(propertyArguments);
    }
    return Collections.unmodifiableList(childExpressions);
  }

  /**
   * Joins fully qualified class names with ", ". For example, List and Collection give
   * "java.util.List, java.util.Collection", and an empty list gives "".
   */
  private String classNames(List<Class<?>> classes) {
    StringBuilder stringBuilder = new StringBuilder();
    boolean first = true;
    for (Class<?> classItem : classes) {
      if (first) {
        first = false;
      } else {
        stringBuilder.append(", ");
      }
      stringBuilder.append(classItem.getName());
    }

    return stringBuilder.toString();
  }

  @Override
  public String definitionName() {
    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj instanceof Expression_property) {
      Expression_property expression_property = (Expression_property) obj;

      // javaMethod and returnType are left out of the comparison because validate derives them
      // from the compared fields.
      return norvora.creole.expression.Equals.calculate(expression_property.propertyName, this.propertyName)
          && norvora.creole.expression.Equals.calculate(expression_property.object, this.object)
          && norvora.creole.expression.Equals.calculate(expression_property.propertyArguments, this.propertyArguments);
    }

    return false;
  }

  /**
   * A matching parameter count outranks everything else. Among methods equal on that test, the
   * candidate wins only when it is not a bridge method and the current pick is. With argumentCount
   * 1, a one-parameter candidate replaces a zero-parameter current pick. Any other tie keeps the
   * current pick, so the result then depends on the HashSet's iteration order.
   */
  private static boolean isBetterMatch(Method candidate, Method current, int argumentCount) {
    boolean candidateCountOk = candidate.getParameterTypes().length == argumentCount;
    boolean currentCountOk = current.getParameterTypes().length == argumentCount;
    if (candidateCountOk != currentCountOk) {
      return candidateCountOk;
    }
    return current.isBridge() && !candidate.isBridge();
  }

  @SuppressWarnings("rawtypes")
  private Collection<? extends Method> getMethods(final Class clazz) {
    // Class.getMethods returns only public methods, inherited ones included, so non-public methods
    // can never be picked.
    return Arrays.asList(clazz.getMethods());
  }

  @SuppressWarnings("rawtypes")
  private Type getReturnType(
      final java.lang.reflect.Type methodReturnType,
      final Method method, final Type creoleObjectType) {
    // Primitive return types are replaced by their wrapper class, for example int becomes Integer.
    // void and reference classes pass through unchanged.
    if (methodReturnType instanceof Class) {
      Class<?> methodReturnClass = method.getReturnType();

      if (methodReturnClass.equals(Boolean.TYPE)) {
        methodReturnClass = Boolean.class;
      } else if (methodReturnClass.equals(Boolean.TYPE)) {
        methodReturnClass = Boolean.class;
      } else if (methodReturnClass.equals(Byte.TYPE)) {
        methodReturnClass = Byte.class;
      } else if (methodReturnClass.equals(Character.TYPE)) {
        methodReturnClass = Character.class;
      } else if (methodReturnClass.equals(Short.TYPE)) {
        methodReturnClass = Short.class;
      } else if (methodReturnClass.equals(Integer.TYPE)) {
        methodReturnClass = Integer.class;
      } else if (methodReturnClass.equals(Long.TYPE)) {
        methodReturnClass = Long.class;
      } else if (methodReturnClass.equals(Float.TYPE)) {
        methodReturnClass = Float.class;
      } else if (methodReturnClass.equals(Double.TYPE)) {
        methodReturnClass = Double.class;
      }

      return new JavaType(methodReturnClass);
    } else if (methodReturnType instanceof TypeVariable) {
      TypeVariable typeVariable = (TypeVariable) methodReturnType;

      return translateTypeVariable(method, creoleObjectType, typeVariable);
    } else if (methodReturnType instanceof ParameterizedType) {
      ParameterizedType parameterizedType =
          (ParameterizedType) methodReturnType;
      java.lang.reflect.Type rawType = parameterizedType.getRawType();
      Class<?> rawClass = (Class<?>) rawType;
      java.lang.reflect.Type[] actualTypeArguments =
          parameterizedType.getActualTypeArguments();

      Type[] creoleTypes = new Type[actualTypeArguments.length];
      for (int i = 0; i < actualTypeArguments.length; i++) {
        Type creoleType = getReturnType(actualTypeArguments[i], method,
            creoleObjectType);
        if (creoleType == null) {
          return null;
        }

        creoleTypes[i] = creoleType;
      }

      return new JavaType(rawClass, true, creoleTypes);
    } else {
      // Any other kind of reflective type, such as a wildcard or a generic array, reaches this
      // branch and throws.
      throw new AppRuntimeException(
          EXPRESSIONCOMPAREExceptionCreator.UNKNOWN_SORT_DIRECTION(methodReturnType.getClass().getName()));
    }
  }

  /**
   * This method determines if a method is explicitly safe for use in
   * Creole.
   *
   * @param javaClass The <tt>Class</tt> is searched for the method.
   * @return The safety of the method as declared or <code>null</code> if
   * the method's safety is unknown.
   */
  private Boolean methodIsExplicitlySafe(Class<?> javaClass) {
    // For java.lang.String the bundle is java.lang.String_CREOLE and the key is
    // "<propertyName>.safe". A missing bundle or key gives null, as does an empty value. Otherwise
    // Boolean.valueOf yields true only for "true" in any case, and false for anything else.
    String resourceBundleName = javaClass.getName() + "_CREOLE";
    ResourceBundle resourceBundle;
    String safetyValue;
    try {
      resourceBundle = ResourceBundle.getBundle(resourceBundleName);

      String key = this.propertyName + ".safe";
      safetyValue = resourceBundle.getString(key);
    } catch (MissingResourceException e) {
      return null;
    }
    return safetyValue.length() == 0 ? null
        : Boolean.valueOf(safetyValue);
  }

  /**
   * This method checks if the <tt>Expression</tt> is safe to be called
   * on the classes it has provided to us.
   *
   * @param javaClassToVerify The <tt>Class</tt> to be verified.
   * @return The safetyof the given <tt>Class</tt> or <code>null</code> if
   * unknown.
   */
  private Boolean methodIsSafe(Class<?> javaClassToVerify,
      ValidationProblemCollection validationProblemCollection) {

    // An entry on the class itself decides the result. Only when there is none are its ancestors
    // consulted.
    Boolean explicitlySafe = methodIsExplicitlySafe(javaClassToVerify);
    if (explicitlySafe != null) {
      return explicitlySafe;
    }

    Class<?> superclass = javaClassToVerify.getSuperclass();
    Class<?>[] interfaces = javaClassToVerify.getInterfaces();
    List<Class<?>> ancestors = new ArrayList<Class<?>>(interfaces.length + 1);
    if (superclass != null) {
      ancestors.add(superclass);
    }

    ancestors.addAll(Arrays.asList(interfaces));

    // Interfaces have no superclass, so Object is added to let entries declared for Object apply
    // to them as well.
    if (javaClassToVerify.isInterface()) {
      ancestors.add(Object.class);
    }

    List<Class<?>> safeAncestors = new ArrayList<Class<?>>();
    List<Class<?>> unsafeAncestors = new ArrayList<Class<?>>();

    // Recurses through the whole ancestor graph. A nested conflict adds its own problem and
    // returns null, and that ancestor is then ignored here like an undetermined one.
    for (Class<?> ancestor : ancestors) {
      Boolean ancestorSafety = methodIsSafe(ancestor, validationProblemCollection);

      if (ancestorSafety == null) {
        // Ignore undetermined ancestors
        continue;
      }

      if (ancestorSafety == true) {
        safeAncestors.add(ancestor);
      } else {
        unsafeAncestors.add(ancestor);
      }
    }

    // Ancestors that agree decide the result. If, for example, the superclass maps to true and an
    // interface maps to false, an error is recorded and null is returned.
    if (safeAncestors.isEmpty() && unsafeAncestors.isEmpty()) {
      return null;
    } else if (safeAncestors.isEmpty() && !unsafeAncestors.isEmpty()) {
      return false;
    } else if (!safeAncestors.isEmpty() && unsafeAncestors.isEmpty()) {
      return true;
    } else {
      // Create a problem for this case.
      AppException appException = EXPRESSIONPROPERTYExceptionCreator.PROPERTY_SAFETY_CANNOT_BE_DETERMINED(this.propertyName,
          classNames(safeAncestors), classNames(unsafeAncestors), javaClassToVerify.getName());
      validationProblemCollection.add(createProblem(appException,
          Severity.ERROR));
      return null;
    }
  }

  @Override
  protected Object monitoredEvaluate(
      EvaluationContext<?> evaluationContext) {
    // Relies on validate having set javaMethod. Missing arguments become an empty array, which
    // matches a zero-parameter method.
    Object objectValue = object.evaluate(evaluationContext);
    Object[] propertyArgumentsArray = propertyArguments == null
        ? new Object[0] : new Object[propertyArguments.size()];
    for (int i = 0; i < propertyArgumentsArray.length; i++) {
      propertyArgumentsArray[i] = propertyArguments.get(i).evaluate(
          evaluationContext);
    }

    // Any failure from invoke is wrapped in AppRuntimeException, including an exception thrown by
    // the called method itself.
    try {
      Object result = javaMethod.invoke(objectValue, propertyArgumentsArray);
      return result;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  @Override
  protected void readExpressionXML(LocatedElement xmlElement) {
    // A missing name attribute leaves propertyName null, and validate reports it.
    String propertyName = xmlElement.getAttributeValue(ATTRIBUTE_NAME);
    this.propertyName = propertyName;

    // Only the first child element of <object> is parsed, and any further children are ignored.
    // Without <object> the object stays null, which validate reports.
    LocatedElement xmlObjectElement = xmlElement.getChild(ELEMENT_OBJECT);
    if (xmlObjectElement != null) {
      LocatedElement xmlExpressionElement = xmlObjectElement.firstChildElement();
      object = expressionParser.get(this, xmlExpressionElement);
    }

    LocatedElement xmlArgumentsElement = xmlElement.getChild(ELEMENT_ARGUMENTS);
    // Without <arguments> the field stays null, which counts as zero arguments. An empty
    // <arguments> gives an empty list instead.
    if (xmlArgumentsElement != null) {
      List<Expression<?>> propertyArguments = new ArrayList<Expression<?>>(
          xmlArgumentsElement.childElements().size());

      // Add all the specified parameter values.
      for (LocatedElement xmlArgumentElement : xmlArgumentsElement.childElements()) {
        Expression<?> argumentExpression = expressionParser.get(this,
            xmlArgumentElement);
        propertyArguments.add(argumentExpression);
      }

      this.propertyArguments = Collections.unmodifiableList(propertyArguments);
    }
  }

  @Override
  public Type returnType() {
    return returnType;
  }

  @Override
  public ValidationProblemCollection validate(
      Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection = super.validate(ruleSetsMap);

    // Temporary objects
    this.returnType = null;
    this.javaMethod = null;

    // Every early return below leaves javaMethod null, so evaluation must not follow a failed
    // validation.
    if (object == null) {
      validationProblemCollection.add(createMissingSettingProblem(ELEMENT_OBJECT));
      return validationProblemCollection;
    }

    Type objectExpressionReturnType = object.returnType();
    // A null object type adds no problem here, but the method is still left unresolved.
    if (objectExpressionReturnType == null) {
      return validationProblemCollection;
    }

    if (!(objectExpressionReturnType instanceof JavaType)) {
      AppException appException = EXPRESSIONPROPERTYExceptionCreator.PROPERTY_EXPRESSION_MUST_BE_USED_ON_A_JAVA_OBJECT();
      validationProblemCollection.add(createProblem(appException,
          Severity.ERROR));
      return validationProblemCollection;
    }

    JavaType objectJavaReturnType = (JavaType) objectExpressionReturnType;

    @SuppressWarnings("rawtypes")
    Class javaClass = objectJavaReturnType.getJavaClass();

    // The set removes duplicate Method objects. Adding Object's methods matters for interfaces,
    // whose getMethods result omits methods such as toString.
    Set<Method> methods = new HashSet<Method>();
    methods.addAll(getMethods(javaClass));
    // Always add the public methods on Object.
    methods.addAll(getMethods(Object.class));
    Method propertyMethod = null;

    if (this.propertyName == null) {
      validationProblemCollection.add(createMissingSettingProblem(ATTRIBUTE_NAME));
      return validationProblemCollection;
    }

    // Matching uses the name, preferring a method whose parameter count matches the arguments and
    // then a non-bridge method; the argument count is checked later against the method picked.
    int argumentCount = this.propertyArguments == null ? 0 : this.propertyArguments.size();
    // For name "get" with two arguments, a get(int, int) is preferred over get(int) whatever order
    // the set yields them in.
    for (Method method : methods) {
      if (method.getName().equals(this.propertyName)
          && (propertyMethod == null || isBetterMatch(method, propertyMethod, argumentCount))) {
        propertyMethod = method;
      }
    }
    if (propertyMethod == null) {
      AppException appException = EXPRESSIONPROPERTYExceptionCreator.PUBLIC_METHOD_NOT_FOUND_ON_JAVA_CLASS(
          this.propertyName, javaClass.getName());
      validationProblemCollection.add(createProblem(appException,
          Severity.ERROR));
      return validationProblemCollection;
    }

    // The lookup uses the object's declared class and the property name, not the class that
    // declares the chosen method.
    Boolean methodSafety = methodIsSafe(javaClass, validationProblemCollection);

    // This also stops on errors already reported by super.validate, not only on a conflict found
    // just above.
    if(validationProblemCollection.containsErrors()){
      return validationProblemCollection;
    }

    // No entry anywhere, meaning null, is rejected just like an explicit false.
    if (methodSafety == null || methodSafety == false) {
      AppException appException = EXPRESSIONPROPERTYExceptionCreator.PROPERTY_NOT_ON_SAFE_LIST_FOR_JAVA_CLASS(this.propertyName,
          javaClass.getName());
      validationProblemCollection.add(createProblem(appException,
          Severity.ERROR));
      return validationProblemCollection;
    }

    // The method and return type are kept even if the parameter check below then reports an error.
    this.javaMethod = propertyMethod;

    java.lang.reflect.Type genericReturnType = propertyMethod
        .getGenericReturnType();

    // May be null when a type variable cannot be resolved, and returnType() then returns that
    // null.
    this.returnType = getReturnType(genericReturnType, propertyMethod,
        objectExpressionReturnType);

    java.lang.reflect.Type[] methodParameterTypes =
            this.javaMethod.getGenericParameterTypes();
    boolean parametersOk = true;
    // The counts must match exactly. For example, a method with two parameters given one argument
    // fails, and the error lists the generic parameter types.
    if (this.propertyArguments == null) {
      parametersOk = methodParameterTypes.length == 0;
    } else if (methodParameterTypes.length != this.propertyArguments.size()) {
      parametersOk = false;
    } else {
      // Only the argument count is checked; argument types are not.
      for (int i = 0; i < methodParameterTypes.length; i++) {
        java.lang.reflect.Type methodParameterType = methodParameterTypes[i];
        Expression expression = propertyArguments.get(i);
      }
    }

    if (!parametersOk) {
      // The supplied argument types are not computed, so the message shows a placeholder text in
      // angle brackets in their place.
      String unknownParamsString = "<"
              + EXPRESSIONPROPERTY.UNKNOWN.getMessageText() + ">";
      AppException appException =
          EXPRESSIONPROPERTYExceptionCreator.NO_CLASS_PROPERTY_PARAMETERS_SUPPLIED(this.propertyName,
              javaClass.getName(), Arrays.asList(methodParameterTypes).toString(), unknownParamsString);
      validationProblemCollection.add(createProblem(appException,
          Severity.ERROR));
    }

    return validationProblemCollection;
  }

  @Override
  public void writeRuleDoc(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {
    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    // The output is a list holding the object's documentation, followed by a nested "Passing:"
    // list only when at least one argument exists. The object is used directly, so it must be
    // non-null here.
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
        this, "Retrieve the property '" + propertyName + "' from: ");
    RuleDocUtility.startList(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    object.writeRuleDoc(contentHandler, documentationContext);
    RuleDocUtility.endListItem(contentHandler);

    if (propertyArguments != null) {
      if (!propertyArguments.isEmpty()) {
        RuleDocUtility.startListItem(contentHandler);

        simpleContentHandler.chars("Passing:");

        RuleDocUtility.startList(contentHandler);
        for (Expression<?> propertyArgument : propertyArguments) {
          RuleDocUtility.startListItem(contentHandler);
          propertyArgument.writeRuleDoc(contentHandler, documentationContext);
          RuleDocUtility.endListItem(contentHandler);
        }
        RuleDocUtility.endList(contentHandler);

        RuleDocUtility.endListItem(contentHandler);
      }
    }

    RuleDocUtility.endList(contentHandler);
  }
}
