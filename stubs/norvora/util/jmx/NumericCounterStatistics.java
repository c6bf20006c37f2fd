// Stand-in for the platform class norvora.util.jmx.NumericCounterStatistics, written for this project.
package norvora.util.jmx;

/**
 * A snapshot of the samples added to a {@link NumericCounterStatisticsAggregator}.
 */
public final class NumericCounterStatistics {

  private final long numberOfSamples;

  private final long sum;

  private final long min;

  private final long max;

  /**
   * Creates a snapshot; snapshots come from {@link NumericCounterStatisticsAggregator#getAll()}.
   */
  NumericCounterStatistics(final long numberOfSamples, final long sum, final long min,
    final long max) {
    this.numberOfSamples = numberOfSamples;
    this.sum = sum;
    this.min = min;
    this.max = max;
  }

  /**
   * Returns the mean of the samples.
   *
   * @return The mean, 0 when there are none
   */
  public float getAverage() {
    return numberOfSamples == 0 ? 0f : (float) ((double) sum / numberOfSamples);
  }

  /**
   * Returns the smallest sample.
   *
   * @return The minimum, 0 when there are none
   */
  public long getMin() {
    return min;
  }

  /**
   * Returns the largest sample.
   *
   * @return The maximum, 0 when there are none
   */
  public long getMax() {
    return max;
  }

  /**
   * Returns the number of samples.
   *
   * @return The count
   */
  public long getNumberOfSamples() {
    return numberOfSamples;
  }
}
