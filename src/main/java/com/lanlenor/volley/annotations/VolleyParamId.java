/*
 * Runtime annotation for fields carrying one string, paramName, which reflection can read from the
 * annotated field.
 */
package com.lanlenor.volley.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface VolleyParamId {
    String paramName();
}
