/*
 * Runtime-retained method annotation whose poolType the weaving aspect reads to choose which
 * scheduler runs the method.
 */
package knot.weaving;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NewTask {
    int poolType() default 1;
}
