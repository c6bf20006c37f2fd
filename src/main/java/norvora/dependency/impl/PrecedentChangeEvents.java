package norvora.dependency.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Interface defining the events that occur during precedent change processing.
 * Intended to be used purely for maintaining state. No operation methods should
 * be added to this interface. It is used solely to define event before/after
 * methods, that will be called to allow synchronization of state within
 * processing such that other precedent change events know that the change set
 * is being processed.
 * <p>
 * Classes implementing this interface should follow a model which allows for
 * re-entrant access (nested calls) such that consumers needing to get the
 * state(s) can use their own separate instance/latch and know when their logic
 * will be dealing with that state.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface PrecedentChangeEvents {

  /**
   * Event method to notify any implementing event managers that precedent
   * change processing is about to begin.
   */
  public void preProcessPrecedentChanges();

  /**
   * Event method to notify any implementing event managers that precedent
   * change processing has just finished.
   */
  public void postProcessPrecedentChanges();

}
