package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Arithmetic;
import norvora.creole.expression.Arithmetic.Operation;
import norvora.creole.expression.Arithmetic.RoundingRule;
import norvora.creole.expression.Equals;
import norvora.creole.message.impl.EXPRESSIONARITHMETICExceptionCreator;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractInfix;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.Type;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.CREOLENumber;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppException;

import java.math.RoundingMode;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * An expression that performs an addition, subtraction, multiplication,
 * or division.
 */
final class Expression_arithmetic
  extends AbstractInfix<Number, Number> {

  /**
   * The name of the attribute used to set the optional number of decimal
   * places that should be used when carrying out an arithmetic operation.
   */
  private static final String ATTRIBUTE_DECIMAL_PLACES = "decimalPlaces";

  /**
   * The name of the attribute used to specify the arithmetic operation
   * that an instance of this class represents.
   */
  private static final String ATTRIBUTE_OPERATION = "operation";

  /**
   * The name of the attribute used to set the optional rounding scheme that should
   * be used when carrying out an arithmetic operation.
   */
  private static final String ATTRIBUTE_ROUNDING = "rounding";

  /**
   * The name of the XML element that represents a
   * {@link Expression_arithmetic} object's XML counterpart.
   */
  static final String XML_ELEMENT_NAME = "arithmetic";

  /**
   * Optional: the number of decimal places that should be used by the
   * rounding rule.
   */
  private Integer decimalPlaces;

  /**
   * A valid arithmetic operation that an object of this class represents.
   */
  private Operation operation;

  /**
   * Optional: the rounding rule that should be used when carrying
   * out an arithmetic operation.
   */
  private RoundingMode roundingMode;

  /**
   * Names the XML element this expression is read from.
   */
  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  /**
   * Two expressions are equal only when the operation, both rounding settings and both operands
   * are equal.
   */
  @Override
public boolean equals(Object obj) {

    if (this == obj) {

      return true;
    } else if (obj instanceof Expression_arithmetic) {

      final Expression_arithmetic expression_arithmetic = (Expression_arithmetic) obj;

      return Equals.calculate(operation, expression_arithmetic.operation)
        && Equals.calculate(decimalPlaces, expression_arithmetic.decimalPlaces)
        && Equals.calculate(roundingMode, expression_arithmetic.roundingMode)
        && Equals.calculate(lhs(), expression_arithmetic.lhs())
        && Equals.calculate(rhs(), expression_arithmetic.rhs());
    } else {

      return false;
    }
  }

  /**
   * Both operands are evaluated before rounding is considered. A rounding rule is built only when
   * decimal places and rounding mode are both set. Validation reports an error when just one of
   * them is set, so a validated expression has both or neither.
   */
  @Override
  protected Number monitoredEvaluate(EvaluationContext<?> evaluationContext) {

    final Number lhsValue = (Number) lhs().evaluate(evaluationContext);

    final Number rhsValue = (Number) rhs().evaluate(evaluationContext);

    // Only set when both decimal places and rounding mode are given.
    RoundingRule roundingRule;
    if (decimalPlaces != null && roundingMode != null) {

      roundingRule = new RoundingRule(decimalPlaces, roundingMode);
    } else {

      roundingRule = null;
    }

    final Number result = Arithmetic.calculate(lhsValue, rhsValue, operation,
      roundingRule);

    return result;
  }

  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

    super.readExpressionXML(xmlElement);

    // Whether an unknown symbol yields null is decided by getFromSymbol; validate reports a null
    // operation as a missing setting.
    final String operationString = xmlElement.getAttributeValue(ATTRIBUTE_OPERATION);
    final Operation operation = Operation.getFromSymbol(operationString);

    final String decimalPlacesString = xmlElement.getAttributeValue(ATTRIBUTE_DECIMAL_PLACES);

    // A non-integer value makes Integer.valueOf throw NumberFormatException here, while reading,
    // before any validation runs.
    final Integer decimalPlaces = decimalPlacesString == null ? null
      : Integer.valueOf(decimalPlacesString);

    final String roundingModeString = xmlElement.getAttributeValue(ATTRIBUTE_ROUNDING);
    // Upper-casing lets lowercase names such as "half_up" match HALF_UP. A name with no matching
    // constant makes valueOf throw IllegalArgumentException.
    final RoundingMode roundingMode = roundingModeString == null ? null
      : RoundingMode.valueOf(roundingModeString.toUpperCase());

    // Fields are assigned only after every attribute has been parsed, so a parse failure leaves
    // them unchanged.
    this.operation = operation;
    this.decimalPlaces = decimalPlaces;
    this.roundingMode = roundingMode;
  }

  public Type returnType() {

    return CREOLENumber.NUMBER_TYPE;
  }

  @Override
  public ValidationProblemCollection validate(
    Map<String, RuleSet> ruleSetsMap) {

    final ValidationProblemCollection validationProblemCollection = super.validate(ruleSetsMap);

    validationProblemCollection.add(expectReturnType(CREOLENumber.NUMBER_TYPE,
      lhs()));

    validationProblemCollection.add(expectReturnType(CREOLENumber.NUMBER_TYPE,
      rhs()));

    // A negative value is reported on its own, so it can appear together with the pairing errors
    // below.
    if ((decimalPlaces != null) && (decimalPlaces.intValue() < 0)) {
      final AppException appException = EXPRESSIONARITHMETICExceptionCreator.INVALID_NEGATIVE_DECIMAL_PLACES(
        ATTRIBUTE_DECIMAL_PLACES, decimalPlaces.toString());
      validationProblemCollection.add(createProblem(appException,
        Severity.ERROR));
    }

    //If decimal place is given, rounding mode is compulsory and vice versa
    if (roundingMode == null && decimalPlaces != null) {

      final AppException appException = EXPRESSIONARITHMETICExceptionCreator.ROUNDING_MUST_BE_SPECIFIED(
        ATTRIBUTE_DECIMAL_PLACES, ATTRIBUTE_ROUNDING);
      validationProblemCollection.add(createProblem(appException,
        Severity.ERROR));
    } else if (roundingMode != null && decimalPlaces == null) {

      final AppException appException = EXPRESSIONARITHMETICExceptionCreator.DECIMAL_PLACES_MUST_BE_SPECIFIED(
        ATTRIBUTE_ROUNDING, ATTRIBUTE_DECIMAL_PLACES);

      validationProblemCollection.add(createProblem(appException,
        Severity.ERROR));
    } else if (operation == Operation.DIVIDE && roundingMode == null
      && decimalPlaces == null) {

      final AppException appException = EXPRESSIONARITHMETICExceptionCreator.DECIMAL_PLACES_AND_ROUNDING_SHOULD_BE_SPECIFIED_FOR_DIVISION_OPERATIONS(
        ATTRIBUTE_DECIMAL_PLACES, ATTRIBUTE_ROUNDING);

      validationProblemCollection.add(createProblem(appException,
        Severity.WARNING));
    }

    // Checked separately, so a missing operation is reported even when a rounding error is also
    // present.
    if (operation == null) {

      validationProblemCollection.add(createMissingSettingProblem("operation"));
    }

    return validationProblemCollection;
  }

  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
    final DocumentationContext documentationContext) throws SAXException {

    final SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
      contentHandler);
    // For example, HALF_UP with 2 places gives the heading "Arithmetic (rounding rule HALF_UP, 2
    // decimal places):".
    final StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("Arithmetic");
    if (roundingMode != null) {
      stringBuilder.append(" (rounding rule " + roundingMode + ", "
        + decimalPlaces + " decimal places)");
    }
    stringBuilder.append(":");

    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, stringBuilder.toString());

    // The list is written in evaluation order: left operand, operator symbol, right operand.
    RuleDocUtility.startList(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    lhs().writeRuleDoc(contentHandler, documentationContext);
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    simpleContentHandler.chars(operation.symbol());
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    rhs().writeRuleDoc(contentHandler, documentationContext);
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.endList(contentHandler);
  }
}
