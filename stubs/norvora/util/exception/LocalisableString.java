// Stand-in for the platform class norvora.util.exception.LocalisableString, written for this project.
package norvora.util.exception;

import norvora.util.message.CatEntry;
import norvora.util.resources.ProgramLocale;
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
 * {@link AppException} keeps its entry and arguments in one of these.
 */
public class LocalisableString {

  /**
   * The catalog entry whose text is the message pattern.
   */
  final CatEntry catEntry;

  /**
   * The arguments in the order they were added; {0} is the first.
   */
  final List<Object> arguments = new ArrayList<Object>();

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
    return getMessage((Locale) null);
  }

  /**
   * Returns the text in a program locale such as "en" or "en_US".
   *
   * @param locale The locale code; null means the current locale
   * @return The message text
   */
  public String getMessage(final String locale) {
    return getMessage(locale == null ? null : ProgramLocale.toLocale(locale));
  }

  /**
   * Returns the text in a locale. The catalog entry's pattern is formatted with the arguments,
   * each first turned into its text for the locale (code-table items into their description,
   * dates into the locale's medium form, numbers into plain digits); a pattern that asks for a
   * typed format such as {0,number} gets the raw values instead. A pattern that cannot be
   * formatted at all is returned followed by the arguments, so no information is lost.
   *
   * @param locale The locale; null means the current locale
   * @return The message text
   */
  public String getMessage(final Locale locale) {
    final Locale textLocale =
      locale != null ? locale : ProgramLocale.toLocale(ProgramLocale.getCurrentLocale());
    final String pattern = catEntry.toString(textLocale);
    final Object[] texts = new Object[arguments.size()];
    for (int i = 0; i < texts.length; i++) {
      texts[i] = text(arguments.get(i), textLocale);
    }
    try {
      return new MessageFormat(pattern, textLocale).format(texts);
    } catch (final IllegalArgumentException e) {
      try {
        return new MessageFormat(pattern, textLocale).format(arguments.toArray());
      } catch (final IllegalArgumentException e2) {
        return arguments.isEmpty() ? pattern : pattern + " " + arguments;
      }
    }
  }

  /**
   * The text in the current locale.
   */
  @Override
  public String toString() {
    return getMessage();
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
}
