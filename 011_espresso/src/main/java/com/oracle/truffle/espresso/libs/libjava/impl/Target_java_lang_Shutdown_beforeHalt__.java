/*
 * Substitution node for Shutdown.beforeHalt, a static void method with no parameters. invoke
 * fetches the VM from the current context and hands it to Target_java_lang_Shutdown.beforeHalt.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Shutdown_beforeHalt__ extends JavaSubstitution {
    /**
     * The owner is given only as a descriptor string, the same form Target_java_lang_Shutdown uses
     * in its type attribute.
     */
    private static final Factory FACTORY = new Factory("beforeHalt", "Ljava/lang/Shutdown;", "V",
                    new String[]{},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Shutdown_beforeHalt__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Shutdown_beforeHalt__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        EspressoContext context = getContext();
        Target_java_lang_Shutdown.beforeHalt(context.getVM());
        // The descriptor is V, so StaticObject.NULL is returned as the result once the VM call
        // completes.
        return StaticObject.NULL;
    }
}
