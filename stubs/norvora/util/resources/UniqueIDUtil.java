// Stand-in for the platform class norvora.util.resources.UniqueIDUtil, written for this project.
package norvora.util.resources;

/**
 * Unique-key helpers.
 */
public final class UniqueIDUtil {

  private UniqueIDUtil() {
  }

  /**
   * Decodes a key stored as bytes, most significant byte first.
   *
   * @param bytes The bytes (at most 8)
   * @return The key
   */
  public static Long bytesToLong(final byte[] bytes) {
    long value = 0;
    for (final byte b : bytes) {
      value = (value << 8) | (b & 0xFF);
    }
    return Long.valueOf(value);
  }
}
