package norvora.util.jmx.mbeans.cerenginestats;

/**
 * Data class for Dependency Manager JMX offerings.
 *
 */
class DependencyManagerStats extends CEREngineStatsData {

}
