package norvora.creole.execution.typehandler;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.SessionDoc;
import norvora.creole.execution.typehandler.plugin.Null_TypeHandler;
import norvora.creole.parser.ObjectHelper;
import norvora.creole.parser.ParserFactory;
import norvora.creole.storage.database.DatabaseRuleObjectResolver;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.StringWriter;
import java.util.Collections;
import java.util.Set;

import javax.xml.transform.stream.StreamResult;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Abstract implementation of {@link ValueHandler} which provides a
 * sensible default implementation for most methods.
 * 
 * @param <TYPE> the type of value this value handler handles.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class AbstractValueHandler<TYPE> implements ValueHandler<TYPE> {

  /**
   * Value returned from {@link #getStorageHashCode()} in place of 0
   * when a non-null value produces a storage hash code of 0.
   */
  private static final Long SUBSTITUTE_FOR_ZERO_HASHCODE =
    Integer.MAX_VALUE + 2L;

  /**
   * The value that this is the value handler for.
   */
  private final TYPE value;

  /**
   * Constructor used by subclasses.
   * 
   * @param value the value that is the focus of this value handler.
   */
  protected AbstractValueHandler(TYPE value) {

    // Stored as given. A null value is allowed, and getStorageHashCode reports it with the null
    // handler's hash.
    this.value = value;
  }

  /**
   * Gets a database representation of the value. This writes the
   * value out as an XML document and returns it as a string.
   * 
   * @return the XML representation of the value.
   */
  public String getDatabaseValue() {

    // Collects the serialised document that this method returns.
    StringWriter writer = new StringWriter();
    ContentHandler contentHandler =
      ParserFactory.getFactory().getTransformerHandler(new StreamResult(
          writer), true);
    try {
      // The document is opened before and closed after the value is written. The writer's text is
      // read only after endDocument has completed the output.
      contentHandler.startDocument();
      // The database resolver decides which referenced rule objects may be written for this value.
      writeToXml(contentHandler, new DatabaseRuleObjectResolver());
      contentHandler.endDocument();
    } catch (SAXException e) {
      // If writing to the string buffer throws an exception then
      // we just wrap and rethrow it.
      throw new AppRuntimeException(e);
    }
    return writer.toString();
  }

  /**
   * Gets the <code>hash code</code> value that this value handler
   * associates with the non-null value it handles. This method is
   * wrapped by {@link AbstractValueHandler#getStorageHashCode()},
   * which substitutes another value for 0.
   * 
   * @return a value that identifies this value handler instance in
   *         relation to other instances used to handle the same
   *         value.
   */
  protected abstract long getNonNullStorageHashCode();

  /**
   * {@inheritDoc}
   * 
   * The default implementation of this returns the empty set. Override for
   * values that contain references to other values.
   */
  public Set<RuleObject> getReferencedRuleObjects() {

    // Scalar handlers keep this empty set; only values holding references need to override it.
    return Collections.emptySet();
  }

  /**
   * {@inheritDoc}
   */
  public long getStorageHashCode() {

    // Null values get the null handler's storage hash code; a non-null
    // value whose hash code is 0 is given SUBSTITUTE_FOR_ZERO_HASHCODE
    // instead.

    if (value == null) {

      return Null_TypeHandler.NULL_STORAGE_HASHCODE;
    } else {

      // The primitive result is boxed so it can be returned unchanged or compared against 0.
      Long nonNullStorageHashCode = getNonNullStorageHashCode();

      if (nonNullStorageHashCode.longValue() == 0L) {

        // 2147483649 (Integer.MAX_VALUE + 2) is outside int range. So a hash widened from an int,
        // such as hashCode() or 1231/1237, can never equal the substitute.
        return SUBSTITUTE_FOR_ZERO_HASHCODE;
      } else {

        return nonNullStorageHashCode;
      }
    }
  }

  /**
   * Returns the value that this value handler handles.
   * 
   * @return the value.
   */
  protected TYPE value() {

    return value;
  }

  /**
   * Writes a session document representation of the value as character
   * data.
   * 
   * @param sessionDoc
   *          XML document that the output session document will be written to.
   * @param contentHandler
   *          XML handler that the output will be written to.
   * 
   * @throws SAXException
   *           if an error occurs when attempting to write to the <code>
   *           contentHandler</code>.
   */
  public void writeSessionDoc(SessionDoc sessionDoc,
      ContentHandler contentHandler) throws SAXException {

    // Writes the value as plain characters with no enclosing element.
    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);
    simpleContentHandler.chars((ObjectHelper.toString(this.value)));
  }

}
