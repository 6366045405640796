/*
 * Connects getLastModifiedTime0 on java/io/TruffleFileSystem to its host implementation; the
 * descriptor "J" marks a long result, and the single parameter is a File. FACTORY carries these
 * descriptors, getFactory publishes it under the name given in @Collect, and invoke forwards the
 * argument along with the context's TruffleIO and the context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_getLastModifiedTime0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "getLastModifiedTime0",
                    "Ljava/io/TruffleFileSystem;",
                    "J",
                    new String[] {"Ljava/io/File;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_getLastModifiedTime0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_getLastModifiedTime0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        // The argument arrives as an Object and must be a StaticObject; any other value fails this
        // cast with ClassCastException.
        StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.getLastModifiedTime0(arg0, ctx.getTruffleIO(), ctx);
    }
}
