/*
 * Publishes five CatEntry constants, each built from the private catalog kCat with a key equal to
 * its field name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONARITHMETIC {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressionarithmetic");

  /**
   * Its key names both decimal places and rounding, while the next entry and
   * ROUNDING_MUST_BE_SPECIFIED each name one of them.
   */
  public static final CatEntry DECIMAL_PLACES_AND_ROUNDING_SHOULD_BE_SPECIFIED_FOR_DIVISION_OPERATIONS
    = kCat.entry("DECIMAL_PLACES_AND_ROUNDING_SHOULD_BE_SPECIFIED_FOR_DIVISION_OPERATIONS");

  public static final CatEntry DECIMAL_PLACES_MUST_BE_SPECIFIED
    = kCat.entry("DECIMAL_PLACES_MUST_BE_SPECIFIED");

  public static final CatEntry INVALID_NEGATIVE_DECIMAL_PLACES
    = kCat.entry("INVALID_NEGATIVE_DECIMAL_PLACES");

  public static final CatEntry ROUNDING_MUST_BE_SPECIFIED
    = kCat.entry("ROUNDING_MUST_BE_SPECIFIED");

  public static final CatEntry UNSUPPORTED_OPERATION
    = kCat.entry("UNSUPPORTED_OPERATION");

}
