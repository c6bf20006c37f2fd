/*
 * Builds a localisable message from a resource bundle name, a key and a list of placeholder
 * expressions read from XML. readExpressionXML takes the bundle and key from attributes and turns
 * every non-annotation child element into a placeholder expression. validate requires both
 * attributes and probes the bundle for the key. monitoredEvaluate evaluates the placeholders in
 * order and wraps their values, with the bundle and key, in a ResourceMessage. writeRuleDoc looks
 * up the template text in the current locale and lists each placeholder under its positional
 * index.
 */
package norvora.creole.expression.plugin;

import com.google.inject.Inject;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.message.impl.EXPRESSIONRESOURCEMESSAGEExceptionCreator;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.resource.ResourceReader;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.Message;
import norvora.creole.value.ResourceMessage;
import norvora.creole.xml.AnnotatedElement;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppException;
import norvora.util.resources.ProgramLocale;
import norvora.util.transaction.TransactionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Definition of the ResourceMessage expression.
 */
final class Expression_ResourceMessage extends AbstractExpression<Message> {

  // ___________________________________________________________________________
  // Constants.

  private static final String ATTRIBUTE_KEY = "key";

  private static final String ATTRIBUTE_RESOURCE_BUNDLE = "resourceBundle";

  static final String XML_ELEMENT_NAME = "ResourceMessage";

  // ___________________________________________________________________________
  // Fields.

  @Inject
  private ExpressionParser expressionParser;

  private String key;

  /**
   * Held as an unmodifiable list in document order; a placeholder's position in the list is the
   * index shown for it in the rule doc.
   */
  private List<Expression<?>> placeholders;

  private String resourceBundleName;

  @Inject
  private ResourceReader resourceReader;

  // ___________________________________________________________________________
  // Constructors.

  @Inject
  private Expression_ResourceMessage() {

    // No action.
  }

  // ___________________________________________________________________________
  // Methods.

  @Override
  public List<Expression<?>> childExpressions() {

    // The same unmodifiable list is returned, so callers cannot add or remove children.
    return placeholders;
  }

  @Override
  public String definitionName() {

    return Expression_ResourceMessage.XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj instanceof Expression_ResourceMessage) {
      final Expression_ResourceMessage expression_ResourceMessage =
        (Expression_ResourceMessage) obj;
      // Placeholder lists compare in order, so the same expressions in a different order are
      // unequal.
      return Equals.calculate(resourceBundleName,
        expression_ResourceMessage.resourceBundleName)
        && Equals.calculate(key, expression_ResourceMessage.key)
        && Equals.calculate(placeholders,
          expression_ResourceMessage.placeholders);
    }

    return false;
  }

  @Override
  protected Message monitoredEvaluate(
    final EvaluationContext<?> evaluationContext) {

    // Argument values keep placeholder order, so the first placeholder's value sits at position 0
    // of the argument list.
    final List<Object> argumentValues = new ArrayList<Object>(
      placeholders.size());

    for (final Expression<?> placeholder : placeholders) {
      argumentValues.add(placeholder.evaluate(evaluationContext));
    }

    // Only the bundle name, key and argument values are passed; the template text is not read
    // here.
    return new ResourceMessage(resourceBundleName, key, argumentValues);
  }

  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

    resourceBundleName = xmlElement.
      getAttributeValue(Expression_ResourceMessage.ATTRIBUTE_RESOURCE_BUNDLE);

    key = xmlElement.
      getAttributeValue(Expression_ResourceMessage.ATTRIBUTE_KEY);

    // Annotation children are skipped so that only real expressions become placeholders.
    final AnnotatedElement annotatedElement = new AnnotatedElement(xmlElement);

    {
      final List<LocatedElement> childElements = annotatedElement.
        nonAnnotationChildElements();

      final List<Expression<?>> placeholders = new ArrayList<Expression<?>>(
        childElements.size());

      for (final LocatedElement childElement : childElements) {
        placeholders.add(expressionParser.get(this, childElement));
      }

      // Wrapped so the list shared through childExpressions cannot be changed.
      this.placeholders = Collections.unmodifiableList(placeholders);
    }
  }

  @Override
  public Type returnType() {

    // A new JavaType is created on every call; it does not depend on validation.
    return new JavaType(Message.class);
  }

  @Override
  public ValidationProblemCollection validate(
    final Map<String, RuleSet> ruleSetsMap) {

    final ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    if (resourceBundleName == null) {
      validationProblemCollection.
        add(
          createMissingSettingProblem(Expression_ResourceMessage.ATTRIBUTE_RESOURCE_BUNDLE));
    }

    if (key == null) {
      validationProblemCollection.
        add(
          createMissingSettingProblem(Expression_ResourceMessage.ATTRIBUTE_KEY));
    }

    // Bail out immediately to prevent possible NullPointerExceptions.
    if (validationProblemCollection.containsErrors()) {
      // With a missing bundle or key, the lookup below is skipped.
      return validationProblemCollection;
    }

    try {
      // The result is ignored; the call only proves that the key can be read. Any RuntimeException
      // from the lookup becomes an error carrying the key, the bundle and the exception text.
      resourceReader.getProperty(resourceBundleName, key);
    } catch (final RuntimeException e) {

      final AppException appException =
        EXPRESSIONRESOURCEMESSAGEExceptionCreator.ERROR_RETRIEVING_KEY_FROM_RESOURCE_BUNDLE(
          key, resourceBundleName, e.toString());

      validationProblemCollection.
        add(createProblem(appException, Severity.ERROR));
    }

    return validationProblemCollection;
  }

  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
    final DocumentationContext documentationContext) throws SAXException {

    final SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    final List<Expression<?>> childItems = placeholders;

    final Locale locale;

    // If we are in a transaction, set the Locale based on the program
    // locale.
    if (TransactionInfo.getInfo() != null
      && TransactionInfo.getProgramLocale() != null) {

      // The locale is built from the transaction's program locale string, used only when the
      // transaction info and its locale are both present.
      locale = new Locale(TransactionInfo.getProgramLocale());

    } else {

      // Otherwise use the server's default locale
      locale = new Locale(ProgramLocale.getDefaultServerLocale());
    }

    String template;

    try {
      template = resourceReader.getProperty(resourceBundleName, key, locale);
    } catch (final RuntimeException e) {
      // A failed lookup does not stop the documentation; the exception message is shown in place
      // of the template.
      template = e.getMessage();
    }

    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, "Templated message: " + template);

    // With no placeholders, only the template line is written.
    if (!childItems.isEmpty()) {

      RuleDocUtility.startList(contentHandler);

      int i = 0;

      for (final Expression<?> placeholder : childItems) {

        RuleDocUtility.startListItem(contentHandler);
        // Example: with two placeholders, the items read {0} = followed by the first placeholder's
        // doc, and {1} = followed by the second's.
        simpleContentHandler.chars("{" + i + "} = ");
        placeholder.writeRuleDoc(contentHandler, documentationContext);
        RuleDocUtility.endListItem(contentHandler);
        i++;
      }

      RuleDocUtility.endList(contentHandler);
    }

  }

}
