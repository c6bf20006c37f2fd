package norvora.dependency.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;

/**
 * This interface defines an Outdating which is passed into a dependent handler
 * to respond to the removal of that dependent record.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface Outdating {

  /**
   * Return the dependent concerned in this Outdating
   *
   * @return the dependent
   */
  public Dependent dependent();

  /**
   * Return the precedents currently (has not happened yet as we are currently
   * in the midst of a dependent handler) being removed and that are
   * contributors to the removal of this dependent.
   *
   * @return a set of precedents leading to the removal of this dependent.
   * @throws AppException
   *           Generic application exception
   * @throws InformationalException
   *           Generic informational exception
   */
  public Set<? extends Precedent> contributingPrecedents()
    throws AppException, InformationalException;

}
