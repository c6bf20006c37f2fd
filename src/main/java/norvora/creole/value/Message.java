package norvora.creole.value;

import java.util.Locale;

/**
 * A <code>Message</code> is an object which has a character
 * representation from which numerous localised versions may be retrieved.
 *
 */
public interface Message {

  /**
   * Provides the localised version of this object's string.
   *
   * @param locale The locale with which the text is to be localised
   *
   * @return The localised version of this object's string
   */
  public String toLocale(Locale locale);
}
