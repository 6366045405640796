/*
 * Maps the no-argument guest method getPathSeparator0 of java/io/TruffleFileSystem, whose "C"
 * descriptor means a char result, onto Target_java_io_TruffleFileSystem.getPathSeparator0. FACTORY
 * holds the signature for LibJava registration through @Collect and getFactory, and invoke needs
 * only the TruffleIO taken from the current context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_getPathSeparator0__ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "getPathSeparator0",
                    "Ljava/io/TruffleFileSystem;",
                    "C",
                    new String[] {},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_getPathSeparator0__::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_getPathSeparator0__() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        // Because the parameter list is empty, the argument array is not read; only the TruffleIO
        // is passed on, not the context itself.
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.getPathSeparator0(ctx.getTruffleIO());
    }
}
