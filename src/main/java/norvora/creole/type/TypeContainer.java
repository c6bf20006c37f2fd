package norvora.creole.type;

import norvora.creole.ruleitem.RuleAttribute;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * This interface represents a type that is associated to some attribute.
 * Containers can or should declare and implement the owningAttribute method.
 *
 */

@AccessLevel(AccessLevelType.RESTRICTED)
public interface TypeContainer {

  /**
   * The attribute container's owner.
   *
   * <p>
   * Attributes may own a type for their values. Rules types and java types for
   * attributes may be determined only by the attributes owning their values.
   * </p>
   *
   */
  public RuleAttribute owningAttribute();

}
