/*
 * Handles Class.registerNatives, a method with no parameters and a void "V" return. invoke ignores
 * args entirely, calls Target_java_lang_Class.registerNatives without fetching a context, and
 * returns StaticObject.NULL as the call's value.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_registerNatives__ extends JavaSubstitution {

    /**
     * The parameter array is empty and the flag is false, and invoke reads no element of args.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(
                    "registerNatives",
                    "Ljava/lang/Class;",
                    "V",
                    new String[0],
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Class_registerNatives__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Class_registerNatives__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        Target_java_lang_Class.registerNatives();
        // A void method still needs some return value from invoke, so the guest null object is
        // returned.
        return StaticObject.NULL;
    }
}
