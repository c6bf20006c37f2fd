package norvora.creole.ruledoc;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Represents the mode with which RuleDoc is being derived.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public enum DerivationMode {

  /**
   * Describes how expression annotations are being handled. An HTML page is
   * written out displaying a list of the expression's annotations.
   */
  EXPRESSION_ANNOTATIONS,

  /**
   * Represents full RuleDoc generation.
   */
  FULL_RULE_DOC,

  /**
   * Documentation derived for a rule object.
   */
  SESSION_DOC,

  /**
   * Represents summary RuleDoc generation, in which annotated expressions get
   * their own HTML pages.
   */
  SUMMARY_RULE_DOC;

}
