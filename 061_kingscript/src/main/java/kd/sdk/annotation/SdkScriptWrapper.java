package kd.sdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class that scripts see in place of a Java type: scriptName is its name in script (blank
 * means the simple class name) and javaType the wrapped Java type (Object.class means the class
 * wraps itself).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SdkScriptWrapper {
    /**
     * The empty default is what selects the simple class name; any non-blank value replaces it.
     */
    String scriptName() default "";

    /**
     * Object.class is the marker for a class wrapping itself, so Object itself can not be named as
     * the wrapped type.
     */
    Class<?> javaType() default Object.class;
}
