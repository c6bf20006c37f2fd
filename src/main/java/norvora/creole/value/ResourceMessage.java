package norvora.creole.value;

import com.google.inject.Inject;

import norvora.creole.parser.ListHelper;
import norvora.creole.resource.ResourceReader;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.resources.ProgramLocale;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

/**
 * A message object for a Message value, where the message text is represented
 * by a message particle in a message resources bundle.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class ResourceMessage implements Message {

  /**
   * The values of the arguments for the message.
   */
  private final List<? extends Object> argumentValues;

  /**
   * The resource bundle key for the message particle.
   */
  private final String key;

  /**
   * The name of the resource bundle containing the message particle.
   */
  private final String resourceBundleName;

  /**
   * The resource reader for reading messages.
   */
  @Inject
  private ResourceReader resourceReader;

  /**
   * Creates a resource-backed message.
   *
   * @param xmlBasedMessageBundleName
   * The name of the resource bundle.
   * @param messageKey
   * The message key.
   * @param arguments
   * The arguments.
   */
  public ResourceMessage(final String xmlBasedMessageBundleName,
    final String messageKey, final List<? extends Object> arguments) {

    resourceBundleName = xmlBasedMessageBundleName;
    key = messageKey;
    argumentValues = ListHelper.copyList(arguments);

    // Injection runs only after the fields are set, and it is the only thing that fills
    // resourceReader; without it toLocale would fail on a null reader.
    GuiceWrapper.getInjector().injectMembers(this);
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
   * being a resource message with the same resource bundle name, key and
   * argument values.
   *
   * @param obj
   * Another object.
   *
   * @return Whether the two objects are equal.
   */
  @Override
  public boolean equals(final Object obj) {

    if (obj instanceof ResourceMessage) {
      final ResourceMessage resourceMessage = (ResourceMessage) obj;

      return resourceMessage.resourceBundleName.equals(resourceBundleName)
        && resourceMessage.key.equals(key)
        && resourceMessage.argumentValues.equals(argumentValues);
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
    // This sums the hashes of the same three fields that equals compares, so equal messages always
    // hash alike.
    return resourceBundleName.hashCode()
      + key.hashCode()
      + argumentValues.hashCode();
  }

  /**
   * Returns the resource bundle key for this message.
   *
   * @return The key.
   */
  public String key() {
    return key;
  }

  /**
   * Returns the name of the resource bundle for this message.
   *
   * @return The name of the resource bundle.
   */
  public String resourceBundleName() {
    return resourceBundleName;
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

    String template;

    try {
      template = resourceReader.getProperty(resourceBundleName, key, locale);
    } catch (final RuntimeException e) {
      return e.getMessage();
    }

    // With no arguments the template is returned as read, so quotes and braces in it are not
    // processed by MessageFormat.
    if (argumentValues.size() > 0) {

      final MessageFormat formatter = new MessageFormat(""); //$NON-NLS-1$
      // The locale must be set before applyPattern, because the pattern's number and date
      // subformats are created for the locale in force at that point.
      formatter.setLocale(locale);
      formatter.applyPattern(template);

      final Object[] localisationArgumentValues =
        new Object[argumentValues.size()];
      for (int i = 0; i < localisationArgumentValues.length; i++) {
        // Each argument is localised for the same locale before formatting, so nested values
        // render in the caller's language.
        localisationArgumentValues[i] =
          Localiser.localisationOf(argumentValues.get(i), locale);
      }

      final String output = formatter.format(localisationArgumentValues);
      return output;
    } else {
      return template;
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
