/*
 * Declares a runtime-retained field annotation that records a REST call's HTTP verb, content type,
 * protocol, host and path, defaulting to a form-encoded POST.
 */
package com.lanlenor.volley.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface VolleyRestMethod {
    String method() default  "POST";
    String contentType() default "application/x-www-form-urlencoded";
    String protocol() default "";
    String host() default "";
    String path() default "";
}
