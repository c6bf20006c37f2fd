/*
 * Defers recalculation until a caller asks for it. The registrar hands the session one listener
 * object for two events. A recalculation-required event appends the affected attribute value to a
 * queue, and a removed event drops the value from it. recalculate drains the queue in arrival
 * order and calls getValue on each value not in the CALCULATED state. Database failures are
 * rethrown and any other failure is logged.
 */
package norvora.creole.execution.session;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.CreoleLogger;
import norvora.creole.message.ATTRIBUTECALCULATOR;
import norvora.util.exception.DatabaseException;
import norvora.util.exception.UnimplementedException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Strategy that queues attribute values requiring recalculation.
 * 
 * The queued calculations are recalculated in order when
 * {@link #recalculate()} is called.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class ManualRecalculation implements RecalculationStrategy {
  
  private final class SessionEventListeners
      implements
        InternalSession.AttributeValue_recalculationRequired,
        InternalSession.AttributeValue_removed {
    
    public InternalSession.AttributeValueEventFilter getAttributeValueEventFilter() {
      return InternalSession.AttributeValueEventFilter.ACCEPT_ALL;
    }
    
    public void recalculationRequired(
        final AttributeValueRecalculator attributeValueRecalculator) {
      
      pendingCalculations.add(attributeValueRecalculator.getAttributeValue());
    }
    
    public void removed(final AttributeValue<?> attributeValue) {
      
      // Queue.remove(Object) deletes only the first matching entry, so a value queued twice keeps
      // one entry after a single removal.
      pendingCalculations.remove(attributeValue);
    }
  }
  
  /**
   * A first-in, first-out queue with no de-duplication. A value reported twice is queued twice,
   * and its second entry is skipped if the first retrieval left it CALCULATED.
   */
  private Queue<AttributeValue<?>> pendingCalculations = new LinkedList<>();
  
  private final SessionEventListeners sessionEventListeners = new SessionEventListeners();
  
  private final InternalSession.SessionListenerRegistrar sessionListenerRegistrar = new InternalSession.SessionListenerRegistrar.DefaultRegistrar() {
    
    @Override
    public InternalSession.AttributeValue_recalculationRequired allAttributeValues_recalculationRequiredListener() {
      return sessionEventListeners;
    }
    
    @Override
    public InternalSession.AttributeValue_removed allAttributeValues_removedListener() {
      return sessionEventListeners;
    }
  };
  
  public void recalculate() {
    // The loop runs until the queue is empty rather than over a snapshot. So values enqueued by
    // listeners while getValue runs are processed in this same call.
    while(!pendingCalculations.isEmpty()) {
      final AttributeValue<?> pendingCalculation = pendingCalculations.poll();
      
      switch (pendingCalculation.state()) {
        case CALCULATED:
          // No need to recalculate this one.
          continue;
        case AWAITING_RECALCULATION:
        case ERROR:
        case NOT_YET_CALCULATED:
        case REMOVED:
        case SPECIFIED:
        case UNRETRIEVABLE:
          try {
            pendingCalculation.getValue();
          } catch (final DatabaseException e) {
            throw e;
          } catch (final Exception e) {
            CreoleLogger.info(
                ATTRIBUTECALCULATOR.ERR_RECALCULATING.getMessageText() + ":" +
                    "\t" + pendingCalculation, e);
          }
          // Continue with the next pending calculation.
          continue;
        default:
          // Reached only for a state not listed in the cases above.
          throw new UnimplementedException();
      }
    }
  }
  
  @Override
  public InternalSession.SessionListenerRegistrar sessionListenerRegistrar() {
    return sessionListenerRegistrar;
  }
  
}
