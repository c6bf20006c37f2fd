// Stand-in for the platform class norvora.util.dataaccess.DefaultTransactionCallback, written for this project.
package norvora.util.dataaccess;

import norvora.util.transaction.TransactionInfo;

/**
 * A callback run when the transaction it was created in commits, before the JDBC commit.
 * Subclasses override {@link #preCommit()}.
 */
public class DefaultTransactionCallback {

  /**
   * Creates the callback and registers it with the current transaction, if there is one.
   */
  public DefaultTransactionCallback() {
    final TransactionInfo info = TransactionInfo.getInfo();
    if (info != null) {
      info.registerCallback(this);
    }
  }

  /**
   * Runs before the transaction commits; does nothing here.
   */
  public void preCommit() {
  }
}
