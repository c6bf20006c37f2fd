// Stand-in for the platform class norvora.common.util.xml.dom.DOMException, written for this project.
package norvora.common.util.xml.dom;

/**
 * Thrown when a document cannot be read, for example because it is not well-formed XML.
 */
public class DOMException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * @param message what went wrong
   * @param cause the underlying parser or I/O exception
   */
  public DOMException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
