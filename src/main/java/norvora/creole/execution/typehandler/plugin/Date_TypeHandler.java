/*
 * Converts Date values to and from an XML element "D" whose text is the date formatted as
 * yyyyMMdd. The same formatted string also serves as the storage hash code once it is parsed as a
 * number. Reading uses Date.fromISO8601 on the element text, and an element with no text becomes a
 * null Date. Writing and hashing share DateUtil.toYYYYMMDD, so both change together if that format
 * changes.
 */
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
import norvora.util.type.Date;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Class for handling {@link Date} {@link ValueHandler}s and
 * {@link XmlElementHandler}s.
 * 
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class Date_TypeHandler extends AbstractTypeHandler<Date> {

  /**
   * Class that handles date {@link ValueHandler}s.
   * 
   */
  private final class ValueHandlerImpl extends AbstractValueHandler<Date> {

    /**
     * Constructor.
     * 
     * @param value rule object that this creates value handlers for.
     */
    private ValueHandlerImpl(Date value) {

      // Null dates never reach the hash or write code below through the base class's
      // getStorageHashCode, which returns the null handler's code instead.
      super(value);
    }

    /**
     * {@inheritDoc}
     */
    protected long getNonNullStorageHashCode() {

      // The yyyyMMdd text is all digits for a four-digit year, so it parses directly into a long.
      // Year, month and day occupy fixed decimal positions, and later dates in that range give
      // larger numbers.
      return new Long(DateUtil.toYYYYMMDD(value())).longValue();
    }

    /**
     * {@inheritDoc}
     */
    public void writeToXml(ContentHandler contentHandler,
        RuleObjectResolver ruleObjectResolver) throws SAXException {

      SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);

      simpleContentHandler.startElement(getXmlElementName());
      // Uses the same formatter as the hash code, so the written text and the hash always describe
      // the same digits.
      simpleContentHandler.chars(DateUtil.toYYYYMMDD(value()));
      simpleContentHandler.endElement(getXmlElementName());
    }
  }

  /**
   * Class that handles date {@link XmlElementHandler}s.
   * 
   */
  private static final class XmlElementHandlerImpl
    extends AbstractXmlElementHandler<Date> {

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
    public Date readFromXml() {

      String characters = xmlElement().getCharacters();

      // Missing text yields null rather than an exception, so an empty "D" element reads back as
      // no date.
      return characters == null ? null : Date.fromISO8601(characters);
    }
  }

  /**
   * XML element for dates.
   */
  static final String XML_ELEMENT_NAME = "D";

  /**
   * {@inheritDoc}
   */
  public boolean canHandleValue(Object value) {

    // A null value fails instanceof, so the registry never picks this handler for null.
    return value instanceof Date;
  }

  /**
   * {@inheritDoc}
   */
  public ValueHandler<Date> getHandlerForValue(Date value) {

    // No canHandleValue check is made here; the registry calls this only after exactly one handler
    // has accepted the value.
    return new ValueHandlerImpl(value);
  }

  /**
   * {@inheritDoc}
   */
  public XmlElementHandler<Date> getHandlerForXmlElement(
      Session session, LocatedElement xmlElement) {

    // The session is ignored; the date is read entirely from the element's text.
    return new XmlElementHandlerImpl(xmlElement);
  }

  /**
   * {@inheritDoc}
   */
  public String getXmlElementName() {

    return XML_ELEMENT_NAME;
  }

}
