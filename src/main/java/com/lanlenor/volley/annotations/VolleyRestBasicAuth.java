package com.lanlenor.volley.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Helper annotation that we can add into {@link com.lanlenor.volley.models.VolleyQuery}
 * this annotation is useful for add BasicAuth to the request.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface VolleyRestBasicAuth {
    String password() default "";
    String username() default "";
    // Holds the text "false" rather than a boolean, so readers must compare strings.
    String enabled() default "false";
}
