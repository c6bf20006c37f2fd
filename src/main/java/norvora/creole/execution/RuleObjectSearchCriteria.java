package norvora.creole.execution;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * An interface that defines search criteria for retrieving rule objects by
 * some attribute value.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public interface RuleObjectSearchCriteria {

  /**
   * Validate that all of the required state has been set.
   */
  public void validate();

}
