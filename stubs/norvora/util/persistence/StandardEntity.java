// Stand-in for the platform class norvora.util.persistence.StandardEntity, written for this project.
package norvora.util.persistence;

/**
 * An entity stored as a row with a numeric key.
 */
public interface StandardEntity {

  /**
   * Returns the key.
   *
   * @return The key
   */
  Long getID();
}
