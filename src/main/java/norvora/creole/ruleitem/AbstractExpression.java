package norvora.creole.ruleitem;

import com.google.inject.Inject;

import norvora.creole.calculator.AbstractCalculator;
import norvora.creole.calculator.CalculationException;
import norvora.creole.calculator.Calculator;
import norvora.creole.codegen.ExpressionCoverageLogger;
import norvora.creole.execution.EvaluationContext;
import norvora.creole.message.impl.ABSTRACTEXPRESSIONExceptionCreator;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.resources.Configuration;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.transaction.Status;
import javax.transaction.TransactionManager;

/**
 * Base class for all expressions.
 *
 * @param <RETURN_VALUE>
 *          The type of value returned by this expression.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class AbstractExpression<RETURN_VALUE> extends
  AbstractRuleItem implements ExpressionCreator<RETURN_VALUE> {  
  
  /**
   * The flag derived from this property is read once, when the class loads, so changing the
   * property later has no effect on timeout checks.
   */
  private static final String kDisableCerTxnTimeoutCheck = 
    "norvora.cer.timeout.check.disabled";
  
  /**
   * Expression hook for this CREOLE Expression.
   * Optional; when present it is notified on every evaluation.
   */
  @Inject(optional = true)
  private CreoleAbstractExpressionHook expressionHook;
  
  // Timeout checks are on unless disabled by property
  private static boolean stTimeoutCheckIsEnabled = 
      !Configuration.getBooleanProperty(kDisableCerTxnTimeoutCheck);

  /**
   * Parent expression in which this expression is interior, or {@code null} if
   * this expression has no parent.
   */
  private ExpressionContainer<?> parent;

  /**
   * {@inheritDoc}
   */
  @Override
  public abstract boolean equals(Object obj);

  /**
   * {@inheritDoc}
   */
  @Override
  public final RETURN_VALUE
  evaluate(final EvaluationContext<?> evaluationContext) {
    // Runs before the try block, so a timeout AppRuntimeException passes through unwrapped and
    // gets no CalculationException location. Each nested evaluation repeats the check, so a
    // rolled-back transaction stops the whole expression tree.
    checkTxnTimedOut();
    try {
      // The field is null when no hook is bound, because injection is optional.
      if (this.expressionHook != null) {
         this.expressionHook.evaluate(this, evaluationContext);
      }
      final RETURN_VALUE result = monitoredEvaluate(evaluationContext);
      // Coverage is logged only for successful evaluations; evaluationEnded(false) records
      // nothing.
      evaluationEnded(true);
      return result;
    } catch (final CalculationException e) {
      evaluationEnded(false);
      final CalculationException.Location location = new CalculationException.Location(
        AbstractExpression.this, evaluationContext.owningRuleObject());
      e.addLocation(location);
      throw e;
    } catch (final RuntimeException e) {
      evaluationEnded(false);
      final CalculationException calculationException =
        new CalculationException(e);
      final CalculationException.Location location = new CalculationException.Location(
        AbstractExpression.this, evaluationContext.owningRuleObject());
      calculationException.addLocation(location);
      throw calculationException;
    }

  }

  /**
   * Keeps track of an expression was evaluated.
   * 
   * @param evaluationSuccessful - indicates if the expression finished
   */
  private void evaluationEnded(final boolean evaluationSuccessful) {
    if (evaluationSuccessful) {
      expressionCoverageLogger.log(this);
    } 
  }

  /*
   * Logs expression coverage.
   */
  private static ExpressionCoverageLogger expressionCoverageLogger = 
    new ExpressionCoverageLogger();

  /**
   * {@inheritDoc}
   */
  @Override
  public Calculator<? extends RETURN_VALUE>
    getCalculator(final EvaluationContext<?> evaluationContext) {
    // Evaluation is deferred until calculateValue runs, and it goes through evaluate, so the
    // timeout check, hook and error locations still apply.
    final Expression<RETURN_VALUE> thisExpression = this;
    return new AbstractCalculator<RETURN_VALUE>() {
      @Override
      protected RETURN_VALUE calculateValue() {
        return thisExpression.evaluate(evaluationContext);
      }
    };

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ExpressionContainer<?> getParent() {
    return parent;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<RuleClass> getRuleClassReferences() {
    return Collections.emptyList();
  }

  /**
   * Evaluates this method and returns the result
   *
   * @param evaluationContext
   *          The context which has access to all required resources.
   * @return the evaluated expression
   */
  protected abstract RETURN_VALUE
    monitoredEvaluate(EvaluationContext<?> evaluationContext);

  /**
   * {@inheritDoc}
   *
   * <p>
   * Derived from parent expression.
   */
  @Override
  public InternalRuleAttribute owningAttribute() {
    // Throws NullPointerException if the parent was never set; validate reports that case as an
    // error.
    return parent.owningAttribute();
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * Derived from parent expression.
   */
  @Override
  public RuleSet owningRuleSet() {
    // Like owningAttribute, this needs the parent to be set.
    return parent.owningRuleSet();
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * Derived from the qualified name of owning rule attribute with this
   * expression's {@linkplain #definitionName() definition name} appended in
   * parenthesis, to make it unique within its attribute.
   */
  @Override
  public String qualifiedName() {
    // For example, an owning attribute named "X.y" and a definition name "z" give "X.y(z)".
    return owningAttribute().qualifiedName() + "(" + definitionName() + ")";
  }

  /**
   * Read the expression from given XML. This method should not read annotations
   * as they are processed before any subclass-specific information.
   *
   * @param xmlElement
   *          XML to read from.
   */
  protected abstract void readExpressionXML(LocatedElement xmlElement);

  /**
   * {@inheritDoc}
   *
   * <p>
   * Read the internal ID and source location, then call
   * {@link #readExpressionXML(LocatedElement)} to read in the expression data
   * and finally read in all child annotations.
   */
  @Override
  public final void readXML(LocatedElement xmlElement) {
    // Order matters: internal ID, then location, then expression data, then annotations last.
    // readExpressionXML must therefore skip annotation children.
    super.readXML(xmlElement, ValidationLevel.FULL);
    setSourceLocation(xmlElement.sourceLocation());
    readExpressionXML(xmlElement);
    readAnnotations(xmlElement, ValidationLevel.FULL);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setParent(ExpressionContainer<?> parent) {
    this.parent = parent;
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * This implementation reports a problem if the parent is not set.
   */
  @Override
  public ValidationProblemCollection validate(Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection =
      new ValidationProblemCollection();
    if (parent == null) {
      validationProblemCollection.add(createProblem(ABSTRACTEXPRESSIONExceptionCreator.PARENT_MUST_BE_SET(),
        Severity.ERROR));
    }
    return validationProblemCollection;
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * This method calls {@code validateAllAnnotations} on each child.
   */
  @Override
  public ValidationProblemCollection
    validateAllAnnotations(Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection =
      validateAnnotations(ruleSetsMap);

    // Recurses through the whole child tree, so problems from every descendant's annotations are
    // collected.
    for (Expression<?> childExpression : childExpressions()) {
      validationProblemCollection.add(childExpression.validateAllAnnotations(ruleSetsMap));
    }

    return validationProblemCollection;
  }
  
  /**
   * Checks to see if the transaction has timed out.
   * 
   * If timeout checks are enabled and running in an app server, throws if
   * the current transaction is marked for rollback.
   */
  private void checkTxnTimedOut(){
    // Only the disable flag is cached; the app-server test runs on every evaluation.
    if (stTimeoutCheckIsEnabled 
        && Configuration.runningInAppServer()){
      try{
        final TransactionManager tm = 
          TransactionInfo.getTransactionManager();
        // A transaction marked for rollback can no longer commit, so evaluation stops instead of
        // continuing with wasted work.
        if (tm.getStatus() == Status.STATUS_MARKED_ROLLBACK){
          final AppException timeoutException =
            new AppException(INFRASTRUCTURE.TIMEOUT_REACHED_TRANSACTION_ROLLEDBACK);
          throw new AppRuntimeException(timeoutException);
        }
      } catch (AppRuntimeException appRuntimeException) {
        throw appRuntimeException;
      } catch (Throwable throwable) {
        throw new AppRuntimeException(throwable);
      }
    }
  }
}
