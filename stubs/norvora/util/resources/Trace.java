// Stand-in for the platform class norvora.util.resources.Trace, written for this project.
package norvora.util.resources;

import java.io.PrintStream;

/**
 * Trace output. The trace level comes from property norvora.trace.level: a number, or one of
 * "off" (0), "standard" (1), "verbose" (2) and "ultra" (3); default 0. Information, warnings and
 * errors are always written, debug lines only from the verbose level; all go to standard error.
 */
public final class Trace {

  /**
   * The verbose trace level.
   */
  public static final int kTraceVerbose = 2;

  /**
   * The most detailed trace level.
   */
  public static final int kTraceUltraVerbose = 3;

  /**
   * The application log, on standard error.
   */
  public static final Logger kTopLevelLogger = new Logger(System.err);

  /**
   * The log of the build tools, on standard output.
   */
  public static final Logger kToolsLogger = new Logger(System.out);

  private Trace() {
  }

  /**
   * Whether the trace level is at least some level.
   *
   * @param level The level
   * @return true when tracing at that level
   */
  public static boolean atLeast(final int level) {
    return level() >= level;
  }

  /**
   * Writes an information line.
   *
   * @param category The category, e.g. "Trace"
   * @param message The text
   */
  public static void info(final String category, final String message) {
    System.err.println(category + " INFO: " + message);
  }

  /**
   * Writes a warning line.
   *
   * @param category The category
   * @param message The text
   */
  public static void warn(final String category, final String message) {
    System.err.println(category + " WARN: " + message);
  }

  /**
   * Writes an error line and the stack trace of the throwable, if any.
   *
   * @param category The category
   * @param message The text
   * @param throwable The cause, or null
   */
  public static void error(final String category, final String message,
    final Throwable throwable) {
    System.err.println(category + " ERROR: " + message);
    if (throwable != null) {
      throwable.printStackTrace(System.err);
    }
  }

  /**
   * Writes a debug line when the trace level is verbose or more.
   *
   * @param category The category
   * @param message The text
   */
  public static void debug(final String category, final String message) {
    if (atLeast(kTraceVerbose)) {
      System.err.println(category + " DEBUG: " + message);
    }
  }

  /**
   * The current trace level.
   */
  private static int level() {
    final String value = Configuration.getProperty("norvora.trace.level");
    if (value == null) {
      return 0;
    }
    switch (value.trim().toLowerCase()) {
      case "":
      case "off":
        return 0;
      case "standard":
        return 1;
      case "verbose":
        return kTraceVerbose;
      case "ultra":
        return kTraceUltraVerbose;
      default:
        try {
          return Integer.parseInt(value.trim());
        } catch (final NumberFormatException e) {
          return 0;
        }
    }
  }

  /**
   * A log writing lines to one stream.
   */
  public static final class Logger {

    /**
     * The stream written to.
     */
    private final PrintStream stream;

    private Logger(final PrintStream stream) {
      this.stream = stream;
    }

    /**
     * Writes a line.
     *
     * @param message The message
     */
    public void info(final Object message) {
      stream.println(message);
    }

    /**
     * Writes a line and the stack trace of the throwable, if any.
     *
     * @param message The message
     * @param throwable The cause, or null
     */
    public void info(final Object message, final Throwable throwable) {
      stream.println(message);
      if (throwable != null) {
        throwable.printStackTrace(stream);
      }
    }

    /**
     * Writes the stack trace of an error.
     *
     * @param throwable The error
     */
    public void error(final Throwable throwable) {
      throwable.printStackTrace(stream);
    }
  }
}
