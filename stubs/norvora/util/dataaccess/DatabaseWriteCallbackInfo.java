// Stand-in for the platform class norvora.util.dataaccess.DatabaseWriteCallbackInfo, written for this project.
package norvora.util.dataaccess;

/**
 * One row queued on a batch; a batch's list of them is handed to
 * {@link BatchOperation#runBatch}, which has no write callbacks to run for them.
 */
public final class DatabaseWriteCallbackInfo {

  DatabaseWriteCallbackInfo() {
  }
}
