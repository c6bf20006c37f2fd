// Stand-in for the platform class norvora.util.type.BizInterface, written for this project.
package norvora.util.type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a generated business interface and says what kind it is.
 */
@Documented
@Target(ElementType.TYPE)
public @interface BizInterface {

  /**
   * The kind of interface.
   *
   * @return The kind
   */
  BizInterfaceType value();
}
