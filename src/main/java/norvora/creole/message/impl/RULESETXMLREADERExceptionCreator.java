/*
 * Static factories that each build a new AppException for one RULESETXMLREADER message constant
 * and return it without throwing. Methods that take a String pass it through a single arg call, so
 * the message gets it as its only argument.
 */
package norvora.creole.message.impl;

import norvora.creole.message.RULESETXMLREADER;
import norvora.util.exception.AppException;

public final class RULESETXMLREADERExceptionCreator {

  /**
   * The private constructor keeps this holder of static methods from being instantiated.
   */
  private RULESETXMLREADERExceptionCreator() {
  }

  public static AppException ERROR_DURING_RULE_SET_PARSING() {

    return new AppException(
      RULESETXMLREADER.ERROR_DURING_RULE_SET_PARSING);
  }

  public static AppException ERROR_CREATING_SAX_PARSER() {

    return new AppException(
      RULESETXMLREADER.ERROR_CREATING_SAX_PARSER);
  }

  public static AppException ERROR_SETTING_SCHEMA_VALIDATION_FOR_SAX_PARSER() {

    return new AppException(
      RULESETXMLREADER.ERROR_SETTING_SCHEMA_VALIDATION_FOR_SAX_PARSER);
  }

  public static AppException ERRORS_LOADING_RULE_SETS() {

    return new AppException(
      RULESETXMLREADER.ERRORS_LOADING_RULE_SETS);
  }

  /**
   * The caller supplies the rule set identifier to report; it is attached with one arg call before
   * the exception is returned.
   */
  public static AppException ERR_UNABLE_TO_LOCATE_RULE_SET(String arg1) {

    return new AppException(
      RULESETXMLREADER.ERR_UNABLE_TO_LOCATE_RULE_SET)
        .arg(arg1);
  }

  /**
   * This follows the same pattern as the method above: one constant, with one argument added by a
   * single arg call.
   */
  public static AppException ERR_NULL_SCHEMA_CONTRIBUTION_FOR_XML_ELEMENT(
    String arg1) {

    return new AppException(
      RULESETXMLREADER.ERR_NULL_SCHEMA_CONTRIBUTION_FOR_XML_ELEMENT)
        .arg(arg1);
  }

  public static AppException ERR_RULE_SET_XML_NOT_SPECIFIED() {

    return new AppException(
      RULESETXMLREADER.ERR_RULE_SET_XML_NOT_SPECIFIED);
  }
}
