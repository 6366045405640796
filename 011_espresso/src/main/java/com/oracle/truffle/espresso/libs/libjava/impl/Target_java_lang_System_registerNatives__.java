/*
 * Substitution node for System.registerNatives, a static void method with no parameters. invoke
 * calls Target_java_lang_System.registerNatives without touching the context or its argument
 * array.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_System_registerNatives__ extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("registerNatives", "Ljava/lang/System;", "V",
                    new String[]{},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_System_registerNatives__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_System_registerNatives__() {
        super(FACTORY);
    }

    /**
     * Returns a new node from the shared factory, so split copies never share instance state with
     * this one.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        Target_java_lang_System.registerNatives();
        // The descriptor is V, so StaticObject.NULL is the result value once registerNatives
        // returns.
        return StaticObject.NULL;
    }
}
