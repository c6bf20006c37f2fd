// Stand-in for the platform class norvora.util.internal.BizTransaction, written for this project.
package norvora.util.internal;

/**
 * Describes a business transaction.
 */
public interface BizTransaction {

  /**
   * Returns the transaction name.
   *
   * @return The name
   */
  String getName();

  /**
   * Whether the work runs in a database transaction.
   *
   * @return true when transactional
   */
  boolean transactional();
}
