// Stand-in for the platform class norvora.util.type.AccessLevelType, written for this project.
package norvora.util.type;

/**
 * The access levels of {@link AccessLevel}.
 */
public enum AccessLevelType {

  /**
   * For use by any caller.
   */
  EXTERNAL,

  /**
   * For use only inside the component.
   */
  INTERNAL,

  /**
   * For use by callers given permission.
   */
  RESTRICTED
}
