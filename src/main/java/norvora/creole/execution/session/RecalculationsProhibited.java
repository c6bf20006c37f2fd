/*
 * Enforces a compute-once policy: once an attribute value has a value available, setting it or
 * asking for its recalculation fails. One listener object is registered for all attribute values.
 * It rejects pre-set events whose old state already has a value available, and it rejects every
 * recalculation-required event. Each exception carries either the blocking state or the attribute
 * value's text as its argument.
 */
package norvora.creole.execution.session;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.AttributeValueState;
import norvora.creole.message.CREOLEINFRASTRUCTURE;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Strategy object that prohibits recalculation and the setting of a value
 * once a value is available.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class RecalculationsProhibited implements RecalculationStrategy {
  
  private final class SessionEventListeners
      implements
        InternalSession.AttributeValue_recalculationRequired,
        InternalSession.AttributeValue_preValueSet {
    
    /**
     * Listen for events on all attribute values.
     */
    public InternalSession.AttributeValueEventFilter getAttributeValueEventFilter() {
      return InternalSession.AttributeValueEventFilter.ACCEPT_ALL;
    }
    
    public void preValueSet(final AttributeValue attributeValue,
        final AttributeValueState oldState,
        final AttributeValueState newState, final Object oldValue,
        final Object newValue) {
      
      // Only the old state is checked. A set made while no value is available passes, and the same
      // set made after a value becomes available throws.
      if (oldState.isValueAvailable()) {
        // A value may not be set once a value is already available.
        final AppRuntimeException appRuntimeException = new AppRuntimeException(
            CREOLEINFRASTRUCTURE.ERR_CALCULATOR_INVALID_STATE_FOR_SPECIFYING_VALUE);
        // The old state's text becomes the message argument, so the error names the state that
        // blocked the set.
        appRuntimeException.getAppException()
            .arg(oldState.toString());
        throw appRuntimeException;
      }
    }
    
    /**
     * Cannot explicitly invalidate a calculation when these are not allowed.
     */
    public void recalculationRequired(
        final AttributeValueRecalculator attributeValueRecalculator) {
      
      // Thrown unconditionally, so any path that invalidates a calculation stops at this listener.
      // The attribute value's text is the message argument.
      final AppRuntimeException appRuntimeException = new AppRuntimeException(
          CREOLEINFRASTRUCTURE.ERR_ATTRIBUTE_VALUE_RECALCULATION_PROHIBITED);
      appRuntimeException.getAppException()
          .arg(attributeValueRecalculator.getAttributeValue()
              .toString());
      throw appRuntimeException;
    }
  }
  
  private final SessionEventListeners sessionEventListeners = new SessionEventListeners();
  
  /**
   * Only the pre-set and recalculation-required getters are overridden. Every other listener
   * getter keeps the default null.
   */
  private final InternalSession.SessionListenerRegistrar sessionListenerRegistrar = new InternalSession.SessionListenerRegistrar.DefaultRegistrar() {
    
    @Override
    public InternalSession.AttributeValue_preValueSet allAttributeValues_preValueSetListener() {
      return sessionEventListeners;
    }
    
    @Override
    public InternalSession.AttributeValue_recalculationRequired allAttributeValues_recalculationRequiredListener() {
      return sessionEventListeners;
    }
  };
  
  public InternalSession.SessionListenerRegistrar sessionListenerRegistrar() {
    return sessionListenerRegistrar;
  }
  
}
