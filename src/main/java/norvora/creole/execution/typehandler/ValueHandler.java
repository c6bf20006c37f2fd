package norvora.creole.execution.typehandler;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.SessionDoc;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Specifies the interface that value handlers must implement.
 * <p>
 * For most purposes it is recommended that developers extend
 * {@link AbstractValueHandler} rather than implementing this directly.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface ValueHandler<TYPE> {

  /**
   * Gets a database representation of the value.
   * 
   * @return the database representation of the value.
   */
  public String getDatabaseValue();

  /**
   * Gets the set of all rule objects referenced by the value this handler
   * is for.
   * 
   * @return set of referenced rule objects.
   */
  public Set<RuleObject> getReferencedRuleObjects();

  /**
   * Gets a hash code for use in comparing the equality of different
   * values and for storage.
   * 
   * @return a value that identifies this value handler instance in relation to
   *         other instances used to handle the same value.
   */
  public long getStorageHashCode();

  /**
   * Writes out an instance of CREOLE scalar data type into the session
   * document.
   * 
   * @param sessionDoc
   *          XML document that the CREOLE value will be written to.
   * @param contentHandler
   *          XML handler that the output will be written into.
   * 
   * @throws SAXException
   *           if an error occurs when attempting to write to the <code>
   *           contentHandler</code>.
   */
  public void writeSessionDoc(SessionDoc sessionDoc,
      ContentHandler contentHandler) throws SAXException;

  /**
   * Writes out the type as an element to the specified XML handler using
   * information provided in the specified resolver. The resolver is used to
   * decide which rule objects can be resolved when writing the value.
   * 
   * @param contentHandler
   *          XML handler for writing out the value.
   * @param ruleObjectResolver
   *          resolver for rule objects referenced by the value.
   * @throws SAXException
   *           if an error occurs writing out the value with the <code>
   *           contentHandler</code>.
   */
  public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException;
}
