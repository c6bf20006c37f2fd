/*
 * Converts any Number to and from an N element whose text is the number's toString form, and
 * hashes numbers so that integral values hash to themselves. Reading always produces a
 * CREOLENumber parsed from the element text, so a value written as another Number subclass comes
 * back as a CREOLENumber. For hashing, numbers that differ from their long value fall back to the
 * string handler, applied to the CREOLENumber's text.
 */
package norvora.creole.execution.typehandler.plugin;

import norvora.creole.execution.session.Session;
import norvora.creole.execution.typehandler.AbstractTypeHandler;
import norvora.creole.execution.typehandler.AbstractValueHandler;
import norvora.creole.execution.typehandler.AbstractXmlElementHandler;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.expression.Equals;
import norvora.creole.value.CREOLENumber;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * {@link TypeHandler} for {@link java.lang.Number} class.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class Number_TypeHandler
    extends AbstractTypeHandler<Number>
{

  /**
   * Default constructor.
   */
  Number_TypeHandler() {

  }

  /**
   * @inheritDoc
   */
  public boolean canHandleValue(Object value) {

    return value instanceof Number;
  }

  /**
   * @inheritDoc
   */
  public ValueHandler<Number> getHandlerForValue(Number value) {

    return new ValueHandlerImpl(value);
  }

  /**
   * @inheritDoc
   */
  public XmlElementHandler<Number> getHandlerForXmlElement(Session session,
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
        AbstractValueHandler<Number>
  {

    private ValueHandlerImpl(Number value) {

      super(value);

    }

    @Override
    protected long getNonNullStorageHashCode() {

      CREOLENumber creoleNumber = new CREOLENumber(value());
      long longValue = creoleNumber.longValue();
      // If Equals.calculate finds the number equal to its long value, that long is the hash, so 42
      // hashes to 42 whichever Number class holds it. Otherwise the code below hashes the
      // CREOLENumber text with a fresh String_TypeHandler.
      if (Equals.calculate(creoleNumber, longValue)) {
        return longValue;
      }
      // Delegate to String_TypeHandler
      String_TypeHandler string_TypeHandler = new String_TypeHandler();
      ValueHandler<String> valueHandler =
        string_TypeHandler.getHandlerForValue(creoleNumber.toString());
      return valueHandler.getStorageHashCode();
    }

    public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException {

      SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);

      simpleContentHandler.startElement(getXmlElementName());
      // The text comes from the original value's toString, not from the CREOLENumber form used for
      // hashing.
      simpleContentHandler.chars(value().toString());
      simpleContentHandler.endElement(getXmlElementName());
    }
  }

  private static final class XmlElementHandlerImpl
      extends
        AbstractXmlElementHandler<Number>
  {

    private XmlElementHandlerImpl(LocatedElement xmlElement) {

      super(xmlElement);

    }

    public Number readFromXml() {

      String characters = xmlElement().getCharacters();
      // Parses the element text with CREOLENumber, the same class used when hashing.
      return new CREOLENumber(characters);
    }
  }

  static final String XML_ELEMENT_NAME = "N";
}
