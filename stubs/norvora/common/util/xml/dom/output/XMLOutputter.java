// Stand-in for the platform class norvora.common.util.xml.dom.output.XMLOutputter, written for this project.
package norvora.common.util.xml.dom.output;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import norvora.common.util.xml.dom.Document;

import org.jdom2.Content;
import org.jdom2.Text;
import org.jdom2.output.support.AbstractXMLOutputProcessor;
import org.jdom2.output.support.FormatStack;
import org.jdom2.output.support.Walker;
import org.jdom2.output.support.WalkerPRESERVE;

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
    final org.jdom2.output.Format jdomFormat = format.format;
    if (jdomFormat.getTextMode() == org.jdom2.output.Format.TextMode.PRESERVE
      && jdomFormat.getIndent() != null) {
      // An indenting format in text mode PRESERVE writes text exactly as held and still indents
      // elements that hold elements (JDOM 2 alone would write such a document on one line).
      final org.jdom2.output.Format indenting = jdomFormat.clone();
      indenting.setTextMode(org.jdom2.output.Format.TextMode.TRIM_FULL_WHITE);
      outputter = new org.jdom2.output.XMLOutputter(indenting, new TextPreservingProcessor());
    } else {
      outputter = new org.jdom2.output.XMLOutputter(jdomFormat);
    }
  }

  /**
   * Writes the document to the stream in the format's encoding, and flushes the stream; the
   * stream is not closed.
   */
  public void output(final Document document, final OutputStream out) throws IOException {
    outputter.output(document.getJDOMDocument(), out);
  }

  /**
   * Writes the content of an element that holds only text exactly as held, on the element's line.
   */
  private static final class TextPreservingProcessor extends AbstractXMLOutputProcessor {

    @Override
    protected Walker buildWalker(final FormatStack fstack, final List<? extends Content> content,
      final boolean escape) {
      return content.stream().allMatch(c -> c instanceof Text) ? new TextWalker(content)
        : super.buildWalker(fstack, content, escape);
    }
  }

  /**
   * Walks text-only content unchanged, and tells the processor not to indent around it.
   */
  private static final class TextWalker extends WalkerPRESERVE {

    TextWalker(final List<? extends Content> content) {
      super(content);
    }

    @Override
    public boolean isAllText() {
      return true;
    }
  }
}
