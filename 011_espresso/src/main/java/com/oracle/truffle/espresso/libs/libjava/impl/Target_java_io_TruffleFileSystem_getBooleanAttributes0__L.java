/*
 * Binds the guest method getBooleanAttributes0 of java/io/TruffleFileSystem, which takes one File
 * and returns an int, to a host implementation. The static FACTORY describes the method, @Collect
 * registers that factory with LibJava through the getFactory getter it names, and invoke unpacks
 * the argument and forwards it, together with the context's TruffleIO and the context itself, to
 * Target_java_io_TruffleFileSystem.getBooleanAttributes0.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_getBooleanAttributes0__L extends JavaSubstitution {

    /**
     * The name, holder, return and parameter strings use JVM descriptor syntax, so "I" is an int
     * result; the final constructor reference gives the factory a way to build instances of this
     * class.
     */
    private static final Factory FACTORY = new Factory(
                    "getBooleanAttributes0",
                    "Ljava/io/TruffleFileSystem;",
                    "I",
                    new String[] {"Ljava/io/File;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_getBooleanAttributes0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_getBooleanAttributes0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.getBooleanAttributes0(arg0, ctx.getTruffleIO(), ctx);
    }
}
