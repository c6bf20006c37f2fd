package norvora.creole.expression;

import norvora.creole.value.Message;
import norvora.creole.value.XmlMessage;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * Class implementing the {@link Concat} built-in expression. The purpose of
 * this expression is to concatenate several values into a simple Message. NB:
 * CapitalisedNames are used to name expressions and operations while lowercase
 * names are for variables.
 *
 *
 */
@AccessLevel (AccessLevelType.RESTRICTED)
public final class Concat {

  /**
   * Concatenates a vector of values into a simple {@link Message}.
   *
   * @param values input list of values.
   *
   * @return a {@link Message} that is the concatenation of the given values
   * transformed into strings.
   */
  public static Message calculate(List<? extends Object> values) {
    // No null check or conversion happens here. The whole list, elements included, is handed to
    // XmlMessage as given.
    final Message xmlMessage = new XmlMessage(values);
    return xmlMessage;
  }
}
