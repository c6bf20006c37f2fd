package norvora.dependency.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Specify an interface defining an ID factory for precedent change sets. These
 * are used by the generic code to create IDs for sets of precedent changes.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
interface PrecedentChangeSetIDFactory {

  /**
   * Create a new precedent change set ID.
   *
   * @return a new precedent change set ID.
   *
   * @throws AppException
   *           encapsulating generic exception
   * @throws InformationalException
   *           if anything goes wrong during the processing of precedent
   *           changes.
   */
  long getPrecedentChangeSetID() throws AppException, InformationalException;
}
