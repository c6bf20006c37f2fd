/*
 * Converts a ResourceMessage, made of a bundle name, a key and a list of argument values, to and
 * from XML, and derives its storage hash and referenced rule objects. The bundle and key travel as
 * the b and k attributes of an MR element. Each argument is written by whatever handler the
 * TypeHandlerRegistry picks for it, wrapped in its own A element, in order. Reading reverses this:
 * each A child's first element is read through the registry, then the attributes are fetched and a
 * new ResourceMessage is built. Both nested handlers receive the registry by Guice member
 * injection in their constructors.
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
import norvora.creole.value.ResourceMessage;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleAttributes;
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
 * {@link TypeHandler} for {@link norvora.creole.value.ResourceMessage} class.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class ResourceMessage_TypeHandler
    extends AbstractTypeHandler<ResourceMessage>
{

  /**
   * Default constructor.
   */
  ResourceMessage_TypeHandler() {

  }

  /**
   * @inheritDoc
   */
  public boolean canHandleValue(Object value) {

    return value instanceof ResourceMessage;
  }

  /**
   * @inheritDoc
   */
  public ValueHandler<ResourceMessage> getHandlerForValue(
    ResourceMessage value)
  {

    return new ValueHandlerImpl(value);
  }

  /**
   * @inheritDoc
   */
  public XmlElementHandler<ResourceMessage> getHandlerForXmlElement(
    Session session,
    LocatedElement xmlElement)
  {

    return new XmlElementHandlerImpl(session, xmlElement);
  }

  /**
   * @inheritDoc
   */
  public String getXmlElementName() {

    return XML_ELEMENT_NAME;
  }

  private final class ValueHandlerImpl
      extends
        AbstractValueHandler<norvora.creole.value.ResourceMessage>
  {

    @Inject
    private TypeHandlerRegistry typeHandlerRegistry;

    private ValueHandlerImpl(ResourceMessage value) {

      super(value);
      // Populates typeHandlerRegistry, which the argument loops below depend on.
      GuiceWrapper.getInjector().injectMembers(this);
    }

    @Override
    protected long getNonNullStorageHashCode() {

      ResourceMessage value = value();

      String_TypeHandler string_TypeHandler = new String_TypeHandler();
      List_TypeHandler<Object> list_TypeHandler =
        new List_TypeHandler<Object>();

      // The hash is the sum of three parts: the string hashes of the bundle name and the key, plus
      // the order-sensitive list hash of the arguments. Because addition commutes, a message with
      // bundle X and key Y hashes the same as one with bundle Y and key X. Overflow wraps
      // silently.
      return (string_TypeHandler.getHandlerForValue(
        value.resourceBundleName()).getStorageHashCode())
          + (string_TypeHandler.getHandlerForValue(value.key()).getStorageHashCode())
          + (list_TypeHandler.getHandlerForValue(value.argumentValues()).getStorageHashCode());
    }

    @Override
    public Set<RuleObject> getReferencedRuleObjects() {

      // Takes the union over all arguments, so a rule object referenced by several arguments is
      // kept only once.
      Set<RuleObject> referencedRuleObjects = new HashSet<RuleObject>();
      for (Object argumentValue : value().argumentValues()) {
        ValueHandler<?> valueHandler =
          typeHandlerRegistry.getHandlerForValue(argumentValue);
        referencedRuleObjects.addAll(valueHandler.getReferencedRuleObjects());
      }
      return referencedRuleObjects;
    }

    public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException {

      // The bundle name and key go into attributes, so the element body holds only the argument
      // wrappers.
      SimpleAttributes simpleAttributes = new SimpleAttributes();
      simpleAttributes.addAttribute(ATTRIBUTE_BUNDLE,
        value().resourceBundleName());
      simpleAttributes.addAttribute(ATTRIBUTE_KEY, value().key());

      SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);

      simpleContentHandler.startElement(getXmlElementName(), simpleAttributes);
      for (Object argumentValue : value().argumentValues()) {
        simpleContentHandler.startElement(ELEMENT_ARGUMENT);
        // A raw type is used because each argument's handler type is known only at run time.
        @SuppressWarnings("unchecked")
        ValueHandler valueHandler =
          typeHandlerRegistry.getHandlerForValue(argumentValue);
        valueHandler.writeToXml(contentHandler, ruleObjectResolver);
        simpleContentHandler.endElement(ELEMENT_ARGUMENT);
      }
      simpleContentHandler.endElement(getXmlElementName());
    }
  }

  private final class XmlElementHandlerImpl
      extends
        AbstractXmlElementHandler<ResourceMessage>
  {

    /**
     * Passed to the registry for each argument element.
     */
    private final Session session;
    @Inject
    private TypeHandlerRegistry typeHandlerRegistry;

    private XmlElementHandlerImpl(Session session, LocatedElement xmlElement) {

      super(xmlElement);

      this.session = session;
      GuiceWrapper.getInjector().injectMembers(this);
    }

    public ResourceMessage readFromXml() {

      List<LocatedElement> childElements = xmlElement().childElements();
      List<Object> argumentValues = new ArrayList<Object>(
        childElements.size());
      // Each child must be an A wrapper, and only its first child element is read, through the
      // registry with the held session.
      for (LocatedElement childElement : childElements) {
        checkElementName(childElement, ELEMENT_ARGUMENT);
        LocatedElement argumentElement = childElement.firstChildElement();

        @SuppressWarnings("unchecked")
        XmlElementHandler<? extends Object> valueHandler =
          typeHandlerRegistry.getHandlerForXmlElement(session,
            argumentElement);
        Object argumentValue = valueHandler.readFromXml();
        argumentValues.add(argumentValue);
      }
      // The attribute values go straight into the constructor, together with the argument values
      // in document order.
      String resourceBundleName = xmlElement().getAttributeValue(
        ATTRIBUTE_BUNDLE);
      String key = xmlElement().getAttributeValue(ATTRIBUTE_KEY);
      return new ResourceMessage(resourceBundleName, key, argumentValues);
    }
  }

  /**
   * These are the short XML names: k and b are attributes of MR, and A wraps each argument.
   */
  private static final String ATTRIBUTE_KEY = "k";
  private static final String ATTRIBUTE_BUNDLE = "b";
  static final String XML_ELEMENT_NAME = "MR";
  private static final String ELEMENT_ARGUMENT = "A";
}
