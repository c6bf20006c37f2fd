/*
 * Compares two operand expressions with a comparison operator chosen by a symbol in the element's
 * comparison attribute, and returns the Boolean result. readExpressionXML reads the operands
 * through the superclass and maps the attribute to a Compare.Comparison. validate reports a
 * missing setting while that comparison is null, and monitoredEvaluate evaluates both operands and
 * delegates the comparison to Compare.calculate. A static helper maps an operand type to a
 * comparable type.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Compare;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractInfix;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;

import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Implements the &lt;compare> element from the study rules XML schema.
 */
final class Expression_compare
  extends AbstractInfix<Comparable<?>, Boolean> {

  private final static String ATTRIBUTE_COMPARISON = "comparison";

  /**
   * Determine a {@link Comparable} {@link Type} from the supplied base
   * {@link Type}. A Java type whose class is comparable is returned as is;
   * any other numeric Java type is mapped to {@link Number}.
   *
   * @param baseType
   *          the source Java type.
   * @return the converted comparable type, may be null.
   */
  public static Type toComparableType(final Type baseType) {
    // Types that are not Java types give null.
    if (baseType instanceof JavaType) {
      final JavaType javaType = (JavaType) baseType;
      final Class<?> baseClass = javaType.getJavaClass();
      // Checked before the Number case, so a numeric class that is already comparable, such as
      // Integer, keeps its own type. A numeric class that is not comparable, such as
      // AtomicInteger, maps to Number.
      if (Comparable.class.isAssignableFrom(baseClass)) {
        return baseType;
      } else if (Number.class.isAssignableFrom(baseClass)) {
        return new JavaType(Number.class);
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  static final String XML_ELEMENT_NAME = "compare";

  /**
   * Stays null until readExpressionXML sets it; validate reports a missing setting whenever it is
   * still null.
   */
  private Compare.Comparison comparison;

  @Override
  public String definitionName() {
    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(final Object object) {
    if (this == object) {
      return true;
    } else if (object instanceof Expression_compare) {
      final Expression_compare that = (Expression_compare) object;
      return Equals.calculate(comparison, that.comparison)
        && Equals.calculate(lhs(), that.lhs())
        && Equals.calculate(rhs(), that.rhs());
    } else {
      return false;
    }
  }

  @Override
  protected Boolean monitoredEvaluate(final EvaluationContext<?> context) {
    // Both operands are always evaluated, left first, before the comparison is applied.
    final Object lhs = lhs().evaluate(context);
    final Object rhs = rhs().evaluate(context);
    final Boolean value = Compare.calculate(lhs, rhs, comparison);
    return value;
  }

  @Override
  protected void readExpressionXML(final LocatedElement xml) {
    // The superclass reads the element first, then the comparison attribute is mapped to its
    // operator.
    super.readExpressionXML(xml);
    final String comparison
      = xml.getAttributeValue(ATTRIBUTE_COMPARISON);
    // Look up the comparison by its symbol.
    final Compare.Comparison compare
      = Compare.Comparison.getFromSymbol(comparison);
    this.comparison = compare;
  }

  @Override
  public Type returnType() {
    return new JavaType(Boolean.class);
  }

  @Override
  public ValidationProblemCollection validate(
    final Map<String, RuleSet> ruleSets) {
    final ValidationProblemCollection
      problems = super.validate(ruleSets);

    if (comparison == null) {
      problems.add(createMissingSettingProblem(ATTRIBUTE_COMPARISON));
    }
    return problems;
  }

  @Override
  public void writeRuleDoc(
    final ContentHandler contentHandler,
    final DocumentationContext context) throws SAXException {
    final SimpleContentHandler handler
      = new SimpleContentHandler(contentHandler);
    // Documents the comparison as a three-item list: left operand, operator symbol, right operand.
    RuleDocUtility.writeExpressionLine(
      contentHandler, context, this, "Comparison:");

    RuleDocUtility.startList(contentHandler);
    RuleDocUtility.startListItem(contentHandler);
    lhs().writeRuleDoc(contentHandler, context);
    RuleDocUtility.endListItem(contentHandler);
    RuleDocUtility.startListItem(contentHandler);
    handler.chars(comparison.symbol());
    RuleDocUtility.endListItem(contentHandler);
    RuleDocUtility.startListItem(contentHandler);
    rhs().writeRuleDoc(contentHandler, context);
    RuleDocUtility.endListItem(contentHandler);
    RuleDocUtility.endList(contentHandler);
  }
}
