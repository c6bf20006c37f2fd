// Stand-in for the platform class norvora.util.type.BizInterfaceType, written for this project.
package norvora.util.type;

/**
 * The kinds of {@link BizInterface}.
 */
public enum BizInterfaceType {

  /**
   * The interface of a database entity.
   */
  ENTITY
}
