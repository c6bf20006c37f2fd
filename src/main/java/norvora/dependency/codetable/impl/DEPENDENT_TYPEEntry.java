package norvora.dependency.codetable.impl;

import norvora.dependency.codetable.DEPENDENT_TYPE;
import norvora.util.type.CodeTableEntry;
import norvora.util.type.StringHelper;

/**
 * This code table contains the types of dependents. A dependent is a stored
 * item whose value is computed from precedents, and which is outdated when one
 * of them changes.
 */
public class DEPENDENT_TYPEEntry extends CodeTableEntry {

  private DEPENDENT_TYPEEntry(String code) {
    super(TABLENAME, code);
  }

  public static DEPENDENT_TYPEEntry get(String code) {
    String trimmedCode = StringHelper.trimExternal(code);
    DEPENDENT_TYPEEntry entry = new DEPENDENT_TYPEEntry(trimmedCode);
    entry.validate();
    return entry;
  }

  /**
   * Keep this above the entry constants below. Static fields initialize in textual order, and each
   * of those constants reaches this value through get and the constructor.
   */
  public static final String TABLENAME = DEPENDENT_TYPE.TABLENAME;

  public final static DEPENDENT_TYPEEntry NOT_SPECIFIED = get(null);

  /**
   * Not a constant. Each call reads the current default code for the table and returns a new
   * entry.
   */
  public static final DEPENDENT_TYPEEntry DEFAULT() {
    return get(defaultCode(TABLENAME));
  }

  public final static DEPENDENT_TYPEEntry STORED_ATTRIBUTE_VALUE = get(DEPENDENT_TYPE.STORED_ATTRIBUTE_VALUE);

}
