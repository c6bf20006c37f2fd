/*
 * Wraps codes of the table of derived value states as typed entries built by get, which trims and
 * validates each code. Shared constants cover every state the table names plus an unspecified
 * entry, and are created in declaration order during class initialization.
 */
package norvora.creole.impl;

import norvora.creole.CREOLE_VALUE_STATE;
import norvora.util.type.CodeTableEntry;
import norvora.util.type.StringHelper;

/**
 * Denotes the possible current persistance statates of a CREOLE derived value.
 * 
 */
public class CREOLE_VALUE_STATEEntry extends CodeTableEntry {

  /**
   * Private, so every entry goes through the trimming and validation in get.
   */
  private CREOLE_VALUE_STATEEntry(String code) {
    super(TABLENAME, code);
  }

  /**
   * Creates a fresh object on each call, so callers get a new instance even for a code that
   * matches one of the constants below.
   */
  public static CREOLE_VALUE_STATEEntry get(String code) {
    String trimmedCode = StringHelper.trimExternal(code);
    CREOLE_VALUE_STATEEntry entry = new CREOLE_VALUE_STATEEntry(trimmedCode);
    entry.validate();
    return entry;
  }

  /**
   * Declared before the constants so it is already set when their get calls reach the constructor.
   */
  public static final String TABLENAME = CREOLE_VALUE_STATE.TABLENAME;

  /**
   * Built from a null code, before any named state constant.
   */
  public final static CREOLE_VALUE_STATEEntry NOT_SPECIFIED = get(null);

  /**
   * Reads the default code through defaultCode on every call, so the result follows whatever that
   * lookup returns at the time.
   */
  public static final CREOLE_VALUE_STATEEntry DEFAULT() {
    return get(defaultCode(TABLENAME));
  }

  public final static CREOLE_VALUE_STATEEntry NOT_YET_CALCULATED = get(CREOLE_VALUE_STATE.NOT_YET_CALCULATED);

  public final static CREOLE_VALUE_STATEEntry IN_CALCULATION = get(CREOLE_VALUE_STATE.IN_CALCULATION);

  public final static CREOLE_VALUE_STATEEntry IN_RECALCULATION = get(CREOLE_VALUE_STATE.IN_RECALCULATION);

  public final static CREOLE_VALUE_STATEEntry CALCULATED = get(CREOLE_VALUE_STATE.CALCULATED);

  public final static CREOLE_VALUE_STATEEntry SPECIFIED = get(CREOLE_VALUE_STATE.SPECIFIED);

  public final static CREOLE_VALUE_STATEEntry AWAITING_RECALCULATION = get(CREOLE_VALUE_STATE.AWAITING_RECALCULATION);

  public final static CREOLE_VALUE_STATEEntry REMOVED = get(CREOLE_VALUE_STATE.REMOVED);

  public final static CREOLE_VALUE_STATEEntry ERROR = get(CREOLE_VALUE_STATE.ERROR);

  public final static CREOLE_VALUE_STATEEntry UNRETRIEVABLE = get(CREOLE_VALUE_STATE.UNRETRIEVABLE);

}
