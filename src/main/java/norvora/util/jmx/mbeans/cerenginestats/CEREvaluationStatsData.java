package norvora.util.jmx.mbeans.cerenginestats;

import norvora.util.jmx.NumericCounterStatistics;
import norvora.util.jmx.NumericCounterStatisticsAggregator;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Represents statistics regarding CER evaluation.
 *
 */
public class CEREvaluationStatsData {

  /**
   * Evaluation and setter statistics for a single attribute.
   */
  static class CEREvaluationData {

    // Timing stats for evaluations
    private final NumericCounterStatisticsAggregator elapsedTimeStats =
      new NumericCounterStatisticsAggregator() ;

      // Timing stats for setter methods
    private final NumericCounterStatisticsAggregator setterTimeStats =
      new NumericCounterStatisticsAggregator() ;

      // Count of the number of times an attribute was calculated when requested.
    private final AtomicLong evalRecalculatedCount =
      new AtomicLong(0);

    // Count of the number of times an attribute failed to be calculated when requested.
    private final AtomicLong evalFailedCount =
      new AtomicLong(0);

    /**
     * Accessor
     * @return Evaluation elapsed time statistics
     */
    NumericCounterStatistics getElapsedTimeStats() {

      // Only the evaluation samples. Setter timings come from getSetterTimeStats.
      return elapsedTimeStats.getAll();
    }

    /**
     * Accessor
     * @return Recalculation count
     */
    AtomicLong getEvalRecalculatedCount() {

      return evalRecalculatedCount;
    }

    /**
     * Accessor
     * @return Evaluation failure count
     */
    AtomicLong getEvalFailedCount() {

      return evalFailedCount;
    }

    /**
     * Accessor
     * @return Setter time statistics
     */
    NumericCounterStatistics getSetterTimeStats() {

      return setterTimeStats.getAll();
    }

    /**
     * Add stats for the evaluation data as specified by this call and if any of the
     * stats counters go out of bounds, reset all stats.
     *
     * @param elapsedTime The time taken to evaluate the attribute in milliseconds
     * @param wasRecalculated true if the attribute was recalculated when requested,
     * false if it was not.
     * @param evalFailed true if the attribute failed to be calculated when requested,
     * false if it did not.
     */
    void addStats(final long elapsedTime, final boolean wasRecalculated, final boolean evalFailed) {

      // A true return from the aggregator's add is treated as a signal to reset this attribute's
      // evaluation stats.
      boolean reset = false;

      reset |= this.elapsedTimeStats.add(elapsedTime);

      if (evalFailed) {
        // A negative result means the count wrapped past Long.MAX_VALUE.
        if (this.evalFailedCount.incrementAndGet() < 0) {
          reset = true;
        }
      }

      if (wasRecalculated) {
        if (this.evalRecalculatedCount.incrementAndGet() < 0) {
          reset = true;
        }
      }


      // Clears the elapsed time stats and both counts together, so the three stay consistent. The
      // sample that triggered the reset is lost, and the setter stats are left untouched.
      if(reset) {
        this.elapsedTimeStats.reset() ;
        this.evalFailedCount.set(0);
        this.evalRecalculatedCount.set(0) ;
      }
    }

    /**
     * Add a setter time sample.
     *
     * @param elapsedTime The time taken by the setter in milliseconds
     */
    public void addStatsForSetValue(final long elapsedTime) {

      boolean reset = false;

      // Only the setter stats are reset here. The evaluation counts and timings for the attribute
      // are kept.
      reset |= this.setterTimeStats.add(elapsedTime);

      if(reset) {
        this.setterTimeStats.reset() ;
      }

    }

  }

  /**
   * Map between the qualified attribute name and the evaluation stats for that qualified attribute name.
   */
  private final ConcurrentHashMap<String, CEREvaluationData> evalStatsMap = new ConcurrentHashMap<>();

  /**
   * Constructor
   */
  public CEREvaluationStatsData() {
  }

  /**
   * Add stats for an evaluation event - this will create the metrics data structure
   * for the qualifiedName if none exists and then add the new metrics.
   *
   * @param qualifiedName The attribute name - prefixed with the entity - EntityName.attributeName,
   * i.e. WorkPreference.startDate.
   * @param evaluationElapsedTime The time taken to evaluate the attribute value in milliseconds
   * @param wasRecalculated Flag to indicate if the attribute was actually recalculated.
   * @param evalFailed Flag to indicate if the evaluation event resulted in a failure
   */
  void addStats(final String qualifiedName, final long evaluationElapsedTime,
    final boolean wasRecalculated, final boolean evalFailed) {

    // Evaluation and setter calls share one container per attribute, so an attribute seen only
    // through its setter shows zero accesses.
    CEREvaluationData data = this.evalStatsMap.computeIfAbsent(qualifiedName,
      name -> new CEREvaluationData());

    data.addStats(evaluationElapsedTime, wasRecalculated, evalFailed);
  }

  /**
   * Add stats for the setter event - this will create the metrics data structure
   * for the qualifiedName if none exists and then add the new metrics.
   *
   * @param qualifiedName The attribute name - prefixed with the entity - EntityName.attributeName,
   * i.e. WorkPreference.startDate.
   * @param setterElapsedTime The time taken to evaluate the attributes setter method in milliseconds
   */
  public void addStatsForSetValue(final String qualifiedName,
    final long setterElapsedTime) {

    CEREvaluationData data = this.evalStatsMap.computeIfAbsent(qualifiedName,
      name -> new CEREvaluationData());

    data.addStatsForSetValue(setterElapsedTime);

  }

  /**
   * Return evaluation stats.
   *
   * @return The map of attributes with the corresponding metrics - this can
   * only be read outside of this class.
   */
  Map<String, CEREvaluationData> getEvaluationStats() {

    // A read-only view of the live map. Entries added or cleared later show up in it.
    return Collections.unmodifiableMap(this.evalStatsMap);
  }

  /**
   * Reset stats.
   */
  protected void reset() {

    // Drops every attribute. Each attribute starts again from zero on its next evaluation or
    // setter call.
    this.evalStatsMap.clear();
  }

}
