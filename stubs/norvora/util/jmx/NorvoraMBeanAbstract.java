// Stand-in for the platform class norvora.util.jmx.NorvoraMBeanAbstract, written for this project.
package norvora.util.jmx;

import norvora.util.resources.Trace;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Base class of MBeans. When JMX monitoring is on, constructing one registers it with the
 * platform MBean server as "&lt;package&gt;:type=&lt;class&gt;", replacing an earlier instance of
 * the same class.
 */
public abstract class NorvoraMBeanAbstract {

  /**
   * Registers this MBean when JMX monitoring is on.
   */
  protected NorvoraMBeanAbstract() {
    if (!NorvoraJMXUtil.isJmxMonitoringEnabled()) {
      return;
    }
    try {
      final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
      final ObjectName name =
        new ObjectName(getClass().getPackage().getName(), "type", getClass().getSimpleName());
      synchronized (NorvoraMBeanAbstract.class) {
        if (server.isRegistered(name)) {
          server.unregisterMBean(name);
        }
        server.registerMBean(this, name);
      }
    } catch (final JMException | RuntimeException e) {
      Trace.error("Trace", "Cannot register MBean " + getClass().getName(), e);
    }
  }
}
