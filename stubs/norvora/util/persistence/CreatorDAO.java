// Stand-in for the platform class norvora.util.persistence.CreatorDAO, written for this project.
package norvora.util.persistence;

/**
 * Creates new entities, to be inserted later.
 *
 * @param <K> The key class
 * @param <E> The entity interface
 */
public interface CreatorDAO<K, E> {

  /**
   * Creates an entity with its new-instance defaults; it is not yet stored.
   *
   * @return The entity
   */
  E newInstance();
}
