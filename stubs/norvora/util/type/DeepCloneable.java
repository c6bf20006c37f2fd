// Stand-in for the platform class norvora.util.type.DeepCloneable, written for this project.
package norvora.util.type;

/**
 * A value that can make a copy of itself sharing no mutable parts.
 */
public interface DeepCloneable {

  /**
   * Returns a deep copy.
   *
   * @return The copy
   */
  Object deepClone();
}
