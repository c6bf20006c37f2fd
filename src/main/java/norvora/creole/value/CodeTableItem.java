package norvora.creole.value;

import norvora.creole.execution.CreoleLogger;
import norvora.creole.execution.typehandler.plugin.String_TypeHandler;
import norvora.creole.expression.Equals;
import norvora.creole.message.CODETABLEITEM;
import norvora.creole.message.GENERALEXPRESSION;
import norvora.creole.type.CodeTableEntryType;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.ProgramLocale;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.CodeTable;

import java.util.Locale;

/**
 * An item in a code table, represented by the table name and the item's code.
 * (These two attributes together describe a unique item in a code table.) The
 * localised text representation of this item may be obtained through the method
 * {@link #toLocale(Locale)}.
 *
 */
public final class CodeTableItem implements Message {

  /**
   * May be null; toLocale then reports an unspecified code instead of looking it up.
   */
  private final String code;

  private final String tableName;

  /**
   * Stored computed hash code for later use.
   */
  private Integer hashCode;

  /**
   * Constructor for <code>CodeTableItem</code>
   *
   * @param tableName The name of the code table to which this item belongs
   * @param code The code of this item
   */
  public CodeTableItem(String tableName, String code) {
    this.tableName = tableName;
    this.code = code;
  }

  /**
   * The code of this item.
   *
   * @return The code of this item
   */
  public String code() {
    return code;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof CodeTableItem) {
      final CodeTableItem other = (CodeTableItem) obj;

      return Equals.calculate(tableName, other.tableName)
          && Equals.calculate(code, other.code);
    }

    return false;
  }

  /**
   * Returns the code table type for this value, based on the name of the
   * table.
   *
   * @return the code table type for this value
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public CodeTableEntryType getCodetableType() {
    // Built fresh from the table name on each call.
    return new CodeTableEntryType(tableName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {

    if (hashCode == null) {
      final String_TypeHandler string_TypeHandler =
          new String_TypeHandler();

      // Storage hash of the table name plus twice that of the code, summed as a long and cast to
      // int, which keeps only the low 32 bits.
      hashCode =
          (int) (string_TypeHandler
              .getHandlerForValue(tableName).getStorageHashCode() +
              2L *
              string_TypeHandler
                  .getHandlerForValue(code()).getStorageHashCode());
    }

    return hashCode;
  }

  /**
   * The name of the code table of which this is an item.
   *
   * @return The name of the code table of which this is an item
   */
  public String tableName() {
    return tableName;
  }

  /**
   * {@inheritDoc}
   *
   * The code table is only accessed within a database transaction. Otherwise,
   * an error message is returned.
   *
   */
  @Override
  public String toLocale(Locale locale) {

    // Outside a database transaction no lookup is attempted; error text is returned, not thrown.
    if (!CreoleLogger.isInDatabaseTransaction()) {
      LocalisableString errorString = new LocalisableString(
          CODETABLEITEM.ERR_NO_DATABASE_TRANSACTION);

      errorString.arg(tableName);
      errorString.arg(code);

      return errorString.getMessage(locale);
    } else {
      if (code == null) {
        LocalisableString localisableString = new LocalisableString(
            CODETABLEITEM.UNSPECIFIED_CODE)
            .arg(tableName);

        return localisableString.getMessage(locale);
      }

      try {
        // The locale is passed in its string form, such as "en_US".
        String decode = CodeTable.getOneItem(tableName, code, locale
            .toString());

        LocalisableString localisableString = new LocalisableString(
            GENERALEXPRESSION.ERR_NO_CODE_FOR_CODE_TABLE_ITEM);

        localisableString.arg(tableName);
        localisableString.arg(code);

        // An empty description is replaced by the no-code message; a null one throws here and is
        // handled by the catch below.
        return decode.length() == 0 ?
            localisableString.getMessage(locale)
            : decode;
      } catch (Exception e) {
        // Any lookup failure is logged and turned into a message pointing to the log; nothing
        // propagates.
        LocalisableString localisableString = new LocalisableString(
            CODETABLEITEM.ERR_DECODING_CODETABLE);

        localisableString.arg(tableName);
        localisableString.arg(code);

        CreoleLogger.info(localisableString, e);

        LocalisableString seeLogString =
          new LocalisableString(CODETABLEITEM.INF_UNABLE_TO_DECODE_CODETABLE);

        seeLogString.arg(tableName);
        seeLogString.arg(code);

        CreoleLogger.info(localisableString, e);

        return seeLogString.getMessage(locale);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public String toString() {
    Locale locale;

    // Uses the transaction's program locale when there is one, else the default server locale, so
    // output can differ per transaction.
    if ((TransactionInfo.getInfo() != null)
        && (TransactionInfo.getProgramLocale() != null)) {
      locale = new Locale(TransactionInfo.getProgramLocale());
    } else {
      locale = new Locale(ProgramLocale.getDefaultServerLocale());
    }

    return toLocale(locale);
  }
}
