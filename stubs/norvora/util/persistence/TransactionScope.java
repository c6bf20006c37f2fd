// Stand-in for the platform class norvora.util.persistence.TransactionScope, written for this project.
package norvora.util.persistence;

import com.google.inject.ScopeAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Guice scope: one instance per transaction and thread (outside a transaction, one per thread).
 * {@link GuiceWrapper} binds it.
 */
@ScopeAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface TransactionScope {
}
