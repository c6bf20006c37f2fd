/* Stand-in for the platform class norvora.common.util.xml.dom.output.XMLOutputter, written for this project. */
package norvora.common.util.xml.dom.output;

import java.io.IOException;
import java.io.OutputStream;

import norvora.common.util.xml.dom.Document;

/**
 * Writes a document as XML text: a thin layer over a JDOM 2 outputter.
 */
public class XMLOutputter {

  /** The JDOM outputter all calls are handed on to. */
  private final org.jdom2.output.XMLOutputter outputter;

  /**
   * @param format the output settings
   */
  public XMLOutputter(final Format format) {
    outputter = new org.jdom2.output.XMLOutputter(format.format);
  }

  /**
   * Writes the document to the stream in the format's encoding, and flushes the stream; the
   * stream is not closed.
   */
  public void output(final Document document, final OutputStream out) throws IOException {
    outputter.output(document.getJDOMDocument(), out);
  }
}
