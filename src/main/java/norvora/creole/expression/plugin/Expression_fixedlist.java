package norvora.creole.expression.plugin;

import com.google.inject.Inject;

import norvora.creole.calculator.Calculator;
import norvora.creole.execution.EvaluationContext;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.TypeResolver;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.type.TypeResolverFactory;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.OnDemandList;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 *
 * Expression that produces a list containing a fixed number of entries.
 */
public final class Expression_fixedlist
  extends
    AbstractExpression<List<?>> {

  /**
   * XML element name that selects this expression; definitionName returns the same value.
   */
  static final String XML_ELEMENT_NAME =
    "fixedlist";

  // Element name for a child element of <fixedlist> that specifies the list
  // element type.
  private static final String ELEMENT_LISTOF =
    "listof";

  // Element name for a child element of <fixedlist> that lists the item
  // expressions.
  private static final String ELEMENT_MEMBERS =
    "members";

  /* Resolvable type for list entries, obtained from the listof element. */
  private TypeResolver declaredListOf;

  /* Expressions for list entries, obtained from the members element. */
  private List<Expression<?>> members;

  /* Actual return type of this expression. */
  private Type returnType;

  /* Return type of expressions for list entries. */
  private Type listItemReturnType;

  @Inject
  private ExpressionParser expressionParser;

  /**
   * {@inheritDoc}
   */
  public List<Expression<?>> childExpressions() {

    // Members are already unmodifiable after readExpressionXML; this wrapper also keeps callers
    // from changing the member list.
    return Collections.unmodifiableList(members);
  }

  /**
   * {@inheritDoc}
   */
  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_fixedlist) {
      Expression_fixedlist expression_fixedlist =
        (Expression_fixedlist) obj;
      // Equality compares only the member expressions, in order. The declared listof type is not
      // compared.
      return expression_fixedlist.members.equals(members);
    }
    return false;
  }

  @Override
  protected List<?> monitoredEvaluate(
    EvaluationContext<?> evaluationContext) {

    // evaluate the items
    List<Calculator<?>> result =
      new ArrayList<>(members.size());
    // Only calculators are collected here, one per member and in member order. Values are drawn
    // from the OnDemandList, either by the caller or by the eager copy below.
    for (Expression<?> childExpression : members) {
      Calculator<?> childDynamicCalculator =
        childExpression.getCalculator(evaluationContext);
      result.add(childDynamicCalculator);
    }

    OnDemandList<Object> onDemandList =
      new OnDemandList<>(result);

    // The context must hold a value under "_useOnDemandList". Its text is parsed
    // case-insensitively, so any text other than "true" selects the eager copy.
    boolean useOnDemandList =
      Boolean.valueOf(
        evaluationContext.current("_useOnDemandList").toString());

    if (useOnDemandList) {
      // Return an OnDemandList (which is a List)
      return onDemandList;
    } else {
      // Eagerly extract the values from the OnDemandList and return them
      // here.
      return new ArrayList<>(onDemandList);
    }
  }

  @Override
  protected void readExpressionXML(
    LocatedElement xmlElement) {

    // Both a listof and a members child element are expected. The first child element of listof is
    // the type resolution element.
    LocatedElement listOfElement =
      xmlElement.getChild(ELEMENT_LISTOF);

    // <listof> element contains a type resolution element
    TypeResolver typeResolver =
      TypeResolverFactory.get(listOfElement.firstChildElement());

    // fetch the members element
    LocatedElement membersElement =
      xmlElement.getChild(ELEMENT_MEMBERS);

    // create expressions for items
    List<Expression<?>> members =
      new ArrayList<>(membersElement.childElements().size());

    // Members are parsed in document order with this expression as their parent, so list order
    // follows the XML.
    for (LocatedElement childElement : membersElement.childElements()) {
      members.add(this.expressionParser.get(this, childElement));
    }

    // Fields are assigned only after every member has parsed, so a parse failure leaves them
    // unchanged.
    this.declaredListOf = typeResolver;
    this.members = Collections.unmodifiableList(members);
  }

  /**
   * {@inheritDoc}
   */
  public Type returnType() {

    return this.returnType;
  }

  @Override
  public ValidationProblemCollection validate(
    Map<String, RuleSet> ruleSetsMap) {

    // reset return types
    returnType = null;
    // Both types are cleared so that a failed validation leaves no stale type from an earlier run.
    listItemReturnType = null;

    // validate child expressions
    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    /*
     * using the list-of (type) resolver and ruleset map for context resolve
     * the type of the list items
     */
    try {
      // If the item type cannot be resolved, validation stops here. The return type stays null and
      // the members are not type-checked.
      listItemReturnType =
        this.declaredListOf.resolveType(ruleSetsMap,
          owningAttribute().owningClass().owningRuleSet(), true);
    } catch (TypeResolutionException e) {
      addTypeResolutionProblem(validationProblemCollection, e);
      return validationProblemCollection;
    }

    // if the members are null then add a problem
    if (members == null) {
      validationProblemCollection
        .add(createMissingSettingProblem(ELEMENT_MEMBERS));

      // return if we have a problem
      return validationProblemCollection;
    }
    // we can now determine the return type provided something was declared in
    // the listof node...
    if (listItemReturnType != null) {

      // the return type based on the the list of type
      returnType =
        new JavaType(List.class, true, listItemReturnType);

      // each list item must be of return type listItemReturnType
      for (Expression<?> member : members) {
        // Every member must return the declared item type. An empty members element passes with no
        // checks and still gets a List return type.
        validationProblemCollection
          .add(expectReturnType(listItemReturnType, member));
      }
    }

    return validationProblemCollection;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(ContentHandler handler,
    DocumentationContext documentationContext) throws SAXException {

    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(handler);

    RuleDocUtility.writeExpressionLine(handler,
      documentationContext, this, "A list containing:");

    // An empty list still writes a nested list, holding an italic "(No items.)" entry, so the
    // document always shows the contents.
    if (members.isEmpty()) {

      // Indicate that the list contains no items:
      RuleDocUtility.startList(handler);
      RuleDocUtility.startListItem(handler);
      simpleContentHandler.startElement("I");
      simpleContentHandler.chars("(No items.)");
      simpleContentHandler.endElement("I");
      RuleDocUtility.endListItem(handler);
      RuleDocUtility.endList(handler);
    } else {

      // An ordered list numbers the entries in member order, which is the order of the evaluated
      // list.
      simpleContentHandler.startElement("OL");

      for (Expression<?> childExpression : members) {
        RuleDocUtility.startListItem(handler);
        childExpression.writeRuleDoc(handler,
          documentationContext);
        RuleDocUtility.endListItem(handler);
      }
      simpleContentHandler.endElement("OL");
    }
  }
}
