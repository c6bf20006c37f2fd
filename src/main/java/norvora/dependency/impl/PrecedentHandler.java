package norvora.dependency.impl;

import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Provide bespoke transformation of a Java instance of a precedent into a
 * description.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface PrecedentHandler {

  /**
   * Provides a description of the precedent.
   *
   * @param precedent Precedent to describe.
   * @return A description of the precedent.
   */
  public LocalisableString getDescription(final Precedent precedent);

}
