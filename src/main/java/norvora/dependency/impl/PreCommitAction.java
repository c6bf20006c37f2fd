package norvora.dependency.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * An interface to define Pre-commit actions, which can be initiated either by
 * the event of an object record change, or by the requirements of the system.
 * <p>
 * Pre-commit actions are guaranteed to run before the transaction commits.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface PreCommitAction {

  /**
   * Take all necessary pre-commit actions. <b>All required pre-commit action
   * must be processed by this one method</b>; if the processing of one type of
   * actions generates another type of action, the return of <code>true</code>
   * will result in the pre-commit action set being re-evaluated.
   *
   * @return <code>true</code> if this pre-commit action has initiated other
   *         actions which may require re-evaluating the pre-commit
   *         implementation set.
   *         <code>false</code> otherwise.
   *
   * @throws AppException
   *           encapsulating generic exception
   * @throws InformationalException
   *           if anything goes wrong during the transaction phase
   */
  public boolean doActions() throws AppException, InformationalException;

}
