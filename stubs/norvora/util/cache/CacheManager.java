// Stand-in for the platform class norvora.util.cache.CacheManager, written for this project.
package norvora.util.cache;

/**
 * The cache groups of this process.
 */
public final class CacheManager {

  /**
   * The group shared by every thread.
   */
  private static final CacheGroup stDefaultGroup = new CacheGroup();

  /**
   * One group per thread.
   */
  private static final ThreadLocal<CacheGroup> stThreadGroups =
    ThreadLocal.withInitial(CacheGroup::new);

  private CacheManager() {
  }

  /**
   * Returns the group shared by every thread.
   *
   * @return The group
   */
  public static CacheGroup getDefaultCacheGroup() {
    return stDefaultGroup;
  }

  /**
   * Returns the group of the current thread.
   *
   * @return The group
   */
  public static CacheGroup getThreadLocalCacheGroup() {
    return stThreadGroups.get();
  }
}
