package norvora.creole.codegen;

import norvora.creole.expression.Equals;
import norvora.creole.message.GENERALEXPRESSION;
import norvora.creole.parser.ObjectHelper;
import norvora.creole.ruleitem.Expression;
import norvora.creole.type.NullType;
import norvora.creole.xml.SourceLocation;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Configuration;
import norvora.util.resources.Trace;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Logger for keeping track of covered {@link Expression}s.
 * <p>
 * If the property <code>norvora.creole.coverage.logfile</code> is set to the
 * path of a file, each logged {@link Expression} is checked against a least
 * recently used cache. If it is not already there, it is added to the cache
 * and appended to the file.
 * <p>
 * By default, the LRU cache will contain the most recent 100,000 entries, but
 * the size of the cache can be changed by setting the
 * <code>norvora.creole.coverage.max.memory.items</code> property.
 * <p>This class is not thread safe and it is up to client code to wrap instances
 * in appropriate synchronization primitives if multiple threads are to be using
 * the instances.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public class ExpressionCoverageLogger {

  /**
   * The name of the property containing the path to the log file which this
   * class must write to.
   */
  static final String ENV_NORVORA_CREOLE_COVERAGE_LOGFILE = //
  "norvora.creole.coverage.logfile"; //$NON-NLS-1$

  /**
   * The name of the property containing an integer value indicating the
   * maximum number of covered expressions to keep in memory.
   */
  static final String ENV_NORVORA_CREOLE_COVERAGE_MAX_MEMORY_ITEMS = //
  "norvora.creole.coverage.max.memory.items"; //$NON-NLS-1$

  /**
   * The default maximum number of covered expressions to keep in memory.
   */
  static final int ENV_NORVORA_CREOLE_COVERAGE_MAX_MEMORY_ITEMS_DEFAULT = 100000;

  /**
   * Part of an expression coverage log entry in the format:
   *
   * <pre>
   * entry-time&lt;i&gt;TAB&lt;/i&gt;entry-time-as-date&lt;i&gt;TAB&lt;/i&gt;qualified-name&lt;i&gt;TAB&lt;/i&gt;source-identifier&lt;i&gt;TAB&lt;/i&gt;source-line&lt;i&gt;TAB&lt;/i&gt;source-column&lt;i&gt;TAB&lt;/i&gt;internal-id
   * </pre>
   */
  static class CoveredExpression {

    /**
     * The <code>qualified-name</code> portion of the log entry.
     */
    private final String expressionQualifiedName;

    /**
     * The <code>internal-id</code> portion of the log entry (or <code>null</code>
     * if it had no internal ID).
     */
    private final String internalID;

    /**
     * The {@link SourceLocation#getColumn()} portion of the log entry (or
     * <code>-1</code> if it had no source location).
     */
    private final int sourceColumn;

    /**
     * The {@link SourceLocation#getSourceIdentifier()} portion of the log entry
     * (or <code>UNKNOWN</code> if it had no source location).
     */
    private final String sourceIdentifier;

    /**
     * The {@link SourceLocation#getLine()} portion of the log entry (or
     * <code>-1</code> if it had no source location).
     */
    private final int sourceLine;

    /**
     * Internal hash code cache of {@link #hashCode()}.
     */
    private Integer hashCode;

    /**
     * Initialises {@link CoveredExpression} from {@link Expression}.
     *
     * @param expression Expression to convert to internal representation
     */
    public CoveredExpression(final Expression<?> expression) {

      this.expressionQualifiedName = expression.qualifiedName();

      final SourceLocation sourceLocation = expression.getSourceLocation();
      // Without a source location, the values "UNKNOWN", -1 and -1 are used. These values survive
      // a toString and parse round trip.
      if (sourceLocation == null) {
        this.sourceIdentifier = "UNKNOWN"; //$NON-NLS-1$
        this.sourceLine = -1;
        this.sourceColumn = -1;
      } else {
        this.sourceIdentifier = sourceLocation.getSourceIdentifier();
        this.sourceLine = sourceLocation.getLine();
        this.sourceColumn = sourceLocation.getColumn();
      }
      this.internalID = expression.internalID();
    }

    /**
     * Initialises {@link CoveredExpression} from a log line.
     *
     * @param logLine <code>qualified-name''TAB''source-identifier''TAB''source-line''TAB''source-column''TAB''internal-id</code>
     */
    public CoveredExpression(final String logLine) {

      // The line must hold exactly the five fields written by toString(). StringTokenizer skips
      // empty fields, so an empty field shifts the later ones. A missing field throws
      // NoSuchElementException, and a non-numeric line or column throws NumberFormatException.
      final StringTokenizer stringTokenizer = new StringTokenizer(logLine,
          TAB);

      final String expressionQualifiedNameToken = stringTokenizer.nextToken();
      this.expressionQualifiedName = expressionQualifiedNameToken;

      final String sourceIdentifierToken = stringTokenizer.nextToken();
      this.sourceIdentifier = sourceIdentifierToken;

      final String sourceLineToken = stringTokenizer.nextToken();
      this.sourceLine = Integer.parseInt(sourceLineToken);

      final String sourceColumnToken = stringTokenizer.nextToken();
      this.sourceColumn = Integer.parseInt(sourceColumnToken);

      final String internalIDToken = stringTokenizer.nextToken();
      // A token equal to NullType.NULL_NAME is read back as a missing internal ID.
      this.internalID = internalIDToken.equals(NullType.NULL_NAME) ? null
          : internalIDToken;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {

      if (this == obj) {
        return true;
      }
      if (obj instanceof CoveredExpression) {
        final CoveredExpression coveredExpression = (CoveredExpression) obj;
        // Equality covers all five fields but not the entry time, so the same expression logged at
        // different times counts as one cache entry.
        return Equals.calculate(
            this.expressionQualifiedName,
            coveredExpression.expressionQualifiedName)
            && Equals.calculate(this.internalID,
                coveredExpression.internalID)
            && this.sourceColumn == coveredExpression.sourceColumn
            && this.sourceLine == coveredExpression.sourceLine
            && Equals.calculate(this.sourceIdentifier,
                coveredExpression.sourceIdentifier);
      }
      return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {

      // The hash is computed once and cached. This holds because every field it uses is final. It
      // is the sum of the field hashes, so equal entries give equal sums.
      if (hashCode == null) {
        this.hashCode = ObjectHelper.hashCode(this.expressionQualifiedName)
            + ObjectHelper.hashCode(this.internalID) + this.sourceColumn
            + ObjectHelper.hashCode(this.sourceIdentifier) + this.sourceLine;
      }

      return this.hashCode;
    }

    /**
     * Gets the {@link SourceLocation} attached to this entry.
     *
     * @return The {@link SourceLocation} attached to this entry
     */
    public SourceLocation sourceLocation() {

      return new SourceLocation(this.sourceIdentifier, this.sourceLine,
          this.sourceColumn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

      final String logLine = this.expressionQualifiedName + TAB
          + this.sourceIdentifier + TAB + this.sourceLine + TAB
          + this.sourceColumn + TAB + this.internalID;

      return logLine;
    }
  }

  /**
   * A log entry looks like this:
   *
   * <pre>
   * entry-time&lt;i&gt;TAB&lt;/i&gt;entry-time-as-date&lt;i&gt;TAB&lt;/i&gt;qualified-name&lt;i&gt;TAB&lt;/i&gt;source-identifier&lt;i&gt;TAB&lt;/i&gt;source-line&lt;i&gt;TAB&lt;/i&gt;source-column&lt;i&gt;TAB&lt;/i&gt;internal-id
   * </pre>
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  static class ExpressionCoverageLogEntry {

    /**
     * The <code>qualified-name</code>, <code>source-identifier</code>,
     * <code>source-line</code>, <code>source-column</code> and
     * <code>internal-id</code> portions of the log entry.
     */
    private final CoveredExpression coveredExpression;

    /**
     * The <code>entry-time</code> portion of the log entry.
     */
    private final long entryTime;

    /**
     * Initialises {@link ExpressionCoverageLogEntry} from {@link Expression}.
     *
     * @param expression Expression to convert to internal representation
     */
    public ExpressionCoverageLogEntry(final Expression<?> expression) {

      this.entryTime = System.currentTimeMillis();
      this.coveredExpression = new CoveredExpression(expression);
    }

    /**
     * Initialises {@link ExpressionCoverageLogEntry} from a log line.
     *
     * @param logLine <code>entry-time''TAB''entry-time-as-date''TAB''qualified-name''TAB''source-identifier''TAB''source-line''TAB''source-column''TAB''internal-id</code>
     */
    public ExpressionCoverageLogEntry(final String logLine) {

      // The first token is the entry time in milliseconds. The second, the formatted date, is
      // discarded. The remaining tokens are joined again with tabs and parsed as a
      // CoveredExpression, e.g. "...<date>\tR.a\tx.xml\t12\t4\tnull" becomes
      // "R.a\tx.xml\t12\t4\tnull".
      final StringTokenizer stringTokenizer = new StringTokenizer(logLine,
          TAB);

      final String entryTimeToken = stringTokenizer.nextToken();
      // A non-numeric entry time throws NumberFormatException.
      this.entryTime = Long.valueOf(entryTimeToken);

      // skip entry-date
      stringTokenizer.nextToken();

      // Start the remainder with the first token after the entry-date
      StringBuilder remainder = new StringBuilder(stringTokenizer.nextToken());

      // build the remainder of the string:
      while (stringTokenizer.hasMoreTokens()) {
        remainder.append(TAB);
        remainder.append(stringTokenizer.nextToken());
      }

      // Use the rest of the string:
      this.coveredExpression = new CoveredExpression(remainder.toString());
    }

    /**
     * Gets the <code>coveredExpression</code> attached to this entry.
     *
     * @return The <code>coveredExpression</code> attached to this entry
     */
    CoveredExpression coveredExpression() {

      return this.coveredExpression;
    }

    /**
     * Gets the <code>entry-time-as-date</code> portion of the log entry.
     *
     * @return The {@link DateTime} this entry was logged
     */
    public DateTime entryDateTime() {

      return new DateTime(this.entryTime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

      // The time is written twice, once in milliseconds and once as a DateTime. Only the
      // milliseconds are read back.
      final String logLine = this.entryTime + TAB + entryDateTime() + TAB
          + this.coveredExpression.toString();

      return logLine;
    }
  }

  /**
   * An LRU set encapsulates the idea of having a cache of unique items, and
   * when inserting if the item already exists in the cache, the insertion
   * method returns <code>false</code>, otherwise the method evicts the least
   * recently used item if needed, inserts the new item and returns
   * <code>true</code>.
   *
   * @param <K> The key type from an encapsulated {@link LinkedHashMap}
   */
  static class LRUSet<K> {

    /**
     * Load factor of the underlying hash table.
     */
    private static final float hashTableLoadFactor = 0.75f;

    private int cacheSize;

    private LinkedHashMap<K, Object> map;

    /**
     * Initialises the {@link LinkedHashMap} with the correct values.
     * <p>
     * The hash-table capacity is worked out based on the desired cache size and
     * the hash table load factor.
     *
     * @param cacheSize Indicates the number of items stored in the cache.
     */
    public LRUSet(final int cacheSize) {

      this.cacheSize = cacheSize;

      // Calculate the hash table capacity needed to store all unique entries
      // in cacheSize, given the desired hashTableLoadFactor
      final int hashTableCapacity = ((int) Math
          .ceil(cacheSize / hashTableLoadFactor)) + 1;

      // The third argument true orders the map by access rather than by insertion.
      this.map = new LinkedHashMap<K, Object>(hashTableCapacity,
          hashTableLoadFactor, true) {

        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(
            final Map.Entry<K, Object> eldest) {

          // This is checked after each put, so the map never holds more than cacheSize entries.
          // With a cacheSize of 0, every entry is evicted at once, add() always returns true, and
          // every evaluation is logged.
          return size() > LRUSet.this.cacheSize;
        }

      };
    }

    /**
     * Add an item to the LRU set.
     *
     * @param key Item to insert (possibly evicting an item in the cache)
     *
     * @return <code>false</code> if item was already in cache; <code>true</code> otherwise
     */
    public boolean add(final K key) {

      // A repeated key counts as used again (get refreshes the access order), returns false and is
      // not written again. A key that has been evicted can be added again and returns true.
      if (this.map.containsKey(key)) {
        this.map.get(key);
        return false;
      }

      this.map.put(key, null);
      return true;
    }

    /**
     * Clear the LRU set.
     */
    public void clear() {

      this.map.clear();
    }

  }

  /**
   * The tab character constant used to split log lines into parts.
   */
  private static final String TAB = "\t"; //$NON-NLS-1$

  /**
   * An LRU cache of the covered expressions which have been logged.
   */
  private final LRUSet<CoveredExpression> coveredExpressions;

  /**
   * The stream coverage items are logged to, or <code>null</code> if logging
   * is not enabled.
   */
  private final PrintStream printStream;

  /**
   * Initialises the following:
   * <ul>
   * <li>The {@link #printStream} which is used to store expression execution
   * coverage entries.
   * <li>The {@link #coveredExpressions} which gives a short list for this
   * current execution of coverage items without returning ones already dealt
   * with.
   */
  public ExpressionCoverageLogger() {

    // Without this static property, logging is off: both fields stay null and log() returns at
    // once.
    final String logFilePath = Configuration
        .getStaticProperty(ENV_NORVORA_CREOLE_COVERAGE_LOGFILE);

    if (logFilePath == null) {
      this.printStream = null;
      this.coveredExpressions = null;
    } else {

      final LocalisableString loggingExpression = new //
          LocalisableString(
              GENERALEXPRESSION.LOGGING_SUCCESSFULLY_EXECUTED_EXPRESSIONS);
      loggingExpression.arg(logFilePath);
      Trace.info("Trace", loggingExpression.toString()); //$NON-NLS-1$

      int maxMemoryCoverageItems;
      // A value that is not an integer is traced as an error and replaced by the default of
      // 100,000.
      String maxMemoryCoverageItemsString = Configuration.getProperty(
          ENV_NORVORA_CREOLE_COVERAGE_MAX_MEMORY_ITEMS);
      if (maxMemoryCoverageItemsString == null) {
        maxMemoryCoverageItems = ENV_NORVORA_CREOLE_COVERAGE_MAX_MEMORY_ITEMS_DEFAULT;
      } else {
        try {
          maxMemoryCoverageItems = Integer
              .parseInt(maxMemoryCoverageItemsString);
        } catch (final NumberFormatException e) {
          final LocalisableString errorConvertingNumber = new LocalisableString(
              GENERALEXPRESSION.ERR_CONVERTING_NUMBER_USE_DEFAULT);
          errorConvertingNumber.arg(maxMemoryCoverageItemsString);
          Trace.error("Trace", //$NON-NLS-1$
              errorConvertingNumber.getMessage(), e);
          maxMemoryCoverageItems = ENV_NORVORA_CREOLE_COVERAGE_MAX_MEMORY_ITEMS_DEFAULT;
        }
      }
      final LocalisableString coveredExpressionsString = new LocalisableString(
          GENERALEXPRESSION.KEEPING_COVERED_EXPRESSIONS_IN_MEMORY);
      coveredExpressionsString.arg(maxMemoryCoverageItems);
      Trace.info("Trace", //$NON-NLS-1$
          coveredExpressionsString.getMessage());
      this.coveredExpressions = new LRUSet<CoveredExpression>(
          maxMemoryCoverageItems);

      FileOutputStream fileOutputStream;
      try {
        // The file is opened in append mode, so successive runs add to the same file. Failing to
        // open it makes the constructor throw AppRuntimeException.
        fileOutputStream = new FileOutputStream(logFilePath, true);
      } catch (final IOException e) {
        throw new AppRuntimeException(e);
      }
      // Auto-flush is on, so each println reaches the file without an explicit close.
      this.printStream = new PrintStream(fileOutputStream, true);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void finalize() throws Throwable {

    // The stream is closed only when the instance is garbage collected.
    if (this.printStream != null) {
      this.printStream.close();
    }
  }

  /**
   * Logs a successfully evaluated {@link Expression}.
   *
   * @param expression {@link Expression} to log as having been evaluated
   * successfully
   */
  public void log(final Expression<?> expression) {

    // printStream and coveredExpressions are null together, so this check also guards the cache.
    if (this.printStream == null) {
      return;
    }

    ExpressionCoverageLogEntry expressionCoverageLogEntry = new ExpressionCoverageLogEntry(
        expression);

    // Only the first sighting during the cache's lifetime is written. The file can still hold
    // repeats after an eviction or across runs.
    if (this.coveredExpressions
        .add(expressionCoverageLogEntry.coveredExpression())) {
      this.printStream.println(expressionCoverageLogEntry.toString());
    }
  }

}
