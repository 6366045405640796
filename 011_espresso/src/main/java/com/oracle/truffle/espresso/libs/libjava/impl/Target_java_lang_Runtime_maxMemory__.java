/*
 * Substitution node for Runtime.maxMemory: the factory declares a long (J) result with no
 * parameters and no receiver, and invoke returns the value from Target_java_lang_Runtime boxed as
 * a Long.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Runtime_maxMemory__ extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("maxMemory", "Ljava/lang/Runtime;", "J",
                    new String[]{},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Runtime_maxMemory__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Runtime_maxMemory__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // No context lookup is needed here, because the delegated method reads the limit through a
        // static VM call.
        return Target_java_lang_Runtime.maxMemory();
    }
}
