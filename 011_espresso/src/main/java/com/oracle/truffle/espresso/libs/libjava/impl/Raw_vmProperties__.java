/*
 * Binds the static no-argument method vmProperties of jdk.internal.util.SystemProps$Raw, which
 * returns a String array, to Target_java_lang_System.Raw.vmProperties. FACTORY carries the
 * descriptors and is exposed through getFactory for the LibJava collection. split asks that shared
 * factory for a separate instance.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@SuppressWarnings("unused")
@Collect(value = LibJava.class, getter = "getFactory")
public final class Raw_vmProperties__ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
            "vmProperties",
            "Ljdk/internal/util/SystemProps$Raw;",
            "[Ljava/lang/String;",
            new String[0],
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Raw_vmProperties__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Raw_vmProperties__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        EspressoContext context = getContext();
        // Unlike platformProperties, this helper also receives the language object alongside the
        // context. The argument array goes unused since no parameters are declared.
        return Target_java_lang_System.Raw.vmProperties(context, getLanguage());
    }
}
