package norvora.creole.execution.typehandler;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Specifies the interface that XML element handlers must implement.
 * <p>
 * For most purposes it is recommended that developers extend
 * {@link AbstractXmlElementHandler} rather than implementing this
 * directly.
 * 
 * @param <TYPE> the type of object this XML element handler handles.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface XmlElementHandler<TYPE> {

  /**
   * Constructs an object from an XML element.
   * 
   * @return the object reconstituted from the XML element.
   */
  TYPE readFromXml();
}
