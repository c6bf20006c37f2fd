package norvora.creole.parser;

import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleAttributeImpl;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * This provides a parser which can process rule attributes from XML. The
 * attributes are presumed to be known to the parser; the parser is not a
 * generator of these attributes. It can however fail if invalid attributes are
 * mistakenly passed to it.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class Parser_Attribute {

  /** the implementation object for this class */
  private final InternalRuleAttribute ruleAttribute = new RuleAttributeImpl();

  /**
   * Constructor.
   *
   * @param ruleAttributeElement
   *          The located XML element from which the attribute is to be read.
   * @param owningClass
   *          The class that owns this attribute.
   * @param validationLevel
   *          the parsers validation level
   */
  public Parser_Attribute(LocatedElement ruleAttributeElement,
    InternalRuleClass owningClass, ValidationLevel validationLevel) {

    // set rule class parentage
    ruleAttribute.setOwningRuleClass(owningClass);
    // The owning class is set before readXml runs. The null index marks an ordinary attribute;
    // Parser_InitializedAttribute passes a position here instead. Any exception from readXml
    // propagates out of this constructor.
    ruleAttribute.readXml(ruleAttributeElement, null, validationLevel);

  }

  /**
   * Obtains the parsed rule attribute.
   *
   * @return The rule attribute obtained from parsing.
   */
  public RuleAttribute ruleAttribute() {

    // This is always the same instance that was filled in by the constructor.
    return ruleAttribute;
  }

}
