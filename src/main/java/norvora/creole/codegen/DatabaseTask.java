package norvora.creole.codegen;

import norvora.creole.Module;
import norvora.util.exception.InformationalException;
import norvora.util.internal.BizTransaction;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Java;
import org.apache.tools.ant.types.Path;

/**
 * A base class for {@link Task}s which can execute in either database or non
 * database modes.
 * </p>
 * Generic {@link DatabaseTask} functionality consists of:<br />
 * <ol>
 * <li type="a">
 * Beginning a transaction.
 * <li type="a">
 * Setting up an {@link InformationalManager}.
 * <li type="a">
 * Setting up a {@link ClassLoader} using the ANT class path.
 * <li type="a">
 * Allowing the task to be run either in the current process or in a separate
 * sub-process.
 * </ol>
 * Subclasses must provide a {@link DatabaseTask#main(String[])} method which
 * calls {@link DatabaseTask#javaExecute(String[])}.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public abstract class DatabaseTask extends Task {

  /**
   * Sets a system property for the duration of a task and then puts back whatever value it had
   * before. A property that was absent before apply() is cleared again by restore(), not left with
   * the temporary value.
   */
  private static class TemporaryProperty {

    private final String key;

    private final String tempValue;

    private String restoreValue;

    TemporaryProperty(final String key, final String tempValue) {

      this.key = key;
      this.tempValue = tempValue;
    }

    void apply() {

      // The prior value has to be read before setValue overwrites it. Calling apply() twice
      // without a restore() in between would record the temporary value as the one to restore.
      this.restoreValue = System.getProperty(this.key);
      setValue(this.tempValue);
    }

    void restore() {

      // After one restore() the saved value is null, so a second restore() would clear the
      // property rather than leave it as it was.
      setValue(this.restoreValue);
      this.restoreValue = null;
    }

    private void setValue(final String value) {

      // System.setProperty rejects a null value, so an unset property has to be expressed by
      // clearing the key.
      if (value == null) {
        System.clearProperty(this.key);
      } else {
        System.setProperty(this.key, value);
      }
    }
  }

  /**
   * The ANT class loader set as the thread context loader, if any.
   */
  private AntClassLoader taskloader = null;

  /**
   * Begins a transaction and sets up an {@link InformationalManager}.
   */
  protected static void begin() {

    final class MyBizTransaction implements BizTransaction {

      public String getName() {

        return "RuleSetTask transaction"; //$NON-NLS-1$
      }

      public boolean transactional() {

        return true;
      }
    }

    // This is a batch transaction under the fixed "en" locale. The informational manager is set up
    // only after the transaction has begun.
    final TransactionInfo ti = TransactionInfo.setTransactionInfo(
        TransactionInfo.TransactionType.kBatch, new MyBizTransaction(), null,
        kLocaleForTransaction);

    ti.begin();
    TransactionInfo.setInformationalManager();

  }

  /**
   * Commits a transaction and closes its associated connection.
   */
  protected static void commit() {

    // The connection is closed straight after the commit. rollback() does the same after rolling
    // back.
    TransactionInfo.getInfo().commit();
    TransactionInfo.getInfo().closeConnection();
  }

  /**
   * Placeholder for classes which don't implement their own main method; it
   * always fails, as each concrete subclass must provide one.
   *
   * @param args The command arguments string to run the task
   *
   * @throws Exception Always thrown, as subclasses must implement this method
   */
  public static void main(final String[] args) throws Exception {

    // A static main cannot be overridden, only hidden. A forked run calls main on the concrete
    // class name, so a subclass without its own main ends up here and fails the build.
    throw new BuildException("Each concrete subclass of " //$NON-NLS-1$
        + DatabaseTask.class.getSimpleName() + " must implement a " //$NON-NLS-1$
        + "main(String[]) method."); //$NON-NLS-1$ 
  }

  /**
   * Rolls back a transaction and closes its associated connection.
   */
  protected static void rollback() {

    TransactionInfo.getInfo().rollback();
    TransactionInfo.getInfo().closeConnection();
  }

  /**
   * The locale used for the transaction and, by extension, the informational
   * manager.
   */
  private static final String kLocaleForTransaction = "en"; //$NON-NLS-1$

  private boolean fork = false;

  /**
   * Determines whether a task should run with database access disabled.
   *
   * @return <code>true</code> indicates that database access is disabled; <code>false</code>
   * otherwise.
   */
  protected boolean disableDatabaseAccess() {

    return false;
  }

  /**
   * Executes this task, either within the existing process or as a separate
   * Java execution.
   *
   * @param args The command arguments string to run the task
   *
   * @throws BuildException If there is an issue with the build
   *
   * @ant.task
   */
  @SuppressWarnings("boxing")
  public final void execute() throws BuildException {

    final String[] args = getExecutionArguments();

    if (this.fork) {

      // Fork by running this class's main method in a separate Java task
      final Java javaTask = new Java();
      javaTask.setProject(getProject());
      javaTask.setFailonerror(true);
      javaTask.setFork(this.fork);
      javaTask.setOwningTarget(getOwningTarget());

      // Only "-X" options and "-Djava.jvmargs..." entries are copied from this JVM's start-up
      // arguments to the forked JVM. Every other argument, including other -D system properties,
      // is left out.
      final RuntimeMXBean RuntimemxBean = ManagementFactory
          .getRuntimeMXBean();
      final List<String> arguments = RuntimemxBean.getInputArguments();

      for (final String argument : arguments) {

        if (argument.startsWith("-X") //$NON-NLS-1$     
            || argument.startsWith("-Djava.jvmargs")) { //$NON-NLS-1$ 

          log("Setting JVM argument: " + argument, Project.MSG_VERBOSE); //$NON-NLS-1$

          javaTask.createJvmarg().setValue(argument);

        } else {

          log("Skipping JVM argument: " + argument, Project.MSG_VERBOSE); //$NON-NLS-1$

        }

      }

      // The project is needed below for the temporary directory property and for building the
      // class path.
      final Project antProject = getProject();
      if (antProject == null) {
        throw new BuildException("ANT project not set on task."); //$NON-NLS-1$
      }

      javaTask.setTaskName(getTaskName() + " (Java sub-task)"); //$NON-NLS-1$       

      // The forked JVM runs the static main of the concrete subclass, which then calls javaExecute
      // in that process.
      javaTask.setClassname(getClass().getCanonicalName());

      for (final String arg : args) {

        // An argument starting with "-r" is written to "filelist.params" in the
        // "dir.creole.gen.tmp" directory. It is replaced by "-rf=<canonical path of that file>".
        // If the property is unset, new File(null) throws; that exception is caught and rethrown
        // as a BuildException.
        if (!arg.startsWith("-r")) { //$NON-NLS-1$
          javaTask.createArg().setValue(arg);
        } else {
          // Pass the rule set argument via a parameters file
          try {
            final File dir = new File(
                antProject.getProperty("dir.creole.gen.tmp")); //$NON-NLS-1$
            dir.mkdirs();
            final File f = new File(
                antProject.getProperty("dir.creole.gen.tmp") //$NON-NLS-1$
                + File.separator + "filelist.params"); //$NON-NLS-1$
            f.createNewFile();
            final FileOutputStream fos = new FileOutputStream(f);
            // getBytes() encodes with the platform default charset.
            try {
              fos.write(arg.getBytes());
              fos.write("\n".getBytes()); //$NON-NLS-1$
              fos.flush();
            } finally {
              fos.close();
            }

            javaTask.createArg().setValue("-rf=" + f.getCanonicalPath()); //$NON-NLS-1$
          } catch (final Exception e) {
            log("Unable to write parameters file", Project.MSG_ERR); //$NON-NLS-1$
            throw new BuildException(e);
          }
        }
      }

      // The forked class path is this JVM's class path followed by the Ant loader's class path,
      // when this class was loaded by Ant.
      final String javaClassPath = System.getProperty("java.class.path"); //$NON-NLS-1$

      // Add ANT's class path to the forked task's class path
      final ClassLoader classLoader = getClass().getClassLoader();
      final String taskClasspath;
      if (classLoader instanceof AntClassLoader) {
        final AntClassLoader antClassLoader = (AntClassLoader) classLoader;
        taskClasspath = javaClassPath + File.pathSeparator
            + antClassLoader.getClasspath();
      } else {
        taskClasspath = javaClassPath;
      }
      javaTask.setClasspath(new Path(antProject, taskClasspath));

      // Because fail-on-error is set, a non-zero exit of the forked JVM fails the build.
      javaTask.execute();

    } else {
      try {
        // Every exception is wrapped here, including a BuildException thrown by javaExecute
        // itself.
        javaExecute(args);
      } catch (final Exception e) {
        // Wrap all exceptions in a BuildException
        throw new BuildException(e);
      }
    }
  }

  /**
   * Perform the task's actions.
   *
   * @param args An array of strings to run the task
   *
   * @throws Exception On error
   */
  protected abstract void executeTask(String[] args) throws Exception;

  /**
   * Gets the command line arguments that will be used for execution.
   *
   * @return An array of strings to be used in the execution
   */
  protected abstract String[] getExecutionArguments();

  /**
   * Validates the command line arguments.
   *
   * @param args An array of strings to run the task
   *
   * @return True if arguments are valid
   */
  protected abstract boolean inputArgumentsValid(String[] args);

  /**
   * Used to indicate if the task should be run in a transaction.
   *
   * @return <code>True</code> to indicate that the Task should be run in a
   * transaction, or <code>false</code> otherwise.
   */
  protected abstract boolean isTransactional();

  /**
   * Executes this task within the existing process.
   *
   * @param args The command arguments to run the task
   *
   * @throws Exception On error
   */
  protected void javaExecute(final String[] args) throws Exception {

    // Arguments are checked before the class loader or any system property is changed, so an
    // invalid call leaves nothing to undo.
    if (!inputArgumentsValid(args)) {
      throw new BuildException("Invalid input arguments."); //$NON-NLS-1$
    }

    updateCurrentClassloader();

    final boolean disableDatabaseAccess = disableDatabaseAccess();
    final TemporaryProperty dynamicPropertiesSetting;
    final TemporaryProperty guiceModuleClassesSetting;

    // While database access is disabled, two system properties are overridden for this run and
    // restored afterwards.
    if (disableDatabaseAccess) {
      dynamicPropertiesSetting = new TemporaryProperty(
          "norvora.disable.dynamic.properties", Boolean.TRUE.toString()); //$NON-NLS-1$
      dynamicPropertiesSetting.apply();

      guiceModuleClassesSetting = new TemporaryProperty(
          "norvora.util.persistence.GuiceWrapper.ModuleClasses", //$NON-NLS-1$
          Module.class.getName());
      guiceModuleClassesSetting.apply();
    } else {
      dynamicPropertiesSetting = null;
      guiceModuleClassesSetting = null;
    }

    // Whether or not the body of the try needs to be in a transaction.
    final boolean isTransactional = isTransactional();
    // begin() runs outside the try. The finally block, which closes the connection and resets the
    // class loader, applies only once begin() has returned.
    if (isTransactional) {
      begin();
    }
    try {

      executeTask(args);

      // The commit happens before the system properties are restored.
      if (isTransactional) {
        commit();
      }

      if (disableDatabaseAccess) {
        dynamicPropertiesSetting.restore();
        guiceModuleClassesSetting.restore();
      }

    } catch (final InformationalException e) {
      if (isTransactional) {
        rollback();
      }

      if (disableDatabaseAccess) {
        dynamicPropertiesSetting.restore();
        guiceModuleClassesSetting.restore();
      }

      // The exception details are listed in the BuildException message, and the original exception
      // is kept as its cause.
      throw new BuildException(
          Arrays.asList(e.getExceptionDetails()).toString(), e);

    } catch (final RuntimeException e) {
      if (isTransactional) {
        rollback();
      }

      if (disableDatabaseAccess) {
        dynamicPropertiesSetting.restore();
        guiceModuleClassesSetting.restore();
      }

      // A RuntimeException is rethrown unchanged after the rollback and the property restore.
      throw e;
    } finally {

      // This runs on every path out of the try, including checked exceptions that neither catch
      // block handles.
      if (isTransactional) {
        TransactionInfo.getInfo().closeConnection();
      }

      resetOriginalClassLoader();
    }
  }

  /**
   * Sets whether this task should be run in the existing process or in a Java
   * sub-process.
   *
   * @param value true to fork
   *
   * @ant.property default="false"
   */
  public void setFork(final boolean value) {

    this.fork = value;
  }

  /**
   * Establishes a class loader for this thread if one is required. The loader
   * will be non-null only when the task is instantiated from the ANT class path
   * and ANT is running.
   */
  protected void updateCurrentClassloader() {

    // An existing loader is kept as it is. resetOriginalClassLoader() clears it, so the next run
    // installs it again.
    if (this.taskloader != null) {
      return;
    }

    final ClassLoader classLoader = getClass().getClassLoader();
    if (classLoader instanceof AntClassLoader) {
      this.taskloader = (AntClassLoader) classLoader;
      this.taskloader.setThreadContextLoader();
    } else {
      this.taskloader = null;
    }
  }

  /**
   * Resets the thread context class loader to what it was before it was set.
   */
  protected void resetOriginalClassLoader() {

    if (this.taskloader != null) {
      // The field is cleared so that a later update installs the context loader again.
      this.taskloader.resetThreadContextLoader();
      this.taskloader = null;
    }
  }
}
