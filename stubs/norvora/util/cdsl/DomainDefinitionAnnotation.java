// Stand-in for the platform class norvora.util.cdsl.DomainDefinitionAnnotation, written for this project.
package norvora.util.cdsl;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Names the domain definition of a struct field.
 */
@Documented
@Target(ElementType.FIELD)
public @interface DomainDefinitionAnnotation {

  /**
   * The domain of the field.
   *
   * @return The domain name
   */
  String main();

  /**
   * Whether the field must have a value.
   *
   * @return true when mandatory
   */
  boolean mandatory();

  /**
   * The base domain, for example "CODETABLE_CODE".
   *
   * @return The base domain name
   */
  String base();
}
