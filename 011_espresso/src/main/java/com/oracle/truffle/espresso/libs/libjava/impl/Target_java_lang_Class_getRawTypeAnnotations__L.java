/*
 * Wires Class.getRawTypeAnnotations into Espresso in the same shape as getRawAnnotations. The
 * factory carries the name, the declaring class, a "[B" return and one Class parameter. invoke
 * forwards the cast receiver and the context to Target_java_lang_Class.getRawTypeAnnotations.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_getRawTypeAnnotations__L extends JavaSubstitution {

    /**
     * The last argument is this class's constructor reference, so the factory can build instances,
     * while the constructor passes FACTORY back to the superclass.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(
                    "getRawTypeAnnotations",
                    "Ljava/lang/Class;",
                    "[B",
                    new String[]{"Ljava/lang/Class;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Class_getRawTypeAnnotations__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Class_getRawTypeAnnotations__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject clazz = (StaticObject) args[0];
        // The context is fetched on every call instead of being cached in a field.
        final EspressoContext ctx = getContext();
        return Target_java_lang_Class.getRawTypeAnnotations(clazz, ctx);
    }
}
