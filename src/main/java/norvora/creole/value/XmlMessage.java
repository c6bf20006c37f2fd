package norvora.creole.value;

import norvora.creole.parser.ListHelper;
import norvora.util.resources.ProgramLocale;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

/**
 * A message object for a Message value, whose text is formed by concatenating
 * the localised values of its arguments.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class XmlMessage implements Message {

  /**
   * The values of the arguments for the message.
   */
  private final List<? extends Object> argumentValues;

  /**
   * The hash code of this object. The field is initialized lazily to ensure
   * that the same value is returned on each invocation of the {@code hashCode}
   * method.
   */
  private Integer hashCode;

  /**
   * Creates an XML-backed message.
   *
   * @param arguments
   * The arguments.
   */
  public XmlMessage(final List<? extends Object> arguments) {
    // The arguments are copied at construction, so equals and the cached hash code are based on
    // the list as given then.
    argumentValues = ListHelper.copyList(arguments);
  }

  /**
   * Returns the list of argument values for this message.
   *
   * @return The list of argument values.
   */
  public List<? extends Object> argumentValues() {
    return argumentValues;
  }

  /**
   * Returns whether the specified object is equal to this one, defined as
   * being an XML message with the same argument values.
   *
   * @param obj
   * Another object.
   *
   * @return Whether the two objects are equal.
   */
  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj instanceof XmlMessage) {
      final XmlMessage xmlMessage = (XmlMessage) obj;

      return xmlMessage.argumentValues.equals(argumentValues);
    } else {
      return false;
    }
  }

  /**
   * Returns the hash code of this object.
   *
   * @return The hash code.
   */
  @Override
  public int hashCode() {

    if (hashCode == null) {
      // The value is computed once and kept, so repeated calls return the same number.
      hashCode = Integer.valueOf(argumentValues.hashCode() + 1);
    }

    return hashCode.intValue();
  }

  /**
   * Returns the text of this message for the specified locale.
   *
   * @param locale
   * The locale.
   *
   * @return The text of the message.
   */
  @Override
  public String toLocale(final Locale locale) {

    final String emptyStr = ""; //$NON-NLS-1$

    // With no arguments the text is the empty string, and no formatter is built.
    if (argumentValues.size() > 0) {

      final MessageFormat formatter = new MessageFormat(emptyStr);
      // The locale is set before applyPattern, so the subformats created from the pattern use it.
      formatter.setLocale(locale);
      final StringBuilder template = new StringBuilder();

      // For three arguments the pattern is "{0}{1}{2}", so the output is the localised arguments
      // joined with nothing between them.
      for (int i = 0; i < argumentValues.size(); i++) {
        template.append('{');
        template.append(i);
        template.append('}');
      }

      formatter.applyPattern(template.toString());

      final Object[] localisationArgumentValues =
        new Object[argumentValues.size()];
      for (int i = 0; i < localisationArgumentValues.length; i++) {

        // Each argument is localised before formatting, in the same way as in ResourceMessage.
        localisationArgumentValues[i] =
          Localiser.localisationOf(argumentValues.get(i), locale);
      }

      final String output = formatter.format(localisationArgumentValues);
      return output;
    } else {
      return emptyStr;
    }
  }

  /**
   * Returns the text of this message for the default locale.
   *
   * @return The text of the message.
   */
  @Override
  public String toString() {

    Locale locale;

    // The transaction's locale is used when there is one; otherwise the server default is used.
    if (TransactionInfo.getInfo() != null
      && TransactionInfo.getProgramLocale() != null) {
      locale = new Locale(TransactionInfo.getProgramLocale());
    } else {
      locale = new Locale(ProgramLocale.getDefaultServerLocale());
    }

    return toLocale(locale);
  }
}
