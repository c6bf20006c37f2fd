package norvora.creole.type.plugin;

import norvora.creole.expression.Equals;
import norvora.creole.message.ABSTRACTSTRONGLYTYPEDSESSION;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.TypeResolver;
import norvora.creole.type.AbstractTypeResolver;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.type.TypeResolverFactory;
import norvora.creole.type.UnresolvedJavaType;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Resolves a Java class by name. If the class is generic, every type parameter must be supplied
 * and must fit its declared bound.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class Type_javaclass extends AbstractTypeResolver {

  /** Name of the "name" attribute. */
  private static final String ATTRIBUTE_NAME = "name";

  // a cache of compiled java class names against the type objects. Saves
  // on class lookups and loads.
  // use a weak hash map so that we don't prevent garbage collection.
  private static Map<String, JavaType> javaTypeCache = new WeakHashMap<>();

  // a special Java Type object to indicate that the class could not be loaded.
  private static final JavaType JAVA_CLASS_NOT_FOUND = new JavaType(null);

  private String className = null;

  private List<TypeResolver> classParameters = Collections.emptyList();

  /**
   * Attempts to fetch the specified class from the current class loader.
   *
   * @param javaClassName
   * The fully qualified Java class name to load.
   *
   * @return The Java type for the specified fully qualified Java class
   * name, or null if the class cannot be found.
   */
  private static JavaType getJavaType(String javaClassName) {

    // try to get the Java Type from the cache first.
    JavaType javaType = javaTypeCache.get(javaClassName);

    // if not found, try to load the specified Java class. If the specified
    // Java class cannot be found, then stash the "not found" Java type object
    // in the cache. This avoids repeated attempts to load the class when it
    // doesn't exist.
    if (javaType == null) {
      try {
        // Class.forName(String) uses the loader that defined this class, not the thread context
        // loader.
        Class<?> clazz = Class.forName(javaClassName);
        javaType = new JavaType(clazz);
      } catch (ClassNotFoundException e) {
        // okay - not found. This avoids repeatedly calling Class.forName(...)
        // on a class that doesn't exist.
        javaType = JAVA_CLASS_NOT_FOUND;
      }
      // Misses are cached too. A class that becomes loadable later is still reported missing until
      // its weakly held entry is dropped.
      javaTypeCache.put(javaClassName, javaType);
    }

    // if the java type is the special "not found" object, then return null.
    return javaType == JAVA_CLASS_NOT_FOUND ? null : javaType;
  }

  /**
   * Attempts to match the specified class to the packages in the packageList.
   *
   * @param typeName
   * The name of the class to load.
   * @param packagePrefixes
   * The package prefixes to try, in order.
   *
   * @return The first matching Java type, or null if none is found.
   */
  private static JavaType getJavaType(String typeName,
      String[] packagePrefixes) {

    // Prefixes are tried in order, so java.lang wins over java.util, and both win over a fully
    // qualified name. For example, "List" gives java.util.List, while "a.b.C" is first tried as
    // "java.lang.a.b.C" and "java.util.a.b.C".
    for (String packagePrefix : packagePrefixes) {
      JavaType javaType = getJavaType(packagePrefix + typeName);
      if (javaType != null) {
        return javaType;
      }
    }
    // none found
    return null;
  }

  /**
   * Converts a user defined Type to the corresponding JavaType. Only
   * java.lang.* and java.util.* classes may be referenced without using a
   * fully qualified class name.
   *
   * For example, call
   *
   * <pre>
   * getSimpleType(&quot;String&quot;)
   * </pre>
   *
   * to return JavaType(String.class)
   *
   * while call
   *
   * <pre>
   * getSimpleType(&quot;xx.yy.COtaCheckToRVList&quot;)
   * </pre>
   *
   * to return JavaType(xx.yy.COtaCheckToRVList.class)
   *
   *
   * @param typeName
   * Name of class for which Java Type should be returned
   *
   * @return
   * Equivalent JavaType, or null if the class cannot be found
   *
   * @throws TypeResolutionException
   * Declared for callers resolving types.
   */
  private static JavaType getSimpleType(String typeName)
    throws TypeResolutionException {

    // A list of package prefixes to try. The empty prefix takes the name as
    // a fully qualified class name.
    String[] packagePrefixes = {"java.lang.", "java.util.", ""};

    // Try changing a class name by adding a package name on the front of it.
    return getJavaType(typeName, packagePrefixes);
  }

  /**
   * Default constructor
   */
  public Type_javaclass() {

  }

  /**
   * Two resolvers are equal only if the class name and the ordered parameter resolvers both match.
   */
  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof Type_javaclass) {
      Type_javaclass type_javaclass = (Type_javaclass) obj;
      return Equals.calculate(className, type_javaclass.className)
          && Equals.calculate(classParameters, type_javaclass.classParameters);
    } else {
      return false;
    }
  }

  @Override
  protected void readTypeResolverXML(LocatedElement xmlElement) {
    String name = xmlElement.getAttributeValue(ATTRIBUTE_NAME);
    // The name is interned, so equal class names read from many elements share one String
    // instance.
    className = name.intern();
    List<LocatedElement> childElements = xmlElement.childElements();
    List<TypeResolver> classParameters;
    // Child elements are the type parameters, in declaration order. Each one is parsed by the
    // resolver TypeResolverFactory picks for it.
    if (childElements.isEmpty()) {
      classParameters = Collections.<TypeResolver> emptyList();
    } else {
      classParameters = new ArrayList<>(
          xmlElement.childElements().size());
      for (LocatedElement childElement : xmlElement.childElements()) {
        classParameters.add(TypeResolverFactory.get(childElement));
      }
    }
    // Wrapped so the parameters cannot be changed after parsing.
    this.classParameters = Collections.unmodifiableList(classParameters);
  }

  @Override
  public Type resolveType(Map<String, RuleSet> ruleSetsMap,
      RuleSet owningRuleSet, boolean strictChecking)
      throws TypeResolutionException {

    Type innerTypes[] = classParameters == null ? new Type[0]
        : new Type[classParameters.size()];
    // Parameters are resolved first, so an error in a parameter is raised before the outer class
    // is looked up.
    for (int i = 0; i < innerTypes.length; i++) {
      innerTypes[i] = classParameters.get(i).resolveType(ruleSetsMap,
          owningRuleSet, strictChecking);
    }
    JavaType outerJavaTypeUnparameterized = getSimpleType(className);

    // An unknown class fails only under strict checking; otherwise the name and resolved
    // parameters are kept in an UnresolvedJavaType.
    if (outerJavaTypeUnparameterized == null) {
      if (strictChecking) {
        LocalisableString errorString = new LocalisableString(
            ABSTRACTSTRONGLYTYPEDSESSION.ERR_CLASS_NOT_KNOWN_JAVA_TYPE);
        errorString.arg(className);
        throw new TypeResolutionException(errorString.getMessage());
      }
      return new UnresolvedJavaType(className, true, innerTypes);
    }
    JavaType outerJavaTypeParameterized = new JavaType(
        outerJavaTypeUnparameterized.getJavaClass(), true, innerTypes);
    JavaType returnType = outerJavaTypeParameterized;

    Class<?> javaClass = returnType.getJavaClass();
    TypeVariable<?> requiredTypeParameters[] = javaClass.getTypeParameters();
    boolean parametersOk = true;
    // The counts must match exactly. A generic class given no parameters fails, and java.util.Map
    // needs exactly two.
    if (requiredTypeParameters.length == returnType.getParameters().size()) {
      for (int i = 0; i < requiredTypeParameters.length; i++) {
        TypeVariable<?> requiredTypeParameter = requiredTypeParameters[i];
        Type suppliedType = returnType.getParameters().get(i);

        /*
         * We only support single Class bounds - because we use this bound to
         * construct a JavaType
         */
        java.lang.reflect.Type requiredBound = requiredTypeParameter.getBounds()[0];
        if (!(requiredBound instanceof Class)) {
          parametersOk = false;
          break;
        }
        Class<?> requiredClass = (Class<?>) requiredBound;
        // An unbounded parameter reports Object as its bound, so any supplied type passes for it.
        JavaType requiredCreoleType = new JavaType(requiredClass);
        // Each supplied type must be assignable to its parameter's bound; the first mismatch ends
        // the check.
        if (!requiredCreoleType.isAssignableFrom(suppliedType)) {
          parametersOk = false;
          break;
        }
      }
    } else {
      parametersOk = false;
    }
    // Lists the first bound of each parameter, e.g. "[java.lang.Object, java.lang.Object]" for
    // java.util.Map.
    if (!parametersOk) {
      StringBuilder requiredTypeParametersMessage = new StringBuilder();
      requiredTypeParametersMessage.append("[");
      boolean first = true;
      for (TypeVariable<?> requiredTypeParameter : requiredTypeParameters) {
        if (first) {
          first = false;
        } else {
          requiredTypeParametersMessage.append(", ");
        }
        requiredTypeParametersMessage.append(
            toString(requiredTypeParameter.getBounds()));
      }
      requiredTypeParametersMessage.append("]");
      LocalisableString errorString = new LocalisableString(
          ABSTRACTSTRONGLYTYPEDSESSION.ERR_JAVA_TYPE_PARAMETERS);
      errorString.arg(javaClass.getName());
      errorString.arg(requiredTypeParametersMessage.toString());
      errorString.arg(returnType.getParameters().toString());
      throw new TypeResolutionException(errorString.getMessage());
    }
    return returnType;
  }

  /**
   * Only the first bound is printed, matching the single bound used in the check.
   */
  private String toString(java.lang.reflect.Type[] bounds) {
    java.lang.reflect.Type bound = bounds[0];
    return bound instanceof Class ? ((Class<?>) bound).getName() : bound.toString();
  }
}
