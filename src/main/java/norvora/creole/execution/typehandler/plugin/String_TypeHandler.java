/*
 * Converts string values to and from an S element whose text content is the string, and computes a
 * 64-bit storage hash for them. The hash is a polynomial over the characters with multiplier 31,
 * seeded with a fixed non-zero constant. Reading returns the empty string when the element has no
 * character content, so it never yields null.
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

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Type handler for string values.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class String_TypeHandler extends AbstractTypeHandler<String> {

  // -------------------------------------------------------------------------
  // Constants
  // -------------------------------------------------------------------------
  /**
   * XML element name.
   */
  final static String XML_ELEMENT_NAME = "S";

  // -------------------------------------------------------------------------
  // Inner Classes
  // -------------------------------------------------------------------------
  private final class ValueHandlerImpl extends AbstractValueHandler<String> {

    // -----------------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------------
    private static final long EMPTY_STRING_HASH_CODE = -2L;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------
    private ValueHandlerImpl(String value) {
      super(value);
    }

    // -----------------------------------------------------------------------
    // Method overrides
    // -----------------------------------------------------------------------
    @Override
    public long getNonNullStorageHashCode() {

      // The hash is seeded with -2 rather than 0, so the empty string hashes to -2, and each
      // character then folds in as hash = 31 * hash + code. For "a" (97) that gives 31 * -2 + 97 =
      // 35, and for "ab" it gives 31 * 35 + 98 = 1183.
      long hash = EMPTY_STRING_HASH_CODE;
      char val[] = value().toCharArray(); // CHECKSTYLE IGNORE THIS LINE
      final int len = val.length;

      // The arithmetic is on long, so for long strings the running value overflows and wraps
      // silently modulo 2^64 rather than throwing.
      for (int i = 0; i < len; i++) {

        // modular arithmetic
        hash = 31 * hash + (long) val[i]; // CHECKSTYLE IGNORE THIS LINE
      }

      return hash;
    }

    @Override
    public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException {
      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

      // The string is written as character data between the start and end tags of the S element,
      // with no attributes.
      simpleContentHandler.startElement(getXmlElementName());
      simpleContentHandler.chars(value());
      simpleContentHandler.endElement(getXmlElementName());
    }
  }

  private final static class XmlElementHandlerImpl extends
    AbstractXmlElementHandler<String> {

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------
    private XmlElementHandlerImpl(LocatedElement xmlElement) {
      super(xmlElement);
    }

    // -----------------------------------------------------------------------
    // Method overrides
    // -----------------------------------------------------------------------
    @Override
    public String readFromXml() {
      String characters = xmlElement().getCharacters();

      // getCharacters returns null for an element with no text, and that null is mapped to the
      // empty string.
      return characters == null ? "" : characters;
    }
  }

  // -------------------------------------------------------------------------
  // Method overrides
  // -------------------------------------------------------------------------
  @Override
  public boolean canHandleValue(Object value) {
    return value instanceof String;
  }

  @Override
  public ValueHandler<String> getHandlerForValue(String value) {
    return new ValueHandlerImpl(value);
  }

  @Override
  public XmlElementHandler<String> getHandlerForXmlElement(Session session,
    LocatedElement xmlElement) {
    // Strings are read from the element's text alone, so the session argument is not passed on.
    return new XmlElementHandlerImpl(xmlElement);
  }

  @Override
  public String getXmlElementName() {
    return XML_ELEMENT_NAME;
  }
}
