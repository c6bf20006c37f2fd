// Stand-in for the platform class norvora.util.type.AccessLevel, written for this project.
package norvora.util.type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Documents who may use a package, type or member.
 */
@Documented
@Target({ ElementType.PACKAGE, ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR,
  ElementType.FIELD })
public @interface AccessLevel {

  /**
   * The access levels.
   *
   * @return The access levels
   */
  AccessLevelType[] value();
}
