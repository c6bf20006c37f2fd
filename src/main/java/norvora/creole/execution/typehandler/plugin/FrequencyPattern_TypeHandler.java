/*
 * Converts FrequencyPattern values to and from an F element whose text is the pattern's string
 * form, and derives a storage hash from that same text. Writing puts value().toString() in as
 * character data. Reading passes the element's characters back to the FrequencyPattern
 * constructor, so the text form must be one that constructor accepts. An F element whose
 * getCharacters returns null reads back as a null pattern.
 */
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
import norvora.util.type.FrequencyPattern;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * {@link TypeHandler} for {@link norvora.util.type.FrequencyPattern} class.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class FrequencyPattern_TypeHandler
    extends AbstractTypeHandler<FrequencyPattern>
{

  /**
   * Default constructor.
   */
  FrequencyPattern_TypeHandler() {

  }

  /**
   * @inheritDoc
   */
  public boolean canHandleValue(Object value) {

    return value instanceof FrequencyPattern;
  }

  /**
   * @inheritDoc
   */
  public ValueHandler<FrequencyPattern> getHandlerForValue(
    FrequencyPattern value)
  {

    return new ValueHandlerImpl(value);
  }

  /**
   * @inheritDoc
   */
  public XmlElementHandler<FrequencyPattern> getHandlerForXmlElement(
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
        AbstractValueHandler<FrequencyPattern>
  {

    private ValueHandlerImpl(FrequencyPattern value) {

      super(value);

    }

    @SuppressWarnings({
      "boxing",
      "synthetic-access"
    })
    @Override
    protected long getNonNullStorageHashCode() {

      // The string form is parsed as a decimal long and that number becomes the hash, so the text
      // must be an integer within long range or the Long constructor throws NumberFormatException.
      // For example, a pattern printing as 135 hashes to 135.
      return new Long(value().toString());
    }

    public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException {

      SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);

      simpleContentHandler.startElement(getXmlElementName());
      // This is the same toString text used for hashing, and readFromXml hands it back to the
      // constructor.
      simpleContentHandler.chars(value().toString());
      simpleContentHandler.endElement(getXmlElementName());
    }
  }

  private static final class XmlElementHandlerImpl
      extends
        AbstractXmlElementHandler<FrequencyPattern>
  {

    private XmlElementHandlerImpl(LocatedElement xmlElement) {

      super(xmlElement);
    }

    @SuppressWarnings("synthetic-access")
    public FrequencyPattern readFromXml() {

      String characters = xmlElement().getCharacters();
      // A null character payload is passed through as null instead of being parsed.
      return characters == null ? null : new FrequencyPattern(characters);
    }
  }

  static final String XML_ELEMENT_NAME = "F";
}
