// Stand-in for the platform class norvora.util.jmx.NumericCounterStatisticsAggregator, written for this project.
package norvora.util.jmx;

/**
 * Collects numeric samples: count, sum, minimum and maximum. Thread-safe.
 */
public final class NumericCounterStatisticsAggregator {

  private long numberOfSamples;

  private long sum;

  private long min;

  private long max;

  /**
   * Adds a sample.
   *
   * @param sample The sample
   * @return true when the sum would overflow; the sample is then not added and the caller
   *         should {@link #reset()}
   */
  public synchronized boolean add(final long sample) {
    final long newSum;
    try {
      newSum = Math.addExact(sum, sample);
    } catch (final ArithmeticException e) {
      return true;
    }
    if (numberOfSamples == 0) {
      min = sample;
      max = sample;
    } else {
      min = Math.min(min, sample);
      max = Math.max(max, sample);
    }
    sum = newSum;
    numberOfSamples++;
    return false;
  }

  /**
   * Returns a snapshot of the samples so far.
   *
   * @return The statistics
   */
  public synchronized NumericCounterStatistics getAll() {
    return new NumericCounterStatistics(numberOfSamples, sum, min, max);
  }

  /**
   * Forgets every sample.
   */
  public synchronized void reset() {
    numberOfSamples = 0;
    sum = 0;
    min = 0;
    max = 0;
  }
}
