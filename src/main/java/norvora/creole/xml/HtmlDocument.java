package norvora.creole.xml;

import norvora.creole.message.HTMLDOCUMENT;
import norvora.creole.parser.ParserFactory;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Calendar;

import javax.xml.transform.stream.StreamResult;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A high-level interface for SAX writing of HTML documents.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class HtmlDocument {

  /** The SAX content handler for generating the output. */
  private ContentHandler contentHandler;

  /** The File where the HTML is written. */
  private final File outputFile;

  /** The writer for the SAX parser. */
  private Writer writer;

  /**
   * Creates an HTML document to write to the specified file.
   *
   * @param outputFile
   * The file where the HTML document is to be written.
   */
  public HtmlDocument(final File outputFile) {
    this.outputFile = outputFile;
  }

  /**
   * Ends the HTML document and closes the writer on the output file. Once
   * this method is called, the document cannot be written to further without
   * a separate call to {@link #startHtml(String, String)} is made.
   *
   * @throws SAXException
   * There was a problem with the transformer handler.
   * @throws IOException
   * There was another problem writing or closing the output stream.
   */
  public void endHtml() throws SAXException, IOException {

    // These end events pair with the BODY and HTML elements that startHtml leaves open.
    final SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);
    try {
      simpleContentHandler.endElement("BODY"); //$NON-NLS-1$
      simpleContentHandler.endElement("HTML"); //$NON-NLS-1$
      simpleContentHandler.endDocument();
    } finally {
      final Writer openWriter = writer;
      // Both fields are cleared so that the guard in startHtml allows a new document to start.
      contentHandler = null;
      writer = null;
      openWriter.close();
    }
  }

  /**
   * Starts the HTML document and begins writing to the output file.
   *
   * @param heading
   * The heading for the body of the HTML document.
   * @param title
   * The title of the HTML document. If not provided, then the title is empty.
   *
   * @return The ContentHandler for generating the HTML output.
   *
   * @throws SAXException
   * There was a problem with the transformer handler.
   * @throws IOException
   * There was another problem writing or closing the output stream.
   */
  public ContentHandler startHtml(final String heading, final String title)
    throws SAXException, IOException {

    // A second start before endHtml is rejected, so the open writer is never replaced.
    if (contentHandler != null) {

      // A previous HTML document has already been started.
      throw new AppRuntimeException(HTMLDOCUMENT.DOCUMENT_ALREADY_STARTED);
    }

    final File parentDirectory = outputFile.getParentFile();
    // A bare file name has no parent, so no directory is created for it.
    if (parentDirectory != null) {
      parentDirectory.mkdirs();
    }
    writer = new FileWriter(outputFile);

    // The wrapper checks the order of events from both this class and the caller, such as a single
    // root and matched ends.
    contentHandler =
      new CheckedContentHandler(ParserFactory
        .getFactory()
        .getTransformerHandler(new StreamResult(writer), true));

    final SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);
    simpleContentHandler.startDocument();
    simpleContentHandler.startElement("HTML"); //$NON-NLS-1$

    simpleContentHandler.startElement("TITLE"); //$NON-NLS-1$

    // A null title leaves the TITLE element empty.
    if (title != null) {
      simpleContentHandler.chars(title);
    }

    simpleContentHandler.endElement("TITLE"); //$NON-NLS-1$
    simpleContentHandler.startElement("BODY"); //$NON-NLS-1$

    simpleContentHandler.startElement("H1"); //$NON-NLS-1$
    simpleContentHandler.chars(heading);
    simpleContentHandler.endElement("H1"); //$NON-NLS-1$

    simpleContentHandler.startElement("P"); //$NON-NLS-1$
    simpleContentHandler.startElement("I"); //$NON-NLS-1$

    // The timestamp uses the JVM's default locale and time zone.
    final DateFormat simpleDateFormat = DateFormat.getDateTimeInstance();
    final Calendar calendar = Calendar.getInstance();
    simpleContentHandler.chars("Generated: " //$NON-NLS-1$
      + simpleDateFormat.format(calendar.getTime()));

    simpleContentHandler.endElement("I"); //$NON-NLS-1$
    simpleContentHandler.endElement("P"); //$NON-NLS-1$

    // HTML and BODY are still open here. The caller writes body content through this handler and
    // then calls endHtml.
    return contentHandler;
  }

}
