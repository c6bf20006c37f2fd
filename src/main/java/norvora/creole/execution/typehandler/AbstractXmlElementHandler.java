package norvora.creole.execution.typehandler;

import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Abstract implementation of {@link XmlElementHandler} which provides
 * a sensible default implementation for most methods.
 * 
 * @param <TYPE> the type of value this XML element handler handles.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class AbstractXmlElementHandler<TYPE>
  implements XmlElementHandler<TYPE> {

  /**
   * The XML element this is the XML element handler for.
   */
  private LocatedElement xmlElement;

  /**
   * Constructor used by subclasses.
   * 
   * @param xmlElement the XML element that is the focus of this XML
   *          element handler.
   */
  protected AbstractXmlElementHandler(LocatedElement xmlElement) {

    // Kept without a null check. readFromXml implementations read its characters or attributes.
    this.xmlElement = xmlElement;
  }

  /**
   * Returns the XML element that this XML element handler handles.
   * 
   * @return the XML element.
   */
  protected LocatedElement xmlElement() {

    // Subclasses read the element only through this accessor.
    return xmlElement;
  }

}
