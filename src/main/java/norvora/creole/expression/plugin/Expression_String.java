/*
 * Literal text expression whose string is taken verbatim from the value attribute of its XML
 * element, held by the LiteralExpression base and reported with a fixed String return type.
 */
package norvora.creole.expression.plugin;

import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.LiteralExpression;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.xml.LocatedElement;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Plug-in implementation of a String expression.
 */
final class Expression_String extends LiteralExpression<String> {

  // ___________________________________________________________________________
  // Constants.

  static final String XML_ELEMENT_NAME = "String";

  // ___________________________________________________________________________
  // Methods.

  @Override
  public String definitionName() {

    return Expression_String.XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj instanceof Expression_String) {
      final Expression_String expression_String = (Expression_String) obj;

      // Two string literals are equal when their texts are equal.
      return Equals.calculate(getValue(), expression_String.getValue());
    }

    return false;
  }

  @Override
  public String getValue() {

    // Overridden simply to change visibility.
    return super.getValue();
  }

  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

    // The attribute text is stored as-is, with no trimming or escaping applied here.
    final String value = xmlElement.getAttributeValue("value");
    setValue(value);
  }

  @Override
  public Type returnType() {

    // Built fresh on each call; the type does not depend on the stored text.
    return new JavaType(String.class);
  }

  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
    final DocumentationContext documentationContext) throws SAXException {

    // The char quotes join with the String into one string, so a value of abc is documented as
    // "abc" with the quotes included.
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, '"' + getValue() + '"');
  }

}
