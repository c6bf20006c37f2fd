// Stand-in for the platform class norvora.util.persistence.Insertable, written for this project.
package norvora.util.persistence;

import norvora.util.exception.InformationalException;

/**
 * An entity that can be inserted.
 */
public interface Insertable {

  /**
   * Validates the entity and inserts it.
   *
   * @throws InformationalException When validation fails
   */
  void insert() throws InformationalException;
}
