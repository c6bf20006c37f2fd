/*
 * Resolves a reference to a rule class from a rule set name and a class name. These come either
 * from the two-argument constructor or from the ruleset and name attributes. resolveType takes the
 * named rule set from the supplied map, or the owning rule set when no rule set name is held, and
 * then asks that set for the class. A missing rule set raises RuleSetNotFoundException, and a
 * failed class lookup becomes a TypeResolutionException.
 */
package norvora.creole.type.plugin;

import norvora.creole.expression.Equals;
import norvora.creole.message.RULECLASS;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.AbstractTypeResolver;
import norvora.creole.validation.RuleSetNotFoundException;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

@AccessLevel(AccessLevelType.INTERNAL)
public final class Type_ruleclass extends AbstractTypeResolver {

  /** The name of the rule class attribute. */
  private static final String ATTRIBUTE_RULE_CLASS_NAME = "name";

  /** The name of the rule set attribute. */
  private static final String ATTRIBUTE_RULE_SET_NAME = "ruleset";

  private String ruleClassName;

  private String ruleSetName;

  /** Default constructor. */
  public Type_ruleclass() {
    this.ruleSetName = null;
    this.ruleClassName = null;
  }

  /**
   * Constructor.
   *
   * @param ruleSetName The name of the rule set.
   * @param ruleClassName The name of the rule class.
   */
  public Type_ruleclass(String ruleSetName, String ruleClassName) {
    this.ruleClassName = ruleClassName;
    this.ruleSetName = ruleSetName;
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof Type_ruleclass) {
      Type_ruleclass type_ruleclass = (Type_ruleclass) obj;
      // Equality compares only the rule class name, so references to the same class name held
      // under different rule set names are equal.
      return Equals.calculate(this.ruleClassName, type_ruleclass.ruleClassName);
    } else {
      return false;
    }
  }

  @Override
  protected void readTypeResolverXML(LocatedElement xmlElement) {

    // Here we expect two attrs, 'ruleset' and 'name'
    this.ruleSetName = xmlElement.getAttributeValue(ATTRIBUTE_RULE_SET_NAME);
    this.ruleClassName = xmlElement.getAttributeValue(
      ATTRIBUTE_RULE_CLASS_NAME);

  }

  /**
   * The return type is narrowed to RuleClass, so callers holding this concrete resolver get the
   * rule class without a cast.
   */
  @Override
  public RuleClass resolveType(Map<String, RuleSet> ruleSetsMap,
      RuleSet owningRuleSet, boolean strictChecking)
      throws TypeResolutionException {

    RuleSet ruleSet;

    if (ruleSetName == null) {
      // assume that the rule class is in the current rule set.
      ruleSet = owningRuleSet;
    } else {
      ruleSet = ruleSetsMap.get(ruleSetName);

      if (ruleSet == null) {
        LocalisableString errorString = new LocalisableString(
          RULECLASS.ERR_RULE_SET_NOT_FOUND);

        errorString.arg(ruleSetName);
        // The exception carries the missing rule set name as well as the localised message, which
        // takes that name as its only argument.
        throw new RuleSetNotFoundException(errorString.getMessage(),
          ruleSetName);
      }
    }

    try {
      RuleClass ruleClass = ruleSet.findClass(ruleClassName);

      return ruleClass;
    } catch (final AppRuntimeException re) {
      // Only an AppRuntimeException from findClass is translated here. The new message names the
      // rule class, and the caught exception is not passed on as a cause.
      LocalisableString errorString = new LocalisableString(
        RULECLASS.ERR_RULE_CLASS_NOT_FOUND);

      errorString.arg(ruleClassName);
      throw new TypeResolutionException(errorString.getMessage());
    }

  }
}
