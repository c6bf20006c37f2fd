package norvora.creole.execution.session;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Interface describing how the recalculation of invalid rule engine attribute
 * calculations should be computed.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public interface RecalculationStrategy {

  /**
   * @return listeners that this recalculation strategy would like to register
   * with the session. 
   */
  public InternalSession.SessionListenerRegistrar sessionListenerRegistrar();
  
}
