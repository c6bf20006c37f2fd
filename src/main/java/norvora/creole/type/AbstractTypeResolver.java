package norvora.creole.type;

import norvora.creole.ruleitem.AbstractRuleItem;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.TypeResolverCreator;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * This is the base class to help implementors of {@link TypeResolverCreator}.
 */

@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class AbstractTypeResolver extends AbstractRuleItem
  implements
    TypeResolverCreator {

  /**
   * Redeclared abstract so every concrete resolver has to define its own equality.
   */
  @Override
  public abstract boolean equals(Object other);

  public RuleSet owningRuleSet() {

    // Type resolvers are not reported as belonging to any rule set, so this always returns null.
    return null;
  }

  /**
   * Method to be implemented by creators of this class to read the type
   * resolver XML element without having to worry about the generic parameters
   * defined in the structure of the base class.
   *
   * @param xmlElement The type resolver XML element.
   */
  protected abstract void readTypeResolverXML(LocatedElement xmlElement);

  public final void readXML(LocatedElement xmlElement) {

    // The base attributes are read with full validation before the subclass reads its own content.
    // The method is final so subclasses cannot skip that step.
    super.readXML(xmlElement, ValidationLevel.FULL);

    readTypeResolverXML(xmlElement);
  }
}
