/*
 * Gathers the message entries used in migration reports, each resolved from one catalog during
 * class initialization and exposed as a constant. Entries fall into four groups: unprefixed row
 * operations, rule attributes, rule classes and rule sets. Each key matches its field name
 * exactly.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Entries for Migration report.
 * 
 */
public final class MIGRATIONREPORT {
  
  /**
   * Declared ahead of the entries because static initializers run top to bottom; placed lower, it
   * would still be null when entry is first called.
   */
  static private final MessageCatalog
    kCat = new MessageCatalog( "norvora.creole.message.MigrationReport" );
  
  public static final CatEntry CREATE = kCat.entry("CREATE");
  public static final CatEntry MODIFY = kCat.entry("MODIFY");
  public static final CatEntry REMOVE = kCat.entry("REMOVE");
  public static final CatEntry REMOVE_PHYSICAL_ROW = kCat.entry("REMOVE_PHYSICAL_ROW");
  
  
  /**
   * Rule attribute entries are listed alphabetically, like every group here. Their order has no
   * effect at runtime, since each initializer reads only the catalog field.
   */
  public static final CatEntry RULE_ATTRIBUTE_ADDED = kCat.entry("RULE_ATTRIBUTE_ADDED");
  public static final CatEntry RULE_ATTRIBUTE_AVAILABLE = kCat.entry("RULE_ATTRIBUTE_AVAILABLE");
  
  public static final CatEntry RULE_ATTRIBUTE_DERIVATION_MODIFIED = kCat.entry("RULE_ATTRIBUTE_DERIVATION_MODIFIED");
  
  public static final CatEntry RULE_ATTRIBUTE_MOVED = kCat.entry("RULE_ATTRIBUTE_MOVED");
  public static final CatEntry RULE_ATTRIBUTE_REMOVED = kCat.entry("RULE_ATTRIBUTE_REMOVED");
  public static final CatEntry RULE_ATTRIBUTE_RENAMED = kCat.entry("RULE_ATTRIBUTE_RENAMED");
  public static final CatEntry RULE_ATTRIBUTE_UNAVAILABLE = kCat.entry("RULE_ATTRIBUTE_UNAVAILABLE");
  
  /**
   * Rule class entries include opposing states such as ABSTRACT against NOT_ABSTRACT and
   * INHERITS_ANCESTOR against DISINHERITS_ANCESTOR.
   */
  public static final CatEntry RULE_CLASS_ABSTRACT = kCat.entry("RULE_CLASS_ABSTRACT");
  public static final CatEntry RULE_CLASS_ADDED = kCat.entry("RULE_CLASS_ADDED");
  public static final CatEntry RULE_CLASS_DISINHERITS_ANCESTOR = kCat.entry("RULE_CLASS_DISINHERITS_ANCESTOR");
  public static final CatEntry RULE_CLASS_INHERITS_ANCESTOR = kCat.entry("RULE_CLASS_INHERITS_ANCESTOR");
  
  public static final CatEntry RULE_CLASS_MOVED = kCat.entry("RULE_CLASS_MOVED");
  public static final CatEntry RULE_CLASS_NOT_ABSTRACT = kCat.entry("RULE_CLASS_NOT_ABSTRACT");
  public static final CatEntry RULE_CLASS_REMOVED = kCat.entry("RULE_CLASS_REMOVED");
  public static final CatEntry RULE_CLASS_RENAMED = kCat.entry("RULE_CLASS_RENAMED");
  
  public static final CatEntry RULE_SET_ADDED = kCat.entry("RULE_SET_ADDED");
  public static final CatEntry RULE_SET_REMOVED = kCat.entry("RULE_SET_REMOVED");
  public static final CatEntry RULE_SET_RENAMED = kCat.entry("RULE_SET_RENAMED");
}
