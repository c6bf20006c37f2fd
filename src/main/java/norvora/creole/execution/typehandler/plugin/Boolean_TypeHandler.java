package norvora.creole.execution.typehandler.plugin;

import norvora.creole.execution.session.Session;
import norvora.creole.execution.typehandler.AbstractTypeHandler;
import norvora.creole.execution.typehandler.AbstractValueHandler;
import norvora.creole.execution.typehandler.AbstractXmlElementHandler;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Class for handling boolean {@link ValueHandler}s and
 * {@link XmlElementHandler}s.
 * 
 */
@AccessLevel(AccessLevelType.RESTRICTED)
class Boolean_TypeHandler extends AbstractTypeHandler<Boolean> {

  /**
   * XML element for this boolean type handler.
   */
  static final String XML_ELEMENT_NAME = "B";

  /**
   * Class that handles boolean {@link ValueHandler}s.
   * 
   */
  private final class ValueHandlerImpl extends AbstractValueHandler<Boolean> {

    /**
     * Constructor.
     * 
     * @param value rule object that this handles values for.
     */
    private ValueHandlerImpl(Boolean value) {

      super(value);
    }

    /**
     * {@inheritDoc}
     */
    protected long getNonNullStorageHashCode() {

      // Same constants as Boolean.hashCode(). Neither is 0, so the zero substitute never applies
      // to booleans.
      return value().booleanValue() ? 1231 : 1237; // This is what is used in
      // Boolean.hashCode().
    }

    /**
     * {@inheritDoc}
     */
    public void writeToXml(ContentHandler contentHandler,
        RuleObjectResolver ruleObjectResolver) throws SAXException {

      SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);

      simpleContentHandler.startElement(getXmlElementName());
      // Written as "1"/"0" rather than "true"/"false"; readFromXml relies on this form.
      String string = value().booleanValue() ? "1" : "0";
      simpleContentHandler.chars(string);
      simpleContentHandler.endElement(getXmlElementName());
    }

  }

  /**
   * Class that handles boolean {@link XmlElementHandler}s.
   * 
   */
  private static final class XmlElementHandlerImpl
      extends AbstractXmlElementHandler<Boolean> {

    /**
     * Constructor.
     * 
     * @param xmlElement the XML element that this handles.
     */
    private XmlElementHandlerImpl(LocatedElement xmlElement) {

      super(xmlElement);
    }

    /**
     * {@inheritDoc}
     */
    public Boolean readFromXml() {

      String characters = xmlElement().getCharacters();

      // Only the exact text "1" reads as true. Any other text, such as "true" or " 1", reads as
      // false.
      return characters.equals("1");
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean canHandleValue(Object value) {

    // null is not an instance of Boolean, so a null value never selects this handler.
    return value instanceof Boolean;
  }

  /**
   * {@inheritDoc}
   */
  public ValueHandler<Boolean> getHandlerForValue(Boolean value) {

    return new ValueHandlerImpl(value);
  }

  /**
   * {@inheritDoc}
   */
  public XmlElementHandler<Boolean> getHandlerForXmlElement(
      Session session, LocatedElement xmlElement) {

    return new XmlElementHandlerImpl(xmlElement);
  }

  /**
   * {@inheritDoc}
   */
  public String getXmlElementName() {

    // Must equal the key this handler is bound under in CREOLETypeHandlers, because the registry
    // looks up by key while writeToXml uses this name.
    return XML_ELEMENT_NAME;
  }

}
