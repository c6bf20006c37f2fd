/*
 * Typed entries for precedent-type codes, each built through get from a PRECEDENT_TYPE code.
 */
package norvora.dependency.codetable.impl;

import norvora.dependency.codetable.PRECEDENT_TYPE;
import norvora.util.type.CodeTableEntry;
import norvora.util.type.StringHelper;

/**
 * This code table contains the types of precedents. A precedent is an item of
 * data from which dependents are computed; a change to it outdates them.
 */
public class PRECEDENT_TYPEEntry extends CodeTableEntry {

  private PRECEDENT_TYPEEntry(String code) {
    super(TABLENAME, code);
  }

  /**
   * Each call builds a new entry from the trimmed code and validates it before returning it.
   */
  public static PRECEDENT_TYPEEntry get(String code) {
    String trimmedCode = StringHelper.trimExternal(code);
    PRECEDENT_TYPEEntry entry = new PRECEDENT_TYPEEntry(trimmedCode);
    entry.validate();
    return entry;
  }

  /**
   * This must stay above every constant that calls get, because the constructor reads it and
   * static fields initialise in textual order; an entry declared earlier would get a null table
   * name.
   */
  public static final String TABLENAME = PRECEDENT_TYPE.TABLENAME;

  public final static PRECEDENT_TYPEEntry NOT_SPECIFIED = get(null);

  /**
   * The default is looked up on each call, not held in a constant, so it follows the configured
   * default.
   */
  public static final PRECEDENT_TYPEEntry DEFAULT() {
    return get(defaultCode(TABLENAME));
  }

  public final static PRECEDENT_TYPEEntry STORED_ATTRIBUTE_VALUE = get(PRECEDENT_TYPE.STORED_ATTRIBUTE_VALUE);

  public final static PRECEDENT_TYPEEntry CREOLE_READ_ALL = get(PRECEDENT_TYPE.CREOLE_READ_ALL);

  public final static PRECEDENT_TYPEEntry CREOLE_READ_ALL_MATCH = get(PRECEDENT_TYPE.CREOLE_READ_ALL_MATCH);

  public final static PRECEDENT_TYPEEntry CREOLE_RULE_SET_DEFINITIONS = get(PRECEDENT_TYPE.CREOLE_RULE_SET_DEFINITIONS);

  public final static PRECEDENT_TYPEEntry CREOLE_RULE_SET_GROUP = get(PRECEDENT_TYPE.CREOLE_RULE_SET_GROUP);

}
