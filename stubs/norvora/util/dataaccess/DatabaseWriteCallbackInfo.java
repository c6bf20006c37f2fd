// Stand-in for the platform class norvora.util.dataaccess.DatabaseWriteCallbackInfo, written for this project.
package norvora.util.dataaccess;

/**
 * What one queued row of a batch writes: the operation and the values bound.
 */
public final class DatabaseWriteCallbackInfo {

  /**
   * The operation, e.g. "Dependency.batchinsert".
   */
  private final String operation;

  /**
   * The argument structs as text, taken when the row was queued.
   */
  private final String values;

  DatabaseWriteCallbackInfo(final String operation, final String values) {
    this.operation = operation;
    this.values = values;
  }

  /**
   * The operation and the values, e.g. "Dependency.batchinsert DependencyDtls{...}".
   */
  @Override
  public String toString() {
    return operation + " " + values;
  }
}
