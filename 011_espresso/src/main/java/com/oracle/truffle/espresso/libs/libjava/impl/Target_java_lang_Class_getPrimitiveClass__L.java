/*
 * Bridges the static Class.getPrimitiveClass(String) call into Espresso. A shared Factory records
 * the method's name and type descriptors. invoke unpacks the single String argument and hands it,
 * with the current EspressoContext, to Target_java_lang_Class.getPrimitiveClass, returning that
 * result unchanged.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_getPrimitiveClass__L extends JavaSubstitution {

    /**
     * The boolean here is false and the parameter list holds only the String, so the one slot
     * invoke reads, args[0], is the name.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(
                    "getPrimitiveClass",
                    "Ljava/lang/Class;",
                    "Ljava/lang/Class;",
                    new String[]{"Ljava/lang/String;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Class_getPrimitiveClass__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Class_getPrimitiveClass__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a new instance built by the shared factory instead of returning this one, and
        // every instance carries the same static FACTORY.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject name = (StaticObject) args[0];
        final EspressoContext ctx = getContext();
        return Target_java_lang_Class.getPrimitiveClass(name, ctx);
    }
}
