package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.CodeTableEntryType;
import norvora.creole.type.JavaType;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.CodeTableItem;
import norvora.creole.xml.LocatedElement;
import norvora.util.resources.ProgramLocale;
import norvora.util.transaction.TransactionInfo;

import java.util.Locale;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Models the CREOLE expression representing a literal value with a value taken
 * from CodeTable.
 *
 *
 */
final class Expression_Code extends
  AbstractUnaryExpression<CodeTableItem> {

  /**
   * Name of an attribute determining name of a code table.
   */
  private static final String ATTRIBUTE_TABLE = "table";

  /**
   * The name of the XML element representing this expression in XML rule
   * definitions..
   */
  static final String XML_ELEMENT_NAME = "Code";

  private String tableName;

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

    if (obj instanceof Expression_Code){

      final Expression_Code expression_Code = (Expression_Code) obj;

      // Both the table name and the child expression must match. Two null table names count as
      // equal.
      return Equals.calculate(expression_Code.tableName, this.tableName)
        && Equals.calculate(expression_Code.childExpression(), childExpression());
    }

    return false;
  }

  /**
   * Evaluates the child expression to a code and wraps it as an item of the
   * code table.
   *
   * @param evaluationContext
   *          The evaluation context of the rule
   *
   * @return The code table item for the evaluated code.
   */
  @Override
  protected CodeTableItem monitoredEvaluate(EvaluationContext<?> evaluationContext){
    // Get code value
    final String code = (String) childExpression().evaluate(evaluationContext);
    // The child's result is cast to String, so a non-String result throws ClassCastException. A
    // null code is passed on unchanged.
    final CodeTableItem result = new CodeTableItem(tableName, code);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void readExpressionXML(LocatedElement xmlElement){

    // The parent reads the child expression first. This method adds only the table name.
    super.readExpressionXML(xmlElement);

    final String tableName = xmlElement.getAttributeValue(ATTRIBUTE_TABLE);

    // A missing table attribute is not rejected here. validate reports it as a missing setting.
    this.tableName = tableName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CodeTableEntryType returnType(){

    return new CodeTableEntryType(tableName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ValidationProblemCollection validate(Map<String, RuleSet> ruleSetsMap){

    // Problems found by the parent are kept, and the checks below add to them.
    final ValidationProblemCollection validationProblemCollection = super.validate(ruleSetsMap);

    // Table name must not be null
    if (tableName == null){

      validationProblemCollection.add(createMissingSettingProblem(ATTRIBUTE_TABLE));
    }

    // Validate that the child expression returns a String.
    validationProblemCollection.add(expectReturnType(new JavaType(String.class), childExpression()));

    return validationProblemCollection;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(ContentHandler contentHandler,
    DocumentationContext documentationContext) throws SAXException{

    // Only a literal String child has a code known without evaluation, so only then can its
    // description be printed. Any other child is documented as a nested list instead.
    if (childExpression() instanceof Expression_String){

      final Expression_String expression_String = (Expression_String) childExpression();
      final CodeTableItem codeTableItem = new CodeTableItem(tableName,
        expression_String.getValue());

      final Locale locale;

      // The transaction's program locale is used when there is a transaction and it has one.
      // Otherwise the server default locale is used.
      if (TransactionInfo.getInfo() != null
        && TransactionInfo.getProgramLocale() != null){

        locale = new Locale(TransactionInfo.getProgramLocale());

      } else {

        locale = new Locale(ProgramLocale.getDefaultServerLocale());
      }

      // Printed as "table: description", with the description taken in the chosen locale.
      RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
        this, tableName + ":" + " " + codeTableItem.toLocale(locale));
    } else {

      /*
       * Display children in a list.
       */
      RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
        this, "Get code value from code table '" + tableName + "'" + ":");

      RuleDocUtility.startList(contentHandler);
      RuleDocUtility.startListItem(contentHandler);

      childExpression().writeRuleDoc(contentHandler, documentationContext);

      RuleDocUtility.endListItem(contentHandler);
      RuleDocUtility.endList(contentHandler);
    }
  }
}
