package norvora.dependency.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * DependentHandler defines an interface that can be implemented to provide a
 * handler to cope with dependent change actions. These handlers are core to the
 * operation of the dependency construct.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface DependentHandler {

  /**
   * This method must be implemented such that invalid dependent records can be
   * reasonably processed. To ensure this happens, all such records must either
   * be deleted or otherwise reset (in a transaction-related manner). It's
   * important that this method be implemented in the most optimal way possible,
   * as it's likely to be called as part of a potentially long-running set of
   * repeated actions.
   *
   * @param checker
   *          encapsulation (interface) of the dependent change checker, this
   *          may be used to determine those specific precedents contributing
   *          to the requested change.
   * @return true if the dependent record was properly obliterated or reset. Any
   *         failure must result in the return of false.
   */
  public boolean outdate(Outdating checker)
    throws AppException, InformationalException;

  /**
   * Return the description of the passed in Dependent.
   *
   * @param dependent
   *          The dependent to render a description of.
   * @return a description of the dependent
   */
  public LocalisableString getDescription(Dependent dependent);

}
