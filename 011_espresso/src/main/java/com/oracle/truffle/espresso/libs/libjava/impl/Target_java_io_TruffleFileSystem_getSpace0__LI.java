/*
 * Forwards the two-argument guest method getSpace0(File, int) of java/io/TruffleFileSystem, which
 * returns a long, to Target_java_io_TruffleFileSystem.getSpace0. FACTORY lists both parameter
 * descriptors in order, getFactory exposes it as @Collect requires, and invoke unpacks the
 * arguments by position before adding the context's TruffleIO and the context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_getSpace0__LI extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "getSpace0",
                    "Ljava/io/TruffleFileSystem;",
                    "J",
                    new String[] {"Ljava/io/File;", "I"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_getSpace0__LI::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_getSpace0__LI() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        // The int arrives boxed as an Integer, and this cast unboxes it. It throws
        // ClassCastException for any other type and NullPointerException for null.
        int arg1 = (int) arguments[1];
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.getSpace0(arg0, arg1, ctx.getTruffleIO(), ctx);
    }
}
