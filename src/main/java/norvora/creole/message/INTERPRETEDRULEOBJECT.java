/*
 * Provides one message entry for interpreted rule objects. The long constant name is also the
 * exact key string passed to the catalog, so renaming one means renaming the other.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Message entries for interpreted rule objects.
 * 
 */
public final class INTERPRETEDRULEOBJECT {
  static private final MessageCatalog
    kCat = new MessageCatalog( "norvora.creole.message.InterpretedRuleObject" );

  public static final CatEntry
    RULES_CLASS_MUST_BE_INITIALIZED_WITH_THE_CORRECT_NUMBER_OF_ATTRIBUTE_VALUES
      = kCat.entry("RULES_CLASS_MUST_BE_INITIALIZED_WITH_THE_CORRECT_NUMBER_OF_ATTRIBUTE_VALUES");
}
