package norvora.creole.xml;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML tree creator simpler than DOM which also includes source location
 * offsets.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class SimpleTreeCreator extends DefaultHandler {

  /**
   * Current Content.
   */
  private LocatedElement currentElement;

  /**
   * Stack of the enclosing elements of the current element.
   */
  private Stack<LocatedElement> elementStack;

  /**
   * The document source locator. Used to report the line and column where the
   * event being processed has occurred.
   */
  protected Locator locator;

  /**
   * The root element - this is where the document starts.
   */
  private LocatedElement rootElement;

  /**
   * An optional identifier for the thing being parsed.
   */
  private final String sourceIdentifier;

  /**
   * Default constructor for objects of class SimpleTreeCreator
   */
  public SimpleTreeCreator() {
    super();
    sourceIdentifier = null;
  }

  /**
   * Primary constructor for objects of class SimpleTreeCreator
   *
   * @param sourceIdentifier
   *          The identifier for the thing being parsed. If the source
   *          identifier corresponding to a physical file on the disk then this
   *          should be the path of the file.
   */
  public SimpleTreeCreator(final String sourceIdentifier) {
    super();
    // Every SourceLocation built by this creator shares this one identifier string, so it is
    // interned once here; null stays null.
    this.sourceIdentifier = sourceIdentifier == null ? null
      : sourceIdentifier.intern();
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  @Override
  public void characters(final char[] ch, final int start, final int length)
    throws SAXException {
    // SAX may split one text run across several calls, so each call becomes its own Characters
    // node with its own location.
    final String chars = new String(ch, start, length);
    final Characters characters = new Characters(getSourceLocation(), chars);
    currentElement.addCharacters(characters);
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
   *      java.lang.String, java.lang.String)
   */
  @Override
  public void endElement(final String uri, final String localName,
    final String qName) throws SAXException {
    currentElement.elementCompleted();
    // This pops the parent that startElement saved. After the root element ends, currentElement is
    // null again.
    currentElement = elementStack.pop();
  }

  /**
   * Gets location information based on locator info
   *
   * @return location information.
   */
  private SourceLocation getSourceLocation() {
    // Without a locator there is no position to report, so nodes receive a null location.
    if (locator == null) {
      return null;
    }
    return new SourceLocation(
      sourceIdentifier, locator.getLineNumber(), locator.getColumnNumber());
  }

  /**
   * Get the root element of the created tree
   *
   * @return The root element of the tree.
   */
  public LocatedElement root() {
    return rootElement;
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#setDocumentLocator(org.xml.sax.Locator)
   */
  @Override
  public void setDocumentLocator(final Locator locator) {
  }

  /**
   * Returns the source identifier passed to the constructor.
   *
   * @return See description
   */
  protected String sourceIdentifier() {
    return sourceIdentifier;
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#startDocument()
   */
  @Override
  public void startDocument() throws SAXException {
    // State is reset for each document, so one creator can parse several documents in turn; root()
    // returns the latest tree.
    rootElement = null;
    currentElement = null;
    elementStack = new Stack<LocatedElement>();
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
   *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(final String uri, final String localName,
    final String qName, final Attributes attributes) throws SAXException {
    final LocatedElement newElement = new LocatedElement(
      getSourceLocation(), qName, attributes);
    // The first element of a document becomes the root; every later one becomes a child of the
    // element still open.
    if (currentElement == null) {
      rootElement = newElement;
    } else {
      currentElement.addChildElement(newElement);
    }
    // The parent is pushed before it is replaced so that endElement can restore it; for the root
    // this pushes null.
    elementStack.push(currentElement);
    currentElement = newElement;
  }

}
