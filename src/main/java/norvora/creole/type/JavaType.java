package norvora.creole.type;

import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.value.CodeTableItem;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Presentation of a Java Type
 */

@AccessLevel(AccessLevelType.EXTERNAL)
public final class JavaType
  implements Type {

  private final Class<?> javaClass;

  private final Type[] parameters;

  /**
   * Determines whether the Java-generics-style must use wildcards with the types
   * of the parameters declared. If true declares the generic parameters with
   * the "? extends" modifier before each parameter type, otherwise the
   * parameter types are directly used.
   */
  private final boolean useWildcardExtension;

  /**
   * Constructs a java type with the given java class.
   *
   * @param javaClass class used as a type
   */
  public JavaType(
    Class<?> javaClass) {

    this.javaClass = javaClass;
    // An empty array means an unparameterised type. After construction, parameters is never null.
    this.parameters = new Type[0];
    this.useWildcardExtension = false;
  }

  /**
   * Constructs a java type with the given java class.
   *
   * @param javaClass class used as a type
   * @param useWildcardExtension if true declares the generic parameters with
   * the "? extends" modifier before each parameter type, otherwise the
   * parameter types are directly used.
   * @param parameters parameter types if the java class is generic
   */
  public JavaType(
    Class<?> javaClass,
    boolean useWildcardExtension,
    Type... parameters) {

    this.javaClass = javaClass;
    // A null varargs array becomes empty, so later code can rely on parameters being non-null.
    this.parameters = (parameters == null) ? new Type[0] : parameters;
    this.useWildcardExtension = useWildcardExtension;
  }

  /**
   * Method to retrieve the java class represented by this java type.
   *
   * @return java class represented by this type.
   */
  public final Class<?> getJavaClass() {

    return javaClass;
  }

  /**
   * Method to retrive the parameters declared in this java type. If the class
   * represented by this java type is not generic or parameterized then the
   * list's size will be 0.
   *
   * @return list of parameters declared in this java type
   */
  public List<Type> getParameters() {

    // Fixed-size list backed by the array, so elements cannot be added or removed.
    return Arrays.asList(parameters);
  }

  private boolean isAssignableFrom(
    JavaType anotherJavaType) {

    // The classes are checked first. For example, java.util.List accepts java.util.ArrayList but
    // not java.lang.String.
    if (!javaClass.isAssignableFrom(anotherJavaType.javaClass)) {

      return false;
    }

    // A type without parameters accepts any parameterisation of an assignable class. For example,
    // plain List accepts List<String>.
    if (parameters.length == 0) {

      return true;
    }

    if (parameters.length > 0 && anotherJavaType.parameters == null) {

      return false;
    }

    // Parameters must agree in count. So List<Number> rejects a List with no parameters.
    if (parameters.length != anotherJavaType.parameters.length) {

      return false;
    }

    for (int i = 0; i < parameters.length; i++) {

      // Each parameter decides for itself. So List<Number> accepts List<Integer> when both
      // parameters are JavaTypes.
      if (!parameters[i].isAssignableFrom(anotherJavaType.parameters[i])) {

        return false;
      }

    }

    return true;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isAssignableFrom(
    Type anotherType) {

    // The null type can be assigned to every Java type.
    if (anotherType instanceof NullType) {

      return true;
    }

    if (anotherType instanceof JavaType) {

      JavaType anotherJavaType = (JavaType) anotherType;

      return isAssignableFrom(anotherJavaType);
    }

    if (anotherType instanceof CodeTableEntryType) {

      // code table entries are held as CodeTableItem values
      return isAssignableFrom(new JavaType(CodeTableItem.class));
    }

    // Any other kind of type is accepted only by java.lang.Object.
    return javaClass.equals(Object.class);
  }

  public boolean isInstance(
    Object value) {

    // A null value gives false, because Class.isInstance rejects null.
    return javaClass.isInstance(value);
  }

  /**
   * {@inheritDoc}
   */
  public String name() {

    return javaClass.getCanonicalName();
  }

  public String nameForDisplay() {

    return toJavaCode();
  }

  public Set<RuleClass> ruleClassParameters() {

    Set<RuleClass> ruleClassParameters = new HashSet<RuleClass>();

    for (Type parameter : parameters) {

      // Null parameter entries are skipped when collecting rule classes.
      if (parameter != null) {

        ruleClassParameters.addAll(parameter.ruleClassParameters());
      }

    }

    return ruleClassParameters;
  }

  /**
   * {@inheritDoc}
   */
  public String toJavaCode() {

    StringBuilder stringBuilder = new StringBuilder();

    stringBuilder.append(javaClass.getCanonicalName());

    // For example, Map with parameters String and Date, with wildcards on, gives "java.util.Map<?
    // extends java.lang.String, ? extends java.util.Date>". With no parameters, no angle brackets
    // are written.
    if (parameters.length > 0) {

      stringBuilder.append("<");

      boolean first = true;

      for (Type parameter : parameters) {

        if (first) {

          first = false;

        } else {

          stringBuilder.append(", ");
        }

        if (useWildcardExtension) {

          stringBuilder.append("? extends ");
        }

        stringBuilder.append(parameter.toJavaCode());
      }

      stringBuilder.append(">");
    }

    return stringBuilder.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {

    return toJavaCode();
  }

  public void writeRuleDocType(ContentHandler contentHandler,
    DocumentationContext documentationContext) throws SAXException {

    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    JavaType javaType = this;

    // Rule documentation shows the simple class name, not the canonical name used by name() and
    // toJavaCode().
    simpleContentHandler.chars(
      javaType.getJavaClass().getSimpleName());

    List<Type> innerTypes = javaType.getParameters();

    if (!innerTypes.isEmpty()) {

      simpleContentHandler.chars(", with parameter(s):");

      RuleDocUtility.startList(contentHandler);

      for (Type innerType : innerTypes) {

        RuleDocUtility.startListItem(contentHandler);

        // Parameters are documented recursively, so nested generics produce nested lists.
        innerType.writeRuleDocType(contentHandler, documentationContext);

        RuleDocUtility.endListItem(contentHandler);
      }

      RuleDocUtility.endList(contentHandler);
    }
  }

}
