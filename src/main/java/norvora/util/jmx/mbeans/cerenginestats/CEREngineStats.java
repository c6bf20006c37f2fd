package norvora.util.jmx.mbeans.cerenginestats;

import norvora.util.jmx.NorvoraJMXUtil;
import norvora.util.jmx.NorvoraMBeanAbstract;
import norvora.util.jmx.NumericCounterStatistics;
import norvora.util.resources.Configuration;
import norvora.util.resources.Trace;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

/**
 * Data class for CER Engine stats monitored by JMX.
 *
 * Design: {@link #initTabularData()} creates three top-level compositions of
 * types:
 *
 * - the composite type for a single instance of a method - the tabular type
 * which is a number of instances of the composite type - the key type Tabular
 * types are used to model arrays in JMX.
 *
 * {@link CEREngineStats} : => {@link DependencyManagerStats} =>
 * {@link CEREngineStatsData.CEREngineData}
 *
 */
public class CEREngineStats extends NorvoraMBeanAbstract
  implements CEREngineStatsMBean {

  /**
   * Property indicating if CER evaluation statistics are enabled. JMX
   * {@link NorvoraJMXUtil} needs to be also enabled for statistics to be
   * gathered.
   */
  private static final String kENV_CER_EVALUATION_JMX =
    "norvora.jmx.cer_calculation_statistics_enabled";

  /**
   * Enum representing the actions that can be performed.
   */
  public enum Action {
    /**
     * The text of each constant, not its name, becomes the middle part of the row key and of the
     * statistic identifier column.
     */
    READ("Read"), INSERT("Insert"), DELETE("Delete"), BLANK("");

    private final String actionText;

    /**
     * Constructor.
     *
     * @param text The action text
     */
    private Action( final String text ) {
      this.actionText = text;
    }

    /**
     * addDependencyManagerStats passes toString() as a key part, so changing this text changes the
     * row keys.
     */
    @Override
    public String toString() {

      return this.actionText;
    }
  };

  private final String kFailedToCreateOpenTypeMessage =
    "Failed to create the open types.";

  private final Logger kLog = Logger.getLogger(CEREngineStats.class.getName());

  // CompositeType names
  private final String[] kDependencyManagerItemNames =
    new String[] { "Statistic identifier", "Average Elapsed Time(ms)",
      "Action count", "Min Elapsed Time(ms)", "Max Elapsed Time(ms)",
      "A) Dependency Type", "Rows (sum)" };

  /**
   * Must have the same length and order as the item names and the item types, because
   * CompositeType rejects arrays that do not match.
   */
  private final String[] kDependencyManagerItemDescriptions =
    new String[] { "Type of statistic being recorded and UID",
      "Average elapsed time", "The number of times an action was performed",
      "The minimum elapsed time for all invocations",
      "The maximum elapsed time for all invocations", "The dependency type",
      "Sum of the rows return" };

  // CompositeType types
  private final OpenType[] kDependencyManagerItemTypes =
    new OpenType[] { SimpleType.STRING, SimpleType.LONG, SimpleType.LONG,
      SimpleType.LONG, SimpleType.LONG, SimpleType.STRING, SimpleType.LONG };

  /**
   * Stays null if initTabularData failed, and getDependencyManagerStats then returns null.
   */
  private CompositeType dependencyManagerRowType;

  private TabularType dependencyManagerTabularType;

  private final DependencyManagerStats dependencyManagerStats;

  private final CEREvaluationStatsData evaluationStats;

  /**
   * Flag indicating if monitoring is enabled via the {@link NorvoraJMXUtil}.
   */
  private static boolean isJMXEnabled;

  /**
   * Flag indicating if CER evaluation related monitoring is enabled. The JMX
   * Monitoring flag in {@link NorvoraJMXUtil} must also be enabled for statistics
   * to be gathered.
   */
  private static boolean stIsExpressionJMXEnabled = true;

  /**
   * The static record methods all write into this one object, and each new instance replaces it.
   */
  private static CEREngineStats stInstance;

  // CompositeType for evaluation.
  private static CompositeType stCERRowType;

  private static TabularType stCERTabularType;

  /**
   * Constructor
   */
  public CEREngineStats() {

    // Assigned first, so any earlier instance stops receiving statistics from the static record
    // methods.
    stInstance = this;
    // Must run before any getter. A failure here is only logged, leaving the open types null.
    initTabularData();
    // Sets the static flags. Until some instance has run this, isJMXEnabled stays false and the
    // expression flag keeps its initial true.
    setJmxMonitoringStatus();
    this.dependencyManagerStats = new DependencyManagerStats();
    this.evaluationStats = new CEREvaluationStatsData();

  }

  // CompositeType names for evaluation stats.
  private static final String[] kCERItemNames =
    new String[] { "a.Attribute name", "b.Accesses", "c.Recalculations",
      "d.Elapsed(ms)", "e.Min Elapsed(ms)", "f.Max Elapsed(ms)",
      "g.Failures", "h.Setter count", "i.Setter Elapsed(ms)", };

  // CompositeType types for evaluation stats.
  private static final OpenType[] kCERItemTypes =
    new OpenType[] { SimpleType.STRING, SimpleType.LONG, SimpleType.LONG,
      SimpleType.FLOAT, SimpleType.LONG, SimpleType.LONG, SimpleType.LONG,
      SimpleType.LONG, SimpleType.FLOAT };

  /**
   * Open type creation.
   */
  private void initTabularData() {

    // Open type errors are logged rather than thrown, so construction still completes.
    try {
      // Dependency manager
      this.dependencyManagerRowType =
        new CompositeType("DependencyManagerCompositeType",
          "Dependency Manager statistics", this.kDependencyManagerItemNames,
          this.kDependencyManagerItemDescriptions,
          this.kDependencyManagerItemTypes);

      // The statistic identifier is the only index column, so every row needs a distinct
      // identifier. The map keys used for it are distinct.
      this.dependencyManagerTabularType =
        new TabularType("DependencyManagerTabularType",
          "Dependency Manager statistics", this.dependencyManagerRowType,
          new String[] { this.kDependencyManagerItemNames[0] });
      // end of dependency manager

      stCERRowType = new CompositeType("EvalStatsType",
        "CER Evaluation statistics", kCERItemNames, kCERItemNames, kCERItemTypes);
      // Rows are indexed by attribute name together with access count, the first two items.
      stCERTabularType = new TabularType("CEREvaluationStats",
        "CER Evaluation statistics", stCERRowType, new String[] { kCERItemNames[0], kCERItemNames[1] });
    } catch (final Exception e) {
      this.kLog.log(Level.SEVERE, this.kFailedToCreateOpenTypeMessage, e);
    }
  }

  /**
   * Sets the cached jmx monitoring flag status to the value parsed from the
   * {@link NorvoraJMXUtil}.
   */
  private void setJmxMonitoringStatus() {

    // Read once per construction; later configuration changes are not seen until a new instance is
    // built.
    isJMXEnabled = NorvoraJMXUtil.isJmxMonitoringEnabled();
    // set flag to indicate if CER evaluations should be monitored.
    stIsExpressionJMXEnabled = isJMXEnabled && Configuration.getBooleanProperty(kENV_CER_EVALUATION_JMX, true);
  }

  /**
   * Returns the singleton instance of this class.
   *
   * @return the singleton instance of this class.
   */
  private static synchronized CEREngineStats getInstance() {

    // Created lazily on the first record call that passes its enabled check.
    if (stInstance == null) {
      stInstance = new CEREngineStats();
    }

    return stInstance;
  }

  /**
   * Adds the elapsed time to the data contained for the stat identifier.
   * Creates new entries if required.
   *
   * @param statIdentifier Stat to gather, e.g. Dependency Manager
   * @param elapsedTime Metric to add e.g. elapsed time
   * @param counterIncrement - e.g. number of rows loaded, {@code 0|1} for
   * dependency manager
   * @param action Action being performed (e.g. [Delete/Insert/Read]) for
   * dependency manager {@link Action}
   * @param dependencyType Dependency type e.g. View-Dependent
   */
  public static void addDependencyManagerStatistics(
    final String statIdentifier, final long elapsedTime, final int counterIncrement,
    final Action action, final String dependencyType) {

    // isJMXEnabled is false until an instance has been constructed, so calls made before that are
    // dropped without being recorded.
    if (CEREngineStats.isJMXEnabled()) {
      CEREngineStats.getInstance().addDependencyManagerStats(statIdentifier,
        elapsedTime, counterIncrement, action, dependencyType);
    }
  }

  /**
   * Indicate if JMX features are enabled for this implementation.
   *
   * @return Is it enabled?
   */
  static boolean isJMXEnabled() {

    return CEREngineStats.isJMXEnabled;
  }

  /**
   * Adds the elapsed time to the data contained for the stat identifier.
   * Creates new entries if required.
   *
   * @param statIdentifier Stat to gather, e.g. Dependency Manager
   * @param elapsedTime Metric to add e.g. elapsed time
   * @param counterIncrement - e.g. number of rows loaded, {@code 0|1} for
   * dependency manager
   * @param action Action being performed (e.g. [Delete/Insert/Read]) for
   * dependency manager
   * @param dependencyType Dependency type e.g. View-Dependent
   */
  private void addDependencyManagerStats(final String statIdentifier,
    final long elapsedTime, final int counterIncrement, final Action action,
    final String dependencyType) {

    // A null action throws NullPointerException here. The action text becomes part of the row key.
    this.dependencyManagerStats.addStats(statIdentifier, elapsedTime,
      counterIncrement, action.toString(), dependencyType);
  }

  @Override
  public TabularData getDependencyManagerStats() {

    try {
      // Returns null only when both types are missing, which is what a failed initTabularData
      // leaves behind.
      if ((this.dependencyManagerRowType == null)
        && (this.dependencyManagerTabularType == null)) {
        return null;
      }

      final TabularDataSupport
      tabularData = new TabularDataSupport(
        this.dependencyManagerTabularType);

      // create the composites for each stats entry
      CompositeDataSupport dataEntry;
      // One array is reused for every row. CompositeDataSupport copies the values into its own
      // map, so earlier rows are not overwritten.
      final Object[] tableColumnValues = new Object[7];

      for (final Map.Entry<String, CEREngineStatsData.CEREngineData> entry : this.dependencyManagerStats
        .getStats().entrySet()) {

        // Values must match the item types in order. The average is cast to long, so 2.9 ms shows
        // as 2.
        final CEREngineStatsData.CEREngineData data = entry.getValue();

        // The key has the form identifier - action - dependency type, e.g. "X", READ,
        // "View-Dependent" gives "X - Read - View-Dependent".
        tableColumnValues[0] = entry.getKey(); // key - statistic identifier

        // average retrieval time
        tableColumnValues[1] =
          (long) data.getElapsedTimeStats().getAverage();

        // number of invocations
        tableColumnValues[2] = (data.getInvocations().get());

        // add min and max times
        tableColumnValues[3] = (data.getElapsedTimeStats().getMin());
        tableColumnValues[4] = (data.getElapsedTimeStats().getMax());
        // The dependency type is also part of the key, so it is the same for every sample in this
        // row.
        tableColumnValues[5] = data.getGenericMetricTwo();

        // generic counter
        tableColumnValues[6] = (data.getGenericCounter().get());

        // A value whose type does not match its column throws OpenDataException, which is caught
        // below.
        dataEntry = new CompositeDataSupport(this.dependencyManagerRowType,
          this.kDependencyManagerItemNames, tableColumnValues);

        tabularData.put(dataEntry);

      } // end for

      return tabularData;
    } catch (final Throwable e) {

      // Any failure while building the table is logged, and the caller gets null instead of a
      // partial table.
      this.kLog.log(Level.SEVERE, this.kFailedToCreateOpenTypeMessage, e);
    }

    return null;
  }

  @Override
  public void reset() {

    this.dependencyManagerStats.reset();
    // Both maps are emptied. Rows reappear on the next recorded call for each key.
    this.evaluationStats.reset();

    if (this.kLog.isLoggable(Level.FINEST)) {
      this.kLog
        .log(Level.FINEST, "CER Engine statistics were reset for all data containers.");
    }

  }

  /**
   * Returns true if evaluation jmx is enabled.
   *
   * @return true if evaluation jmx is enabled, false otherwise.
   */
  public static boolean isExpressionJMXEnabled() {

    return stIsExpressionJMXEnabled;
  }

  /**
   * Adds the evaluation elapsed time to the data contained for the attribute
   * identifier.
   *
   * @param attribName The attribute name in pre-fixed with entity name.
   * @param elapsedTimeMillis The time taken to complete the evaluation in milli
   * seconds.
   * @param wasRecalculated Flag to indicate if the attribute was recalculated.
   * @param evaluationFailed Flag to indicate if the evaluation of the
   * expression failed.
   */
  public static void addEvaluationStatistics(final String attribName, final long elapsedTimeMillis,
    final boolean wasRecalculated, final boolean evaluationFailed) {

    // Before any instance exists this flag is still its initial true. The first call therefore
    // constructs the instance, which loads the configured flags, and then records the sample.
    if (isExpressionJMXEnabled()) {
      CEREngineStats.getInstance().addEvaluationStatisticsInternal(attribName,
        elapsedTimeMillis, wasRecalculated, evaluationFailed);
    }
  }

  /**
   * Adds the Setter time to the data contained for the attribute identifier.
   *
   * @param attribName The attribute name in pre-fixed with entity name.
   * @param elapsedTimeMillis The time taken for the set in milli seconds.
   */
  public static void addEvaluationStatisticsSetValue(final String attribName,
    final long elapsedTimeMillis) {

    if (isExpressionJMXEnabled()) {
      CEREngineStats.getInstance()
        .addEvaluationStatisticsSetValueInternal(attribName, elapsedTimeMillis);
    }
  }

  /**
   * Adds the setter time to the internal data for the attribute.
   *
   * @param attribName The attribute name in pre-fixed with entity name.
   * @param setterElapsedTimeMillis The time taken for the set in milli seconds.
   */
  private void addEvaluationStatisticsSetValueInternal(final String attribName,
    final long setterElapsedTimeMillis) {

    this.evaluationStats.addStatsForSetValue(attribName, setterElapsedTimeMillis);
  }

  /**
   * Adds the elapsed time to the data contained for the stat identifier.
   *
   * @param attribName The attribute name in pre-fixed with entity name.
   * @param elapsedTimeMillis The time taken to complete the evaluation in milli
   * seconds.
   * @param wasRecalculated Flag to indicate if the attribute was recalculated.
   * @param evaluationFailed Flag to indicate if the evaluation of the
   * expression failed.
   */
  private void addEvaluationStatisticsInternal(final String attribName,
    final long elapsedTimeMillis, final boolean wasRecalculated,
    final boolean evaluationFailed) {

    this.evaluationStats.addStats(attribName, elapsedTimeMillis,
      wasRecalculated, evaluationFailed);
  }

  @Override
  public TabularData getEvaluationStats() {

    try {

      // Either type missing means initTabularData failed, so no table can be built.
      if (stCERRowType == null || stCERTabularType == null) {
        // there is no evaluation stats defined.
        return null;
      }

      final TabularDataSupport sup = new TabularDataSupport(stCERTabularType);

      final Map<String, CEREvaluationStatsData.CEREvaluationData> evalsMap = this.evaluationStats
        .getEvaluationStats();

      for (final Iterator<Map.Entry<String, CEREvaluationStatsData.CEREvaluationData>> evalIter = evalsMap
        .entrySet().iterator(); evalIter.hasNext();) {

        final Map.Entry<String, CEREvaluationStatsData.CEREvaluationData> evalEntry = evalIter.next();

        final String attribName = evalEntry.getKey();

        final CEREvaluationStatsData.CEREvaluationData attribData = evalEntry.getValue();

        final NumericCounterStatistics elapsedTimeStats = attribData
          .getElapsedTimeStats();

        final long evalFailedCount = attribData.getEvalFailedCount().longValue();
        final long evalRecalculatedCount = attribData.getEvalRecalculatedCount().longValue();

        // Only evaluation samples count as accesses. Setter calls are counted separately in
        // values[7].
        final long totalCalls = elapsedTimeStats.getNumberOfSamples();

        // Nine values in the same order as kCERItemNames.
        final Object[] values = new Object[9];
        values[0] = attribName;
        values[1] = totalCalls;
        values[2] = evalRecalculatedCount;
        values[3] = elapsedTimeStats.getAverage();
        values[4] = elapsedTimeStats.getMin();
        values[5] = elapsedTimeStats.getMax();
        values[6] = evalFailedCount;
        // setter stats
        final NumericCounterStatistics setterTimeStats = attribData
          .getSetterTimeStats();
        // The column named "i.Setter Elapsed(ms)" receives the average setter time, not a total.
        values[7] = setterTimeStats.getNumberOfSamples();
        values[8] = setterTimeStats.getAverage();

        final CompositeDataSupport cd = new CompositeDataSupport(stCERRowType, kCERItemNames, values);

        sup.put(cd);
      }
      return sup;
    } catch (final Throwable e) {

      // Failures are reported to both stderr and the trace log, and the caller gets null.
      e.printStackTrace();

      Trace.kTopLevelLogger.error(e);
    }

    return null;
  }

}
