/*
 * Represents a literal frequency pattern read from the "value" attribute of a FrequencyPattern
 * rule element. Reading the XML only keeps the raw text. Parsing happens in validate, which stores
 * the parsed value with setValue and then runs the inherited validation. Equality and rule
 * documentation work from that stored value, so they depend on validate having run first.
 */
package norvora.creole.expression.plugin;

import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.LiteralExpression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.FrequencyPattern;

import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Models the CREOLE expression representing a literal value of type
 * FrequencyPattern.
 *
 *
 */
final class Expression_FrequencyPattern extends
  LiteralExpression<FrequencyPattern> {

  /**
   * The name of the XML element representing this expression in XML rule
   * definitions..
   */
  static final String XML_ELEMENT_NAME = "FrequencyPattern";

  /**
   * Raw attribute text, held between readExpressionXML and validate.
   */
  private String frequencyPatternString;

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

    if (obj instanceof Expression_FrequencyPattern){

      final Expression_FrequencyPattern expression_FrequencyPattern = (Expression_FrequencyPattern) obj;

      return Equals.calculate(this.getValue(),
        expression_FrequencyPattern.getValue());
    }

    return false;
  }

  @Override
  protected void readExpressionXML(LocatedElement xmlElement){

    // No parsing here, so a malformed pattern is reported later as a validation problem rather
    // than failing while the XML is read.
    frequencyPatternString = xmlElement.getAttributeValue("value");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Type returnType(){

    return new JavaType(FrequencyPattern.class);
  }

  /**
   * Parses the frequency pattern provided and then validates the parsed value.
   */
  @Override
  public ValidationProblemCollection validate(Map<String, RuleSet> ruleSetsMap){

    // The collection starts empty rather than with the result of super.validate, because the
    // inherited validation has to wait until the parsed value has been stored.
    final ValidationProblemCollection validationProblemCollection = new ValidationProblemCollection();

    final FrequencyPattern frequencyPatternValue;

    // A missing attribute yields a null value, but the inherited validation still runs on it.
    if (frequencyPatternString == null){

      frequencyPatternValue = null;

    } else
      // there is a frequency pattern string to process
      try{

        frequencyPatternValue = new FrequencyPattern(frequencyPatternString);

      } catch (AppRuntimeException e){

        // A parse failure becomes a problem of ERROR severity that carries the exception's
        // application error.
        validationProblemCollection.add(createProblem(e.getAppException(),
          Severity.ERROR));

        // This early return skips setValue and super.validate, so the stored value stays as it was
        // and only the parse problem is reported.
        return validationProblemCollection;
      }

    /*
     * Run the 'object validation'.
     */
    setValue(frequencyPatternValue);
    // The value is stored before this call so that the inherited validation sees the parsed
    // pattern.
    validationProblemCollection.add(super.validate(ruleSetsMap));

    return validationProblemCollection;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(ContentHandler contentHandler,
    DocumentationContext documentationContext) throws SAXException{

    // The value shown here is the one stored by validate.
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, getValue().toHumanReadableString());
  }
}
