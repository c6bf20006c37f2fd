// Stand-in for the platform class norvora.util.message.INFRASTRUCTURE, written for this project.
package norvora.util.message;

/**
 * Entries of the infrastructure message catalog: the project's, and those the stand-ins of the
 * platform types raise.
 */
public final class INFRASTRUCTURE {

  /**
   * The catalog; it must stay above the entries, which are created from it.
   */
  private static final MessageCatalog kCat =
    new MessageCatalog("norvora.util.message.Infrastructure");

  /**
   * The transaction timed out and was rolled back.
   */
  public static final CatEntry TIMEOUT_REACHED_TRANSACTION_ROLLEDBACK =
    kCat.entry("TIMEOUT_REACHED_TRANSACTION_ROLLEDBACK");

  /**
   * Text that is not a date (raised by norvora.util.type.Date); {0} the text.
   */
  public static final CatEntry ERR_INVALID_DATE = kCat.entry("ERR_INVALID_DATE");

  /**
   * Text that is not a date-time (raised by norvora.util.type.DateTime); {0} the text.
   */
  public static final CatEntry ERR_INVALID_DATETIME = kCat.entry("ERR_INVALID_DATETIME");

  /**
   * Text that is not a frequency pattern (raised by norvora.util.type.FrequencyPattern); {0} the
   * text.
   */
  public static final CatEntry ERR_INVALID_FREQUENCY_PATTERN =
    kCat.entry("ERR_INVALID_FREQUENCY_PATTERN");

  /**
   * A code that is not in its code table (raised by norvora.util.type.CodeTableEntry); {0} the
   * code, {1} the table.
   */
  public static final CatEntry ERR_CODE_NOT_IN_TABLE = kCat.entry("ERR_CODE_NOT_IN_TABLE");

  private INFRASTRUCTURE() {
  }
}
