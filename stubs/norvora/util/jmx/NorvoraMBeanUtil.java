// Stand-in for the platform class norvora.util.jmx.NorvoraMBeanUtil, written for this project.
package norvora.util.jmx;

import java.util.concurrent.atomic.AtomicLong;

/**
 * MBean helpers.
 */
public final class NorvoraMBeanUtil {

  private NorvoraMBeanUtil() {
  }

  /**
   * Adds to a counter; a counter that would pass Long.MAX_VALUE starts again from the amount.
   *
   * @param counter The counter
   * @param amount The amount, not negative
   */
  public static void increment(final AtomicLong counter, final long amount) {
    counter.updateAndGet(value -> value > Long.MAX_VALUE - amount ? amount : value + amount);
  }
}
