/*
 * Adapts the no-argument static guest method Finalizer.isFinalizationEnabled. invoke ignores the
 * argument array and returns the boolean from
 * Target_java_lang_ref_Finalizer.isFinalizationEnabled. FACTORY declares a Z return and an empty
 * parameter list.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_ref_Finalizer_isFinalizationEnabled__ extends JavaSubstitution {
    public Target_java_lang_ref_Finalizer_isFinalizationEnabled__() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The descriptor list is empty, so arguments is never read. The primitive boolean is
        // autoboxed into the Object result.
        return Target_java_lang_ref_Finalizer.isFinalizationEnabled();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    private static final Factory FACTORY = new Factory("isFinalizationEnabled", "Ljava/lang/ref/Finalizer;", "Z", new String[0], false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_ref_Finalizer_isFinalizationEnabled__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }
}
