// Stand-in for the platform class norvora.util.persistence.EntityAdapter, written for this project.
package norvora.util.persistence;

/**
 * Gives the persistence helpers ({@link StandardDAOImpl},
 * {@link norvora.util.persistence.helper.SingleTableEntityImpl}) access to the rows of one table.
 *
 * @param <K> The key class
 * @param <D> The details struct class
 */
public interface EntityAdapter<K, D> {

  /**
   * Returns the version number of a row.
   *
   * @param dtls The row
   * @return Its version number
   */
  int getVersionNo(D dtls);

  /**
   * Returns the key of a row.
   *
   * @param dtls The row
   * @return Its key
   */
  K getKey(D dtls);

  /**
   * Returns a new, empty row.
   *
   * @return The row
   */
  D newDetails();

  /**
   * Reads a row.
   *
   * @param key The key
   * @param forUpdate Whether to lock the row
   * @return The row
   */
  D read(K key, boolean forUpdate);

  /**
   * Inserts a row.
   *
   * @param dtls The row
   */
  void insert(D dtls);

  /**
   * Updates a row without checking its version number.
   *
   * @param dtls The row
   */
  void modifyNoLock(D dtls);

  /**
   * Updates a row if its version number is the one given.
   *
   * @param dtls The row
   * @param versionNo The version number the row must have
   */
  void modifyWithOptimisticLock(D dtls, int versionNo);

  /**
   * Removes a row.
   *
   * @param key The key
   */
  void remove(K key);
}
