package norvora.creole.type;

import com.google.inject.Inject;
import com.google.inject.Provider;

import norvora.creole.ruleitem.TypeResolver;
import norvora.creole.ruleitem.TypeResolverCreator;
import norvora.creole.xml.LocatedElement;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

/**
 * Factory to create type resolvers given an XML element describing it.
 */

@AccessLevel(AccessLevelType.INTERNAL)
public final class TypeResolverFactory {

  /**
   * Created once when the class loads. Its constructor has the injector fill typeResolverProviders
   * before any get call.
   */
  private final static TypeResolverFactory instance =
    new TypeResolverFactory();

  /**
   * Creates a new type resolver. The resulting type resolver is read from given
   * type resolver XML element.
   *
   * @param xmlElement The type resolver XML element of the new type resolver.
   *
   * @return The created type resolver.
   */
  public static TypeResolver get(
    LocatedElement xmlElement) {

    String elementName = xmlElement.getName();

    // The provider is found by the XML element name. An unknown name gives null from the map and
    // throws here. A provider that yields something other than a TypeResolverCreator fails the
    // cast.
    TypeResolverCreator typeResolverCreator =
      (TypeResolverCreator) instance.typeResolverProviders.get(elementName)
        .get();

    /* Read XML */
    typeResolverCreator.readXML(xmlElement);

    return typeResolverCreator;
  }

  @Inject
  private Map<String, Provider<TypeResolver>> typeResolverProviders;

  private TypeResolverFactory() {

    // Field injection happens here, so the provider map is filled before it is used.
    GuiceWrapper.getInjector().injectMembers(this);
  }
}
