/*
 * Runtime-retained field annotation giving a column name, with an optional size and default value
 * text that are 0 and empty when omitted.
 */
package app.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface DbColumn {

	String name();

	int size() default 0;

	String defaultValue() default "";

}
