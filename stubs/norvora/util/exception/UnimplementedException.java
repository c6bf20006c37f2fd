// Stand-in for the platform class norvora.util.exception.UnimplementedException, written for this project.
package norvora.util.exception;

/**
 * Thrown by operations that are not supported.
 */
public class UnimplementedException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   */
  public UnimplementedException() {
    super("Operation not implemented");
  }
}
