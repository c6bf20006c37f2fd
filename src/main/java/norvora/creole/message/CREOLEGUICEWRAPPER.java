/*
 * Publishes a single CatEntry constant, created during class initialization from the private
 * catalog kCat with a key string identical to the field name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class CREOLEGUICEWRAPPER {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.CreoleGuiceWrapper");

  public static final CatEntry COULD_NOT_FIND_RESOURCE_READER_CLASS_SPECIFIED_IN_ENVIRONMENT_VARIABLE
    = kCat.entry("COULD_NOT_FIND_RESOURCE_READER_CLASS_SPECIFIED_IN_ENVIRONMENT_VARIABLE");

}
