/*
 * Validates list-processing unary expressions by extending the unary checks. When the child is a
 * fixed list with zero or one members, it adds a warning to the collection.
 */
package norvora.creole.ruleitem;

import norvora.creole.expression.plugin.Expression_fixedlist;
import norvora.creole.message.impl.ABSTRACTLISTPROCESSORExceptionCreator;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

/**
* Abstract implementation for any list processors.
*/
@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class AbstractListProcessor<T> extends AbstractUnaryExpression<T> {

  /**
   * {@inheritDoc}
   */
  @Override
  public ValidationProblemCollection validate(Map<String, RuleSet> ruleSetsMap) {
    // The inherited checks report a missing parent or child expression, and warnings are appended
    // to that same collection.
    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);
    // instanceof is false for null, so a missing child skips this block and only the inherited
    // error is reported.
    if (childExpression() instanceof Expression_fixedlist) {

      int fixedListMemberCount = childExpression().childExpressions().size();
      // A list with two or more members matches no case, so no warning is added.
      switch (fixedListMemberCount) {
        case 0:
          AppException appExceptionNoItems =
            ABSTRACTLISTPROCESSORExceptionCreator.EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_NO_ITEMS();
          validationProblemCollection.add(createProblem(appExceptionNoItems,
            Severity.WARNING));
          break;
        case 1:
          AppException appExceptionOneItem =
            ABSTRACTLISTPROCESSORExceptionCreator.EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_ONE_ITEM();
          validationProblemCollection.add(createProblem(appExceptionOneItem,
            Severity.WARNING));
          break;

      }
    }
    return validationProblemCollection;
  }

}
