// Stand-in for the platform class norvora.util.persistence.ReaderDAO, written for this project.
package norvora.util.persistence;

/**
 * Reads entities by key.
 *
 * @param <K> The key class
 * @param <E> The entity interface
 */
public interface ReaderDAO<K, E> {

  /**
   * Reads an entity.
   *
   * @param key The key
   * @return The entity
   */
  E get(K key);
}
