// Stand-in for the platform class norvora.util.type.CodeTableEntry, written for this project.
package norvora.util.type;

import norvora.util.exception.AppRuntimeException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.resources.ProgramLocale;

import java.util.Locale;

/**
 * An item of a code table, the base of the generated *Entry classes. Entries are equal when they
 * have the same table and code. The empty code stands for "not specified".
 */
public class CodeTableEntry {

  /**
   * The code table name.
   */
  private final String tableName;

  /**
   * The code, "" when not specified.
   */
  private final String code;

  /**
   * Creates an item.
   *
   * @param tableName The code table name
   * @param code The code; null or "" for "not specified"
   */
  protected CodeTableEntry(final String tableName, final String code) {
    this.tableName = tableName;
    this.code = code == null ? "" : code;
  }

  /**
   * Returns the default code of a table.
   *
   * @param tableName The code table name
   * @return The default code, or null when the table has none
   */
  protected static String defaultCode(final String tableName) {
    return CodeTable.getDefaultItem(tableName);
  }

  /**
   * Checks that the code is in the table ("not specified" always passes).
   *
   * @throws AppRuntimeException when the code is not in the table
   */
  public void validate() {
    if (!code.isEmpty() && CodeTable.read(tableName, code, Locale.ROOT) == null) {
      final AppRuntimeException e = new AppRuntimeException(INFRASTRUCTURE.ERR_CODE_NOT_IN_TABLE);
      e.getAppException().arg(code).arg(tableName);
      throw e;
    }
  }

  /**
   * Returns the code.
   *
   * @return The code, "" when not specified
   */
  public String getCode() {
    return code;
  }

  /**
   * Returns the identifier of this item, for message arguments.
   *
   * @return The identifier
   */
  public CodeTableItemIdentifier getCodeTableItemIdentifier() {
    return new CodeTableItemIdentifier(tableName, code);
  }

  /**
   * Returns the description in the program locale of the current transaction, else the server
   * default.
   *
   * @return The description, "" when not specified or when the code has none
   */
  public String toUserLocaleString() {
    return CodeTable.getOneItem(tableName, code, ProgramLocale.getCurrentLocale());
  }

  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof CodeTableEntry)) {
      return false;
    }
    return getCodeTableItemIdentifier().equals(((CodeTableEntry) obj).getCodeTableItemIdentifier());
  }

  @Override
  public int hashCode() {
    return getCodeTableItemIdentifier().hashCode();
  }

  /**
   * The code.
   */
  @Override
  public String toString() {
    return code;
  }
}
