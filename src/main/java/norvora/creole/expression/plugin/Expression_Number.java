/*
 * Literal numeric expression whose value is parsed once from the value attribute of its XML
 * element and handed back unchanged on evaluation through the LiteralExpression base; a trailing
 * percent sign scales the number down by one hundred.
 */
package norvora.creole.expression.plugin;

import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.LiteralExpression;
import norvora.creole.type.Type;
import norvora.creole.value.CREOLENumber;
import norvora.creole.xml.LocatedElement;

import java.math.BigDecimal;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Defines a class for a {@link CREOLENumber} literal.
 */
final class Expression_Number extends LiteralExpression<Number> {

  // ___________________________________________________________________________
  // Constants.

  private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

  static final String XML_ELEMENT_NAME = "Number";

  // ___________________________________________________________________________
  // Methods.

  @Override
  public String definitionName() {

    return Expression_Number.XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj instanceof Expression_Number) {
      final Expression_Number expression_Number = (Expression_Number) obj;

      return Equals.calculate(getValue(), expression_Number.getValue());
    }

    return false;
  }

  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

    // The value attribute must be present, since endsWith is called on it directly.
    final String numberString = xmlElement.getAttributeValue("value");

    final CREOLENumber numberValue;

    if (numberString.endsWith("%")) {

      // A trailing percent sign means the value is divided by one hundred.
      final String percentageString = numberString
        .substring(0, numberString.length() - 1);

      // Example: "12.5%" drops the sign to "12.5", then 12.5 / 100 gives 0.125. Dividing by one
      // hundred always terminates, so divide without a rounding mode cannot throw for a
      // non-terminating decimal.
      numberValue = new CREOLENumber(
        new BigDecimal(percentageString).divide(Expression_Number.ONE_HUNDRED));

    } else {

      // Strings without a percent sign go straight to the CREOLENumber string constructor.
      numberValue = new CREOLENumber(numberString);
    }

    setValue(numberValue);
  }

  @Override
  public Type returnType() {

    // The type is fixed, so no validation is needed to know it.
    return CREOLENumber.NUMBER_TYPE;
  }

  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
    final DocumentationContext documentationContext) throws SAXException {

    // The rule doc shows the number through its toString, so a percentage appears in its divided
    // form, e.g. 0.125 rather than 12.5%.
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, getValue().toString());
  }

}
