/*
 * Pairs one attribute value with its owning session so that a listener can trigger the value's
 * recalculation later. recalculate does nothing for a value already in the REMOVED state.
 * Otherwise it forces calculation through the session without recording a dependency on any
 * calculation in progress. Any exception is logged at info level rather than propagated.
 */
package norvora.creole.execution.session;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.CreoleLogger;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.message.impl.ATTRIBUTEVALUERECALCULATORExceptionCreator;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.RESTRICTED)
final class AttributeValueRecalculatorImpl implements AttributeValueRecalculator {
  
  private final InternalAttributeValue<?> attributeValue;
  
  private final InternalSession session;
  
  AttributeValueRecalculatorImpl(final InternalSession session,
      final InternalAttributeValue<?> attributeValue) {
    this.session = session;
    this.attributeValue = attributeValue;
  }
  
  public AttributeValue getAttributeValue() {
    return attributeValue;
  }
  
  public void recalculate() {
    
    // A removed attribute value is not recalculated.
    if (attributeValue.internalState() == AttributeValueState.REMOVED) {
      return;
    }
    
    // Because of this catch, a failed recalculation never reaches the caller. It appears only in
    // the log, together with the value's text.
    try {
      // Calculate without recording a dependency on the current calculation.
      session.forceCalculationNoDependency(attributeValue);
    } catch (final Exception e) {
      CreoleLogger.info(ATTRIBUTEVALUERECALCULATORExceptionCreator.ERR_ERROR_RECALCULATING(attributeValue.toString())
          .getLocalizedMessage(), e);
    }
  }
  
  @Override
  public String toString() {
    return ATTRIBUTEVALUERECALCULATORExceptionCreator.INFO_TO_STRING(attributeValue.toString())
        .getLocalizedMessage();
  }
  
}
