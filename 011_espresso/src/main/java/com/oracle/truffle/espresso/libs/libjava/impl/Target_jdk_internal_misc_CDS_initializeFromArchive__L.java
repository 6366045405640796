/*
 * Forwards CDS.initializeFromArchive(Class) to Target_jdk_internal_misc_CDS.initializeFromArchive,
 * together with the current EspressoContext. The class mirror is taken from the first argument as
 * a StaticObject, and the context is fetched at call time. StaticObject.NULL is returned because
 * the method is void.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_jdk_internal_misc_CDS_initializeFromArchive__L extends JavaSubstitution {

    /**
     * The single parameter is java.lang.Class, so arguments[0] is a guest class mirror.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "initializeFromArchive",
                    "Ljdk/internal/misc/CDS;",
                    "V",
                    new String[]{"Ljava/lang/Class;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_misc_CDS_initializeFromArchive__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_misc_CDS_initializeFromArchive__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject c = (StaticObject) arguments[0];
        // The context is looked up on every invoke instead of being kept in a field.
        EspressoContext context = getContext();
        Target_jdk_internal_misc_CDS.initializeFromArchive(c, context);
        return StaticObject.NULL;
    }
}
