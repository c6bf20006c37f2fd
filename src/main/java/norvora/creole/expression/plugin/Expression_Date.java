/*
 * Represents a literal date from the "value" attribute of a Date rule element. The attribute is
 * parsed as soon as the XML is read and stored with setValue. Equality, the return type and rule
 * documentation all work from that stored value.
 */
package norvora.creole.expression.plugin;

import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.LiteralExpression;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.Date;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Models the CREOLE expression representing a literal value of type
 * {@link Date}.
 *
 *
 */
final class Expression_Date extends
  LiteralExpression<Date> {

  /**
   * The name of the XML element representing this expression in XML rule
   * definitions..
   */
  static final String XML_ELEMENT_NAME = "Date";

  @Override
  public String definitionName(){

    return XML_ELEMENT_NAME;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj){

    if (this == obj){

      return true;
    }

    if (obj instanceof Expression_Date){

      final Expression_Date expression_Date = (Expression_Date) obj;

      // Compares the stored dates through Equals.calculate, so two expressions whose values are
      // both null count as equal.
      return Equals.calculate(this.getValue(), expression_Date.getValue());
    }

    return false;
  }

  @Override
  protected void readExpressionXML(LocatedElement xmlElement){

    // A missing attribute leaves the value null instead of failing.
    final String dateString = xmlElement.getAttributeValue("value");
    // Hyphens are stripped before ISO 8601 parsing, so text written as YYYY-MM-DD reaches
    // fromISO8601 as YYYYMMDD.
    final Date dateValue = (dateString == null) ? null : Date
      .fromISO8601(dateString.replace("-", ""));

    setValue(dateValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Type returnType(){

    return new JavaType(Date.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(ContentHandler contentHandler,
    DocumentationContext documentationContext) throws SAXException{

    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, getValue().toString());
  }
}
