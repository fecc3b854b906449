/*
 * Runtime annotation for fields whose one element names a class, so reflection can read that class
 * from the field.
 */
package com.lanlenor.volley.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface VolleyDataBaseSchema {
     @SuppressWarnings("rawtypes")
	Class className();
}
