// Stand-in for the platform class norvora.common.util.xml.dom.input.SAXBuilder, written for this project.
package norvora.common.util.xml.dom.input;

import java.io.File;
import java.io.IOException;

import norvora.common.util.xml.dom.DOMException;
import norvora.common.util.xml.dom.Document;

import org.jdom2.JDOMException;

/**
 * Builds a document from an XML file with a non-validating SAX parser (JDOM 2).
 */
public class SAXBuilder {

  /** The JDOM builder all calls are handed on to. */
  private final org.jdom2.input.SAXBuilder builder = new org.jdom2.input.SAXBuilder();

  /**
   * Creates a builder that refuses any DOCTYPE declaration, so no DTD and no external entity is
   * ever read.
   */
  public SAXBuilder() {
    builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
  }

  /**
   * Parses the file.
   *
   * @param file the XML file
   * @return the document
   * @throws DOMException the file cannot be read or is not well-formed XML
   */
  public Document build(final File file) throws DOMException {
    try {
      return new Document(builder.build(file));
    } catch (final JDOMException | IOException e) {
      throw new DOMException(e.getMessage(), e);
    }
  }
}
