// Stand-in for the platform class norvora.util.persistence.StandardDAO, written for this project.
package norvora.util.persistence;

/**
 * Reads and creates entities with a numeric key.
 *
 * @param <E> The entity interface
 */
public interface StandardDAO<E> extends ReaderDAO<Long, E>, CreatorDAO<Long, E> {
}
