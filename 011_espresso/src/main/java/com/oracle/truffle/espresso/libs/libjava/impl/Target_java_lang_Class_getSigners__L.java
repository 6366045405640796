/*
 * Passes Class.getSigners calls through to Target_java_lang_Class.getSigners: invoke casts the
 * sole argument to a StaticObject, fetches the EspressoContext and returns the delegate's result.
 * Its counterpart setSigners uses the same delegate class and takes a second, Object-array
 * argument.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

/**
 * Registers the wrapper for Class.getSigners with LibJava; the result is typed as an Object array.
 */
@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_getSigners__L extends JavaSubstitution {

    /**
     * The flag is true and the parameter list names Class once, which matches the one element
     * invoke reads.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(
                    "getSigners",
                    "Ljava/lang/Class;",
                    "[Ljava/lang/Object;",
                    new String[]{"Ljava/lang/Class;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Class_getSigners__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Class_getSigners__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a fresh instance from FACTORY, not this object.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Only args[0] is read, so any extra elements in args are ignored.
        StaticObject clazz = (StaticObject) args[0];
        final EspressoContext ctx = getContext();
        return Target_java_lang_Class.getSigners(clazz, ctx);
    }
}
