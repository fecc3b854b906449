package com.lanlenor.volley.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Helper annotation that we can add into {@link com.lanlenor.volley.models.VolleyQuery}
 * this annotation is useful for add headers automatically to the query
 * and get all the model headers.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface VolleyRestHeader {
    // Neither member has a default, so each annotated field fixes a constant header name and
    // value.
    String headerName();
    String headerValue();
}
