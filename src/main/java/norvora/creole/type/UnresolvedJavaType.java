package norvora.creole.type;

import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.UnimplementedException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Unresolved presentation of a Java Type for a attributes that do not currently
 * belong to a ruleset
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class UnresolvedJavaType
  implements Type {

  /**
   * Held as a name only. No class is loaded, so the name is never checked.
   */
  private final String javaClassName;

  private final Type[] parameters;

  /**
   * Determines whether the Java-generics-style must use wildcards with the types
   * of the parameters declared. If true declares the generic parameters with
   * the "? extends" modifier before each parameter type, otherwise the
   * parameter types are directly used.
   */
  private final boolean useWildcardExtension;

  /**
   * Constructs a unresolved java type with the given java class name.
   *
   * @param javaClassName class name used as a type
   * @param useWildcardExtension if true declares the generic parameters with
   * the "? extends" modifier before each parameter type, otherwise the
   * parameter types are directly used.
   * @param parameters parameter types if the java class is generic
   */
  public UnresolvedJavaType(String javaClassName, boolean useWildcardExtension,
    Type... parameters) {

    this.javaClassName = javaClassName;
    // A null varargs array becomes empty, so later code can rely on parameters being non-null.
    this.parameters = (parameters == null) ? new Type[0] : parameters;
    this.useWildcardExtension = useWildcardExtension;
  }

  /**
   * Method to retrive the parameters declared in this java type. If the class
   * represented by this java type is not generic or parameterized then the
   * list's size will be 0.
   *
   * @return list of parameters declared in this java type
   */
  public List<Type> getParameters() {

    return Arrays.asList(parameters);
  }

  public boolean isAssignableFrom(
    Type anotherType) {

    // An unresolved type cannot be type-checked. Only naming, code output and documentation work.
    throw new UnimplementedException();
  }

  public boolean isInstance(
    Object value) {

    // An unresolved type cannot check values either, so this always throws.
    throw new UnimplementedException();
  }

  public String nameForDisplay() {

    return toJavaCode();
  }

  public String name() {

    return javaClassName;
  }

  public Set<RuleClass> ruleClassParameters() {

    Set<RuleClass> ruleClassParameters = new HashSet<RuleClass>();

    for (Type parameter : parameters) {

      // Every parameter must be non-null here, because none are skipped.
      ruleClassParameters.addAll(parameter.ruleClassParameters());
    }

    return ruleClassParameters;
  }

  public String toJavaCode() {

    StringBuilder stringBuilder = new StringBuilder();

    // The name is written exactly as given. For example, "java.util.List" with one String
    // parameter and wildcards on gives "java.util.List<? extends java.lang.String>".
    stringBuilder.append(javaClassName);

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

    UnresolvedJavaType javaType = this;

    // Documentation prints the name as given, not a simple class name.
    simpleContentHandler.chars(javaClassName);

    List<Type> innerTypes = javaType.getParameters();

    if (!innerTypes.isEmpty()) {

      simpleContentHandler.chars(", with parameter(s):");

      RuleDocUtility.startList(contentHandler);

      for (Type innerType : innerTypes) {

        RuleDocUtility.startListItem(contentHandler);

        innerType.writeRuleDocType(contentHandler, documentationContext);

        RuleDocUtility.endListItem(contentHandler);
      }

      RuleDocUtility.endList(contentHandler);
    }
  }
}
