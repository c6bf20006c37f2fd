package norvora.creole.ruleitem;

import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblem;
import norvora.creole.xml.SourceLocation;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * Marker interface for an Component of a {@link RuleSet}. 
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public interface RuleItem {
  
  /**
   * Get the list of annotations on this item, or an empty immutable list.
   * Contains only valid annotations.
   * 
   * @return The list of annotations on this item.
   */
  List<? extends RuleItemAnnotation> annotations();
  
  /**
   * Create a problem.  A problem specific to the item is created with this method,
   * and with the given message, severity and type of exception.
   * @param appException The {@link AppException} representing the problem.
   * @param severity The severity of the problem.
   * @return The problem instance.
   */
  ValidationProblem createProblem(AppException appException, Severity severity);
  
  /**
   * Get an annotation.
   * @param definitionInterface The matching {@link RuleItemAnnotationDefinition} interface.
   * @param <RULE_ITEM_ANNOTATION> The {@link RuleItemAnnotation} interface.
   * @return The annotation, or null if no annotation matches the definition.
   */
  <RULE_ITEM_ANNOTATION extends RuleItemAnnotation> RULE_ITEM_ANNOTATION getAnnotation(Class<? extends RULE_ITEM_ANNOTATION> definitionInterface);
  
  /**
   * Get the location in the source file of this item.
   * 
   * @return Location in the source file of this item.
   */
  SourceLocation getSourceLocation();
  
  /**
   * The internal identifier of this item within the {@link RuleSet}, or
   * null if this is not possible.
   * 
   * @return The internal ID of this item.
   */
  String internalID();
  
  /**
   * Provides a handle to the {@link RuleSet} that 'owns' this {@link RuleItem} 
   * Every {@link RuleItem} belongs to a {@link RuleSet}, therefore there will 
   * always be an owning ruleset.
   * 
   * @return The {@link RuleSet} that owns this {@link RuleItem} or one of its
   * ancestors.
   */
  RuleSet owningRuleSet();
  
}
