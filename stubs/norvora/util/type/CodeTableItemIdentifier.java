// Stand-in for the platform class norvora.util.type.CodeTableItemIdentifier, written for this project.
package norvora.util.type;

import java.io.Serializable;
import java.util.Locale;

/**
 * Identifies one item (table and code) of a code table; as a message argument it shows the
 * item's description.
 */
public final class CodeTableItemIdentifier implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The code table name.
   */
  private final String tableName;

  /**
   * The code.
   */
  private final String code;

  /**
   * Creates an identifier; identifiers come from {@link CodeTableEntry}.
   */
  CodeTableItemIdentifier(final String tableName, final String code) {
    this.tableName = tableName;
    this.code = code;
  }

  /**
   * Returns the description of the item in a locale, or the code when it has none.
   *
   * @param locale The locale
   * @return The description
   */
  public String toString(final Locale locale) {
    final String description = CodeTable.read(tableName, code, locale);
    return description == null || description.isEmpty() ? code : description;
  }

  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof CodeTableItemIdentifier)) {
      return false;
    }
    final CodeTableItemIdentifier other = (CodeTableItemIdentifier) obj;
    return tableName.equals(other.tableName) && code.equals(other.code);
  }

  @Override
  public int hashCode() {
    return tableName.hashCode() * 31 + code.hashCode();
  }

  /**
   * The table and code, e.g. "PrecedentType:STOREDAV".
   */
  @Override
  public String toString() {
    return tableName + ":" + code;
  }
}
