/*
 * Converts XML messages, held here as an ordered list of argument values, to and from an MX
 * element holding one A element per argument. Each argument is written and read by the handler the
 * type handler registry returns for it, so arguments may be of any registered type and nest
 * recursively. Both inner handlers get the registry by Guice member injection in their
 * constructors. The storage hash is derived from the argument list through the list type handler,
 * and the referenced rule objects are the union of those of the arguments.
 */
package norvora.creole.execution.typehandler.plugin;

import com.google.inject.Inject;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.typehandler.AbstractTypeHandler;
import norvora.creole.execution.typehandler.AbstractValueHandler;
import norvora.creole.execution.typehandler.AbstractXmlElementHandler;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.TypeHandlerRegistry;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.value.XmlMessage;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * XML message type handler.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class XmlMessage_TypeHandler extends
  AbstractTypeHandler<XmlMessage> {

  // -------------------------------------------------------------------------
  // Constants
  // -------------------------------------------------------------------------
  /**
   * XML message argument element name.
   */
  private static final String ELEMENT_ARGUMENT = "A";

  /**
   * XML element name.
   */
  static final String XML_ELEMENT_NAME = "MX";

  // -------------------------------------------------------------------------
  // Inner Classes
  // -------------------------------------------------------------------------
  private final class ValueHandlerImpl extends
    AbstractValueHandler<XmlMessage> {

    // -----------------------------------------------------------------------
    // Instance Variables
    // -----------------------------------------------------------------------
    @Inject
    private TypeHandlerRegistry typeHandlerRegistry;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------
    private ValueHandlerImpl(XmlMessage value) {
      super(value);
      // This fills the @Inject registry field from the global injector after the superclass has
      // stored the value; without it the registry stays null.
      GuiceWrapper.getInjector().injectMembers(this);
    }

    // -----------------------------------------------------------------------
    // Method overrides
    // -----------------------------------------------------------------------
    @Override
    protected long getNonNullStorageHashCode() {
      // The arguments are hashed as one list by a fresh List_TypeHandler, and one is added to the
      // result, so if that list hash is h the message hashes to h + 1.
      List_TypeHandler<Object> list_TypeHandler = new List_TypeHandler<>();
      List<? extends Object> argumentValues = value().argumentValues();
      return list_TypeHandler.getHandlerForValue(argumentValues)
          .getStorageHashCode() + 1;
    }

    @Override
    public Set<RuleObject> getReferencedRuleObjects() {
      // Each argument contributes the rule objects its own handler reports, and the HashSet keeps
      // an object reached through several arguments only once.
      Set<RuleObject> referencedRuleObjects = new HashSet<>();

      // Include any referenced rule objects in arguments
      for (Object argumentValue : value().argumentValues()) {
        ValueHandler<?> valueHandler = typeHandlerRegistry
            .getHandlerForValue(argumentValue);

        referencedRuleObjects.addAll(valueHandler.getReferencedRuleObjects());
      }

      return referencedRuleObjects;
    }

    @Override
    public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException {
      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

      // Arguments are written in list order, each wrapped in its own A element, and each nested
      // handler writes to the underlying contentHandler with the same resolver. A message with two
      // arguments yields MX, A, first argument, /A, A, second argument, /A, /MX.
      simpleContentHandler.startElement(getXmlElementName());

      for (Object argumentValue : value().argumentValues()) {
        simpleContentHandler.startElement(ELEMENT_ARGUMENT);

        ValueHandler valueHandler = typeHandlerRegistry
            .getHandlerForValue(argumentValue);
        valueHandler.writeToXml(contentHandler, ruleObjectResolver);

        simpleContentHandler.endElement(ELEMENT_ARGUMENT);
      }

      simpleContentHandler.endElement(getXmlElementName());
    }
  }

  private final class XmlElementHandlerImpl extends
    AbstractXmlElementHandler<XmlMessage> {

    // -----------------------------------------------------------------------
    // Instance Variables
    // -----------------------------------------------------------------------
    private final Session session;

    @Inject
    private TypeHandlerRegistry typeHandlerRegistry;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------
    private XmlElementHandlerImpl(final Session session,
      LocatedElement xmlElement) {
      super(xmlElement);

      this.session = session;

      // Injection runs here so the registry is ready before readFromXml uses it.
      GuiceWrapper.getInjector().injectMembers(this);
    }

    // -----------------------------------------------------------------------
    // Method overrides
    // -----------------------------------------------------------------------
    @Override
    public XmlMessage readFromXml() {
      List<LocatedElement> childElements = xmlElement().childElements();
      List<Object> argumentValues = new ArrayList<>(childElements.size());

      for (LocatedElement childElement : childElements) {
        // Each child must be named A. The check is made through the enclosing type handler
        // instance, which this inner class needs and which is why it is not static.
        XmlMessage_TypeHandler.this.checkElementName(childElement,
          ELEMENT_ARGUMENT);

        // Only the first element inside each A element is read as the argument's value. The
        // argument list keeps document order, so the rebuilt message's arguments line up with the
        // written ones.
        LocatedElement argumentElement = childElement.firstChildElement();
        XmlElementHandler<? extends Object> valueHandler = typeHandlerRegistry
            .getHandlerForXmlElement(session, argumentElement);

        Object argumentValue = valueHandler.readFromXml();

        argumentValues.add(argumentValue);
      }

      return new XmlMessage(argumentValues);
    }
  }

  // -------------------------------------------------------------------------
  // Method overrides
  // -------------------------------------------------------------------------
  @Override
  public boolean canHandleValue(Object value) {
    return value instanceof XmlMessage;
  }

  @Override
  public ValueHandler<XmlMessage> getHandlerForValue(XmlMessage value) {
    return new ValueHandlerImpl(value);
  }

  @Override
  public XmlElementHandler<XmlMessage> getHandlerForXmlElement(
    Session session, LocatedElement xmlElement) {
    return new XmlElementHandlerImpl(session, xmlElement);
  }

  @Override
  public String getXmlElementName() {
    return XML_ELEMENT_NAME;
  }
}
