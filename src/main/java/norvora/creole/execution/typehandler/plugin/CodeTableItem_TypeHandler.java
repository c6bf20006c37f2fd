/*
 * Converts CodeTableItem values to and from an empty XML element "C" that carries the table name
 * in attribute "t" and the code in attribute "c". The value handler writes the element and derives
 * a storage hash code from the item's own hashCode. The XML element handler reads the same two
 * attributes back into a new CodeTableItem. Both sides use the shared attribute constants, so
 * renaming one constant changes reading and writing together.
 */
package norvora.creole.execution.typehandler.plugin;

import norvora.creole.execution.session.Session;
import norvora.creole.execution.typehandler.AbstractTypeHandler;
import norvora.creole.execution.typehandler.AbstractValueHandler;
import norvora.creole.execution.typehandler.AbstractXmlElementHandler;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.value.CodeTableItem;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Class for handling {@link CodeTableItem} {@link ValueHandler}s and {@link XmlElementHandler}s.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class CodeTableItem_TypeHandler extends AbstractTypeHandler<CodeTableItem> {

  /**
   * Class that handles {@link CodeTableItem} {@link ValueHandler}s.
   * 
   */
  private final class ValueHandlerImpl extends AbstractValueHandler<CodeTableItem> {

    /**
     * Constructor.
     *
     * @param value rule object that this handles values for.
     */
    private ValueHandlerImpl(CodeTableItem value) {

      // The base class keeps the value and returns the null handler's hash code for a null value.
      // In that case this subclass's hash method is never called.
      super(value);
    }

    /**
     * {@inheritDoc}
     */
    protected long getNonNullStorageHashCode(){

      // The int hashCode is sign-extended to long. A result of 0 is replaced by the base class's
      // substitute value.
      return value().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public void writeToXml(ContentHandler contentHandler, RuleObjectResolver ruleObjectResolver)
    throws SAXException {

      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(contentHandler);
      // The element has no text content, so both fields travel only as attributes.
      SimpleAttributes simpleAttributes = new SimpleAttributes();
      simpleAttributes.addAttribute(ATTRIBUTE_TABLE_NAME, value().tableName());
      simpleAttributes.addAttribute(ATTRIBUTE_CODE, value().code());
      String xmlElementName = getXmlElementName();
      // Starting and immediately ending the element, with no chars call in between, produces an
      // empty element holding just the two attributes.
      simpleContentHandler.startElement(xmlElementName, simpleAttributes);
      simpleContentHandler.endElement(xmlElementName);
    }
  }

  /**
   * Class that handles {@link CodeTableItem} {@link XmlElementHandler}s.
   * 
   */
  private static final class XmlElementHandlerImpl
      extends AbstractXmlElementHandler<CodeTableItem> {

    /**
     * Constructor.
     * 
     * @param xmlElement the XML element that this handles.
     */
    protected XmlElementHandlerImpl(LocatedElement xmlElement) {

      super(xmlElement);
    }

    /**
     * {@inheritDoc}
     */
    public CodeTableItem readFromXml() {

      // These attribute names must match the ones written by writeToXml for a round trip to
      // restore the same table name and code.
      String tableName = xmlElement().getAttributeValue(ATTRIBUTE_TABLE_NAME);
      String code = xmlElement().getAttributeValue(ATTRIBUTE_CODE);

      return new CodeTableItem(tableName, code);
    }
  }

  /** The XML attribute for 'table name'. */
  private static final String ATTRIBUTE_TABLE_NAME = "t";

  /** The XML attribute for 'code'. */
  private static final String ATTRIBUTE_CODE = "c";

  /** The XML element name. */
  static final String XML_ELEMENT_NAME = "C";

  /**
   * {@inheritDoc}
   */
  public boolean canHandleValue(Object value) {

    // A null value fails instanceof, so this handler is never chosen for null values.
    return value instanceof CodeTableItem;
  }

  /**
   * {@inheritDoc}
   */
  public ValueHandler<CodeTableItem> getHandlerForValue(CodeTableItem value){

    // The value is not checked here; callers are expected to have confirmed canHandleValue first.
    return new ValueHandlerImpl(value);
  
  }

  /**
   * {@inheritDoc}
   */
  public XmlElementHandler<CodeTableItem> getHandlerForXmlElement(Session session, LocatedElement xmlElement){

    // The session is not needed, because the element alone carries everything readFromXml uses.
    return new XmlElementHandlerImpl(xmlElement);
  }

  /**
   * {@inheritDoc}
   */
  public String getXmlElementName() {

    return XML_ELEMENT_NAME;
  }

}
