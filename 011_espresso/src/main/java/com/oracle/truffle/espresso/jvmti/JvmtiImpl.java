/*
 * Method-level marker, kept in class files but not visible to runtime reflection, named by the
 * entries' @Collect.
 */
package com.oracle.truffle.espresso.jvmti;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface JvmtiImpl {
}
