package norvora.creole.execution.session;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.message.ABSTRACTSESSION;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Stack of the attribute value calculations currently in progress.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class CalculationStack {
  
  /**
   * The currently executing calculations.
   */
  private final SimpleStack<AttributeValue<?>> attributeValues = new SimpleStack<>();
  
  /**
   * Pops before checking, so a mismatch has already discarded the top entry. Calculations must end
   * in reverse order of starting; a mismatch means the stack can no longer be trusted and the
   * session fails.
   */
  void calculationEnded(final AttributeValue<?> attributeValue) {
    if (!attributeValues.pop()
        .equals(attributeValue)) {
      throw new AppRuntimeException(ABSTRACTSESSION.ERR_UNRECOVERABLE_SESSION_STACK_CORRUPTED);
    }
  }
  
  void calculationStarted(final AttributeValue<?> attributeValue) {
    attributeValues.push(attributeValue);
  }
  
  /**
   * Throws whenever any calculation is running. State may only be read between calculations, never
   * from inside one.
   */
  void calculationStateRequested() {
    if (!attributeValues.isEmpty()) {
      // Disallow the retrieval of state while a calculation is in progress.
      throw new AppRuntimeException(
          ABSTRACTSESSION.STATE_OF_CALCULATION_CANNOT_BE_RETRIEVED_WHILE_CALCULATION_IN_PROGRESS);
    }
  }
  
  /**
   * Returns null when no calculation is in progress.
   */
  AttributeValue currentAttributeValueCalculation() {
    return attributeValues.isEmpty() ? null : attributeValues.peek();
  }
  
  /**
   * Informs this stack that a value has been requested.
   * 
   * If a calculation is in progress, the requested attribute value is recorded
   * as a dependency of that calculation.
   * 
   * @param attributeValue
   *          The attribute value whose value was requested.
   */
  void valueRequested(final AttributeValue<?> attributeValue) {
    if (!attributeValues.isEmpty()) {
      // Only the innermost running calculation records the dependency, not the calculations that
      // called it. A request made with no calculation running records nothing.
      final AttributeValue currentCalculation = attributeValues.peek();
      ((InternalAttributeValue) currentCalculation).getDependencyTracker()
          .addAttributeValueDependency((InternalAttributeValue) attributeValue);
    }
  }
}
