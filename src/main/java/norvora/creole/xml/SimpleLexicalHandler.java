package norvora.creole.xml;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * A wrapper for a LexicalHandler which adds a simple form of the comment
 * event.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class SimpleLexicalHandler {

  /** The wrapped lexical handler, to which events are forwarded. */
  private final LexicalHandler lexicalHandler;

  /**
   * Creates a simple lexical handler which writes to the specified handler.
   *
   * @param lexicalHandler
   * The wrapped LexicalHandler.
   */
  public SimpleLexicalHandler(final LexicalHandler lexicalHandler) {
    this.lexicalHandler = lexicalHandler;
  }

  /**
   * Writes the specified text as an XML comment.
   *
   * @param comment
   * The text of the comment; null writes nothing.
   */
  public void comment(final String comment) throws SAXException {
    if (comment != null) {
      lexicalHandler.comment(comment.toCharArray(), 0, comment.length());
    }
  }
}
