package norvora.creole.util;

import norvora.creole.database.fact.CREOLERuleObjectFactory;
import norvora.creole.database.intf.CREOLERuleObject;
import norvora.creole.database.struct.CREOLERuleObjectDtls;
import norvora.creole.database.struct.CREOLERuleObjectDtlsList;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.ManualRecalculation;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.SessionDoc;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.message.ABSTRACTRULEOBJECT;
import norvora.creole.storage.database.DatabaseDataStorage;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.internal.BizTransaction;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task and command-line entry. It loads every stored rule object into one session, writes the
 * session out, then rolls back the transaction.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public class DumpOutRuleObjects extends Task {

  /**
   * Provide methods to start and rollback a transaction.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  private static class TransactionHelper {

    /** The locale to use whilst running the transaction. */
    private static final String kLocaleForTransaction = "en";

    /**
     * Begins a transactional batch transaction on the current thread.
     */
    static void begin() {
      // transactional() returns true, so the batch work runs inside a database transaction that
      // rollback() can discard.
      class MyBizTransaction implements BizTransaction {

        public String getName() {
          return "DumpOutRuleObjects transaction";
        }

        public boolean transactional() {
          return true;
        }
      }

      // Create a TransactionInfo object and set it to be the thread local one.
      final TransactionInfo ti = TransactionInfo.setTransactionInfo(
        TransactionInfo.TransactionType.kBatch, new MyBizTransaction(), null/*
                                                            * no implicit state
                                                            * map
                                                            */,
        kLocaleForTransaction);

      // Now set up the transaction for this method
      ti.begin();

    }

    /**
     * Rollback the transaction
     */
    static void rollback() {
      // Roll back before closing, so nothing done while reading is committed.
      TransactionInfo.getInfo().rollback();
      TransactionInfo.getInfo().closeConnection();
    }
  }

  /**
   * Main method
   */
  public static void main(String[] args) throws AppException,
      InformationalException {
    // Exactly one argument is accepted: the output directory.
    if (args.length != 1) {
      AppException ae = new AppException(
        ABSTRACTRULEOBJECT.DUMP_OUT_RULE_OBJECTS_MUST_SPECIFY_OUTPUT_DIRECTORY);
      throw new AppRuntimeException(ae);
    }

    // Put arg[0] in the outputDir property
    DumpOutRuleObjects dumpOutRuleObjects = new DumpOutRuleObjects();
    dumpOutRuleObjects.setOutputDir(new File(args[0]));
    dumpOutRuleObjects.run();
  }

  /**
   * The directory to dump the rule objects into.
   */
  private File outputDir;

  /**
   * Called by ANT to execute the task.
   *
   * @exception BuildException
   * if dumping the rule objects fails
   */
  public void execute() throws BuildException {
    // Ant loads tasks through its own loader. Making it the thread context loader lets code that
    // loads classes through the context loader see the task's classpath while run() executes.
    final ClassLoader classLoader = this.getClass().getClassLoader();
    final org.apache.tools.ant.AntClassLoader taskloader;
    // only AntClassLoader supports setThreadContextLoader()
    if (classLoader instanceof AntClassLoader) {
      taskloader = (AntClassLoader) classLoader;
      // Make Ant loader the thread's loader
      taskloader.setThreadContextLoader();
    } else {
      taskloader = null;
    }

    try {
      run();
    } catch (final Exception e) {
      // Every exception, including a BuildException thrown by run(), is wrapped in a new
      // BuildException.
      throw new BuildException(e);
    } finally {
      TransactionInfo.getInfo().closeConnection();
      if (taskloader != null) {
        // restore the thread's previous context loader
        taskloader.resetThreadContextLoader();
      }
    }
  }

  /**
   * The implementation method called by the command line and the ANT task.
   */
  private void run() throws AppException, InformationalException {
    if (outputDir == null) {
      throw new BuildException(
        ABSTRACTRULEOBJECT.INF_OUTPUT_DIR_NOT_SET.getMessageText());
    }
    // Create the output directory if it does not exist yet.
    if (!outputDir.exists()) {
      // The result of mkdirs is not used. The check below catches a failed creation or an existing
      // plain file.
      outputDir.mkdirs();
    }
    if (!outputDir.exists() || !outputDir.isDirectory()) {
      throw new BuildException(
        ABSTRACTRULEOBJECT.INF_OUTPUT_DIRECTORY.getMessageText()
            + outputDir.getPath()
            + ABSTRACTRULEOBJECT.INF_NOT_CREATED.getMessageText());
    }

    // The transaction must be open before the session or the rule object DAO touches the database.
    TransactionHelper.begin();
    try {
    Session session = Session_Factory.getFactory().newInstance(
      new ManualRecalculation(), new DatabaseDataStorage(
        new InterpretedRuleObjectFactory()));
    SessionDoc sessionDoc = new SessionDoc(session);
    // Read every rule object into the session.

    final CREOLERuleObject creoleRuleObjectObj = CREOLERuleObjectFactory.newInstance();
    final CREOLERuleObjectDtlsList creoleRuleObjectDtlsList = creoleRuleObjectObj.readAll();

    // Each stored row is read into the session by ID, so the written document covers all rule
    // objects returned by readAll().
    for (final CREOLERuleObjectDtls creoleRuleObjectDtls : creoleRuleObjectDtlsList.dtls) {
      session.readRuleObject(creoleRuleObjectDtls.creoleRuleObjectID);
    }
    // Written before the rollback, while the session still holds everything read in this
    // transaction.
    sessionDoc.write(outputDir);
    } finally {
      TransactionHelper.rollback();
    }
  }

  /**
   * Setter for the outputDir field.
   */
  public void setOutputDir(File outputDir) {
    this.outputDir = outputDir;
  }
}
