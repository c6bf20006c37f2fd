package norvora.util.jmx.mbeans.cerenginestats;

import norvora.util.jmx.NorvoraMBeanUtil;
import norvora.util.jmx.NumericCounterStatistics;
import norvora.util.jmx.NumericCounterStatisticsAggregator;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base class for CER Monitoring responsible for storing statistics, e.g.
 * Dependency Manager stats.
 *
 * Usage: - instantiate in implementation and {@link #addStats(String, long, int, String, String)}, where the String item is a "key" by which to
 * recognise the entry.
 */
abstract class CEREngineStatsData {

  /**
   * Map holding the statistics containers, keyed by the unique stats
   * identifier.
   */
  private final ConcurrentHashMap<String, CEREngineData> statistics =
    new ConcurrentHashMap<>();

  /**
   * Internal structure to hold the statistics for one identifier.
   */
  static class CEREngineData {

    /**
     * Raised by exactly 1 for every sample added under this key.
     */
    private final AtomicLong invocations;

    /**
     * Only positive increments are added. A counterIncrement of 0 or -3 leaves this counter
     * unchanged.
     */
    private final AtomicLong genericCounter;

    private final NumericCounterStatisticsAggregator elapsedTimeStats;

    /**
     * Both metrics are overwritten on every call, so the last value written wins.
     */
    private String genericMetricOne;
    private String genericMetricTwo;

    /**
     * Constructor for stats data.
     */
    CEREngineData() {

      this.invocations = new AtomicLong();
      this.invocations.set(0);

      this.genericCounter = new AtomicLong();

      this.elapsedTimeStats = new NumericCounterStatisticsAggregator();

      this.genericMetricOne = null;
      this.genericMetricTwo = null;
    }

    /**
     * Update the internal stats with the method parameters.
     *
     * @param sample Value to add
     * @param incrementValue Amount to increment - e.g. you may wish to increment
     * generic counter by 0 with +ve/negative invocation - useful if you wish to
     * monitor exceptions/etc.
     * @param genericMetricOne A String to define a group.
     * @param genericMetricTwo Another String to define a group.
     */
    void addStats(final long sample, final int incrementValue,
      final String genericMetricOne, final String genericMetricTwo) {

      // increment invocations, set elapsed time
      addStats(sample, incrementValue, genericMetricOne);

      this.genericMetricTwo = genericMetricTwo;
    }

    /**
     * Update the internal stats with the method parameters.
     *
     * @param sample Value to add
     * @param incrementValue Amount to increment - e.g. you may wish to increment
     * generic counter by 0 with +ve/negative invocation - useful if you wish to
     * monitor exceptions/etc.
     * @param genericMetric A string to define a group.
     */
    void addStats(final long sample, final int incrementValue,
      final String genericMetric) {

      // increment invocations, set elapsed time
      addStats(sample, incrementValue);

      this.genericMetricOne = genericMetric;

    }

    /**
     * Update the internal stats with the method parameters.
     *
     * @param sample Value to add
     * @param incrementValue Amount to increment - e.g. you may wish to increment
     * generic counter by 0 with +ve/negative invocation - useful if you wish to
     * monitor exceptions/etc.
     */
    void addStats(final long sample, final int incrementValue) {

      // set invocations, set elapsed time
      addStats(sample);

      // increment generic counter
      if (incrementValue > 0) {
        // Non-positive values are skipped, so this counter never decreases through addStats.
        NorvoraMBeanUtil.increment(this.genericCounter, incrementValue);
      }

    }

    /**
     * Update the internal stats with the method parameters - increments
     * invocations and sets elapsed time statistics.
     *
     * @param sample Value to add
     */
    void addStats(final long sample) {

      // increment invocations
      NorvoraMBeanUtil.increment(this.invocations, 1);

      // add the sample
      this.elapsedTimeStats.add(sample);
    }

    /**
     * Accessor.
     *
     * @return Invocation count
     */
    AtomicLong getInvocations() {

      return this.invocations;
    }

    /**
     * Accessor.
     *
     * @return Generic counter
     */
    AtomicLong getGenericCounter() {

      return this.genericCounter;
    }

    /**
     * Accessor.
     *
     * @return First generic metric
     */
    String getGenericMetricOne() {

      return this.genericMetricOne;
    }

    /**
     * Accessor.
     *
     * @return Second generic metric
     */
    String getGenericMetricTwo() {

      return this.genericMetricTwo;
    }

    /**
     * Accessor.
     *
     * @return Elapsed time statistics
     */
    NumericCounterStatistics getElapsedTimeStats() {

      return this.elapsedTimeStats.getAll();
    }

  }

  /**
   * Adds the elapsed time to the data contained for the stat identifier.
   * Creates new entries if required.
   *
   * @param statIdentifier Stat to gather, e.g. Dependency Manager
   * @param elapsedTime Metric to add e.g. elapsed time
   * @param counterIncrement - e.g. number of rows loaded, {@code 0|1}
   * for dependency manager
   * @param genericMetricOne First string to define a group
   * @param genericMetricTwo Second string to define a group
   */
  protected void addStats(final String statIdentifier,
    final long elapsedTime, final int counterIncrement,
    final String genericMetricOne, final String genericMetricTwo) {

    // create a unique stats identifier for the supplied information
    final String uniqueStatsIdentifier =
      createUniqueStatsIdentifier(statIdentifier, genericMetricOne,
        genericMetricTwo);

    // get stats for supplied identifier (will create container for
    // uniqueStatsIdentifier if one
    // does not exist, adding to map as necessary)
    final CEREngineData dataContainer =
      getStatsFor(uniqueStatsIdentifier);

    // add stats to container
    dataContainer.addStats(elapsedTime, counterIncrement, genericMetricOne,
      genericMetricTwo);
  }

  /**
   * Joins the parts into a unique stats identifier.
   *
   * @param partOne First part
   * @param partTwo Second part
   * @param partThree Third part
   * @return The parts separated by " - "
   */
  private String createUniqueStatsIdentifier(final String partOne, final String partTwo, final String partThree) {

    // Example: ("X", "Read", "View-Dependent") gives "X - Read - View-Dependent". A null part
    // appears as the text "null".
    return (partOne + " - " + partTwo + " - " + partThree);
  }

  /**
   * Get stats data for the parameter identifier.
   *
   * @param uniqueStatsIdentifier ID/key for stats
   * @return Stats data for supplied key
   */
  private CEREngineData
   getStatsFor(
    final String uniqueStatsIdentifier) {

    // The first sample for a key creates an empty container, atomically. All later samples for
    // that key update this same container.
    CEREngineData dataContainer = this.statistics.computeIfAbsent(uniqueStatsIdentifier,
      key -> new CEREngineData());

    // The returned container is live, so updates to it show up in the map without another put.
    return dataContainer;
  }

  /**
   * Accessor.
   *
   * @return Stats
   */
  protected Map<String, CEREngineData> getStats() {

    // A read-only view backed by the live map. Iteration over a ConcurrentHashMap sees concurrent
    // updates and clears without throwing ConcurrentModificationException.
    return Collections.unmodifiableMap(this.statistics);
  }

  /**
   * Reset stats.
   */
  protected void reset() {

    // An addStats call running at the same moment updates a container no longer in the map, so a
    // cleared key does not come back with its earlier counts.
    this.statistics.clear();
  }
}
