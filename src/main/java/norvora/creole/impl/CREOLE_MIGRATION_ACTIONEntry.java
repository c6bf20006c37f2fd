/*
 * Wraps codes of the migration action code table as typed entries. Each entry comes from get,
 * which trims and validates the code, and the class keeps shared constants for the table's known
 * codes and for an unspecified entry.
 */
package norvora.creole.impl;

import norvora.creole.CREOLE_MIGRATION_ACTION;
import norvora.util.type.CodeTableEntry;
import norvora.util.type.StringHelper;

/**
 * This code table contains a list of possible actions that users can decide to
 * do about changes that have occurred.
 */
public class CREOLE_MIGRATION_ACTIONEntry extends CodeTableEntry {

  /**
   * Private, so entries come only from get, which trims and validates the code first.
   */
  private CREOLE_MIGRATION_ACTIONEntry(String code) {
    super(TABLENAME, code);
  }

  /**
   * Builds a new entry on every call, even for codes that already have constants below.
   */
  public static CREOLE_MIGRATION_ACTIONEntry get(String code) {
    String trimmedCode = StringHelper.trimExternal(code);
    CREOLE_MIGRATION_ACTIONEntry entry = new CREOLE_MIGRATION_ACTIONEntry(trimmedCode);
    entry.validate();
    return entry;
  }

  /**
   * Must stay above the constants below, because each get call made during static initialization
   * passes it to the constructor.
   */
  public static final String TABLENAME = CREOLE_MIGRATION_ACTION.TABLENAME;

  public final static CREOLE_MIGRATION_ACTIONEntry NOT_SPECIFIED = get(null);

  /**
   * Looks up the table's default code through defaultCode on each call instead of holding it in a
   * constant.
   */
  public static final CREOLE_MIGRATION_ACTIONEntry DEFAULT() {
    return get(defaultCode(TABLENAME));
  }

  public final static CREOLE_MIGRATION_ACTIONEntry INSERT = get(CREOLE_MIGRATION_ACTION.INSERT);

  public final static CREOLE_MIGRATION_ACTIONEntry REMOVE = get(CREOLE_MIGRATION_ACTION.REMOVE);

  public final static CREOLE_MIGRATION_ACTIONEntry ATTRIBUTE_DERIVATION_CHANGE = get(CREOLE_MIGRATION_ACTION.ATTRIBUTE_DERIVATION_CHANGE);

  public final static CREOLE_MIGRATION_ACTIONEntry RULE_CLASS_BECOMING_ABSTRACT = get(CREOLE_MIGRATION_ACTION.RULE_CLASS_BECOMING_ABSTRACT);

  public final static CREOLE_MIGRATION_ACTIONEntry ATTRIBUTE_AVAILABLE_IN_NEW_SEARCH = get(CREOLE_MIGRATION_ACTION.ATTRIBUTE_AVAILABLE_IN_NEW_SEARCH);

}
