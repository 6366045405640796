/*
 * Adapts the guest method isAbsolute0(File) of java/io/TruffleFileSystem, whose "Z" descriptor
 * means a boolean result, to Target_java_io_TruffleFileSystem.isAbsolute0. FACTORY describes the
 * method, getFactory is the accessor @Collect uses to register it with LibJava, and invoke casts
 * the argument and appends the TruffleIO and the context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_isAbsolute0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "isAbsolute0",
                    "Ljava/io/TruffleFileSystem;",
                    "Z",
                    new String[] {"Ljava/io/File;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_isAbsolute0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_isAbsolute0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        // The arguments array is indexed by position. This binding reads only index 0 and expects
        // a StaticObject there, failing with ClassCastException otherwise.
        StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.isAbsolute0(arg0, ctx.getTruffleIO(), ctx);
    }
}
