/*
 * Substitution node for the static System.mapLibraryName(String). invoke casts the single argument
 * to StaticObject and returns the mapped name from Target_java_lang_System.mapLibraryName, which
 * receives the context's Meta.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_System_mapLibraryName__L extends JavaSubstitution {
    /**
     * The receiver flag is false, so the lone String descriptor is the library name itself and
     * sits at arguments[0].
     */
    private static final Factory FACTORY = new Factory("mapLibraryName", "Ljava/lang/System;", "Ljava/lang/String;",
                    new String[]{"Ljava/lang/String;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_System_mapLibraryName__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_System_mapLibraryName__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject name = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        // Only Meta is taken from the context; the VM and language are not passed for this
        // mapping.
        return Target_java_lang_System.mapLibraryName(name, context.getMeta());
    }
}
