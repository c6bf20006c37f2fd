package norvora.creole.execution.typehandler.plugin;

import norvora.creole.execution.session.Session;
import norvora.creole.execution.typehandler.AbstractTypeHandler;
import norvora.creole.execution.typehandler.AbstractValueHandler;
import norvora.creole.execution.typehandler.AbstractXmlElementHandler;
import norvora.creole.execution.typehandler.DateUtil;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Class for handling {@link DateTime} {@link ValueHandler}s and
 * {@link XmlElementHandler}s.
 * 
 * 
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class DateTime_TypeHandler extends AbstractTypeHandler<DateTime> {

  /**
   * Class that handles date time {@link ValueHandler}s.
   * 
   * 
   */
  private final class ValueHandlerImpl extends AbstractValueHandler<DateTime> {

    /**
     * Constructor.
     * 
     * @param value rule object that this creates value handlers for.
     */
    private ValueHandlerImpl(DateTime value) {

      // The value is kept as given; it is formatted on each write and hash.
      super(value);
    }

    /**
     * {@inheritDoc}
     */
    protected long getNonNullStorageHashCode() {

      // The 'T' separator of the yyyyMMdd'T'HHmmss format is replaced
      // with '0' so that the whole string parses as a number.

      return new Long(DateUtil.toYYYYMMDDTHHmmss(value()).replace('T',
          '0')).longValue();
    }

    /**
     * {@inheritDoc}
     */
    public void writeToXml(ContentHandler contentHandler,
        RuleObjectResolver ruleObjectResolver) throws SAXException {

      SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);

      // Written under "DT", the key this handler is registered under.
      simpleContentHandler.startElement(getXmlElementName());
      // Only whole seconds are written, since the format has no fraction. The 15-character text is
      // read back through DateTime.fromISO8601, so the two formats must stay compatible.
      simpleContentHandler.chars(DateUtil.toYYYYMMDDTHHmmss(value()));
      simpleContentHandler.endElement(getXmlElementName());
    }
  }

  /**
   * Class that handles date time {@link XmlElementHandler}s.
   * 
   * 
   */
  private static final class XmlElementHandlerImpl
    extends
      AbstractXmlElementHandler<DateTime> {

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
    public DateTime readFromXml() {

      // The text between the tags is the yyyyMMdd'T'HHmmss form written by writeToXml.
      String characters = xmlElement().getCharacters();

      // An element with no character data reads as a null date time rather than failing.
      return characters == null ? null : DateTime.fromISO8601(characters);
    }
  }

  /**
   * XML element for date times.
   */
  static final String XML_ELEMENT_NAME = "DT";

  /**
   * {@inheritDoc}
   */
  public boolean canHandleValue(Object value) {

    // Only DateTime instances match; null falls to another handler.
    return value instanceof DateTime;
  }

  /**
   * {@inheritDoc}
   */
  public ValueHandler<DateTime> getHandlerForValue(DateTime value) {

    return new ValueHandlerImpl(value);
  }

  /**
   * {@inheritDoc}
   */
  public XmlElementHandler<DateTime> getHandlerForXmlElement(
      Session session, LocatedElement xmlElement) {

    // The session is not used; only the element's characters are read.
    return new XmlElementHandlerImpl(xmlElement);
  }

  /**
   * {@inheritDoc}
   */
  public String getXmlElementName() {

    return XML_ELEMENT_NAME;
  }

}
