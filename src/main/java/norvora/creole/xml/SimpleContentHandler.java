package norvora.creole.xml;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A wrapper for a ContentHandler which adds simple forms of the commonly
 * used events.
 *
 * <p>Elements are written without namespaces: the element name is used as
 * both the local and the qualified name. All events, the simple ones and
 * those of the ContentHandler interface, are forwarded to the wrapped
 * handler. Creating one is cheap, so a new one may be made wherever it is
 * needed.</p>
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class SimpleContentHandler implements ContentHandler {

  /** Attributes for an element which has none; never added to. */
  private static final SimpleAttributes NO_ATTRIBUTES = new SimpleAttributes();

  /** The wrapped content handler, to which all events are forwarded. */
  private final ContentHandler contentHandler;

  /**
   * Creates a simple content handler which writes to the specified handler.
   *
   * @param contentHandler
   * The wrapped ContentHandler.
   */
  public SimpleContentHandler(final ContentHandler contentHandler) {
    this.contentHandler = contentHandler;
  }

  /**
   * Writes the specified text as character data.
   *
   * @param chars
   * The text to write; null writes nothing.
   */
  public void chars(final String chars) throws SAXException {
    if (chars != null) {
      contentHandler.characters(chars.toCharArray(), 0, chars.length());
    }
  }

  /**
   * Starts an element without attributes.
   *
   * @param name
   * The name of the element.
   */
  public void startElement(final String name) throws SAXException {
    startElement(name, NO_ATTRIBUTES);
  }

  /**
   * Starts an element with the specified attributes.
   *
   * @param name
   * The name of the element.
   * @param attributes
   * The attributes of the element.
   */
  public void startElement(final String name, final SimpleAttributes attributes)
  throws SAXException {
    contentHandler.startElement("", name, name, attributes); //$NON-NLS-1$
  }

  /**
   * Ends an element.
   *
   * @param name
   * The name of the element, as given when it was started.
   */
  public void endElement(final String name) throws SAXException {
    contentHandler.endElement("", name, name); //$NON-NLS-1$
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void characters(final char[] ch, final int start, final int length)
  throws SAXException {
    contentHandler.characters(ch, start, length);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void endDocument() throws SAXException {
    contentHandler.endDocument();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void endElement(final String uri, final String localName,
    final String qName) throws SAXException {
    contentHandler.endElement(uri, localName, qName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void endPrefixMapping(final String prefix) throws SAXException {
    contentHandler.endPrefixMapping(prefix);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void ignorableWhitespace(final char[] ch, final int start,
    final int length) throws SAXException {
    contentHandler.ignorableWhitespace(ch, start, length);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void processingInstruction(final String target, final String data)
  throws SAXException {
    contentHandler.processingInstruction(target, data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setDocumentLocator(final Locator locator) {
    contentHandler.setDocumentLocator(locator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void skippedEntity(final String name) throws SAXException {
    contentHandler.skippedEntity(name);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void startDocument() throws SAXException {
    contentHandler.startDocument();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void startElement(final String uri, final String localName,
    final String qName, final Attributes atts) throws SAXException {
    contentHandler.startElement(uri, localName, qName, atts);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void startPrefixMapping(final String prefix, final String uri)
  throws SAXException {
    contentHandler.startPrefixMapping(prefix, uri);
  }
}
