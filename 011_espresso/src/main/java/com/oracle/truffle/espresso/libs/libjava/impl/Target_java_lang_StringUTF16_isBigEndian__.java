/*
 * Substitution node for the static, parameterless StringUTF16.isBigEndian. The factory declares a
 * boolean (Z) result, and invoke returns the host byte-order check boxed as a Boolean.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_StringUTF16_isBigEndian__ extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("isBigEndian", "Ljava/lang/StringUTF16;", "Z",
                    new String[]{},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_StringUTF16_isBigEndian__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_StringUTF16_isBigEndian__() {
        super(FACTORY);
    }

    /**
     * Each split gets a fresh node built from the shared static factory.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // No context is needed, because the answer depends only on the host machine.
        return Target_java_lang_StringUTF16.isBigEndian();
    }
}
