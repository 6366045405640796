/*
 * Bridges the guest call that replaces System's error stream to its host implementation. FACTORY
 * describes a static void method taking one PrintStream. invoke casts that argument and forwards
 * it, with the current context, to Target_java_lang_System.setErr0. split asks the same factory
 * for another adapter.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_System_setErr0__L extends JavaSubstitution {
    public Target_java_lang_System_setErr0__L() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Index 0 holds the only argument, as declared by the single PrintStream descriptor in
        // FACTORY; a value that is not a StaticObject fails this cast.
        StaticObject err = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        Target_java_lang_System.setErr0(err, context);
        // The declared return descriptor is V, so the guest null stands as the result.
        return StaticObject.NULL;
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    private static final Factory FACTORY = new Factory("setErr0", "Ljava/lang/System;", "V", new String[]{"Ljava/io/PrintStream;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_System_setErr0__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }
}
