package norvora.creole.execution.typehandler;

import norvora.creole.execution.session.Session;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Specifies the interface that type handlers must implement.
 * <p>
 * For most purposes it is recommended that developers extend
 * {@link AbstractTypeHandler} rather than implementing this directly.
 * 
 * @param <TYPE> the type of value this type handler supports.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface TypeHandler<TYPE> {

  /**
   * Checks whether this type handler can handle the specified value.
   * 
   * @param value the value to be handled by the type handler.
   * @return <code>true</code> if the type handler can handle the
   *         value, <code>false</code> otherwise.
   */
  public boolean canHandleValue(Object value);

  /**
   * Checks whether this type handler can handle the specified XML
   * element. This is the equivalent of {@link #canHandleValue(Object)}
   * but for when XML elements are being read in.
   * 
   * @param xmlElementHandler the XML element that the type handler
   *          will be handling.
   * @return <code>true</code> if the type handler can handle the
   *         XML element, <code>false</code> otherwise.
   */
  public boolean canHandleXmlElement(LocatedElement xmlElementHandler);

  /**
   * Gets a type-specific handler for the specified value.
   * <p>
   * The type handler must be able to handle the specified value,
   * i.e., {@link #canHandleValue(Object)} must return
   * <code>true</code>.
   * 
   * @param value the value to be handled by the handler.
   * @return a type-specific value handler.
   */
  public ValueHandler<TYPE> getHandlerForValue(TYPE value);

  /**
   * Gets a type-specific handler for the specified XML element. You
   * can think of this as the equivalent of
   * {@link #getHandlerForValue(Object)} but for when XML elements are
   * being read in.
   * <p>
   * The type handler must be able to handle the specified XML
   * element, i.e., {@link #canHandleXmlElement(LocatedElement)} must
   * return <code>true</code>.
   * 
   * @param session the session that provides access to implicit
   *          context.
   * @param xmlElement the XML element to be handled by the handler.
   * @return a type-specific XML element handler.
   */
  public XmlElementHandler<TYPE> getHandlerForXmlElement(Session session,
      LocatedElement xmlElement);

  /**
   * Gets the name of the element this <code>TypeHandler</code> handles
   * when writing XML elements.
   * 
   * @return the name of the element that this handles.
   */
  public String getXmlElementName();
}
