package norvora.dependency.impl;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Implementation of {@link PrecedentChangeHandler} when the dependencies should
 * not occur. Any information will be thrown away.
 *
 */
@Singleton
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeHandlerIgnore
  implements PrecedentChangeHandler {

  /**
   * Singleton with no state; precedentChangeAdded drops each precedent, so nothing is looked up or
   * outdated.
   */
  @Inject
  private PrecedentChangeHandlerIgnore() {
    super();
  }

  /**
   * {@inheritDoc}
   */
  public void precedentChangeAdded(Precedent precedent)
    throws AppException, InformationalException {
    // Nothing to do
  }

}
