package norvora.creole.ruleitem;

import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.type.TypeContainer;
import norvora.creole.type.TypeReturner;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Interface which defines every expression.
 *
 * @param <RETURN_TYPE>
 *          The type of value returned by this expression.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface Expression<RETURN_TYPE> extends RuleItem,
  ExpressionContainer<RETURN_TYPE>, TypeContainer, TypeReturner {

  /**
   * @return The name of this expression type.
   */
  public String definitionName();

  /**
   * @return The parent of this expression, or null if the parent is not set.
   */
  public ExpressionContainer<?> getParent();

  /**
   * @return The list of rule classes referenced by this expression.
   */
  public List<RuleClass> getRuleClassReferences();

  /**
   * {@inheritDoc}
   *
   * <p>
   * Derived from parent expression.
   */
  @Override
  public InternalRuleAttribute owningAttribute();

  /**
   * Validates the annotations of this expression and of all child
   * expressions. The returned collection contains all of those problems.
   *
   * @param ruleSetsMap
   *          The rule sets for the current data dictionary
   *
   * @return The list of validation problems. It is empty if no problems were
   *         found.
   */
  public ValidationProblemCollection
    validateAllAnnotations(Map<String, RuleSet> ruleSetsMap);

  /**
   * Writes the RuleDoc XML elements(s) which describe(s) this expression.
   *
   * @param contentHandler
   *          XML content handler to write XML to.
   * @param documentationContext
   *          Helper object which can be used as part of the documentation
   *          generation.
   * @throws SAXException
   *           Thrown if an error occurs during writing to the content handler.
   */
  public void writeRuleDoc(final ContentHandler contentHandler,
    final DocumentationContext documentationContext) throws SAXException;
}
