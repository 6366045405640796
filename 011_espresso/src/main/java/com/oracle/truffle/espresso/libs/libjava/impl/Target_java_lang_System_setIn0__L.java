/*
 * Adapts the guest call that installs System's input stream. FACTORY records a static void method
 * with one InputStream parameter. invoke takes that parameter from the argument array, fetches the
 * current EspressoContext and passes both to Target_java_lang_System.setIn0. split obtains another
 * adapter from the same factory.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_System_setIn0__L extends JavaSubstitution {
    /**
     * FACTORY is handed to the superclass; instances come from FACTORY's constructor reference, so
     * the field is already set when this runs.
     */
    public Target_java_lang_System_setIn0__L() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject in = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        Target_java_lang_System.setIn0(in, context);
        // Nothing is produced for a V descriptor, so the guest null is returned.
        return StaticObject.NULL;
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    private static final Factory FACTORY = new Factory("setIn0", "Ljava/lang/System;", "V", new String[]{"Ljava/io/InputStream;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_System_setIn0__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }
}
