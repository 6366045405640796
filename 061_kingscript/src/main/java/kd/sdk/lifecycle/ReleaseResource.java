package kd.sdk.lifecycle;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method after whose call the named resources are released, e.g. "KingScriptEngine" for a
 * method that ends the life of a script plugin's engine.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReleaseResource {
    /**
     * These are resource names. When read through ReleaseResourceUtil, duplicates collapse and the
     * order is kept.
     */
    String[] value();
}
