/*
 * Assigns a generated creoleRuleSetID to new rule set records that arrive without one.
 */
package norvora.creole.database.impl;

import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.type.UniqueID;

/**
 * 
 * Custom implementation of CREOLERuleSet in order to generate a unique id
 * for creoleRuleSetID.
 *
 */
public abstract class CREOLERuleSet extends norvora.creole.database.base.CREOLERuleSet {

  /**
   * Runs before insert. An ID of 0 is replaced by UniqueID.nextUniqueID(), while any nonzero ID,
   * such as 42, is kept; a failure to get an ID is rethrown as AppRuntimeException.
   */
  @Override
  protected void preinsert(CREOLERuleSetDtls details) throws AppException,
    InformationalException {

    if (details.creoleRuleSetID == 0) {
      try {
        details.creoleRuleSetID = UniqueID.nextUniqueID();
      } catch (Exception e) {
        throw new AppRuntimeException(e);
      }
    }
  }
}
