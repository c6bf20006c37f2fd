package norvora.creole.xml;

import norvora.creole.message.HTMLDOCUMENT;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A state-checking wrapper for a ContentHandler.
 *
 * <p>This class adds no functionality of its own to the methods specified in
 * the ContentHandler interface, but only checks the validity of the calls to
 * those methods before forwarding them.</p>
 *
 * <p>Upon creation, this object is in the not-started state, in which only
 * {@link #setDocumentLocator(Locator)} and {@link #startDocument()} are
 * valid. After {@link #startDocument()} the object is live, and the other
 * content methods are valid. Only a single top-level element may be started,
 * every end element must match a started element, and every started element
 * must be ended before {@link #endDocument()} is called, which moves this
 * object to the ended state.</p>
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class CheckedContentHandler implements ContentHandler {

  /**
   * The items that can be the state of a ContentHandler.
   */
  private static enum State {

    /** The document has ended. */
    ENDED,
    /** The document has started, but not ended. */
    LIVE,
    /** The document has not started. */
    NOT_STARTED
  }

  /** The related content handler, to which method calls are forwarded. */
  private final ContentHandler contentHandler;

  /** The number of elements that have been started. */
  private int elementCount = 0;

  /** The current element level. */
  private int elementLevel = 0;

  /** The state of this content handler. */
  private State state = State.NOT_STARTED;

  /** Creates a ContentHandler that checks the state of its calls.
   *
   * @param contentHandler
   * The wrapped ContentHandler.
   */
  public CheckedContentHandler(final ContentHandler contentHandler) {
    this.contentHandler = contentHandler;
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * Content handler not in expected state.
   */
  @Override
  public void characters(final char[] ch, final int start, final int length)
  throws SAXException {

    // The state is checked before forwarding, so the wrapped handler never receives an event
    // outside the LIVE state.
    checkState(State.LIVE);

    contentHandler.characters(ch, start, length);
  }

  /**
   * Checks that the state of this object is as expected.
   *
   * @param expectedState
   * The expected state.
   *
   * @throws AppRuntimeException
   * Content handler not in expected state.
   */
  private void checkState(final State expectedState) {

    // The state must match exactly. The error reports the expected state and the actual one.
    if (expectedState != state) {

      final AppException appException =
        new AppException(HTMLDOCUMENT.ERR_CONTENT_HANDLER_STATE_NOT_EXPECTED);
      appException.arg(expectedState.toString());
      appException.arg(state.toString());
      throw new AppRuntimeException(appException);
    }
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * <dl>
   * <dt>Content handler not in expected state</dt>
   * <dd></dd>
   * <dt>Element not ended</dt>
   * <dd>The document cannot end until every element that is started is ended.
   * </dd>
   * </dl>
   */
  @Override
  public void endDocument() throws SAXException {

    checkState(State.LIVE);

    // The state becomes ENDED before the open-element check. If that check throws, every later
    // call still fails the state check.
    contentHandler.endDocument();

    state = State.ENDED;

    if (elementLevel != 0) {
      throw new AppRuntimeException(HTMLDOCUMENT.ERR_ELEMENT_NOT_ENDED);
    }
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * <dl>
   * <dt>Content handler not in expected state</dt>
   * <dt>Element not started</dt>
   * <dd>An end element cannot be provided before a matching element start.</dd>
   * </dl>
   */
  @Override
  public void endElement(final String uri, final String localName,
    final String qName) throws SAXException {

    // The level is lowered before any other check. An unmatched end therefore reaches -1 and is
    // reported as element-not-started, even before startDocument, where the state check would
    // otherwise fire first.
    elementLevel--;

    if (0 > elementLevel) {
      throw new AppRuntimeException(HTMLDOCUMENT.ERR_ELEMENT_NOT_STARTED);
    }

    checkState(State.LIVE);

    contentHandler.endElement(uri, localName, qName);
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * Content handler not in expected state.
   */
  @Override
  public void endPrefixMapping(final String prefix) throws SAXException {

    checkState(State.LIVE);

    contentHandler.endPrefixMapping(prefix);
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * Content handler not in expected state.
   */
  @Override
  public void ignorableWhitespace(
    final char[] ch,
    final int start,
    final int length) throws SAXException {

    checkState(State.LIVE);

    contentHandler.ignorableWhitespace(ch, start, length);
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * Content handler not in expected state.
   */
  @Override
  public void processingInstruction(final String target,
    final String data) throws SAXException {

    checkState(State.LIVE);

    contentHandler.processingInstruction(target, data);
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * Content handler not in expected state.
   */
  @Override
  public void setDocumentLocator(final Locator locator) {

    // A locator is accepted only before startDocument.
    checkState(State.NOT_STARTED);

    contentHandler.setDocumentLocator(locator);
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * Content handler not in expected state.
   */
  @Override
  public void skippedEntity(final String name) throws SAXException {

    checkState(State.LIVE);

    contentHandler.skippedEntity(name);
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * Content handler not in expected state.
   */
  @Override
  public void startDocument() throws SAXException {

    checkState(State.NOT_STARTED);

    contentHandler.startDocument();

    // The state changes only after the wrapped call returns. If that call throws, the state stays
    // NOT_STARTED.
    state = State.LIVE;
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * <dl>
   * <dt>Content handler not in expected state</dt>
   * <dt>Cannot start top level element</dt>
   * <dd>A top-level element has already been started and ended.
   * </dd>
   * </dl>
   */
  @Override
  public void startElement(final String uri, final String localName,
    final String qName, final Attributes atts) throws SAXException {

    checkState(State.LIVE);

    // Level 0 with a non-zero count means a root element was already opened and closed. For
    // <a/><b/>, starting b is rejected.
    if ((0 == elementLevel) && (0 < elementCount)) {
      throw new AppRuntimeException(HTMLDOCUMENT.ERR_CANNOT_START_TOP_LEVEL_ELEMENT);
    }

    contentHandler.startElement(uri, localName, qName, atts);

    // The counters rise only after the forwarded call succeeds, so a failed start is not counted.
    elementLevel++;
    elementCount++;
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * Content handler not in expected state.
   */
  @Override
  public void startPrefixMapping(final String prefix, final String uri)
    throws SAXException {

    checkState(State.LIVE);

    contentHandler.startPrefixMapping(prefix, uri);
  }

}
