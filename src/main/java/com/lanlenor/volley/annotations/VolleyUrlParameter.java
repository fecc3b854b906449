package com.lanlenor.volley.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * These annotations needs to be on the {@link com.lanlenor.volley.models.VolleyQuery}
 * and it will help when we found the same name field like the url parameter in parent
 * class and child class
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface VolleyUrlParameter {

    // Empty by default, so the annotation can be applied without naming a parameter.
    String paramName() default "";

}
