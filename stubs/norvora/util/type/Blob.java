// Stand-in for the platform class norvora.util.type.Blob, written for this project.
package norvora.util.type;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Binary content. Immutable: the bytes are copied in and out.
 */
public final class Blob implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The empty content, the default of struct fields.
   */
  public static final Blob kEmptyBlob = new Blob();

  /**
   * The content.
   */
  private final byte[] bytes;

  /**
   * Creates an empty blob.
   */
  public Blob() {
    this(null);
  }

  /**
   * Creates a blob holding a copy of some bytes.
   *
   * @param bytes The bytes; null gives an empty blob
   */
  public Blob(final byte[] bytes) {
    this.bytes = bytes == null ? new byte[0] : bytes.clone();
  }

  /**
   * Returns a copy of the content.
   *
   * @return The bytes
   */
  public byte[] copyBytes() {
    return bytes.clone();
  }

  /**
   * Returns the size of the content.
   *
   * @return The number of bytes
   */
  public long length() {
    return bytes.length;
  }

  /**
   * Blobs are equal when their contents are.
   */
  @Override
  public boolean equals(final Object obj) {
    return obj instanceof Blob && Arrays.equals(bytes, ((Blob) obj).bytes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }
}
