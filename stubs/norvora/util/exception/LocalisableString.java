// Stand-in for the platform class norvora.util.exception.LocalisableString, written for this project.
package norvora.util.exception;

import norvora.util.message.CatEntry;
import norvora.util.resources.ProgramLocale;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.CodeTableItemIdentifier;
import norvora.util.type.Date;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A message-catalog entry with its arguments, turned into text only when a locale is known.
 */
public class LocalisableString {

  /**
   * The catalog entry whose text is the message pattern.
   */
  private final CatEntry catEntry;

  /**
   * The arguments in the order they were added; {0} is the first.
   */
  private final List<Object> arguments = new ArrayList<Object>();

  /**
   * Creates a message for a catalog entry, with no arguments yet.
   *
   * @param catEntry The catalog entry
   */
  public LocalisableString(final CatEntry catEntry) {
    this.catEntry = catEntry;
  }

  /**
   * Appends a text argument.
   *
   * @param value The argument
   * @return this message, for chaining
   */
  public LocalisableString arg(final String value) {
    arguments.add(value);
    return this;
  }

  /**
   * Appends a numeric argument.
   *
   * @param value The argument
   * @return this message, for chaining
   */
  public LocalisableString arg(final long value) {
    arguments.add(Long.valueOf(value));
    return this;
  }

  /**
   * Appends a code-table item argument; the text shows the item's description.
   *
   * @param value The argument
   * @return this message, for chaining
   */
  public LocalisableString arg(final CodeTableItemIdentifier value) {
    arguments.add(value);
    return this;
  }

  /**
   * Returns the text in the program locale of the current transaction, else the server default.
   *
   * @return The message text
   */
  public String getMessage() {
    return format(catEntry, arguments, currentLocale());
  }

  /**
   * Returns the text in a program locale such as "en" or "en_US".
   *
   * @param locale The locale code; null means the current locale
   * @return The message text
   */
  public String getMessage(final String locale) {
    return format(catEntry, arguments, toLocale(locale));
  }

  /**
   * Returns the text in a locale.
   *
   * @param locale The locale
   * @return The message text
   */
  public String getMessage(final Locale locale) {
    return format(catEntry, arguments, locale == null ? currentLocale() : locale);
  }

  /**
   * The text in the current locale.
   */
  @Override
  public String toString() {
    return getMessage();
  }

  /**
   * Formats a catalog entry's pattern with arguments. Each argument is first turned into its text
   * for the locale (code-table items into their description, dates into the locale's medium
   * form, numbers into plain digits); a pattern that asks for a typed format such as
   * {0,number} gets the raw values instead. A pattern that cannot be formatted at all is returned
   * followed by the arguments, so no information is lost.
   */
  static String format(final CatEntry entry, final List<Object> arguments, final Locale locale) {
    final String pattern = entry.toString(locale);
    final Object[] texts = new Object[arguments.size()];
    for (int i = 0; i < texts.length; i++) {
      texts[i] = text(arguments.get(i), locale);
    }
    try {
      return new MessageFormat(pattern, locale).format(texts);
    } catch (final IllegalArgumentException e) {
      try {
        return new MessageFormat(pattern, locale).format(arguments.toArray());
      } catch (final IllegalArgumentException e2) {
        return arguments.isEmpty() ? pattern : pattern + " " + arguments;
      }
    }
  }

  /**
   * The text of one argument in a locale.
   */
  private static String text(final Object value, final Locale locale) {
    if (value instanceof CodeTableItemIdentifier) {
      return ((CodeTableItemIdentifier) value).toString(locale);
    } else if (value instanceof Date) {
      return DateFormat.getDateInstance(DateFormat.MEDIUM, locale)
        .format(((Date) value).getCalendar().getTime());
    } else if (value instanceof BigDecimal) {
      return ((BigDecimal) value).toPlainString();
    }
    return String.valueOf(value);
  }

  /**
   * The program locale of the current transaction, else the server default locale.
   */
  static Locale currentLocale() {
    String code = null;
    if (TransactionInfo.getInfo() != null) {
      code = TransactionInfo.getProgramLocale();
    }
    return toLocale(code != null ? code : ProgramLocale.getDefaultServerLocale());
  }

  /**
   * Turns a locale code such as "en_US" into a locale; null gives the current locale.
   */
  static Locale toLocale(final String code) {
    if (code == null) {
      return currentLocale();
    }
    final String[] parts = code.split("_", 3);
    return parts.length == 1 ? new Locale(parts[0])
      : parts.length == 2 ? new Locale(parts[0], parts[1])
        : new Locale(parts[0], parts[1], parts[2]);
  }
}
