/*
 * Binds the static method platformProperties of jdk.internal.util.SystemProps$Raw to
 * Target_java_lang_System.Raw.platformProperties, passing the current Espresso context. That
 * method takes no arguments and returns a String array. FACTORY holds the method's descriptors,
 * and getFactory hands it to the LibJava collection.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@SuppressWarnings("unused")
@Collect(value = LibJava.class, getter = "getFactory")
public final class Raw_platformProperties__ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
            "platformProperties",
            "Ljdk/internal/util/SystemProps$Raw;",
            "[Ljava/lang/String;",
            new String[0],
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Raw_platformProperties__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Raw_platformProperties__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The argument array is ignored because the descriptor lists no parameters. The result
        // comes straight from the helper.
        EspressoContext context = getContext();
        return Target_java_lang_System.Raw.platformProperties(context);
    }
}
