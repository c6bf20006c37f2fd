/*
 * Publishes six CatEntry constants, each built at class initialization from the private catalog
 * kCat with a key string equal to its field name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Message catalog.
 */
public final class EXPRESSIONPROPERTY {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressionproperty");

  public static final CatEntry NO_CLASS_PROPERTY_PARAMETERS_SUPPLIED
    = kCat.entry("NO_CLASS_PROPERTY_PARAMETERS_SUPPLIED");

  public static final CatEntry PROPERTY_EXPRESSION_MUST_BE_USED_ON_A_JAVA_OBJECT
    = kCat.entry("PROPERTY_EXPRESSION_MUST_BE_USED_ON_A_JAVA_OBJECT");

  public static final CatEntry PROPERTY_NOT_ON_SAFE_LIST_FOR_JAVA_CLASS
    = kCat.entry("PROPERTY_NOT_ON_SAFE_LIST_FOR_JAVA_CLASS");

  public static final CatEntry PROPERTY_SAFETY_CANNOT_BE_DETERMINED
    = kCat.entry("PROPERTY_SAFETY_CANNOT_BE_DETERMINED");

  public static final CatEntry PUBLIC_METHOD_NOT_FOUND_ON_JAVA_CLASS
    = kCat.entry("PUBLIC_METHOD_NOT_FOUND_ON_JAVA_CLASS");

  /**
   * The key is just UNKNOWN; it is read from the catalog named when kCat was built, not from any
   * other.
   */
  public static final CatEntry UNKNOWN
    = kCat.entry("UNKNOWN");

}
