package norvora.dependency.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Interface specification for the class handling individual changes to
 * precedent records that will lead to updates of dependencies.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
interface PrecedentChangeHandler {

  /**
   * Process the addition of a precedent change.
   *
   * @param precedent
   *          Precedent associated with the record that's experienced a change.
   *
   * @throws AppException
   *           encapsulating generic exception
   * @throws InformationalException
   *           if anything goes wrong during the processing of precedent
   *           changes.
   */
  void precedentChangeAdded(Precedent precedent)
    throws AppException, InformationalException;
}
