/*
 * Routes calls to java.lang.Class.getPermittedSubclasses0 to
 * Target_java_lang_Class.getPermittedSubclasses0. The static FACTORY records a method that takes
 * one Class and returns a Class array, and getFactory hands it to LibJava as the @Collect getter.
 * invoke casts the Class argument from position 0 and forwards it with the EspressoContext.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_getPermittedSubclasses0__L extends JavaSubstitution {

    /**
     * The return descriptor is a Class array; the single Class parameter descriptor matches the
     * value invoke reads from args[0].
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "getPermittedSubclasses0",
                    "Ljava/lang/Class;",
                    "[Ljava/lang/Class;",
                    new String[]{"Ljava/lang/Class;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Class_getPermittedSubclasses0__L::new);


    public static final Factory getFactory() {
        return FACTORY;
    }
    public Target_java_lang_Class_getPermittedSubclasses0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns what FACTORY.create() builds rather than this instance.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(
                    Object[] args
    ) {
        // A non-StaticObject in args[0] throws ClassCastException, whereas null passes through to
        // the callee.
        StaticObject clazz = (StaticObject) args[0];
        EspressoContext context = this.getContext();

        return Target_java_lang_Class.getPermittedSubclasses0(clazz , context);
    }
}
