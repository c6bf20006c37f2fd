// Stand-in for the platform class norvora.util.persistence.StandardDAOImpl, written for this project.
package norvora.util.persistence;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.google.inject.Inject;
import com.google.inject.Injector;

import norvora.util.persistence.helper.SingleTableEntityImpl;

/**
 * Base of the DAOs of one-table entities. Entities are created by Guice from the entity interface
 * (its implementation extends {@link SingleTableEntityImpl}) and given the adapter and their row.
 *
 * @param <E> The entity interface
 * @param <D> The details struct class
 */
public abstract class StandardDAOImpl<E, D> {

  /**
   * The table's adapter.
   */
  private final EntityAdapter<Long, D> adapter;

  /**
   * The entity interface.
   */
  private final Class<E> entityInterface;

  /**
   * The injector that created this DAO (DAOs are always created by Guice).
   */
  @Inject
  private Injector injector;

  /**
   * Creates the DAO.
   *
   * @param adapter The table's adapter
   * @param entityInterface The entity interface
   */
  protected StandardDAOImpl(final EntityAdapter<Long, D> adapter,
    final Class<E> entityInterface) {
    this.adapter = adapter;
    this.entityInterface = entityInterface;
  }

  /**
   * Reads an entity.
   *
   * @param id The key
   * @return The entity
   */
  public E get(final Long id) {
    return getEntity(adapter.read(id, false));
  }

  /**
   * Creates an entity with a new row and its new-instance defaults; it is not yet stored.
   *
   * @return The entity
   */
  public E newInstance() {
    final E entity = getEntity(adapter.newDetails());
    ((SingleTableEntityImpl<?>) entity).setNewInstanceDefaults();
    return entity;
  }

  /**
   * Returns an entity for a row.
   *
   * @param dtls The row, or null
   * @return The entity, or null when there is no row
   */
  @SuppressWarnings("unchecked")
  protected E getEntity(final D dtls) {
    if (dtls == null) {
      return null;
    }
    final E entity = injector.getInstance(entityInterface);
    ((SingleTableEntityImpl<D>) entity).setEntityDetails(adapter, dtls);
    return entity;
  }

  /**
   * Returns the entities for rows, in row order.
   *
   * @param dtls The rows
   * @return The entities
   */
  protected Set<E> newSet(final D[] dtls) {
    final Set<E> entities = new LinkedHashSet<E>();
    for (final D row : dtls) {
      entities.add(getEntity(row));
    }
    return entities;
  }

  /**
   * Returns the entities for rows, in row order, as a set that cannot be changed.
   *
   * @param dtls The rows
   * @return The entities
   */
  protected Set<E> newUnmodifiableSet(final D[] dtls) {
    return Collections.unmodifiableSet(newSet(dtls));
  }
}
