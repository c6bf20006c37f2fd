// Stand-in for the platform class norvora.common.util.xml.dom.Document, written for this project.
package norvora.common.util.xml.dom;

/**
 * An XML document: a thin layer over a JDOM 2 document.
 */
public class Document {

  /** The JDOM document all calls are handed on to. */
  private final org.jdom2.Document document;

  /**
   * Creates an empty document (no root element yet).
   */
  public Document() {
    this(new org.jdom2.Document());
  }

  /**
   * Wraps a JDOM document; used by the builder in the input package.
   */
  public Document(final org.jdom2.Document document) {
    this.document = document;
  }

  /**
   * @return the JDOM document, for the outputter in the output package
   */
  public org.jdom2.Document getJDOMDocument() {
    return document;
  }

  /**
   * Sets (or replaces) the root element.
   *
   * @return this document
   */
  public Document setRootElement(final Element rootElement) {
    document.setRootElement(rootElement.element);
    return this;
  }

  /**
   * @return the root element, or null if none has been set
   */
  public Element getRootElement() {
    return document.hasRootElement() ? new Element(document.getRootElement()) : null;
  }
}
