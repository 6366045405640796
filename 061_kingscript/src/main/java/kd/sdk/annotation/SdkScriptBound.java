package kd.sdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the script module or resource that is bound to this Java type, e.g.
 * "@cosmic/bos-script/collection".
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface SdkScriptBound {
    // Required, and readable at runtime since the retention is RUNTIME.
    String value();
}
