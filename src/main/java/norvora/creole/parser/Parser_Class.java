package norvora.creole.parser;

import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleClassImpl;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Parser for {@link InternalRuleClass}es.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class Parser_Class {

  /**
   * The name of the class element.
   */
  public final static String ELEMENT_RULE_CLASS = "Class";

  /**
   * Create and parse an individual {@link InternalRuleClass}, which does not
   * necessarily have any relationship to the document element of the input
   * source.
   *
   * @param owningRuleSet
   *          the rule set to which this class belongs.
   * @param locatedElement
   *          the Class XML element.
   * @param validationLevel
   *          the parsers validation level
   *
   * @return an InternalRuleClass representation of the inputClass element.
   */
  public InternalRuleClass parse(InternalRuleSet owningRuleSet,
    LocatedElement locatedElement, ValidationLevel validationLevel) {

    // A fresh class is built on every call. It is not added to the rule set here; Parser_RuleSet
    // and Parser_Include call addClass themselves.
    final InternalRuleClass ruleClass = new RuleClassImpl();

    // set parentage.
    ruleClass.setOwningRuleSet(owningRuleSet);

    ruleClass.readXML(locatedElement, validationLevel);
    return ruleClass;
  }

}
