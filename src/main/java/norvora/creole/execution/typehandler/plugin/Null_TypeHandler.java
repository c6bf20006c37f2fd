/*
 * Represents the absence of a value. It accepts only null values and only a missing (null) XML
 * element, writes no XML, and reads back null. Its storage hash is a fixed constant rather than
 * anything computed from the value. NULL_STORAGE_HASHCODE and TYPE_HANDLER_KEY are public so other
 * code can refer to them.
 */
package norvora.creole.execution.typehandler.plugin;

import norvora.creole.execution.session.Session;
import norvora.creole.execution.typehandler.AbstractTypeHandler;
import norvora.creole.execution.typehandler.AbstractValueHandler;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.UnimplementedException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * {@link TypeHandler} for null.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class Null_TypeHandler
    extends AbstractTypeHandler<Object>
{

  /**
   * Default constructor.
   */
  Null_TypeHandler() {

  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean canHandleValue(Object value) {

    return value == null;
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean canHandleXmlElement(LocatedElement xmlElement) {

    // Pairs with the empty writeToXml below: a null value leaves no element behind, and only a
    // null element is claimed here.
    return xmlElement == null;
  }

  /**
   * @inheritDoc
   */
  @Override
  public ValueHandler<Object> getHandlerForValue(Object nullValue) {

    return new ValueHandlerImpl();
  }

  /**
   * @inheritDoc
   */
  @Override
  public XmlElementHandler<Object> getHandlerForXmlElement(Session session,
    LocatedElement xmlElement)
  {

    return new XmlElementHandlerImpl();
  }

  /**
   * @inheritDoc
   */
  @Override
  public String getXmlElementName() {

    // There is no element name, because nothing is ever written.
    return null;
  }

  private static final class ValueHandlerImpl
      extends
        AbstractValueHandler<Object>
  {

    private ValueHandlerImpl() {

      super(null);

    }

    @Override
    public String getDatabaseValue() {

      return "";
    }

    @Override
    protected long getNonNullStorageHashCode() {

      // Should never happen
      throw new UnimplementedException();
    }

    /**
     * Returns NULL_STORAGE_HASHCODE directly, so the throwing getNonNullStorageHashCode is not
     * called from here. The constant is computed in long arithmetic as 2147483647 + 1 =
     * 2147483648, one past the largest int, without int overflow.
     */
    @Override
    public long getStorageHashCode() {

      return NULL_STORAGE_HASHCODE;
    }

    public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException {

      // do nothing
    }
  }

  /**
   * Implements the interface directly instead of the abstract element handler, and is built
   * without the element it was asked to read.
   */
  private static final class XmlElementHandlerImpl
      implements
        XmlElementHandler<Object>
  {

    private XmlElementHandlerImpl() {

    }

    public Object readFromXml() {

      return null;
    }
  }

  /**
   * Storage hashcode used for nulls by this type handler.
   */
  public static final Long NULL_STORAGE_HASHCODE =
    new Long(Integer.MAX_VALUE) + 1;
  /**
   * The key for this type handler.
   */
  public static final String TYPE_HANDLER_KEY = " ";
}
