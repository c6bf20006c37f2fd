/*
 * Prints the dependency data held by the dependency manager to standard output, run either as an
 * Ant task through execute or from the command line through main. Both paths go through run, which
 * opens a batch transaction, prints, and then rolls the transaction back so nothing is committed.
 * execute also switches the thread context class loader to the Ant loader while run executes. It
 * closes the transaction connection in its finally block.
 */
package norvora.dependency.impl;

import com.google.inject.Inject;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.internal.BizTransaction;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant Task to dump out Dependencies as text to the console.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class DumpOutDependencies extends Task {

  // /////////////////////////////////////////////////////////////////////////
  // Injected dependencies
  // /////////////////////////////////////////////////////////////////////////
  @Inject
  private DependencyManager dependencyManager;

  // /////////////////////////////////////////////////////////////////////////
  // Constructor
  // /////////////////////////////////////////////////////////////////////////

  public DumpOutDependencies() {
    // Ant and main create this object with new rather than through Guice, so the injected
    // dependency manager field is filled here.
    GuiceWrapper.getInjector().injectMembers(this);
  }

  // /////////////////////////////////////////////////////////////////////////
  // Private inner classes
  // /////////////////////////////////////////////////////////////////////////

  // Helper class to hold transactional control methods.
  private static class TransactionHelper {

    private static final String kLocaleForTransaction = "en";

    // Transactions are required around the package fact methods
    // invocation.
    static void begin() {
      class MyBizTransaction implements BizTransaction {
        public String getName() {
          return "DumpOutDependencies transaction";
        }

        public boolean transactional() {
          return true;
        }
      }
      // Registers a batch transaction for the current thread. The batch type makes the default
      // precedent change handling ignore changes instead of applying them.
      TransactionInfo ti = TransactionInfo.setTransactionInfo(
        TransactionInfo.TransactionType.kBatch, new MyBizTransaction(), null,
        kLocaleForTransaction);
      ti.begin();
    }

    static void rollback() {
      TransactionInfo.getInfo().rollback();
      TransactionInfo.getInfo().closeConnection();
    }

  }

  // /////////////////////////////////////////////////////////////////////////
  // Public interface
  // /////////////////////////////////////////////////////////////////////////

  // For executing from main.
  public static void main(String[] args)
    throws AppException, InformationalException {
    DumpOutDependencies dumpOutDependencies = new DumpOutDependencies();
    dumpOutDependencies.run();
  }

  // Execute method required by the Ant task framework.
  public void execute() throws BuildException {

    AntClassLoader taskloader = null;
    ClassLoader classLoader = getClass().getClassLoader();

    if (classLoader instanceof AntClassLoader) {
      taskloader = (AntClassLoader) classLoader;

      // Classes loaded during the task then resolve through the Ant loader, and the finally block
      // resets it afterwards.
      taskloader.setThreadContextLoader();
    }

    try {
      run();
    } catch (Exception e) {
      // The Ant framework expects BuildException, so any failure from run is wrapped in one.
      throw new BuildException(e);
    } finally {
      // Runs whether run succeeded or threw, so the connection opened by the transaction is
      // released either way.
      TransactionInfo.getInfo().closeConnection();
      if (taskloader != null) {
        taskloader.resetThreadContextLoader();
      }
    }
  }

  // /////////////////////////////////////////////////////////////////////////
  // Private methods
  // /////////////////////////////////////////////////////////////////////////

  private void run() throws AppException, InformationalException {
    TransactionHelper.begin();
    dependencyManager.printDependencies(System.out);
    // Rolled back rather than committed, since the dump only reads data.
    TransactionHelper.rollback();
  }

}
