package norvora.util.jmx.mbeans.cerenginestats;

import javax.management.openmbean.TabularData;

/**
 * JMX MBean interface for CER engine statistics.
 *
 */
public interface CEREngineStatsMBean {

  /**
   * Get the dependency manager statistics as tabular data.
   *
   * @return Statistics array.
   */
  TabularData getDependencyManagerStats();

  /**
   * Get evaluation statistics.
   *
   * @return statistics array
   */
  TabularData getEvaluationStats();

  /**
   * Reset the statistics.
   */
  void reset();

}
