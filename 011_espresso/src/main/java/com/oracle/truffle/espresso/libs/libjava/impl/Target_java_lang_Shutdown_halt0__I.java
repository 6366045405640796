/*
 * Substitution node for Shutdown.halt0(int). invoke unboxes the status code and forwards it,
 * together with this node and the context's VM, to Target_java_lang_Shutdown.halt0.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Shutdown_halt0__I extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("halt0", "Ljava/lang/Shutdown;", "V",
                    new String[]{"I"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Shutdown_halt0__I::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Shutdown_halt0__I() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        int arg = (int) arguments[0];
        EspressoContext context = getContext();
        // This node is passed as the SubstitutionProfiler that the VM halt call receives.
        Target_java_lang_Shutdown.halt0(arg, this, context.getVM());
        return StaticObject.NULL;
    }
}
