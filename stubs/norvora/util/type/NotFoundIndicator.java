// Stand-in for the platform class norvora.util.type.NotFoundIndicator, written for this project.
package norvora.util.type;

/**
 * Passed to a single-row read to be told that no row was found, instead of getting a
 * RecordNotFoundException.
 */
public final class NotFoundIndicator {

  /**
   * Whether the read found no row.
   */
  private boolean notFound;

  /**
   * Whether the read this indicator was passed to found no row.
   *
   * @return true when no row was found
   */
  public boolean isNotFound() {
    return notFound;
  }

  /**
   * Records the outcome of a read; called by the data access layer.
   *
   * @param notFound true when no row was found
   */
  public void setNotFound(final boolean notFound) {
    this.notFound = notFound;
  }
}
