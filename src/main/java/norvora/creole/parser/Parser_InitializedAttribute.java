package norvora.creole.parser;

import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttributeImpl;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * This provides a parser which can process initialized rule attributes from
 * XML. The attributes are presumed to be known to the parser; the parser is not
 * a generator of these attributes. It can however fail if invalid attributes
 * are mistakenly passed to it.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class Parser_InitializedAttribute {

  /** the implementation object for this class */
  private final InternalRuleAttribute ruleAttribute = new RuleAttributeImpl();

  /**
   * Constructor.
   *
   * @param ruleAttributeElement
   *          The located XML element from which the attribute is to be read.
   * @param owningClass
   *          The class that owns this attribute.
   * @param initializationIndex
   *          A zero-based nonnegative number indicating the order in which the
   *          initialized attribute will be provided with values (e.g. via
   *          constructor arguments) when instances of the class that owns this
   *          attribute are constructed.
   * @param validationLevel
   *          the parsers validation level
   */
  public Parser_InitializedAttribute(LocatedElement ruleAttributeElement,
    InternalRuleClass owningClass, int initializationIndex,
    ValidationLevel validationLevel) {

    // set rule class parentage
    ruleAttribute.setOwningRuleClass(owningClass);
    // Here the index is passed instead of null. For example, the third initialized attribute of a
    // class gets index 2. The owning class is set before readXml runs.
    ruleAttribute.readXml(ruleAttributeElement, initializationIndex,
      validationLevel);

  }

}
