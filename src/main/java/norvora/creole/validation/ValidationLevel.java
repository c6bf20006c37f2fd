package norvora.creole.validation;

import norvora.creole.parser.ParserFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Defines the levels of validation which are supported by the rules engine.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public enum ValidationLevel {

  /**
   * Indicates that full validation must be performed against XML rule sets
   * which have been serialised. When this level is used, rule sets must
   * pass schema and functional validation.
   */
  FULL(ParserFactory.ValidatingParserType.FULL_RULE_SET_SCHEMA),

  /**
   * Indicates that validation against XML rule sets which have been serialised
   * must only pass the XML schema validation.
   */
  LAX(ParserFactory.ValidatingParserType.LAX_RULE_SET_SCHEMA),

  /**
   * Indicates that no validation is required against XML rule sets which have
   * been serialised.
   */
  NONE(ParserFactory.ValidatingParserType.FULL_RULE_SET_SCHEMA),

  /**
   * Indicates that partial validation must be performed against XML rule sets
   * which have been serialised. The difference between this and
   * {@link #FULL}, is the state of the rule set at the end of the validation.
   * {@link #FULL} means that the rule set must have no validation failures.
   */
  PARTIAL(ParserFactory.ValidatingParserType.FULL_RULE_SET_SCHEMA);

  /**
   * The type of validating parser which is associated with this validation
   * level.
   */
  private final ParserFactory.ValidatingParserType validatingParserType;

  /**
   * Each constant fixes its parser type once. Only LAX selects the lax schema parser; FULL, NONE
   * and PARTIAL all share the full schema parser, so code that must tell those three apart has to
   * test the level itself, not the parser type.
   */
  private ValidationLevel(ParserFactory.ValidatingParserType validatingParserType) {
    this.validatingParserType = validatingParserType;
  }

  /**
   * The type of validating parser which is associated with this validation
   * level.
   *
   * @return The current validating parser type.
   */
  public ParserFactory.ValidatingParserType getValidatingParserType() {
    // Never null for the four constants declared here.
    return validatingParserType;
  }
}
