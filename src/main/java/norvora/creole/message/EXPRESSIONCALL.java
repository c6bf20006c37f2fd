/*
 * Publishes eight CatEntry constants, each built once at class initialization from the private
 * catalog kCat using a key string equal to the field name. kCat is declared before every entry,
 * which matters because static fields initialize in textual order.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONCALL {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressioncall");

  public static final CatEntry ERROR_CALLING_CLASS_METHOD
    = kCat.entry("ERROR_CALLING_CLASS_METHOD");

  public static final CatEntry JAVA_CLASS_LOAD_ERROR
    = kCat.entry("JAVA_CLASS_LOAD_ERROR");

  public static final CatEntry JAVA_CLASS_METHOD_ARGUMENTS_INVALID
    = kCat.entry("JAVA_CLASS_METHOD_ARGUMENTS_INVALID");

  public static final CatEntry JAVA_CLASS_METHOD_ARGUMENTS_SIZE_INVALID
    = kCat.entry("JAVA_CLASS_METHOD_ARGUMENTS_SIZE_INVALID");

  public static final CatEntry JAVA_CLASS_METHOD_MUST_NOT_RETURN_VOID
    = kCat.entry("JAVA_CLASS_METHOD_MUST_NOT_RETURN_VOID");

  public static final CatEntry JAVA_CLASS_NOT_FOUND
    = kCat.entry("JAVA_CLASS_NOT_FOUND");

  /**
   * Paired with PUBLIC_STATIC_METHOD_NOT_FOUND_IN_JAVA_CLASS below: this key is for more than one
   * such method, the other for none.
   */
  public static final CatEntry MORE_THAN_ONE_PUBLIC_STATIC_METHOD_EXISTS_IN_JAVA_CLASS
    = kCat.entry("MORE_THAN_ONE_PUBLIC_STATIC_METHOD_EXISTS_IN_JAVA_CLASS");

  public static final CatEntry PUBLIC_STATIC_METHOD_NOT_FOUND_IN_JAVA_CLASS
    = kCat.entry("PUBLIC_STATIC_METHOD_NOT_FOUND_IN_JAVA_CLASS");

}
