package norvora.creole.impl;

import norvora.creole.CREOLE_RULESET_ACTION_TYPE;
import norvora.util.type.CodeTableEntry;
import norvora.util.type.StringHelper;

/**
 * This code table contains the list of possible action types. This action type
 * describes the intention of the current file. The constants in this code
 * table translate into what we plan to do with particular type of file
 * 
 */
public class CREOLE_RULESET_ACTION_TYPEEntry extends CodeTableEntry {

  private CREOLE_RULESET_ACTION_TYPEEntry(String code) {
    super(TABLENAME, code);
  }

  public static CREOLE_RULESET_ACTION_TYPEEntry get(String code) {
    String trimmedCode = StringHelper.trimExternal(code);
    CREOLE_RULESET_ACTION_TYPEEntry entry = new CREOLE_RULESET_ACTION_TYPEEntry(trimmedCode);
    entry.validate();
    return entry;
  }

  /**
   * Keep this above the entry constants below. Static fields initialize in textual order, and each
   * of those constants reaches this value through get and the constructor.
   */
  public static final String TABLENAME = CREOLE_RULESET_ACTION_TYPE.TABLENAME;

  /**
   * Built from a null code while the class initializes. It goes through the same trimming and
   * validation in get as every other entry.
   */
  public final static CREOLE_RULESET_ACTION_TYPEEntry NOT_SPECIFIED = get(null);

  /**
   * Not a constant. Each call reads the current default code for the table and returns a new
   * entry.
   */
  public static final CREOLE_RULESET_ACTION_TYPEEntry DEFAULT() {
    return get(defaultCode(TABLENAME));
  }

  public final static CREOLE_RULESET_ACTION_TYPEEntry CREATE = get(CREOLE_RULESET_ACTION_TYPE.CREATE);

  public final static CREOLE_RULESET_ACTION_TYPEEntry EDIT = get(CREOLE_RULESET_ACTION_TYPE.EDIT);

  public final static CREOLE_RULESET_ACTION_TYPEEntry REMOVE = get(CREOLE_RULESET_ACTION_TYPE.REMOVE);

  public final static CREOLE_RULESET_ACTION_TYPEEntry RESTORE = get(CREOLE_RULESET_ACTION_TYPE.RESTORE);

}
