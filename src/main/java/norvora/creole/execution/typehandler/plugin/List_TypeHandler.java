package norvora.creole.execution.typehandler.plugin;

import com.google.inject.Inject;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.SessionDoc;
import norvora.creole.execution.typehandler.AbstractTypeHandler;
import norvora.creole.execution.typehandler.AbstractValueHandler;
import norvora.creole.execution.typehandler.AbstractXmlElementHandler;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.TypeHandlerRegistry;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * {@link TypeHandler} for {@link java.util.List} class.
 *
 * @param <LIST_ITEM_TYPE> composition type of list.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class List_TypeHandler<LIST_ITEM_TYPE>
    extends AbstractTypeHandler<List<? extends LIST_ITEM_TYPE>>
{

  /**
   * Default constructor.
   */
  List_TypeHandler() {

  }

  /**
   * @inheritDoc
   */
  public boolean canHandleValue(Object value) {

    return value instanceof List<?>;
  }

  /**
   * @inheritDoc
   */
  public ValueHandler<List<? extends LIST_ITEM_TYPE>> getHandlerForValue(
    List<? extends LIST_ITEM_TYPE> value)
  {

    return new ValueHandlerImpl(value);
  }

  /**
   * @inheritDoc
   */
  public XmlElementHandler<List<? extends LIST_ITEM_TYPE>> getHandlerForXmlElement(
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
        AbstractValueHandler<List<? extends LIST_ITEM_TYPE>>
  {

    @Inject
    private TypeHandlerRegistry typeHandlerRegistry;

    private ValueHandlerImpl(List<? extends LIST_ITEM_TYPE> value) {

      super(value);
      // Fills the @Inject registry field. This must run before the methods below that resolve item
      // handlers through it.
      GuiceWrapper.getInjector().injectMembers(this);
    }

    @Override
    protected long getNonNullStorageHashCode() {

      // Folds the item hashes with a factor of 31, so order matters, and an empty list gives 0.
      // Items hashing 2 then 3 give 31*2+3 = 65, while 3 then 2 give 31*3+2 = 95. Long arithmetic
      // wraps silently on overflow.
      long hash = 0;
      for (LIST_ITEM_TYPE listItem : value()) {
        ValueHandler<?> listItemTypeHandler =
          typeHandlerRegistry.getHandlerForValue(listItem);
        hash = 31 * hash + listItemTypeHandler.getStorageHashCode();
      }
      return hash;
    }

    @Override
    public Set<RuleObject> getReferencedRuleObjects() {

      // A set is used, so a rule object referenced by several items appears only once.
      Set<RuleObject> referencedRuleObjects = new HashSet<RuleObject>();
      for (LIST_ITEM_TYPE listItem : value()) {
        ValueHandler<LIST_ITEM_TYPE> listItemTypeHandler =
          typeHandlerRegistry.getHandlerForValue(listItem);
        referencedRuleObjects.addAll(
          listItemTypeHandler.getReferencedRuleObjects());
      }
      return referencedRuleObjects;
    }

    public void writeSessionDoc(SessionDoc sessionDoc,
      ContentHandler contentHandler) throws SAXException {

      SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);

      simpleContentHandler.chars(LIST);

      RuleDocUtility.startList(contentHandler);

      // Tracks whether the loop ran at all. An empty list still gets one list item carrying the
      // no-entries text, so the document never shows a bare empty list.
      boolean empty = true;
      for (Object listItem : value()) {
        empty = false;

        RuleDocUtility.startListItem(contentHandler);

        // Items are rendered through sessionDoc here, not through the registry's handlers.
        sessionDoc.writeValue(contentHandler, listItem);

        RuleDocUtility.endListItem(contentHandler);
      }
      if (empty) {
        RuleDocUtility.startListItem(contentHandler);

        simpleContentHandler.startElement(ELEMENT_LIST_ITEM);
        simpleContentHandler.chars(NO_ENTRIES);
        simpleContentHandler.endElement(ELEMENT_LIST_ITEM);

        RuleDocUtility.endListItem(contentHandler);
      }

      RuleDocUtility.endList(contentHandler);
    }

    public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException {

      SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);

      simpleContentHandler.startElement(getXmlElementName());
      for (LIST_ITEM_TYPE listItem : value()) {
        simpleContentHandler.startElement(ELEMENT_LIST_ITEM);
        ValueHandler<LIST_ITEM_TYPE> listItemTypeHandler =
          typeHandlerRegistry.getHandlerForValue(listItem);
        listItemTypeHandler.writeToXml(contentHandler, ruleObjectResolver);
        simpleContentHandler.endElement(ELEMENT_LIST_ITEM);
      }
      simpleContentHandler.endElement(getXmlElementName());
    }

    private static final String NO_ENTRIES = "(No entries.)";
    private static final String LIST = "List:";
  }

  private final class XmlElementHandlerImpl
      extends
        AbstractXmlElementHandler<List<? extends LIST_ITEM_TYPE>>
  {

    /**
     * Kept only to pass to the registry when reading each item's element.
     */
    private final Session session;

    @Inject
    private TypeHandlerRegistry typeHandlerRegistry;

    private XmlElementHandlerImpl(Session session, LocatedElement xmlElement) {

      super(xmlElement);
      this.session = session;
      GuiceWrapper.getInjector().injectMembers(this);
    }

    public List<LIST_ITEM_TYPE> readFromXml() {

      List<LocatedElement> childElements = xmlElement().childElements();
      List<LIST_ITEM_TYPE> list = new ArrayList<LIST_ITEM_TYPE>(
        childElements.size());
      for (LocatedElement childElement : childElements) {
        // Each child must be named I, and only its first child element is taken as the item. The
        // registry, given the held session, picks the handler from that element.
        checkElementName(childElement, ELEMENT_LIST_ITEM);
        LocatedElement listItemElement = childElement.firstChildElement();
        XmlElementHandler<LIST_ITEM_TYPE> xmlElementHandler =
          typeHandlerRegistry.getHandlerForXmlElement(session,
            listItemElement);
        LIST_ITEM_TYPE listItem = xmlElementHandler.readFromXml();
        list.add(listItem);
      }
      // The list is wrapped as unmodifiable, so callers cannot change a list read back from XML.
      return Collections.unmodifiableList(list);
    }
  }

  private static final String ELEMENT_LIST_ITEM = "I";
  static final String XML_ELEMENT_NAME = "L";
}
