package norvora.creole.storage.database;

import norvora.creole.message.RULESETXMLREADER;
import norvora.creole.xml.SimpleTreeCreator;
import norvora.util.exception.AppRuntimeException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.resources.XMLParserCache;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;

/**
 * Class describing the details of a rule set write.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public abstract class RuleSetWriteDetails {

  // /////////////////////////////////////////////////////////////////////////
  // Constants
  // /////////////////////////////////////////////////////////////////////////
  private static final String ATTRIBUTE_NAME = "name";

  /**
   * For a particular raw rule XML blob this will extract the name of the root
   * rule set element.
   * 
   * @param bytes
   *          The raw rule XML blob
   * @return The name of the root rule set element
   */
  public static String getRuleSetName(
    final byte[] bytes) {
    // The parser comes from a shared cache. It is reset in the finally block, on success or
    // failure, before it can be used again.
    final SAXParser parser = XMLParserCache.getSAXParser();
    final SimpleTreeCreator simpleTreeCreator;
    try {
      simpleTreeCreator = new SimpleTreeCreator();
      // The raw bytes are passed to the parser, which takes the encoding from the XML itself.
      parser.parse(new InputSource(
        new ByteArrayInputStream(bytes)), simpleTreeCreator);
    } catch (Exception e) {
      // Any parse failure surfaces as this unchecked exception, with the cause attached.
      throw new AppRuntimeException(
        RULESETXMLREADER.ERROR_CREATING_SAX_PARSER, e);
    } finally {
      parser.reset();
    }
    return simpleTreeCreator.root().getAttributeValue(ATTRIBUTE_NAME);
  }

  // /////////////////////////////////////////////////////////////////////////
  // Fields
  // /////////////////////////////////////////////////////////////////////////
  /** The existing name of the rule set */
  protected final String oldRuleSetName;

  /** The new rule set name */
  protected final String newRuleSetName;

  /** The new rule set blob */
  protected final Blob newRuleSetDefinition;

  /** The new source identifier */
  protected final String newRuleSetSourceIdentifier;

  /**
   * The ID of the new rule set description
   */
  protected final long descriptionID;

  // /////////////////////////////////////////////////////////////////////////
  // Constructors
  // /////////////////////////////////////////////////////////////////////////
  protected RuleSetWriteDetails(final String oldRuleSetName,
    final Blob newRuleSetDefinition,
    final String newRuleSetSourceIdentifier,
    final long descriptionID) {
    // Members are injected first, so subclasses have their injected fields populated before their
    // own constructor code runs.
    GuiceWrapper.getInjector().injectMembers(this);

    this.oldRuleSetName = oldRuleSetName;
    // A null definition gives a null new name without parsing. Otherwise the XML is parsed here,
    // so malformed XML fails construction.
    this.newRuleSetName = newRuleSetDefinition == null ? null
      : getRuleSetName(newRuleSetDefinition.copyBytes());
    this.newRuleSetDefinition = newRuleSetDefinition;
    this.newRuleSetSourceIdentifier = newRuleSetSourceIdentifier;

    this.descriptionID = descriptionID;
  }
}
