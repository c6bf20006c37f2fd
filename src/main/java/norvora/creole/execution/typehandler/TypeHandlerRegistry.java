package norvora.creole.execution.typehandler;

import com.google.inject.ImplementedBy;

import norvora.creole.execution.session.Session;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Registry for type handlers.
 */
@ImplementedBy(TypeHandlerRegistryImpl.class)
@AccessLevel(AccessLevelType.INTERNAL)
public interface TypeHandlerRegistry {

  /**
   * Gets a type handler that can handle a value.
   * 
   * @param value the value for which the type handler is needed.
   * @return a value type handler.
   * @throws AppRuntimeException If there is no handler for the value.
   * @throws AppRuntimeException If multiple handlers exist for this value.
   */
  public <TYPE> ValueHandler<TYPE> getHandlerForValue(TYPE value);

  /**
   * Gets a type handler that can handle an XML element.
   * 
   * @param session the session that provides access to implicit
   *          context.
   * @param xmlElement the XML element for which the type handler is
   *          needed. If the value passed in is <code>null</code>,
   *          the Null type handler is looked up.
   * @return an XML element handler.
   * @throws AppRuntimeException If there is no handler for the XML
   *           element.
   */
  public XmlElementHandler getHandlerForXmlElement(Session session,
      LocatedElement xmlElement);
}
