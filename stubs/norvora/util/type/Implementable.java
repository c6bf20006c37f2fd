// Stand-in for the platform class norvora.util.type.Implementable, written for this project.
package norvora.util.type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type or method that may be implemented outside the component.
 */
@Documented
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Implementable {
}
