/*
 * Publishes one CatEntry constant, looked up by key in a private catalog that is created once when
 * the class initializes.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class CLASSPATHHELPER {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.ClasspathHelper");

  public static final CatEntry RESOURCE_PATH_NOT_FOUND_ON_CLASSPATH
    = kCat.entry("RESOURCE_PATH_NOT_FOUND_ON_CLASSPATH");

}
