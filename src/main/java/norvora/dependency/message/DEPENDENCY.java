/*
 * Declares the keys of the dependency message catalog as public CatEntry constants, all drawn from
 * one shared MessageCatalog. Each constant comes from a kCat.entry call whose key string is
 * spelled exactly like the field name. DEPENDENCYExceptionCreator turns these constants into
 * AppException instances.
 */
package norvora.dependency.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Entries of the dependency message catalog.
 */
public final class DEPENDENCY {

  /**
   * Must stay above every CatEntry field, because static initializers run in textual order. If it
   * were moved below them, kCat would still be null when the first entry call runs, and class
   * initialization would fail with a NullPointerException. The string given to the MessageCatalog
   * constructor picks the catalog that every entry below is drawn from.
   */
  private static final MessageCatalog kCat = new MessageCatalog(
      "norvora.dependency.message.Dependency");

  /**
   * Each key string repeats its field name character for character. Renaming a field without its
   * key, or a key without its field, makes the two disagree, so keep them in step when adding or
   * renaming entries.
   */
  public static final CatEntry ERR_BATCH_DATABASE_OPERATION = kCat.entry(
      "ERR_BATCH_DATABASE_OPERATION");

  public static final CatEntry ERR_BATCH_DEPENDENCY_DELETE_OPERATION = kCat
      .entry("ERR_BATCH_DEPENDENCY_DELETE_OPERATION");

  public static final CatEntry ERR_DEPENDENT_HANDLER_NOT_FOUND = kCat
      .entry("ERR_DEPENDENT_HANDLER_NOT_FOUND");

  public static final CatEntry ERR_PRECEDENT_HANDLER_NOT_FOUND = kCat
      .entry("ERR_PRECEDENT_HANDLER_NOT_FOUND");

  public static final CatEntry ERR_RULE_SET_GROUP_NOT_FOUND = kCat
      .entry("ERR_RULE_SET_GROUP_NOT_FOUND");

  public static final CatEntry HASHCODE_OVERSIZE_VALUE = kCat
      .entry("HASHCODE_OVERSIZE_VALUE");

  public static final CatEntry INF_ARGUMENTS_FOR_INVOCATION = kCat
      .entry("INF_ARGUMENTS_FOR_INVOCATION");

  public static final CatEntry INF_BATCH_RESULT_CODE = kCat
      .entry("INF_BATCH_RESULT_CODE");

  public static final CatEntry INF_BATCH_RESULT_CODES = kCat
      .entry("INF_BATCH_RESULT_CODES");

  public static final CatEntry INF_CONTRIBUTING_PRECEDENT = kCat
      .entry("INF_CONTRIBUTING_PRECEDENT");

  public static final CatEntry INF_DEPENDS_ON = kCat.entry("INF_DEPENDS_ON");

  public static final CatEntry INF_DETAILS_STRUCTS = kCat
      .entry("INF_DETAILS_STRUCTS");

  public static final CatEntry INF_ERROR_BATCH_DELETE_DEPENDENCY = kCat
      .entry("INF_ERROR_BATCH_DELETE_DEPENDENCY");

  public static final CatEntry INF_ERROR_PROCESSING_INVOCATION = kCat
      .entry("INF_ERROR_PROCESSING_INVOCATION");

  public static final CatEntry INF_FIELD_ACCESS = kCat
      .entry("INF_FIELD_ACCESS");

  public static final CatEntry INF_FIELD_NAME_VALUE = kCat
      .entry("INF_FIELD_NAME_VALUE");

  public static final CatEntry INF_OUTDATING_DEPENDENT = kCat
      .entry("INF_OUTDATING_DEPENDENT");

  public static final CatEntry INF_RESULT_CODE_COUNT_MISMATCH = kCat
      .entry("INF_RESULT_CODE_COUNT_MISMATCH");

  public static final CatEntry INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE = kCat
      .entry("INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE");

  public static final CatEntry INF_RULE_SET_DEPENDENCY = kCat
      .entry("INF_RULE_SET_DEPENDENCY");

  public static final CatEntry INF_STORED_DEPENDENCIES = kCat
      .entry("INF_STORED_DEPENDENCIES");

  public static final CatEntry INF_PRECEDENT_CHANGE_ITEMS_RECORDED_FOR_BATCH_PROCESSING = kCat
      .entry(
          "INF_PRECEDENT_CHANGE_ITEMS_RECORDED_FOR_BATCH_PROCESSING");

  public static final CatEntry WARN_DEPENDENT_NOT_FOUND = kCat
      .entry("WARN_DEPENDENT_NOT_FOUND");

  /**
   * Last entry. A new one follows the same pattern and works anywhere after kCat, since only kCat
   * must be initialized first.
   */
  public static final CatEntry WARN_PRECEDENT_WITH_ZERO_ID_NOT_STORED = kCat
      .entry("WARN_PRECEDENT_WITH_ZERO_ID_NOT_STORED");
}
