// Stand-in for the platform class norvora.util.exception.AppException, written for this project.
package norvora.util.exception;

import norvora.util.message.CatEntry;
import norvora.util.type.CodeTableItemIdentifier;
import norvora.util.type.Date;
import norvora.util.type.Money;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A checked application error whose text is a message-catalog entry formatted with arguments.
 * Arguments are added after construction with the chained arg methods.
 */
public class AppException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * The catalog entry and the message arguments in the order they were added, which give the
   * text.
   */
  private final LocalisableString message;

  /**
   * Creates an error for a catalog entry.
   *
   * @param catEntry The catalog entry
   */
  public AppException(final CatEntry catEntry) {
    super();
    message = new LocalisableString(catEntry);
  }

  /**
   * Creates an error for a catalog entry, with the exception that caused it.
   *
   * @param catEntry The catalog entry
   * @param cause The cause
   */
  public AppException(final CatEntry catEntry, final Throwable cause) {
    super(cause);
    message = new LocalisableString(catEntry);
  }

  /**
   * Appends a text argument.
   *
   * @param value The argument
   * @return this exception, for chaining
   */
  public AppException arg(final String value) {
    message.arguments.add(value);
    return this;
  }

  /**
   * Appends a numeric argument.
   *
   * @param value The argument
   * @return this exception, for chaining
   */
  public AppException arg(final Number value) {
    message.arguments.add(value);
    return this;
  }

  /**
   * Appends a money argument.
   *
   * @param value The argument
   * @return this exception, for chaining
   */
  public AppException arg(final Money value) {
    message.arguments.add(value);
    return this;
  }

  /**
   * Appends a code-table item argument; the text shows the item's description.
   *
   * @param value The argument
   * @return this exception, for chaining
   */
  public AppException arg(final CodeTableItemIdentifier value) {
    message.arguments.add(value);
    return this;
  }

  /**
   * Appends a date argument.
   *
   * @param value The argument
   * @return this exception, for chaining
   */
  public AppException arg(final Date value) {
    message.arguments.add(value);
    return this;
  }

  /**
   * Returns the catalog entry of this error.
   *
   * @return The catalog entry
   */
  public CatEntry getCatEntry() {
    return message.catEntry;
  }

  /**
   * Returns the arguments added so far, in order (a read-only view).
   *
   * @return The arguments
   */
  public List<Object> getArguments() {
    return Collections.unmodifiableList(message.arguments);
  }

  /**
   * Returns the text in a program locale such as "en".
   *
   * @param locale The locale code; null means the current locale
   * @return The message text
   */
  public String getMessage(final String locale) {
    return message.getMessage(locale);
  }

  /**
   * Returns the text in a locale.
   *
   * @param locale The locale
   * @return The message text
   */
  public String toString(final Locale locale) {
    return message.getMessage(locale);
  }

  /**
   * The text in the current locale.
   */
  @Override
  public String getMessage() {
    return message.getMessage();
  }

  /**
   * Two errors are equal when they have the same class, catalog entry and arguments.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    final AppException other = (AppException) obj;
    return message.catEntry.equals(other.message.catEntry)
      && message.arguments.equals(other.message.arguments);
  }

  /**
   * Consistent with {@link #equals(Object)}.
   */
  @Override
  public int hashCode() {
    return message.catEntry.hashCode() * 31 + message.arguments.hashCode();
  }
}
