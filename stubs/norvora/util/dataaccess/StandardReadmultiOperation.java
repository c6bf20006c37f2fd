// Stand-in for the platform class norvora.util.dataaccess.StandardReadmultiOperation, written for this project.
package norvora.util.dataaccess;

import norvora.util.type.ValueList;

/**
 * Collects the rows of a read into a list, up to a maximum number of rows.
 *
 * @param <T> The struct class of the rows
 */
public class StandardReadmultiOperation<T> extends ReadmultiOperation<T> {

  /**
   * The most rows collected; 0 for no limit.
   */
  private final int maxRecords;

  /**
   * The list filled.
   */
  private final ValueList<T> target;

  /**
   * Creates the operation.
   *
   * @param maxRecords The most rows collected (the read stops there); 0 for no limit
   * @param target The list the rows are added to
   * @param flag Not used
   */
  public StandardReadmultiOperation(final int maxRecords, final ValueList<T> target,
    final boolean flag) {
    this.maxRecords = maxRecords;
    this.target = target;
  }

  /**
   * Adds the row to the list.
   *
   * @return false once the list holds the maximum number of rows
   */
  @Override
  public boolean operation(final T dtls) {
    target.add(dtls);
    return maxRecords <= 0 || target.size() < maxRecords;
  }
}
