package norvora.dependency.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.SortedSet;

/**
 * Specific pre-commit action that operates on a set of precedent changes.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface PrecedentChangeSetPreCommitAction {

  /**
   * Process a set of precedent changes.
   *
   * @param precedentChangeItems
   *          Change items to process
   *
   * @throws AppException
   *           encapsulating generic exception
   * @throws InformationalException
   *           if anything goes wrong during the processing of precedent
   *           changes.
   */
  void process(SortedSet<? extends Precedent> precedentChangeItems)
    throws AppException, InformationalException;

}
