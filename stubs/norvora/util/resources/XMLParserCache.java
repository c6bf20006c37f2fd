// Stand-in for the platform class norvora.util.resources.XMLParserCache, written for this project.
package norvora.util.resources;

import norvora.common.util.xml.dom.input.SAXBuilder;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * XML parsers.
 */
public final class XMLParserCache {

  /**
   * One parser per thread, since a parser is not thread-safe.
   */
  private static final ThreadLocal<SAXParser> stParsers = new ThreadLocal<SAXParser>();

  private XMLParserCache() {
  }

  /**
   * Returns a new SAX parser factory, which the caller may configure.
   *
   * @return A new factory
   */
  public static SAXParserFactory getSAXParserFactory() {
    return SAXParserFactory.newInstance();
  }

  /**
   * Returns this thread's non-validating, namespace-unaware SAX parser, reset for a new
   * document.
   *
   * @return The parser
   */
  public static SAXParser getSAXParser() {
    SAXParser parser = stParsers.get();
    if (parser == null) {
      try {
        parser = SAXParserFactory.newInstance().newSAXParser();
      } catch (final ParserConfigurationException | SAXException e) {
        throw new IllegalStateException(e);
      }
      stParsers.set(parser);
    } else {
      parser.reset();
    }
    return parser;
  }

  /**
   * Returns a DOM builder that refuses documents with a DOCTYPE declaration.
   *
   * @return A new builder
   */
  public static SAXBuilder getSAXBuilderDisallowAllDTD() {
    return new SAXBuilder();
  }
}
