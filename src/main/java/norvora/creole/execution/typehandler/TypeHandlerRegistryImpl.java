package norvora.creole.execution.typehandler;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.execution.session.Session;
import norvora.creole.message.impl.TYPEHANDLERREGISTRYExceptionCreator;
import norvora.creole.parser.ObjectHelper;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of the type handler registry.
 * <p>
 * The type handlers are injected as a map keyed by the XML element name
 * each handler is registered under.
 */
@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
final class TypeHandlerRegistryImpl implements TypeHandlerRegistry {

  /**
   * The known type handlers.
   */
  @Inject
  private Map<String, TypeHandler> typeHandlers;

  /**
   * Guice creates the single instance. The typeHandlers field is injected after this constructor
   * runs.
   */
  @Inject
  private TypeHandlerRegistryImpl() {

    super();
  }

  /**
   * {@inheritDoc}
   */
  public <TYPE> ValueHandler<TYPE> getHandlerForValue(TYPE value) {

    // Every handler is asked, not just the first to match, so that an ambiguous registration is
    // detected.
    List<TypeHandler<?>> suitableTypeHandlers = new ArrayList<TypeHandler<?>>();
    TypeHandler<TYPE> typeHandler;

    for (TypeHandler<?> nextTypeHandler : typeHandlers.values()) {

      if (nextTypeHandler.canHandleValue(value)) {

        suitableTypeHandlers.add(nextTypeHandler);
      }
    }

    // Exactly one handler must accept the value; none or several is an error.
    switch (suitableTypeHandlers.size()) {

      case 0:
        throw new AppRuntimeException(
            TYPEHANDLERREGISTRYExceptionCreator.NO_HANDLER_FOR_VALUE(ObjectHelper
            .toString(value)));

      case 1:
        // Unchecked cast, relying on canHandleValue having accepted this value.
        typeHandler = (TypeHandler<TYPE>) suitableTypeHandlers.get(0);

        return typeHandler.getHandlerForValue(value);

      default:
        throw new AppRuntimeException(
            TYPEHANDLERREGISTRYExceptionCreator.MULTIPLE_HANDLERS_FOR_VALUE(
            ObjectHelper.toString(value), suitableTypeHandlers.toString()));
    }
  }

  /**
   * {@inheritDoc}
   */
  public XmlElementHandler getHandlerForXmlElement(Session session,
      LocatedElement xmlElement) {

    String typeHandlerKey;
    if (xmlElement == null) {
      // A missing element is handled by the null type handler, which is
      // registered under the key " ".
      typeHandlerKey = " ";
    } else {
      typeHandlerKey = xmlElement.getName();
    }
    
    
    // Chosen purely by map key. canHandleXmlElement is not consulted, so the key must equal the
    // element name the handler writes.
    TypeHandler typeHandler = typeHandlers.get(typeHandlerKey);

    if (typeHandler == null) {
      throw new AppRuntimeException(
          TYPEHANDLERREGISTRYExceptionCreator.NO_HANDLER_FOR_XML_ELEMENT(xmlElement
          .getName()));
    }

    return typeHandler.getHandlerForXmlElement(session, xmlElement);

  }
}
