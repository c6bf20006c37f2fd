/*
 * Serialises and restores references to rule objects. A reference is written as an empty R element
 * that carries only the object's numeric id, and read back by asking the session for the object
 * with that id. The value handler uses the id as the storage hash and reports the object itself as
 * its only referenced rule object. It refuses to write an object the resolver cannot resolve or
 * that has been removed. The element handler keeps no state besides the session it was given, and
 * it requires an id attribute.
 */
package norvora.creole.execution.typehandler.plugin;

import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.SessionDoc;
import norvora.creole.execution.typehandler.AbstractTypeHandler;
import norvora.creole.execution.typehandler.AbstractValueHandler;
import norvora.creole.execution.typehandler.AbstractXmlElementHandler;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.message.ABSTRACTRULEOBJECT;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collections;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Rule Object type handler.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleObject_TypeHandler extends AbstractTypeHandler<RuleObject> {

  // -------------------------------------------------------------------------
  // Constants
  // -------------------------------------------------------------------------
  /**
   * Rule Object ID attribute name.
   */
  private final static String ATTRIBUTE_RULE_OBJECT_ID = "id";

  /**
   * Rule Object "internal" attribute name.
   */
  private final static String ATTRIBUTE_RULE_OBJECT_INTERNAL = "i";

  /**
   * XML element name.
   */
  static final String XML_ELEMENT_NAME = "R";

  // -------------------------------------------------------------------------
  // Inner Classes
  // -------------------------------------------------------------------------
  private final class ValueHandlerImpl extends AbstractValueHandler<RuleObject> {

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------
    private ValueHandlerImpl(RuleObject value) {
      super(value);
    }

    // -----------------------------------------------------------------------
    // Method overrides
    // -----------------------------------------------------------------------
    @Override
    protected long getNonNullStorageHashCode() {
      // The rule object's id doubles as its storage hash, so handlers wrapping objects with the
      // same id hash alike; an object with id 42 hashes to 42.
      return value().id();
    }

    /**
     * A rule object value refers to exactly one rule object, itself, returned as an immutable
     * one-element set.
     */
    @Override
    public Set<RuleObject> getReferencedRuleObjects() {
      return Collections.singleton(value());
    }

    /**
     * Session documents get the rule object rendered by the session document itself rather than by
     * this handler.
     */
    @Override
    public void writeSessionDoc(SessionDoc sessionDoc,
      ContentHandler contentHandler) throws SAXException {

      sessionDoc.writeRuleObjectValue(contentHandler, value());
    }

    @Override
    public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException {

      // Writing goes ahead only when a resolver is supplied and it can resolve this object. A null
      // resolver or an unresolvable object takes the else branch and throws
      // ValueNotStoredException before anything is written.
      if (ruleObjectResolver != null
        && ruleObjectResolver.isResolvable(value())) {
        SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
          contentHandler);

        SimpleAttributes simpleAttributes = new SimpleAttributes();

        // Rule object ID.
        simpleAttributes.addAttribute(ATTRIBUTE_RULE_OBJECT_ID,
          Long.toString(value().id()));

        // The cast requires the value to be an InternalRuleObject. The removed check comes before
        // startElement, so a removed object throws without leaving a half-written element behind.
        InternalRuleObject ruleObject = (InternalRuleObject) value();
        if (ruleObject.isRemoved()) {
          throw new AppRuntimeException(
            ABSTRACTRULEOBJECT.ERR_RULE_OBJECT_REMOVED);
        }

        // The i attribute is added only for objects whose storage manager is not persistable; it
        // serves as a marker and carries no value.
        if (!ruleObject.getStorageManager().isPersistable()) {
          // Dummy "internal" flag.
          simpleAttributes.addAttribute(ATTRIBUTE_RULE_OBJECT_INTERNAL, "");
        }

        // The element is empty: its start is followed at once by its end, and all of its
        // information is in the attributes.
        simpleContentHandler.startElement(getXmlElementName(),
          simpleAttributes);
        simpleContentHandler.endElement(getXmlElementName());
      } else {
        throw new InternalAttributeValue.AttributeValueStorageManager.ValueNotStoredException();
      }
    }
  }

  /**
   * Rebuilds a rule object from an R element by looking its id up in the session passed at
   * construction.
   */
  private final static class XmlElementHandlerImpl extends
    AbstractXmlElementHandler<RuleObject> {

    // -----------------------------------------------------------------------
    // Instance Variables
    // -----------------------------------------------------------------------
    private final Session session;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------
    private XmlElementHandlerImpl(Session session, LocatedElement xmlElement) {
      super(xmlElement);

      this.session = session;
    }

    // -----------------------------------------------------------------------
    // Method overrides
    // -----------------------------------------------------------------------
    @Override
    public RuleObject readFromXml() {
      String ruleObjectIDString = xmlElement().getAttributeValue(
        ATTRIBUTE_RULE_OBJECT_ID);
      // A missing id attribute is rejected with ERR_ID_NOT_SET; an id that is present but not
      // numeric makes Long.valueOf throw NumberFormatException instead.
      if (ruleObjectIDString == null) {
        throw new AppRuntimeException(ABSTRACTRULEOBJECT.ERR_ID_NOT_SET);
      }
      Long ruleObjectID = Long.valueOf(ruleObjectIDString);
      // The session turns the parsed id, for example the text "42" parsed to 42L, into the rule
      // object it holds for that id.
      return session.readRuleObject(ruleObjectID);
    }
  }

  // -------------------------------------------------------------------------
  // Method overrides
  // -------------------------------------------------------------------------
  @Override
  public boolean canHandleValue(Object value) {
    return value instanceof RuleObject;
  }

  @Override
  public ValueHandler<RuleObject> getHandlerForValue(RuleObject value) {
    return new ValueHandlerImpl(value);
  }

  @Override
  public XmlElementHandler<RuleObject> getHandlerForXmlElement(
    Session session, LocatedElement xmlElement) {

    return new XmlElementHandlerImpl(session, xmlElement);
  }

  @Override
  public String getXmlElementName() {
    return XML_ELEMENT_NAME;
  }
}
