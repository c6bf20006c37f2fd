// Stand-in for the platform class norvora.util.jmx.NorvoraJMXUtil, written for this project.
package norvora.util.jmx;

import norvora.util.resources.Configuration;

/**
 * JMX settings.
 */
public final class NorvoraJMXUtil {

  private NorvoraJMXUtil() {
  }

  /**
   * Whether JMX monitoring is on, from property norvora.jmx.monitoring_enabled (default false).
   *
   * @return true when on
   */
  public static boolean isJmxMonitoringEnabled() {
    return Configuration.getBooleanProperty("norvora.jmx.monitoring_enabled", false);
  }
}
