/*
 * A runtime-retained annotation, readable by reflection, whose `with` element names a class and
 * defaults to Codec.
 */
package decode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Bind {

    Class with() default Codec.class;

}
