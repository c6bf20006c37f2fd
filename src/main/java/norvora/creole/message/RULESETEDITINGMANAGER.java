package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Catalog interface for RuleSetEditingManager class.
 */
public final class RULESETEDITINGMANAGER {

  /**
   * The catalog must precede the static block, because initializers run top to bottom and the
   * block reads kCat.
   */
  private static final MessageCatalog kCat = new MessageCatalog(
    "norvora.creole.message.RuleSetEditingManager");

  /** There was no description for the new formula version */
  public static final CatEntry ERR_FV_NO_DESCRIPTION;

  /** The current formula version cannot be edited. */
  public static final CatEntry ERR_FV_CANNOT_EDIT;

  /** The current formula version cannot be discarded. */
  public static final CatEntry ERR_FV_CANNOT_DISCARD;

  /** The current formula version is already queued for publication */
  public static final CatEntry ERR_FV_ALREADY_QUEUED_FOR_PUBLICATION;

  static {
    // Each key string matches its field name, and each blank final is assigned exactly once here.
    ERR_FV_NO_DESCRIPTION = kCat.entry("ERR_FV_NO_DESCRIPTION");

    ERR_FV_CANNOT_EDIT = kCat.entry("ERR_FV_CANNOT_EDIT");

    ERR_FV_CANNOT_DISCARD = kCat.entry("ERR_FV_CANNOT_DISCARD");

    ERR_FV_ALREADY_QUEUED_FOR_PUBLICATION = kCat.entry("ERR_FV_ALREADY_QUEUED_FOR_PUBLICATION");
  }

}
