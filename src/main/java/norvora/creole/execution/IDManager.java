package norvora.creole.execution;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Manages the creation of IDs for {@link AbstractAttributeValue}
 * instances.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class IDManager {

  private long lastIDUsed = 0;

  /**
   * Creates and returns the next ID.
   *
   * @return The next ID.
   */
  public long nextID() {

    // Pre-increment, so the first ID returned is 1 and 0 is never handed out.
    return ++this.lastIDUsed;
  }

}
