// Stand-in for the platform class norvora.util.dataaccess.ReadmultiOperation, written for this project.
package norvora.util.dataaccess;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Receives, one at a time, the rows of a read that returns many.
 *
 * @param <T> The struct class of the rows
 */
public abstract class ReadmultiOperation<T> {

  /**
   * Handles one row.
   *
   * @param dtls The row
   * @return true to go on with the next row, false to stop the read
   * @throws AppException Passed on to the caller of the read
   * @throws InformationalException Passed on to the caller of the read
   */
  public abstract boolean operation(T dtls) throws AppException, InformationalException;
}
