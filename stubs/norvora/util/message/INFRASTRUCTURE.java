// Stand-in for the platform class norvora.util.message.INFRASTRUCTURE, written for this project.
package norvora.util.message;

/**
 * Entries of the infrastructure message catalog.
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

  private INFRASTRUCTURE() {
  }
}
