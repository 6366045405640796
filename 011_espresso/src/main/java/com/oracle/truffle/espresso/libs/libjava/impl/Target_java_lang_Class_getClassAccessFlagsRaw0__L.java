/*
 * Routes calls to java.lang.Class.getClassAccessFlagsRaw0 to
 * Target_java_lang_Class.getClassAccessFlagsRaw0. The static FACTORY records the method's name and
 * descriptors, and getFactory hands it to LibJava as the @Collect getter. Each instance built from
 * FACTORY pulls the Class argument out of the array in invoke and forwards it together with the
 * current EspressoContext.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_getClassAccessFlagsRaw0__L extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "getClassAccessFlagsRaw0",
                    "Ljava/lang/Class;",
                    "I",
                    new String[]{"Ljava/lang/Class;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Class_getClassAccessFlagsRaw0__L::new);


    public static final Factory getFactory() {
        return FACTORY;
    }
    public Target_java_lang_Class_getClassAccessFlagsRaw0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(
                    Object[] args
    ) {
        // args[0] must be a StaticObject or the cast throws ClassCastException; a null passes the
        // cast and reaches the callee unchanged.
        StaticObject clazz = (StaticObject) args[0];
        EspressoContext context = this.getContext();

        return Target_java_lang_Class.getClassAccessFlagsRaw0(clazz , context);
    }
}
