/*
 * Substitution node for Runtime.availableProcessors: the factory records an int (I) result with no
 * parameters and no receiver, and invoke returns the count from Target_java_lang_Runtime,
 * autoboxed into the Object result.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Runtime_availableProcessors__ extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("availableProcessors", "Ljava/lang/Runtime;", "I",
                    new String[]{},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Runtime_availableProcessors__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Runtime_availableProcessors__() {
        super(FACTORY);
    }

    /**
     * Each split builds a fresh node from the same shared static factory rather than reusing this
     * instance.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The argument array is ignored because the method takes no parameters and has no
        // receiver.
        return Target_java_lang_Runtime.availableProcessors();
    }
}
