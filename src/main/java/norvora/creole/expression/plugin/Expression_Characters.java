package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.AbstractXmlContent;
import norvora.creole.ruleitem.Expression;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.value.Message;
import norvora.creole.value.XmlMessage;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SourceLocation;
import norvora.util.resources.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Models the CREOLE expression that holds text character content.
 *
 *
 */
final class Expression_Characters extends
  AbstractExpression<Message> implements
  AbstractXmlContent {

  /**
   * Normalizes the characters and returns an internal representation of them.
   *
   * @param chars This is the string which might still contain irrelevant
   * white space (XML schema compliant).
   *
   * @return The internal (processed) string form of the given string.
   */
  private static String normalize(String chars){

    // Trimming is off by default, and the raw text is returned as is. The property is read on
    // every evaluation, not when the text is stored.
    if (!Configuration.getBooleanProperty(
      "norvora.creole.XmlFormat.enableWhitespaceTrimming",
        false)){

      return chars;
    }

    /*
     * This variable holds whether inside this string there is only
     * white-space or not.
     */
    boolean pureWhitespace = true;

    for (char chr : chars.toCharArray()){

      if (!Character.isWhitespace(chr)){

        pureWhitespace = false;
      }
    }

    if (pureWhitespace){

      // All-whitespace or empty text becomes "", e.g. "\n  " gives "".
      return "";
    }

    // Only leading and trailing characters up to U+0020 are removed. Interior whitespace stays, so
    // "  a b  " gives "a b".
    return chars.trim();
  }

  /**
   * Gets the characters stored.
   *
   * @return The character content.
   */
  public String chars(){

    return chars;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Expression<?>> childExpressions(){

    // Character content has no children. A fresh empty list is returned each call.
    return new ArrayList<Expression<?>>();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String definitionName(){

    // This content has no XML element name of its own.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj){

    if (this == obj){

      return true;
    }

    if (obj instanceof Expression_Characters){

      final Expression_Characters expression_Characters = (Expression_Characters) obj;

      // Compares the raw stored text. Normalization happens only in monitoredEvaluate.
      return Equals
        .calculate(expression_Characters.chars, this.chars);
    }

    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Message monitoredEvaluate(EvaluationContext<?> evaluationContext) {
    final String normalizedChars = normalize(chars);

    // The message always holds exactly one element, the normalized text.
    return new XmlMessage(Collections.singletonList(normalizedChars));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void readExpressionXML(LocatedElement xmlElement){

    // do nothing
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Type returnType(){

    return new JavaType(Message.class);
  }

  void setChars(String value){

    // Stored unnormalized. chars(), toString and the rule doc all show this raw value.
    chars = value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSourceLocation(SourceLocation value){

    super.setSourceLocation(value);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString(){

    return chars;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(ContentHandler contentHandler,
    DocumentationContext documentationContext) throws SAXException{

    // The raw text is shown wrapped in double quotes.
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, '"' + chars + '"');
  }

  /**
   * Stores the characters that were read.
   */
  private String chars;
}
