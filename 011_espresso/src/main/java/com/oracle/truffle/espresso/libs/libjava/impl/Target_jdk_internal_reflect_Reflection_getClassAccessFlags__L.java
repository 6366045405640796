/*
 * Binds the getClassAccessFlags method of jdk.internal.reflect.Reflection, described as taking a
 * java.lang.Class and returning an int, to a handler that unpacks the single argument and forwards
 * it with the current EspressoContext to
 * Target_jdk_internal_reflect_Reflection.getClassAccessFlags.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_jdk_internal_reflect_Reflection_getClassAccessFlags__L extends JavaSubstitution {

    /**
     * One shared descriptor for the whole class: the constructor, getFactory and split all go
     * through it, so every instance describes the same method.
     */
    private static final Factory FACTORY = new Factory("getClassAccessFlags",
                    "Ljdk/internal/reflect/Reflection;",
                    "I",
                    new String[]{"Ljava/lang/Class;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0, null,
                    Target_jdk_internal_reflect_Reflection_getClassAccessFlags__L::new);

    public Target_jdk_internal_reflect_Reflection_getClassAccessFlags__L() {
        super(FACTORY);
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The cast expects the Class argument as a StaticObject in slot 0; any other type throws
        // ClassCastException.
        StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_jdk_internal_reflect_Reflection.getClassAccessFlags(arg0, context);
    }
}
