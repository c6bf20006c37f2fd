package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Catalog interface for TypeHandlerRegistry class.
 */
public final class TYPEHANDLERREGISTRY {

  /**
   * The catalog must come before the static block, because static initialization runs top to
   * bottom.
   */
  private static final MessageCatalog kCat = new MessageCatalog(
    "norvora.creole.message.TypeHandlerRegistry");

  /** Multiple TypeHandlers detected for a value. */
  public static final CatEntry MULTIPLE_HANDLERS_FOR_VALUE;

  /**
   * No TypeHandler found for a value.
   */
  public static final CatEntry NO_HANDLER_FOR_VALUE;

  /** No TypeHandler found for an XML element. */
  public static final CatEntry NO_HANDLER_FOR_XML_ELEMENT;

  static {
    // Each key string equals its field name, and each blank final is assigned exactly once.
    MULTIPLE_HANDLERS_FOR_VALUE = kCat.entry("MULTIPLE_HANDLERS_FOR_VALUE");
    
    NO_HANDLER_FOR_VALUE = kCat.entry("NO_HANDLER_FOR_VALUE");
    
    NO_HANDLER_FOR_XML_ELEMENT = kCat.entry("NO_HANDLER_FOR_XML_ELEMENT");
  }

}
