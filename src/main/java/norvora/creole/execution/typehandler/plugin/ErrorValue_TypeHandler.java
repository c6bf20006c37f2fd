/*
 * Converts the single ErrorValue between its in-memory form and XML, and gives it a storage hash.
 * Every error value is written as an empty E element with no content. Reading any such element
 * returns the shared ErrorValue instance instead of a new object, so identity survives the round
 * trip. The type handler only picks which nested handler to build: the value handler writes and
 * hashes, and the element handler reads.
 */
package norvora.creole.execution.typehandler.plugin;

import norvora.creole.execution.ErrorValue;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.typehandler.AbstractTypeHandler;
import norvora.creole.execution.typehandler.AbstractValueHandler;
import norvora.creole.execution.typehandler.AbstractXmlElementHandler;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.UnimplementedException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * {@link TypeHandler} for {@link norvora.creole.execution.ErrorValue} class.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class ErrorValue_TypeHandler
    extends AbstractTypeHandler<ErrorValue>
{

  /**
   * Default constructor.
   */
  ErrorValue_TypeHandler() {

  }

  /**
   * @inheritDoc
   */
  public boolean canHandleValue(Object value) {

    return value instanceof ErrorValue;
  }

  /**
   * @inheritDoc
   */
  public ValueHandler<ErrorValue> getHandlerForValue(ErrorValue value) {

    return new ValueHandlerImpl(value);
  }

  /**
   * @inheritDoc
   */
  public XmlElementHandler<ErrorValue> getHandlerForXmlElement(
    Session session,
    LocatedElement xmlElement)
  {

    return new XmlElementHandlerImpl(xmlElement);
  }

  /**
   * @inheritDoc
   */
  public String getXmlElementName() {

    return XML_ELEMENT_NAME;
  }

  private final class ValueHandlerImpl
      extends
        AbstractValueHandler<ErrorValue>
  {

    private ValueHandlerImpl(ErrorValue value) {

      super(value);

    }

    @Override
    protected long getNonNullStorageHashCode() {

      // Should never happen
      throw new UnimplementedException();
    }

    /**
     * Overridden so the hash never depends on the wrapped value. It is the int hash code of the
     * shared instance, widened to long, so it is the same for every error value, and the throwing
     * getNonNullStorageHashCode above is not reached from here.
     */
    @Override
    public long getStorageHashCode() {

      // Return a unique hash code
      return ErrorValue.getInstance().hashCode();
    }

    public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException {

      SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);

      // A start followed directly by an end gives an empty element, because the value has no state
      // to write or restore.
      simpleContentHandler.startElement(getXmlElementName());
      simpleContentHandler.endElement(getXmlElementName());
    }
  }

  private static final class XmlElementHandlerImpl
      extends
        AbstractXmlElementHandler<ErrorValue>
  {

    private XmlElementHandlerImpl(LocatedElement xmlElement) {

      super(xmlElement);
    }

    public ErrorValue readFromXml() {

      // Element content and attributes are ignored, and every E element maps back to the one
      // shared instance.
      return ErrorValue.getInstance();
    }
  }

  static final String XML_ELEMENT_NAME = "E";
}
